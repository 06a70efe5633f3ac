/*
 * Searches audio through the VK API and lists the results, adding a search view and a filters
 * popup to the shared list screen. Typing in the search view reaches search(), which cancels any
 * request still running, stores the query and calls the inherited refresh(). loadData() builds one
 * request from the stored query and the saved filter preferences, and sends the result to
 * requestMainListener. isLoading is shared with the parent class and stops two requests from
 * overlapping.
 */
package com.lorlavia.vkmusic.ui;

import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.VKApiMethod;
import com.lorlavia.vkmusic.api.models.VKApiMusic;
import com.lorlavia.vkmusic.custom.views.JPopUpWindow;
import com.lorlavia.vkmusic.custom.views.JSearchFiltersView;
import com.lorlavia.vkmusic.custom.views.JSearchFiltersView_;
import com.lorlavia.vkmusic.custom.views.JSearchView;
import com.lorlavia.vkmusic.custom.views.JSearchView_;
import com.lorlavia.vkmusic.prefs.SSearchFiltersManager_;
import com.lorlavia.vkmusic.rules.ListItemsFragment;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerAdapter;
import com.lorlavia.vkmusic.ui.adapters.audios.AudiosAdapter;
import com.lorlavia.vkmusic.ui.adapters.audios.AudiosHolder;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_list_items)
public class SearchFragment extends ListItemsFragment<VKApiMusic, AudiosHolder>
        implements JSearchView.ISymbolsChanging{

    @Bean
    protected AudiosAdapter audiosAdapter;

    @Bean
    protected JPopUpWindow searchFiltersPopUp;

    @Pref
    protected SSearchFiltersManager_ searchFiltersManager;

    /**
     * Holds the latest request so that cancelLoad() can stop it. Each loadData() call replaces it.
     */
    private VKApiMethod searchApi;
    /**
     * The current query, sent as "q" on every load. onSuccessLoadMainData() also passes it to the
     * adapter.
     */
    private String searchValue = "";

    /**
     * Runs once the beans are injected, so the popup's content is set before the filter icon can
     * open it.
     */
    @AfterInject
    protected void popUpsInitialize() {
        searchFiltersPopUp.setContentView(JSearchFiltersView_.build(getContext()));
    }

    @Override
    protected View buildAdditionalContent() {
        // Registers this fragment as the view's ISymbolsChanging callback, so text changes reach
        // search().
        return JSearchView_.build(getContext()).withSymbolsChangingInterface(this);
    }

    @AfterViews
    @Override
    protected void startInitialize(){
        setActionIconInToolbar(R.drawable.ic_filter, filtersClickListener);
        super.startInitialize();
    }

    @Override
    protected void loadData() {
        errorInfoContainer.setVisibility(View.GONE);
        // Drops the call while a request is in flight, and also when the controller's offset is
        // negative, so no further pages are asked for.
        if (isLoading || countLoadedController.getOffset() < 0) {
            return;
        }
        refreshView.startRefreshingIndeterminate();
        isLoading = true;
        incrementLoadMore();

        // Each filter falls back to the JSearchFiltersView default when no preference has been
        // saved. The values are written into the shared vkParameters map, so each load overwrites
        // the previous ones.
        vkParameters.put("search_own", searchFiltersManager.ownAudis().getOr(JSearchFiltersView.DEFAULT_OWN_AUDIOS));
        vkParameters.put("sort", searchFiltersManager.sortVariant().getOr(JSearchFiltersView.DEFAULT_SORT_BY_VALUE));
        vkParameters.put("performer_only", searchFiltersManager.searchVariant().getOr(JSearchFiltersView.DEFAULT_SEARCH_BY_VALUE));
        vkParameters.put("q", searchValue);

        searchApi = new VKApiMethod<ArrayList<VKApiMusic>>()
                .vkRequestType(vkApiRequestType)
                .vkParameters(vkParameters)
                .responseTypeToken(new TypeToken<ArrayList<VKApiMusic>>() {
                })
                .listener(requestMainListener);
        searchApi.execute(getContext());
    }

    @Override
    protected BaseRecyclerAdapter<VKApiMusic, AudiosHolder> getAdapter() {
        return audiosAdapter;
    }

    @Override
    protected void onSuccessLoadMainData(ArrayList<VKApiMusic> response) {
        // The adapter gets the query before the parent adds the results, so the rows are bound
        // knowing which query produced them.
        audiosAdapter.setSearchValue(searchValue);
        super.onSuccessLoadMainData(response);
    }

    @Override
    public void search(String q) {
        // Cancels first so that a slower reply for an older query cannot land after the new one.
        if(isLoading) {
            cancelLoad();
        }
        searchValue = q;
        refresh();
    }

    private void cancelLoad(){
        if (searchApi != null) {
            searchApi.cancel();
        }
        // Clearing the flag keeps loadData()'s isLoading guard from turning away the load that
        // refresh() starts next.
        isLoading = false;
    }

    /**
     * Drops the popup below the icon, shifted right by a sixth of its width and up by a sixth of
     * its height. For example, a 48 px icon gives offsets of 8 and -8.
     */
    private final View.OnClickListener filtersClickListener = v ->
            searchFiltersPopUp.showAsDropDown(v,
                    v.getWidth() / 6,
                    - v.getHeight() / 6);

}

/*
 * Shows a fixed set of popular genres in a grid, with an "all" entry first, plus a toolbar action
 * that opens a filter pop-up. The pop-up content is built right after injection. The list is set
 * up and filled once views are bound.
 */
package com.lorlavia.vkmusic.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.models.VKApiPopular;
import com.lorlavia.vkmusic.api.statics.Genres;
import com.lorlavia.vkmusic.custom.views.JPopUpWindow;
import com.lorlavia.vkmusic.custom.views.JPopularFiltersView_;
import com.lorlavia.vkmusic.rules.BaseFragment;
import com.lorlavia.vkmusic.ui.adapters.popular.PopularAdapter;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_list_items)
public class PopularsFragment extends BaseFragment {

    @FragmentArg
    protected String screenTitle;
    @ViewById(R.id.rvList_FLI)
    protected RecyclerView listGenresView;
    @Bean
    protected PopularAdapter popularsAdapter;
    @Bean
    protected JPopUpWindow popularPopUpFilter;

    @Override
    public String screenName() {
        return screenTitle;
    }

    @AfterViews
    protected void startInitialize() {
        // The listener field is assigned at construction, so it is already set when this runs
        // after views are bound.
        setActionIconInToolbar(R.drawable.ic_localization, filterPopularClickListener);
        // Two columns when the is_tablet resource is true, one otherwise.
        listGenresView.setLayoutManager(new GridLayoutManager(getContext(),
                getResources().getBoolean(R.bool.is_tablet) ? 2 : 1));
        listGenresView.setAdapter(popularsAdapter);
        loadPopularGenres();
    }

    @AfterInject
    protected void popUpsInitialize() {
        popularPopUpFilter.setContentView(JPopularFiltersView_.build(getContext()));
    }

    private final View.OnClickListener filterPopularClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Offsets the pop-up by a sixth of the anchor's size: a 48 by 48 px icon places it 8
            // px right and 8 px up.
            popularPopUpFilter.showAsDropDown(v, v.getWidth() / 6, -v.getHeight() / 6);
        }
    };

    private void loadPopularGenres() {
        popularsAdapter.addData(getPopularGenres());
    }

    private ArrayList<VKApiPopular> getPopularGenres() {
        ArrayList<VKApiPopular> vkApiPopulars = Genres.popularGenres();
        // Inserts the "all" entry with value 0 at the front, shifting every genre down one place.
        vkApiPopulars.add(0, new VKApiPopular(getString(R.string.app_popular_genres_all), 0));
        return vkApiPopulars;
    }
}

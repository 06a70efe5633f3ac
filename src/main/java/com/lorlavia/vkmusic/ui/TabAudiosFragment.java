/*
 * Shows one friend's or group's audio content, identified by ownerId, as pager tabs: audios,
 * albums, wall audios and, for friends only, recommendations. The tab strip is built from
 * tabContent and stays in step with the ViewPager in both directions, as in the albums tab screen.
 * The toolbar title follows the selected page's title instead of a fixed screen name.
 */
package com.lorlavia.vkmusic.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.VKApiRequestType;
import com.lorlavia.vkmusic.custom.views.JFriendTabsView;
import com.lorlavia.vkmusic.custom.views.JFriendTabsView_;
import com.lorlavia.vkmusic.rules.BaseFragment;
import com.lorlavia.vkmusic.rules.BasePagerAdapter;
import com.vk.sdk.api.VKParameters;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_subfragments)
public class TabAudiosFragment extends BaseFragment implements JFriendTabsView.ITabChosen,
        ViewPager.OnPageChangeListener {

    /**
     * FRIEND produces four pages, and GROUP produces three with no recommendations page.
     */
    public enum TypeTabContent {
        FRIEND, GROUP
    }

    @FragmentArg
    protected TypeTabContent tabContent = TypeTabContent.FRIEND;

    @FragmentArg
    protected int ownerId;

    @FragmentArg
    protected String screenSubTitle;

    @ViewById(R.id.vpSubFragments_FS)
    protected ViewPager tabPagesView;

    protected BasePagerAdapter<BaseFragment> pagesAdapter;

    private JFriendTabsView.ITabChosen manualTabChooser;

    @Override
    public String screenName() {
        // The screen name is null because the title is set through setTitle from the selected
        // page's title.
        return null;
    }

    @Override
    public String screenSubName() {
        return screenSubTitle;
    }

    @Override
    protected View buildAdditionalContent() {
        // The strip receives the same tabContent that decides below whether a fourth page is
        // added.
        JFriendTabsView friendTabsView = JFriendTabsView_.build(getContext()).withListener(tabContent, this);
        manualTabChooser = friendTabsView.getManualChooserFromPager();
        return friendTabsView;
    }

    @AfterViews
    protected void prepareTabs() {

        pagesAdapter = new BasePagerAdapter<>(getChildFragmentManager());

        // Friend's audios
        pagesAdapter.addFragment(AudiosFragment_.builder()
                .withToolbar(false)
                .vkApiRequestType(VKApiRequestType.AUDIO_GET)
                .vkParameters(VKParameters.from("owner_id", ownerId))
                .build(), getString(R.string.app_friends_tab_audios));

        // Friend's albums
        pagesAdapter.addFragment(AlbumsFragment_.builder()
                .withToolbar(false)
                .vkApiRequestType(VKApiRequestType.AUDIO_GET_ALBUMS)
                .vkParameters(VKParameters.from("owner_id", ownerId))
                .build(), getString(R.string.menu_albums));

        // Wall audios
        pagesAdapter.addFragment(AudiosFragment_.builder()
                .withToolbar(false)
                .vkApiRequestType(VKApiRequestType.WALL_GET_AUDIOS)
                .vkParameters(VKParameters.from("owner_id", ownerId))
                .build(), getString(R.string.menu_wall));


        // Friend's recommendations
        if (tabContent.equals(TypeTabContent.FRIEND))
            pagesAdapter.addFragment(AudiosFragment_.builder()
                    .withToolbar(false)
                    .vkApiRequestType(VKApiRequestType.AUDIO_GET_RECOMMENDATIONS)
                    .vkParameters(VKParameters.from("user_id", ownerId))
                    .build(), getString(R.string.menu_recommendations));

        tabPagesView.setOnPageChangeListener(this);
        tabPagesView.setAdapter(pagesAdapter);

        // The initial page does not trigger onPageSelected, so page 0's title is set here. An
        // empty adapter would make getPageTitle(0) fail, but at least three pages are always added
        // above.
        setTitle(pagesAdapter.getPageTitle(0).toString());
    }

    @Override
    public void chooseTab(int position) {
        if (tabPagesView.getCurrentItem() != position)
            tabPagesView.setCurrentItem(position, true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // NO NEED
    }

    @Override
    public void onPageSelected(int position) {
        // The title is updated before the strip is notified, so it matches the page even if the
        // strip's callback fails.
        setTitle(pagesAdapter.getPageTitle(position).toString());
        manualTabChooser.chooseTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // NO NEED
    }
}

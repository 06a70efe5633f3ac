/*
 * Shows two pager pages for one audio album: the user's full audio list, from which tracks are
 * added to the album, and the album's own tracks, from which they are deleted. The tab strip made
 * in buildAdditionalContent is kept in step with the ViewPager in both directions. A tab tap
 * arrives as chooseTab and moves the pager, and a swipe arrives as onPageSelected and is passed to
 * the strip through manualTabChooser.
 */
package com.lorlavia.vkmusic.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.VKApiRequestType;
import com.lorlavia.vkmusic.custom.views.JAlbumAudiosTabsView;
import com.lorlavia.vkmusic.custom.views.JAlbumAudiosTabsView_;
import com.lorlavia.vkmusic.rules.BaseFragment;
import com.lorlavia.vkmusic.rules.BasePagerAdapter;
import com.vk.sdk.api.VKParameters;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_subfragments)
public class TabAlbumsFragment extends BaseFragment implements JAlbumAudiosTabsView.ITabChosen,
        ViewPager.OnPageChangeListener {

    @FragmentArg
    protected String screenSubTitle;

    @FragmentArg
    protected int albumId;

    @ViewById(R.id.vpSubFragments_FS)
    protected ViewPager tabPagesView;

    protected BasePagerAdapter<BaseFragment> pagesAdapter;

    private JAlbumAudiosTabsView.ITabChosen manualTabChooser;

    @Override
    public String screenName() {
        // The title is a fixed string, and the subtitle comes from the screenSubTitle argument.
        return getString(R.string.app_albums_menu_label_edit);
    }

    @Override
    public String screenSubName() {
        return screenSubTitle;
    }

    @Override
    protected View buildAdditionalContent() {
        JAlbumAudiosTabsView audiosTabsView = JAlbumAudiosTabsView_.build(getContext()).withListener(this);
        // onPageSelected calls this chooser without a null check, so this method must have run
        // before the first page change.
        manualTabChooser = audiosTabsView.getManualChooserFromPager();
        return audiosTabsView;
    }

    @AfterViews
    protected void prepareTabs() {

        pagesAdapter = new BasePagerAdapter<>(getChildFragmentManager());

        // Page 0 (ADD) loads audio.get with no album filter, which lists every track that can be
        // added to albumId.
        pagesAdapter.addFragment(AudioForAlbumsFragment_.builder()
                .withToolbar(false)
                .albumActionType(AudioForAlbumsFragment.AlbumActionType.ADD)
                .albumId(albumId)
                .vkApiRequestType(VKApiRequestType.AUDIO_GET)
                .build());

        // Page 1 (DELETE) passes album_id, so audio.get returns only the tracks already in the
        // album, which can be removed from it.
        pagesAdapter.addFragment(AudioForAlbumsFragment_.builder()
                .withToolbar(false)
                .albumActionType(AudioForAlbumsFragment.AlbumActionType.DELETE)
                .albumId(albumId)
                .vkApiRequestType(VKApiRequestType.AUDIO_GET)
                .vkParameters(VKParameters.from("album_id", albumId))
                .build());

        // The listener is registered before the adapter is set, so page changes from the first
        // pages on are reported.
        tabPagesView.setOnPageChangeListener(this);
        tabPagesView.setAdapter(pagesAdapter);
    }

    @Override
    public void chooseTab(int position) {
        // setCurrentItem fires onPageSelected, which notifies the tab strip; the check keeps a tap
        // on the current tab from causing a second change.
        if (tabPagesView.getCurrentItem() != position)
            tabPagesView.setCurrentItem(position, true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // NO NEED
    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors a swipe into the tab strip so the highlighted tab follows the visible page.
        manualTabChooser.chooseTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // NO NEED
    }
}

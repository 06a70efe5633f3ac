/*
 * Walks the browse sections in one test, in a fixed order over main's side-menu items: popular,
 * search, friends, groups and friends' updates. The search helper types a query and polls until
 * the first row's text or the error panel matches, and tab picks a page of a tabbed screen by its
 * radio button. Activities opened from main are read with Device.nextActivity, except the player
 * at the end, which is built from its recorded intent and destroyed after its PNG.
 */
package com.lorlavia.vkmusic;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import static com.lorlavia.vkmusic.BrowseSupport.list;
import static com.lorlavia.vkmusic.BrowseSupport.page;
import static com.lorlavia.vkmusic.BrowseSupport.popup;
import static com.lorlavia.vkmusic.BrowseSupport.row;
import static com.lorlavia.vkmusic.BrowseSupport.section;
import static com.lorlavia.vkmusic.Device.shot;
import static com.lorlavia.vkmusic.BrowseSupport.shown;

/**
 * The start for browsing: popular by genre with the language filter, search with its filters and
 * with no match, friends and one friend's music on its tabs, groups and one group's music, and
 * friends' updates with a track played from its row.
 * Writes target/screens/browse-NN-*.png. Run with: mvn -B test -Dtest='Start*'
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App_.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartBrowse {

    @Before
    public void device() throws Exception {
        Device.prepare();
    }

    /** Types into the toolbar's search field and waits until the first row shows the given text. */
    private static void search(Activity main, String text, int rowText, String firstRow) {
        ((EditText) main.findViewById(R.id.etSearch_VS)).setText(text);
        Device.idle(400);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rvList_FLI);
        // A null firstRow means a query with no match: the wait then ends when the error container
        // is visible and rowText is not read, as with "zzzz" below. Otherwise the first text shown
        // under rowText must equal firstRow.
        Device.waitUntil(() -> firstRow == null ? main.findViewById(R.id.llContainerError_FLI).getVisibility() == View.VISIBLE
                : !shown(list, rowText).isEmpty() && shown(list, rowText).get(0).equals(firstRow));
    }

    /**
     * Selects a page through its tab button rather than a swipe; the 1000 ms idle comes before
     * that page is read.
     */
    private static void tab(Activity screen, int tab) {
        screen.findViewById(tab).performClick();
        Device.idle(1000);
    }

    @Test
    public void start() throws Exception {
        Activity main = Device.loginViaVK(Device.launch());
        Device.waitUntil(() -> main.findViewById(R.id.rvList_FLI) != null);

        section(main, R.id.smivPopular_VRSM);
        RecyclerView genres = list(main);
        shot(main, "browse-01-popular-genres", null);
        // The action view opens the language popup; popup() is called again to dismiss it before a
        // genre row is tapped.
        main.findViewById(R.id.ivActionView_TJ).performClick();
        View language = popup().getContentView();
        language.findViewById(R.id.rbEngAudios_VPFP).performClick();
        shot(main, "browse-02-popular-english-only", language.getRootView());
        popup().dismiss();
        // Row 2 of the genres opens in its own activity and is shot with the English-only choice
        // made above.
        row(genres, 2).performClick();
        Activity pop = Device.nextActivity(main);
        list(pop);
        shot(pop, "browse-03-popular-pop-english", null);

        section(main, R.id.smivSearch_VRSM);
        list(main);
        search(main, "night", R.id.tvSong_VIA, "Midnight Sax");
        shot(main, "browse-04-search", null);
        main.findViewById(R.id.ivActionView_TJ).performClick();
        View filters = popup().getContentView();
        filters.findViewById(R.id.cbOwnAudios_VPFS).performClick();
        filters.findViewById(R.id.rbSearchArtist_VPFS).performClick();
        filters.findViewById(R.id.rbSortDuration_VPFS).performClick();
        shot(main, "browse-05-search-filters", filters.getRootView());
        popup().dismiss();
        // Matched on tvArtist_VIA rather than tvSong_VIA, after the by-artist option was chosen in
        // the filters popup.
        search(main, "aurora", R.id.tvArtist_VIA, "Aurora Lane");
        shot(main, "browse-06-search-others-by-artist", null);
        search(main, "zzzz", 0, null);
        shot(main, "browse-07-search-nothing", null);

        section(main, R.id.smivFriends_VRSM);
        RecyclerView friends = list(main);
        Device.idle(1000);
        shot(main, "browse-08-friends", null);
        // "bor" narrows the friends to Boris Smirnov; the empty query restores the full list, so
        // row 0 is Anna Kuznetsova when it is tapped.
        search(main, "bor", R.id.tvFriendNameVIF, "Boris Smirnov");
        shot(main, "browse-09-friends-search", null);
        search(main, "", R.id.tvFriendNameVIF, "Anna Kuznetsova");
        row(friends, 0).performClick();
        Activity friend = Device.nextActivity(main);
        list(page(friend, 0));
        shot(friend, "browse-10-friend-audios", null);
        tab(friend, R.id.rbAlbums_VFT);
        list(page(friend, 1));
        shot(friend, "browse-11-friend-albums", null);
        ((ViewPager) friend.findViewById(R.id.vpSubFragments_FS)).setCurrentItem(2);
        Device.idle(1000);
        list(page(friend, 2));
        shot(friend, "browse-12-friend-wall-swiped", null);
        tab(friend, R.id.rbRecommendations_VFT);
        list(page(friend, 3));
        shot(friend, "browse-13-friend-recommendations", null);

        section(main, R.id.smivGroups_VRSM);
        RecyclerView groups = list(main);
        Device.idle(1000);
        shot(main, "browse-14-groups", null);
        row(groups, 0).performClick();
        Activity group = Device.nextActivity(main);
        list(page(group, 0));
        shot(group, "browse-15-group-audios", null);
        // For a group, too, the wall is page 2.
        tab(group, R.id.rbWall_VFT);
        list(page(group, 2));
        shot(group, "browse-16-group-wall", null);

        section(main, R.id.smivUpdateFriends_VRSM);
        RecyclerView updates = list(main);
        Device.idle(1000);
        shot(main, "browse-17-friends-updates", null);
        // The count of the first loaded page; scrolling to its last row must load more. For
        // example, with 20 rows, position 19 is shown and the wait ends at 21 or more.
        int firstPage = updates.getAdapter().getItemCount();
        updates.scrollToPosition(firstPage - 1);
        Device.waitUntil(() -> updates.getAdapter().getItemCount() > firstPage);
        shot(main, "browse-18-friends-updates-next-page", null);
        // Played last, and the player screen is left (destroyed) after its PNG: its cover animation
        // would run the clock on under later waits, of this start and of the next one.
        updates.scrollToPosition(0);
        Device.idle(500);
        // Row 0 of the updates holds its own list of audios; the first of these is tapped.
        RecyclerView annas = (RecyclerView) row(updates, 0).findViewById(R.id.rvAudios_VIF);
        annas.getChildAt(0).findViewById(R.id.flContainerItemAudio_VIA).performClick();
        // Robolectric records the started activity without running it, so the player is built from
        // that intent and set up here.
        Intent next = ((ShadowActivity) Shadow.extract(main)).getNextStartedActivity();
        ActivityController<MainActivity_> player = Robolectric.buildActivity(MainActivity_.class, next).setup();
        Device.idle(1000);
        shot(player.get(), "browse-19-played-from-update", null);
        player.pause().stop().destroy();
    }
}

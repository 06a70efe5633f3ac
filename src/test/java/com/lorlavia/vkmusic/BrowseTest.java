/*
 * Walks the browse sections of the side menu against the replacement server. BrowseSupport opens a
 * section and finds its lists, rows, popups and texts, and Device runs the UI thread and the
 * network until each expected state appears. Most checks compare the rows shown with what server()
 * returns for the query the screen should send, so a change in a request's parameters shows up as
 * a mismatch. Screens started from a row are built through Device.nextActivity, and device() gives
 * each test a fresh process state and server.
 */
package com.lorlavia.vkmusic;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorlavia.vkmusic.api.statics.Genres;
import com.lorlavia.vkmusic.player.VKAudioPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import static com.lorlavia.vkmusic.BrowseSupport.list;
import static com.lorlavia.vkmusic.BrowseSupport.open;
import static com.lorlavia.vkmusic.BrowseSupport.page;
import static com.lorlavia.vkmusic.BrowseSupport.popup;
import static com.lorlavia.vkmusic.BrowseSupport.row;
import static com.lorlavia.vkmusic.BrowseSupport.server;
import static com.lorlavia.vkmusic.BrowseSupport.shown;
import static com.lorlavia.vkmusic.BrowseSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Popular by genre, search with filters, friends, groups, a friend's or group's music, friends' updates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App_.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BrowseTest {

    @Before
    public void device() throws Exception {
        Device.prepare();
    }

    /** Waits until the list holds what the server gives for the query, and shows its first rows. */
    private static void showsServerList(RecyclerView list, int textId, List<String> expected) {
        // A count alone could match a list from another answer, so the first shown row must also
        // equal the server's first. Only the rows laid out are then compared, against the same
        // leading slice of the server's list.
        Device.waitUntil(() -> list.getAdapter().getItemCount() == expected.size() && !shown(list, textId).isEmpty()
                && shown(list, textId).get(0).equals(expected.get(0)));
        List<String> rows = shown(list, textId);
        assertEquals(expected.subList(0, rows.size()), rows);
    }

    @Test
    public void popularGenreListsFollowLocalisationFilter() throws Exception {
        Activity main = open(R.id.smivPopular_VRSM);
        RecyclerView genres = list(main);
        // One row per popular genre plus a leading "All genres" row, which is why Pop sits at row
        // 2.
        assertEquals(Genres.popularGenres().size() + 1, genres.getAdapter().getItemCount());
        assertEquals(Arrays.asList("All genres", "Rock", "Pop"), shown(genres, R.id.tvPopularType_VIP).subList(0, 3));

        List<String> all = null;
        // Opens the Pop list twice. The first pass uses the default filter; the second chooses
        // English-only in the toolbar popup first. Each pass is compared with the server's answer
        // for only_eng=0 or only_eng=1.
        for (int onlyEng = 0; onlyEng <= 1; onlyEng++) {
            if (onlyEng == 1) {
                main.findViewById(R.id.ivActionView_TJ).performClick();
                popup().getContentView().findViewById(R.id.rbEngAudios_VPFP).performClick();
                popup().dismiss();
            }
            row(genres, 2).performClick(); // Pop
            Activity pop = Device.nextActivity(main);
            List<String> expected = server("audio.getPopular", "genre_id=2&only_eng=" + onlyEng, "title");
            showsServerList(list(pop), R.id.tvSong_VIA, expected);
            // The first pass keeps the unfiltered list; the second must lack "Snegopad", which the
            // first had, and still hold "Paper Planes".
            if (all == null) all = expected;
            else assertTrue(all.contains("Snegopad") && !expected.contains("Snegopad") && expected.contains("Paper Planes"));
        }
    }

    @Test
    public void searchHighlightsMatchesFollowsFiltersAndSaysWhenNothingFound() throws Exception {
        Activity main = open(R.id.smivSearch_VRSM);
        RecyclerView found = list(main);
        EditText query = (EditText) main.findViewById(R.id.etSearch_VS);
        query.setText("aurora");
        // Moving the clock on 400 ms lets the typed query be acted on before waiting for the
        // answer.
        Device.idle(400);
        // The default filters give own audios included, any field, and sort=2.
        showsServerList(found, R.id.tvArtist_VIA, server("audio.search", "q=aurora&search_own=1&performer_only=0&sort=2", "artist"));
        CharSequence artist = ((TextView) row(found, 0).findViewById(R.id.tvArtist_VIA)).getText();
        // The match inside the artist is marked by exactly one background span.
        assertEquals(1, ((Spanned) artist).getSpans(0, artist.length(), BackgroundColorSpan.class).length);

        main.findViewById(R.id.ivActionView_TJ).performClick();
        View filters = popup().getContentView();
        // Unticks own audios, searches by artist and sorts by duration, which the query below
        // gives as search_own=0, performer_only=1 and sort=1.
        filters.findViewById(R.id.cbOwnAudios_VPFS).performClick();
        filters.findViewById(R.id.rbSearchArtist_VPFS).performClick();
        filters.findViewById(R.id.rbSortDuration_VPFS).performClick();
        popup().dismiss();
        query.setText("lane");
        Device.idle(400);
        List<String> expected = server("audio.search", "q=lane&search_own=0&performer_only=1&sort=1", "title");
        // The filtered answer must be non-empty and differ from the default one; otherwise the
        // comparison would prove nothing about the filters.
        assertTrue(!expected.isEmpty() && !expected.equals(server("audio.search", "q=lane&search_own=1&performer_only=0&sort=2", "title")));
        showsServerList(found, R.id.tvSong_VIA, expected);

        // A query that matches nothing empties the adapter and shows the "nothing here" text.
        query.setText("zzzz");
        Device.idle(400);
        Device.waitUntil(() -> main.findViewById(R.id.llContainerError_FLI).getVisibility() == View.VISIBLE);
        assertEquals(0, found.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.app_lists_messages_data_nothing), text(main.getWindow().getDecorView(), R.id.tvErrorInfo_FLI));
    }

    @Test
    public void friendsShowAvatarNameAndLastSeenAndAreSearched() throws Exception {
        Activity main = open(R.id.smivFriends_VRSM);
        RecyclerView friends = list(main);
        // Waits until all 4 friends are laid out.
        Device.waitUntil(() -> shown(friends, R.id.tvFriendNameVIF).size() == 4);
        assertEquals(Arrays.asList("Anna Kuznetsova", "Boris Smirnov", "Clara Novak", "Dmitri Orlov"), shown(friends, R.id.tvFriendNameVIF));
        // The first friend shows the online text. The second shows last seen as a relative time,
        // formatted from the fixed millisecond timestamp with DateUtils.
        assertEquals(Arrays.asList(main.getString(R.string.app_friends_status_online), DateUtils.getRelativeTimeSpanString(1700400000000L).toString()),
                shown(friends, R.id.tvLastSeenStatusVIF).subList(0, 2));
        ImageView avatar = (ImageView) row(friends, 0).findViewById(R.id.ivAvatarFriendVIF);
        // The avatar arrives asynchronously, so the test waits for the drawable rather than
        // checking it at once.
        Device.waitUntil(() -> avatar.getDrawable() != null);

        ((EditText) main.findViewById(R.id.etSearch_VS)).setText("bor");
        Device.idle(400);
        Device.waitUntil(() -> shown(friends, R.id.tvFriendNameVIF).equals(Arrays.asList("Boris Smirnov")));
    }

    @Test
    public void friendMusicTabsKeepInStepWithPager() throws Exception {
        Activity main = open(R.id.smivFriends_VRSM);
        row(list(main), 0).performClick(); // Anna
        Activity friend = Device.nextActivity(main);
        ViewPager pager = (ViewPager) friend.findViewById(R.id.vpSubFragments_FS);
        View screen = friend.getWindow().getDecorView();
        // A friend's screen has 4 pages; page 0 lists owner_id=2's audios.
        assertEquals(4, pager.getAdapter().getCount());
        showsServerList(list(page(friend, 0)), R.id.tvSong_VIA, server("audio.get", "owner_id=2", "title"));

        friend.findViewById(R.id.rbWall_VFT).performClick(); // a tab moves the pager
        Device.idle(1000);
        // The wall button selects page 2 and sets the toolbar title to the wall's name.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(friend.getString(R.string.menu_wall), text(screen, R.id.tvToolbarTitle_TJ));
        assertEquals("Midnight Sax", shown(list(page(friend, 2)), R.id.tvSong_VIA).get(0));

        pager.setCurrentItem(3); // a swipe moves the tabs
        Device.idle(1000);
        assertTrue(((RadioButton) friend.findViewById(R.id.rbRecommendations_VFT)).isChecked());
        assertEquals(friend.getString(R.string.menu_recommendations), text(screen, R.id.tvToolbarTitle_TJ));
        assertTrue(list(page(friend, 3)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void groupsListAndGroupMusicWithoutRecommendations() throws Exception {
        Activity main = open(R.id.smivGroups_VRSM);
        RecyclerView groups = list(main);
        assertEquals(Arrays.asList("Northern Lights Records", "Vinyl Night"), shown(groups, R.id.tvGroupNameVIG));
        assertEquals(Arrays.asList("Music label", "Music"), shown(groups, R.id.tvActivityVIG));

        row(groups, 0).performClick();
        Activity group = Device.nextActivity(main);
        ViewPager pager = (ViewPager) group.findViewById(R.id.vpSubFragments_FS);
        // A group's pager has 3 pages and no recommendations button; its audios are asked for with
        // owner_id -10, the negative id VK gives groups.
        assertEquals(3, pager.getAdapter().getCount());
        assertNull(group.findViewById(R.id.rbRecommendations_VFT));
        showsServerList(list(page(group, 0)), R.id.tvSong_VIA, server("audio.get", "owner_id=-10", "title"));

        group.findViewById(R.id.rbAlbums_VFT).performClick();
        Device.idle(1000);
        // For a group, albums are on page 1.
        assertEquals(1, pager.getCurrentItem());
        RecyclerView albums = list(page(group, 1));
        assertEquals(Arrays.asList("Label picks"), shown(albums, R.id.tvAlbum_VIA));
        assertEquals(View.INVISIBLE, row(albums, 0).findViewById(R.id.ivEditAlbum_VIA).getVisibility()); // not the owner's
    }

    @Test
    public void friendsUpdatesPageWithNextFromAndPlayFromRow() throws Exception {
        Activity main = open(R.id.smivUpdateFriends_VRSM);
        RecyclerView updates = list(main);
        // The first page of updates holds 15 friends' items.
        Device.waitUntil(() -> updates.getAdapter().getItemCount() == 15);
        View first = row(updates, 0);
        assertEquals("Anna Kuznetsova", text(first, R.id.tvFriendNameVIF));

        RecyclerView audios = (RecyclerView) first.findViewById(R.id.rvAudios_VIF);
        assertEquals(Arrays.asList("Northern Sky", "Low Tide"), shown(audios, R.id.tvSong_VIA));
        // A click on the inner row's container plays that audio at once and starts the player
        // screen.
        audios.getChildAt(1).findViewById(R.id.flContainerItemAudio_VIA).performClick();
        assertEquals("Low Tide", VKAudioPlayer.getInstance().getCurrentAudio().title);
        assertNotNull(((ShadowActivity) Shadow.extract(main)).getNextStartedActivity()); // the player screen

        // The server's total for count=100. Scrolling to the last of the 15 rows must load the
        // rest through the next_from of the first answer.
        int all = server("newsfeed.get", "filters=audio&count=100", "source_id").size();
        updates.scrollToPosition(14);
        Device.waitUntil(() -> updates.getAdapter().getItemCount() == all);
    }
}

/*
 * Drives the app's audio lists under Robolectric against the replacement server. Each test logs in
 * through Device and works the screen with taps, hand-built touch events and side-menu clicks. It
 * then compares the adapter's audio ids with what the server returns for the same query. The
 * fields main and player hold the running test's screens, and downTime ties each gesture's events
 * to its ACTION_DOWN. Device.prepare() runs first so that storage is mounted and the server
 * reseeded before the lazily started App_, and stopPlayer afterwards clears the player singleton
 * and any player screen that was built.
 */
package com.lorlavia.vkmusic;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlavia.vkmusic.api.models.VKApiMusic;
import com.lorlavia.vkmusic.custom.playpause.PlayPauseView;
import com.lorlavia.vkmusic.player.VKAudioPlayer;
import com.lorlavia.vkmusic.player.download_service.DownloaderAudio;
import com.lorlavia.vkmusic.player.download_service.DownloaderAudio_;
import com.lorlavia.vkmusic.rules.ListItemsFragment;
import com.lorlavia.vkmusic.ui.SplashActivity_;
import com.lorlavia.vkmusic.ui.TurntableFragment;
import com.lorlavia.vkmusic.ui.adapters.audios.AudiosAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My audios, the wall and the recommendations from the side menu; playing from a row; reordering by drag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App_.class, shadows = AudioListsTest.DeviceToast.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AudioListsTest {

    /** The device's Toast takes a null text (shown empty), as the app's toast of a VK error has. */
    @Implements(Toast.class)
    public static class DeviceToast extends ShadowToast {
        /**
         * Routes the app's Toast.makeText through ShadowToast with a null text turned into an
         * empty string; the toast is still counted, which the drag test reads through
         * shownToastCount.
         */
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    /**
     * The main screen after login, set by login() or directly in the empty-answer test and read by
     * every view helper below.
     */
    private MainActivity_ main;
    /**
     * Controller of the player screen built in rowTapPlaysAudioAndOpensPlayer; it stays null in
     * the other tests, which stopPlayer checks before tearing it down.
     */
    private ActivityController<MainActivity_> player;

    @Before
    public void device() throws Exception {
        Device.prepare();
    }

    @After
    public void stopPlayer() {
        // The player is a process-wide singleton: leave nothing playing for the next test.
        VKAudioPlayer.getInstance().stop();
        VKAudioPlayer.getInstance().removeAllAudios();
        // The system destroys the player screen once it is left; its cover slideshow stops then.
        if (player != null) player.pause().stop().destroy();
    }

    @Test
    public void myAudiosShowServerListAndSecondPageOnScroll() throws Exception {
        login();
        // The first page is requested with 40 items, so the shown ids must equal the server's
        // first 40 in order.
        assertEquals(serverIds("audio.get", "count=40"), shownIds());
        assertEquals("Night River", rowText(0, R.id.tvSong_VIA));

        // Scrolling far past the bottom makes the list load its next page; afterwards the adapter
        // must equal a count=100 request, which covers all 45 audios the server holds.
        list().scrollBy(0, 10_000);
        Device.waitUntil(() -> shownIds().size() > 40);
        assertEquals(serverIds("audio.get", "count=100"), shownIds());
        // The idle lets the counter update; its text must end with the total of 45.
        Device.idle(500);
        assertTrue(((TextView) main.findViewById(R.id.tvViewCount_VCIC)).getText().toString().endsWith("/ 45"));
    }

    @Test
    public void wallAndRecommendationsOpenFromSideMenu() throws Exception {
        login();
        open(R.id.smivWall_VRSM);
        // The owner's posts (stubs/data.json), newest first, reposted originals before the post's own audios.
        assertEquals(Arrays.asList(101, 102, 231, 232, 203, 241, 201, 202), shownIds());
        assertEquals("Satellite", rowText(2, R.id.tvSong_VIA));

        // Switching sections replaces the list; the recommendations' first page also holds 40
        // items.
        open(R.id.smivRecommendations_VRSM);
        assertEquals(serverIds("audio.getRecommendations", "count=40"), shownIds());
    }

    @Test
    public void pullToRefreshShowsServerChanges() throws Exception {
        login();
        // The server gains audio 205 of owner 2 without the app knowing, so only the refresh can
        // bring it in.
        Device.api("audio.add", "audio_id=205&owner_id=2");
        pullDown();
        // Once the head is no longer 101 the refreshed answer has arrived; the added audio then
        // sits first.
        Device.waitUntil(() -> shownIds().get(0) != 101);
        assertEquals(serverIds("audio.get", "count=40"), shownIds());
        assertEquals("Paper Planes", rowText(0, R.id.tvSong_VIA));
    }

    @Test
    public void failedAnswerShowsRetryPanelThatReloads() throws Exception {
        login();
        // With no active network the wall request fails, so the panel shows the request-error text
        // and a visible retry button.
        Device.network(false);
        open(R.id.smivWall_VRSM);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llContainerError_FLI).getVisibility());
        assertEquals(main.getString(R.string.app_lists_messages_error_when_request), text(R.id.tvErrorInfo_FLI));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvButtonRetry_FLI).getVisibility());

        Device.network(true);
        // Retry reloads the same section; the wall's 8 audios arrive and the panel hides.
        main.findViewById(R.id.tvButtonRetry_FLI).performClick();
        Device.waitUntil(() -> shownIds().size() == 8);
        assertEquals(View.GONE, main.findViewById(R.id.llContainerError_FLI).getVisibility());
    }

    @Test
    public void emptyAnswerWithoutDownloadsShowsNothingHere() throws Exception {
        // Removes all 45 of the user's audios before launch so that the first answer is empty.
        for (int id = 101; id <= 145; id++) Device.api("audio.delete", "owner_id=1&audio_id=" + id);
        SplashActivity_ splash = Device.launch();
        // No downloads: a plain file stands where the downloads folder would be.
        File folder = new File(DownloaderAudio.getMountPath());
        folder.getParentFile().mkdirs();
        // createNewFile returns false if anything already exists at that path, so the assert
        // proves that no downloads folder was left.
        assertTrue(folder.createNewFile());
        main = (MainActivity_) Device.loginViaVK(splash);
        // An empty answer with no downloads shows the "nothing here" text, and no retry button.
        Device.waitUntil(() -> main.findViewById(R.id.llContainerError_FLI).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.app_lists_messages_data_nothing), text(R.id.tvErrorInfo_FLI));
        assertEquals(View.GONE, main.findViewById(R.id.tvButtonRetry_FLI).getVisibility());
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void myAudiosFallBackToDownloadedAudiosOnEmptyOrFailedAnswer() throws Exception {
        login();
        // Downloads the second row's audio (id 102) so that a cached copy exists for the fallback
        // below.
        download(((AudiosAdapter) list().getAdapter()).getListData().get(1));

        // An empty answer (after a refresh): the downloaded audio is shown instead of "nothing here".
        for (int id = 101; id <= 145; id++) Device.api("audio.delete", "owner_id=1&audio_id=" + id);
        // The refresh sees the emptied server; the list then holds only the downloaded audio,
        // marked by its cached icon, and the error panel stays hidden.
        pullDown();
        Device.waitUntil(() -> shownIds().size() == 1);
        assertEquals(Arrays.asList(102), shownIds());
        assertEquals("River Glass", rowText(0, R.id.tvSong_VIA));
        assertEquals(View.VISIBLE, list().getChildAt(0).findViewById(R.id.ivCached_VIA).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llContainerError_FLI).getVisibility());

        // A failed answer: the same, instead of the retry panel.
        Device.network(false);
        // Offline, leaving for the wall and coming back makes My audios request again and fail;
        // open() returns once rows appear, and here they are the downloaded one.
        open(R.id.smivWall_VRSM);
        open(R.id.smivMyAudios_VRSM);
        assertEquals(Arrays.asList(102), shownIds());
        assertEquals(View.GONE, main.findViewById(R.id.llContainerError_FLI).getVisibility());
    }

    @Test
    public void rowTapPlaysAudioAndOpensPlayer() throws Exception {
        login();
        // Row 1 is audio 102. Robolectric only records the started intent, so the player screen is
        // built from it by hand.
        list().getChildAt(1).performClick();
        Intent next = ((ShadowActivity) Shadow.extract(main)).getNextStartedActivity();
        player = Robolectric.buildActivity(MainActivity_.class, next).setup();
        assertTrue(player.get().getSupportFragmentManager().findFragmentById(R.id.contentFragments) instanceof TurntableFragment);
        // The idle gives the player time to prepare and start the track, whose length comes from
        // Device's MediaPlayer info provider.
        Device.idle(1000);
        assertEquals(102, VKAudioPlayer.getInstance().getCurrentAudio().id);
        assertTrue(VKAudioPlayer.getInstance().isPlaying());
    }

    @Test
    public void playPauseViewPlaysAndPausesWithRowsAndMiniPlayerFollowing() throws Exception {
        login();
        // The first tap on row 1's button plays audio 102. The row's button, the mini player's
        // title and the mini player's button must all follow.
        playPause(1).performClick();
        Device.idle(1000);
        assertEquals(102, VKAudioPlayer.getInstance().getCurrentAudio().id);
        assertTrue(playPause(1).isPlay());
        View mini = main.findViewById(R.id.pimMusicInfo_CRSM);
        assertEquals(View.VISIBLE, mini.getVisibility());
        assertEquals("River Glass", ((TextView) mini.findViewById(R.id.tvSong_VIA)).getText().toString());
        assertTrue(((PlayPauseView) mini.findViewById(R.id.ppvPlayPause_VIA)).isPlay());

        // A second tap on the same button pauses the track instead of restarting it.
        playPause(1).performClick();
        Device.idle(1000);
        assertFalse(VKAudioPlayer.getInstance().isPlaying());
        assertFalse(playPause(1).isPlay());
        assertFalse(((PlayPauseView) mini.findViewById(R.id.ppvPlayPause_VIA)).isPlay());

        // Tapping another row's button switches tracks: row 0 plays, row 1's button shows paused,
        // and the mini player shows the new title.
        playPause(0).performClick();
        Device.idle(1000);
        assertEquals(101, VKAudioPlayer.getInstance().getCurrentAudio().id);
        assertTrue(playPause(0).isPlay());
        assertFalse(playPause(1).isPlay());
        assertEquals("Night River", ((TextView) mini.findViewById(R.id.tvSong_VIA)).getText().toString());
    }

    @Test
    public void dragReordersMyAudiosOnServerAndRefusalPutsRowBack() throws Exception {
        login();
        // Moves row 0 two rows down, so 101,102,103,104 becomes 102,103,101,104. The server is
        // polled until it shows that order.
        drag(0, 2);
        Device.waitUntil(() -> {
            try {
                return serverIds("audio.get", "count=4").equals(Arrays.asList(102, 103, 101, 104));
            } catch (Exception e) {
                // The supplier cannot throw checked exceptions, so a failed request ends the test
                // as an assertion failure.
                throw new AssertionError(e);
            }
        });
        assertEquals(Arrays.asList(102, 103, 101, 104), shownIds().subList(0, 4));
        assertEquals("Night River", rowText(2, R.id.tvSong_VIA));

        // The audio the row would go before is gone from the server, which refuses the move.
        Device.api("audio.delete", "owner_id=1&audio_id=106");
        // Counting toasts before the drag lets the wait see the error toast that the refusal
        // brings.
        int toasts = ShadowToast.shownToastCount();
        // Row 2 is now audio 101. Two rows down puts it after 105, just before 106.
        drag(2, 2);
        Device.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        // After the refusal the rows are back in their earlier order and still show 106, while the
        // server now lists 107 after 105.
        assertEquals(Arrays.asList(102, 103, 101, 104, 105, 106), shownIds().subList(0, 6));
        assertEquals(Arrays.asList(102, 103, 101, 104, 105, 107), serverIds("audio.get", "count=6"));
    }

    // ---- the user's part

    private void login() throws Exception {
        // Launch, then the VK login answered by the server. The wait ends at the first rows, and a
        // further second runs pending UI work.
        main = (MainActivity_) Device.loginViaVK(Device.launch());
        Device.waitUntil(() -> list().getAdapter().getItemCount() > 0);
        Device.idle(1000);
    }

    /** Taps a side menu item and waits for the list's first answer. */
    private void open(int menuItem) {
        // A request still in flight would be answered while its screen is being replaced.
        Device.waitUntil(() -> !loading());
        main.findViewById(menuItem).performClick();
        Device.idle(1000);
        // Either rows or the visible error panel ends the wait, so a failed answer does not time
        // out.
        Device.waitUntil(() -> list().getAdapter().getItemCount() > 0
                || main.findViewById(R.id.llContainerError_FLI).getVisibility() == View.VISIBLE);
        Device.idle(1000);
    }

    /** Pulls the list down from its top, past the refresh line's full width. */
    private void pullDown() {
        // The finger starts 50 px from the top and moves 30 steps of 20 px, 600 px in all, with a
        // 16 ms frame after each step.
        float y = 50;
        touch(MotionEvent.ACTION_DOWN, y);
        for (int i = 0; i < 30; i++) {
            touch(MotionEvent.ACTION_MOVE, y += 20);
            Device.idle(16);
        }
        touch(MotionEvent.ACTION_UP, y);
    }

    /**
     * Long-presses a row and drags it down by the given number of rows; the finger ends a little
     * past the last target row's bottom, as ItemTouchHelper needs to swap with it.
     */
    private void drag(int row, int rows) {
        // Every row is taken to be the height of the first child.
        int h = list().getChildAt(0).getHeight();
        // Starts at the middle of the row: for row 2, at 2.5 row heights.
        float y = row * h + h / 2f;
        touch(MotionEvent.ACTION_DOWN, y);
        // Holding for a second, past Android's long-press timeout, starts the drag before any
        // move.
        Device.idle(1000);
        // Each step moves a fifth of a row, rows*5+2 steps in all: for rows = 2 that is 12 steps,
        // ending 2.4 row heights below the start.
        for (int i = 1; i <= rows * 5 + 2; i++) {
            touch(MotionEvent.ACTION_MOVE, y + i * h / 5f);
            Device.idle(50);
        }
        touch(MotionEvent.ACTION_UP, y + (rows * 5 + 2) * h / 5f);
        Device.idle(1000);
    }

    /**
     * Time of the current gesture's ACTION_DOWN; every later event of the same gesture carries it
     * as its down time.
     */
    private long downTime;

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        // Events go to the list's horizontal centre, and y is in the list's own coordinates.
        MotionEvent event = MotionEvent.obtain(downTime, now, action, list().getWidth() / 2f, y, 0);
        list().dispatchTouchEvent(event);
        // Recycling returns the event to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    // ---- the device's part

    /** Downloads an audio with the app's downloader, as the player screen's download does. */
    private void download(VKApiMusic audio) {
        // The one-element array lets the listener lambda set a flag that the wait below reads.
        boolean[] done = new boolean[1];
        DownloaderAudio_ downloader = DownloaderAudio_.getInstance_(main);
        downloader.setFinishLoadFileListener(() -> done[0] = true);
        downloader.loadAudio(audio);
        Device.waitUntil(() -> done[0]);
        assertTrue(audio.isHaveCache());
    }

    // ---- what the screen shows

    /** The shown list's own "loading" flag (ListItemsFragment.isLoading). */
    private boolean loading() {
        try {
            // The field is private, so it is read by reflection from the fragment that fills the
            // content container; a missing field fails the test.
            Field loading = ListItemsFragment.class.getDeclaredField("isLoading");
            loading.setAccessible(true);
            return loading.getBoolean(main.getSupportFragmentManager().findFragmentById(R.id.contentFragments));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private RecyclerView list() {
        return (RecyclerView) main.findViewById(R.id.rvList_FLI);
    }

    /**
     * Ids in adapter order, including rows not laid out, unlike rowText, which sees only attached
     * children.
     */
    private List<Integer> shownIds() {
        List<Integer> ids = new ArrayList<>();
        for (VKApiMusic audio : ((AudiosAdapter) list().getAdapter()).getListData()) ids.add(audio.id);
        return ids;
    }

    /**
     * The row index counts attached children, so it matches the adapter position only while the
     * list is at its top.
     */
    private String rowText(int row, int id) {
        return ((TextView) list().getChildAt(row).findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private PlayPauseView playPause(int row) {
        return (PlayPauseView) list().getChildAt(row).findViewById(R.id.ppvPlayPause_VIA);
    }

    private static List<Integer> serverIds(String method, String params) throws Exception {
        // Asks the server directly and collects response.items[].id in the server's order.
        JSONArray items = new JSONObject(Device.api(method, params)).getJSONObject("response").getJSONArray("items");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) ids.add(items.getJSONObject(i).getInt("id"));
        return ids;
    }
}

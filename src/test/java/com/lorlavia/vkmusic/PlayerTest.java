/*
 * Exercises the player screen and its playback service end to end. Every test logs in, and most
 * open a track from a list and then act through the screen's buttons, the service's notification,
 * broadcast media buttons, audio focus and call state. Results are checked on the screen, on the
 * MediaPlayer held in the VKAudioPlayer singleton and through Device.api on the server.
 * openFromRow is the shared way in: it taps a row, takes the started activity as player, builds
 * the service from the started intent and waits until playback runs. The fields main, player and
 * service hold that session, and stopPlayback runs after each test.
 */
package com.lorlavia.vkmusic;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlavia.vkmusic.custom.playpause.PlayPauseView;
import com.lorlavia.vkmusic.player.VKAudioPlayer;
import com.lorlavia.vkmusic.player.VKAudioService_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The player (issue 11): its screen, opened from a row of My audios, the service with its
 * notification, media buttons and calls, each checked on the screen, the device's MediaPlayer and
 * the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App_.class, shadows = {DeviceAudioEffects.DeviceEqualizer.class, DeviceAudioEffects.DeviceVisualizer.class})
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlayerTest {

    // The main screen the player was opened from; list() and openFromRow look up views in it.
    private Activity main;
    // The activity showing the player; click and text read from it, so tests reassign it whenever
    // another activity brings the player up.
    private FragmentActivity player;
    // Controller of the service built in openFromRow; null until a track has been opened.
    private ServiceController<VKAudioService_> service;

    @Before
    public void device() throws Exception {
        Device.prepare();
        framesWithClock();
    }

    @After
    public void endProcess() {
        // Runs after every test, including failed ones, so the singleton is paused and stopped
        // each time.
        stopPlayback();
    }

    /** The end of the app's process: its player's timer and MediaPlayer do not outlive it. */
    static void stopPlayback() {
        VKAudioPlayer.getInstance().pause();
        VKAudioPlayer.getInstance().stop();
    }

    /** A display whose frames come with the clock, so the cover animation does not race it on. */
    static void framesWithClock() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void playPauseNextPreviousSeekAndProgress() throws Exception {
        openPlayer(0);
        assertEquals("Night River", text(R.id.tvSong_FT));
        assertTrue(mediaPlayer().isPlaying());
        // Progress: played and left of the 120 s track.
        Device.waitUntil(() -> text(R.id.tvLeftTime_FT).compareTo("00:02") >= 0);
        // The left label shows time played and the right one time left: 00:02 on the left means
        // 118 s on the right.
        assertEquals(120 - seconds(text(R.id.tvLeftTime_FT)), seconds(text(R.id.tvRightTime_FT)));

        click(R.id.ppvPlayPause_FT);
        assertFalse(mediaPlayer().isPlaying());
        // The MediaPlayer pauses at once, but the button's icon state is read only after half a
        // second of idle time.
        Device.idle(500);
        assertFalse(((PlayPauseView) player.findViewById(R.id.ppvPlayPause_FT)).isPlay());
        click(R.id.ppvPlayPause_FT);
        assertTrue(mediaPlayer().isPlaying());

        // Dragging the progress to its middle seeks to the middle of the 120 s track.
        seekBy(0.5f);
        // Half the bar's width maps to 60 of the track's 120 seconds.
        assertEquals(60, mediaPlayer().getCurrentPosition() / 1000);
        assertEquals("01:00", text(R.id.tvLeftTime_FT));

        // The stream reports what it has buffered: half of the bar.
        MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(mediaPlayer(), "mOnBufferingUpdateListener");
        buffering.onBufferingUpdate(mediaPlayer(), 50);
        Device.idle();
        // 50 % shows as secondary progress 60, so the bar's maximum is 120, the track's length in
        // seconds.
        assertEquals(60, ((ProgressBar) player.findViewById(R.id.pbProgressMusic_FT)).getSecondaryProgress());

        click(R.id.ivNext_FT);
        assertEquals("River Glass", text(R.id.tvSong_FT));
        // The file name carries the audio id: 102 for the second row, 101 for the first, matching
        // the ids the server reports.
        assertTrue(url().endsWith("/102.wav"));
        click(R.id.ivPrevious_FT);
        assertEquals("Night River", text(R.id.tvSong_FT));
        assertTrue(url().endsWith("/101.wav"));
    }

    @Test
    public void shuffleAndRepeatDecideWhatPlaysNext() throws Exception {
        openPlayer(0);
        // Repeat: the track that ends starts again.
        click(R.id.ivRepeat_FT);
        // With repeat on, the track that reaches its end must come back, so the same title and
        // file are expected.
        playToTheEnd();
        assertEquals("Night River", text(R.id.tvSong_FT));
        assertTrue(url().endsWith("/101.wav"));
        // The second click turns repeat off, so the end now moves on to the next track.
        click(R.id.ivRepeat_FT);
        playToTheEnd();
        assertEquals("River Glass", text(R.id.tvSong_FT));
        assertTrue(url().endsWith("/102.wav"));

        // Previous stops at the first track; with shuffle it goes to another one.
        click(R.id.ivPrevious_FT);
        assertEquals("Night River", text(R.id.tvSong_FT));
        click(R.id.ivPrevious_FT);
        assertEquals("Night River", text(R.id.tvSong_FT));
        // With shuffle on, previous is checked only to leave the first track, since the track it
        // picks is random.
        click(R.id.ivShuffle_FT);
        click(R.id.ivPrevious_FT);
        assertNotEquals("Night River", text(R.id.tvSong_FT));
        assertTrue(mediaPlayer().isPlaying());
    }

    @Test
    public void withNothingPlayingThePlayerToastsAndCloses() throws Exception {
        main = Device.loginViaVK(Device.launch());
        // The player screen as the system brings it back after the app's process was started anew.
        Activity screen = Device.start(MainActivity_.intent(main).fragmentSerializerHelper(turntable()).get());
        assertEquals(main.getString(R.string.app_error_audio_not_played), ShadowToast.getTextOfLatestToast());
        // isFinishing shows the screen closed itself after the toast.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void artistCoversShowAndGoToTheNotificationWhenOn() throws Exception {
        openPlayer(0);
        ImageView cover = (ImageView) player.findViewById(R.id.ivArtistCapture_FT);
        // The cover loads in the background; the check waits for a bitmap drawable to be set.
        Device.waitUntil(() -> cover.getDrawable() instanceof BitmapDrawable);
        assertEquals(640, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
        // A further 100 ms lets the service put the same cover into its notification.
        Device.idle(100);
        ImageView notified = (ImageView) notificationView(service.get()).findViewById(R.id.ivCoverAudio_VN);
        assertEquals(640, ((BitmapDrawable) notified.getDrawable()).getBitmap().getWidth());

        // Covers turned off in the settings: the next track played gets none.
        main.findViewById(R.id.smivSettings_VRSM).performClick();
        // The settings screen appears after a fragment change, so the test waits for its row
        // before tapping it.
        Device.waitUntil(() -> main.findViewById(R.id.rlShowCovers_FS) != null);
        main.findViewById(R.id.rlShowCovers_FS).performClick();
        main.findViewById(R.id.smivMyAudios_VRSM).performClick();
        Device.waitUntil(() -> list() != null && list().getChildCount() > 1);
        openFromRow(list(), 1);
        // Three seconds give any cover request time to finish, so a null drawable means none was
        // set, not that it had not loaded yet.
        Device.idle(3000);
        assertEquals("River Glass", text(R.id.tvSong_FT));
        assertNull(((ImageView) player.findViewById(R.id.ivArtistCapture_FT)).getDrawable());
    }

    @Test
    public void lyricsOpenAndClose() throws Exception {
        openPlayer(0);
        click(R.id.ivLyrics_FT);
        Device.waitUntil(() -> text(R.id.tvLyricsAudio_VLA).length() > 0);
        assertEquals("Night River\nNight River Glass\nla la la", text(R.id.tvLyricsAudio_VLA));
        // The lyrics view's parent is the view whose visibility the reveal toggles, so the parent
        // is what is checked.
        View reveal = (View) player.findViewById(R.id.lvLyricsLayout_FT).getParent();
        assertEquals(View.VISIBLE, reveal.getVisibility());
        click(R.id.ivClose_VLA);
        Device.idle(1000);
        assertEquals(View.INVISIBLE, reveal.getVisibility());
        // The next track has none: the button goes.
        click(R.id.ivNext_FT);
        // The next track has no lyrics, so the button is GONE rather than INVISIBLE.
        assertEquals(View.GONE, player.findViewById(R.id.ivLyrics_FT).getVisibility());
    }

    @Test
    public void deleteOwnAudioAfterConfirmationThenRestore() throws Exception {
        openPlayer(0);
        // On an own audio this button asks for confirmation to delete it; No must leave the audio
        // on the server.
        click(R.id.ivAddAudio_FT);
        DialogFragment confirm = dialog();
        confirm.getView().findViewById(R.id.btnNo_DC).performClick();
        Device.idle(1000);
        // The trailing comma in "id":101, keeps ids such as 1010 from matching.
        assertTrue(Device.api("audio.get", "").contains("\"id\":101,"));

        click(R.id.ivAddAudio_FT);
        dialog().getView().findViewById(R.id.btnYes_DC).performClick();
        waitToast(R.string.app_success_audio_remove);
        // After the deletion the edit button hides as well as the audio leaving the list on the
        // server.
        assertFalse(Device.api("audio.get", "").contains("\"id\":101,"));
        assertEquals(View.GONE, player.findViewById(R.id.ivEditAudio_FT).getVisibility());

        // The same button now adds the audio back, with no confirmation dialog in between.
        click(R.id.ivAddAudio_FT);
        waitToast(R.string.app_success_audio_add);
        assertTrue(Device.api("audio.get", "").contains("\"id\":101,"));
        assertEquals(View.VISIBLE, player.findViewById(R.id.ivEditAudio_FT).getVisibility());
    }

    @Test
    public void addAnotherUsersAudio() throws Exception {
        main = Device.loginViaVK(Device.launch());
        Device.waitUntil(() -> list().getChildCount() > 0);
        main.findViewById(R.id.smivRecommendations_VRSM).performClick();
        // A non-empty list could still be My audios, so the wait also requires the first title of
        // the recommendations.
        Device.waitUntil(() -> list() != null && list().getChildCount() > 0 && rowTitle(list(), 0).equals("Northern Sky"));
        openFromRow(list(), 0);
        // Another user's audio cannot be edited here, so the edit button starts hidden.
        assertEquals(View.GONE, player.findViewById(R.id.ivEditAudio_FT).getVisibility());

        click(R.id.ivAddAudio_FT);
        waitToast(R.string.app_success_audio_add);
        // count=1 reads the user's newest audio, where the added track is expected.
        String mine = Device.api("audio.get", "count=1");
        assertTrue(mine, mine.contains("\"title\":\"Northern Sky\""));
        assertEquals(View.VISIBLE, player.findViewById(R.id.ivEditAudio_FT).getVisibility());
    }

    @Test
    public void broadcastToStatusOnAndOff() throws Exception {
        openPlayer(0);
        click(R.id.ivBroadcastAudio_FT);
        waitToast(R.string.app_turntable_broadcast_success);
        assertTrue(Device.api("status.get", "").contains("\"id\":101,"));
        // While on, each track that starts goes to the status.
        click(R.id.ivNext_FT);
        // Device.api throws checked exceptions, which the lambda cannot pass on, so they fail the
        // test as AssertionError.
        Device.waitUntil(() -> {
            try {
                return Device.api("status.get", "").contains("\"id\":102,");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        click(R.id.ivBroadcastAudio_FT);
        waitToast(R.string.app_turntable_broadcast_success_remove);
        // With broadcasting off the status holds no audio object at all.
        assertFalse(Device.api("status.get", "").contains("\"audio\""));
    }

    @Test
    public void editOwnAudioRefreshesThePlayerAndTheRow() throws Exception {
        openPlayer(0);
        click(R.id.ivEditAudio_FT);
        DialogFragment edit = dialog();
        EditText artist = (EditText) edit.getView().findViewById(R.id.etArtist_DEA);
        // Waits for the lyrics field to be enabled before any field is changed.
        Device.waitUntil(() -> edit.getView().findViewById(R.id.etLyrics_DEA).isEnabled());
        // A blank artist must be rejected with a toast naming the artist field, and the server
        // keeps the old artist.
        artist.setText(" ");
        edit.getView().findViewById(R.id.btnSave_DEA).performClick();
        Device.idle(1000);
        assertEquals(player.getString(R.string.app_dialog_edit_audio_please_input_correctly, player.getString(R.string.app_dialog_edit_audio_artist)),
                ShadowToast.getTextOfLatestToast());
        assertTrue(Device.api("audio.get", "count=1").contains("\"artist\":\"Aurora Lane\""));

        artist.setText("Aurora Lane & Friends");
        ((EditText) edit.getView().findViewById(R.id.etSong_DEA)).setText("Night River (live)");
        edit.getView().findViewById(R.id.btnSave_DEA).performClick();
        Device.waitUntil(() -> text(R.id.tvSong_FT).equals("Night River (live)"));
        assertEquals("Aurora Lane & Friends", text(R.id.tvArtist_FT));
        // The server's newest audio carries the new artist and title together, in that order.
        assertTrue(Device.api("audio.get", "count=1").contains("\"artist\":\"Aurora Lane & Friends\",\"title\":\"Night River (live)\""));
        // The row on the main screen follows the edit too, not only the player screen.
        Device.waitUntil(() -> rowTitle(list(), 0).equals("Night River (live)"));
    }

    @Test
    public void relatedAudiosOfTheTrack() throws Exception {
        openPlayer(0);
        click(R.id.ivRelationAudios_FT);
        RecyclerView list = (RecyclerView) dialog().getView().findViewById(R.id.rvList_FLI);
        // Three related audios are expected; the first and the third are checked by title.
        Device.waitUntil(() -> list.getChildCount() == 3);
        assertEquals("Northern Sky", rowTitle(list, 0));
        assertEquals("Poezd", rowTitle(list, 2));
    }

    @Test
    public void theQueueFollowsADrag() throws Exception {
        openPlayer(0);
        click(R.id.ivNowPlayingAudio_FT);
        RecyclerView list = (RecyclerView) dialog().getView().findViewById(R.id.rvList_FLI);
        // Waits until row 3 is laid out so the rows the drag passes over exist.
        Device.waitUntil(() -> list.findViewHolderForAdapterPosition(3) != null);
        // Long press on the second row and drag it down over two rows: River Glass moves below Summer Radio.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // The drag starts at the centre of the second row.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // A down event followed by a second of idle time acts as the long press that starts the
        // drag.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        Device.idle(1000);
        // Ten moves of a quarter row each carry the finger 2.5 rows down in steps the drag can
        // follow.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y + step * row.getHeight() / 4f));
            Device.idle(100);
        }
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y + 2.5f * row.getHeight()));
        Device.idle(1000);
        // After the drop the order is Glass Summer, Summer Radio, River Glass from row 1 on.
        assertEquals("Glass Summer", rowTitle(list, 1));
        assertEquals("Summer Radio", rowTitle(list, 2));
        assertEquals("River Glass", rowTitle(list, 3));

        // Next then follows the new order: Glass Summer, two more steps to River Glass, then the
        // track after it.
        dialog().dismiss();
        click(R.id.ivNext_FT);
        assertEquals("Glass Summer", text(R.id.tvSong_FT));
        click(R.id.ivNext_FT);
        click(R.id.ivNext_FT);
        assertEquals("River Glass", text(R.id.tvSong_FT));
        click(R.id.ivNext_FT);
        assertEquals("Radio Ghost", text(R.id.tvSong_FT));
    }

    @Test
    public void theNotificationShowsTheTrackAndItsButtonsControlPlayback() throws Exception {
        openPlayer(0);
        // The notification's big view is rebuilt from its RemoteViews, so clicks on it fire the
        // buttons' pending intents.
        View notification = notificationView(service.get());
        assertEquals("Night River", ((TextView) notification.findViewById(R.id.tvSong_VN)).getText().toString());
        notification.findViewById(R.id.ivNextAudio_VN).performClick();
        Device.idle(500);
        assertEquals("River Glass", text(R.id.tvSong_FT));
        // Rebuilt because the earlier view is a copy of the older notification and does not change
        // with the track.
        notification = notificationView(service.get());
        assertEquals("River Glass", ((TextView) notification.findViewById(R.id.tvSong_VN)).getText().toString());
        notification.findViewById(R.id.ivPrevAudio_VN).performClick();
        Device.idle(500);
        assertEquals("Night River", text(R.id.tvSong_FT));
        notification.findViewById(R.id.ppvPlayPause_VN).performClick();
        Device.idle(500);
        assertFalse(mediaPlayer().isPlaying());
        notification.findViewById(R.id.ppvPlayPause_VN).performClick();
        Device.idle(500);
        assertTrue(mediaPlayer().isPlaying());

        notification.findViewById(R.id.ivClose_VN).performClick();
        Device.idle(500);
        // Close releases playback: the singleton's MediaPlayer field becomes null.
        assertNull(mediaPlayer());
        ShadowApplication app = Shadow.extract(RuntimeEnvironment.getApplication());
        // The close asks the system to stop the service, which Robolectric records as the next
        // stopped service.
        assertEquals(VKAudioService_.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        // The controller's service is destroyed by the test itself; only then is foreground
        // checked as stopped.
        service.destroy();
        assertTrue(((ShadowService) Shadow.extract(service.get())).isForegroundStopped());
    }

    @Test
    public void theSideMenuPlayerAndTheNotificationOpenThePlayer() throws Exception {
        openPlayer(0);
        click(R.id.ivNext_FT);
        // The mini-player in the side menu shows the track that is playing now.
        View mini = main.findViewById(R.id.pimMusicInfo_CRSM);
        assertEquals("River Glass", ((TextView) mini.findViewById(R.id.tvSong_VIA)).getText().toString());
        mini.findViewById(R.id.flContainerItemAudio_VIA).performClick();
        // Tapping it opens the player screen, which becomes the activity the helpers read.
        player = (FragmentActivity) Device.nextActivity(main);
        assertEquals("River Glass", text(R.id.tvSong_FT));

        Notification n = ((ShadowService) Shadow.extract(service.get())).getLastForegroundNotification();
        // Starting the notification's content intent as a tap would brings the player back; it
        // must show the same track and playback must keep running.
        player = (FragmentActivity) Device.start(((ShadowPendingIntent) Shadow.extract(n.contentIntent)).getSavedIntent());
        assertEquals("River Glass", text(R.id.tvSong_FT));
        assertTrue(mediaPlayer().isPlaying());
    }

    @Test
    public void headsetButtonsNoisyOutputFocusAndCallsReachThePlayer() throws Exception {
        openPlayer(0);
        // Each media button goes through the broadcast path of mediaButton; the hook key toggles
        // playback like play/pause.
        mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("River Glass", text(R.id.tvSong_FT));
        mediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Night River", text(R.id.tvSong_FT));
        mediaButton(KeyEvent.KEYCODE_HEADSETHOOK);
        assertFalse(mediaPlayer().isPlaying());
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(mediaPlayer().isPlaying());

        // Headphones pulled out.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        Device.idle(500);
        assertFalse(mediaPlayer().isPlaying());
        assertFalse(((PlayPauseView) player.findViewById(R.id.ppvPlayPause_FT)).isPlay());

        // Another app takes the audio focus for good.
        click(R.id.ppvPlayPause_FT);
        assertTrue(mediaPlayer().isPlaying());
        // The shadow keeps the last focus request, so its listener is called directly with a
        // permanent loss.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        ((ShadowAudioManager) Shadow.extract(audio)).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(mediaPlayer().isPlaying());

        // A call comes in.
        click(R.id.ppvPlayPause_FT);
        assertTrue(mediaPlayer().isPlaying());
        // The shadow's call state change is delivered to the app's phone state listener; a ringing
        // call must pause playback.
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        ((ShadowTelephonyManager) Shadow.extract(telephony)).setCallState(TelephonyManager.CALL_STATE_RINGING, "+70000000000");
        Device.idle(500);
        assertFalse(mediaPlayer().isPlaying());
    }

    // ---- the user's and the device's part

    /** Logs in, taps the given row of My audios and starts what the tap asked for. */
    private void openPlayer(int row) throws Exception {
        main = Device.loginViaVK(Device.launch());
        // The list must have more than row children, so the row at that position exists.
        Device.waitUntil(() -> list().getChildCount() > row);
        openFromRow(list(), row);
    }

    private void openFromRow(RecyclerView list, int row) {
        // The tap on the row's container is what opens the player.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.flContainerItemAudio_VIA).performClick();
        player = (FragmentActivity) Device.nextActivity(main);
        // The system creates the service that the player started.
        ShadowApplication app = Shadow.extract(RuntimeEnvironment.getApplication());
        // startCommand(0, 1) delivers the started intent with flags 0 and start id 1.
        service = Robolectric.buildService(VKAudioService_.class, app.getNextStartedService()).create().startCommand(0, 1);
        // Waits until the singleton has a MediaPlayer that plays, so every test begins with sound
        // running.
        Device.waitUntil(() -> mediaPlayer() != null && mediaPlayer().isPlaying());
    }

    /** Drags the progress of the player screen from its start to the given part of its width. */
    private void seekBy(float part) {
        // The touch area, not the progress bar, takes the drag.
        View seek = player.findViewById(R.id.pmTouchProgress_FT);
        // Down at x 0, then move and up at the given part of the width: 0.5 on a 400 px view ends
        // at x 200.
        seek.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        seek.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, seek.getWidth() * part, 0));
        seek.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, seek.getWidth() * part, 0));
        Device.idle(100);
    }

    /** Seeks close to the end of the track and waits until the track that comes after it plays. */
    private void playToTheEnd() {
        // Kept to tell when a new MediaPlayer replaces it.
        MediaPlayer ending = mediaPlayer();
        seekBy(0.99f);
        // A new MediaPlayer object marks the track change, both when repeat replays the same track
        // and when the next one starts.
        Device.waitUntil(() -> mediaPlayer() != ending && mediaPlayer() != null && mediaPlayer().isPlaying());
    }

    /** The big view of the service's notification, as the status bar shows it. */
    static View notificationView(Service service) {
        Notification n = ((ShadowService) Shadow.extract(service)).getLastForegroundNotification();
        // Applied into a throwaway FrameLayout, the big view becomes a view tree the test can
        // search and click.
        return n.bigContentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    /** A press of a headset button: the system hands it to the registered media button receiver. */
    static void mediaButton(int key) {
        // Down then up, as a real key press sends both.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, key)));
        }
        Device.idle(500);
    }

    private static com.lorlavia.vkmusic.utils.FragmentSerializerHelper turntable() {
        com.lorlavia.vkmusic.utils.FragmentSerializerHelper helper = com.lorlavia.vkmusic.utils.FragmentSerializerHelper.instance();
        // The turntable fragment is registered with the builder's default arguments.
        helper.setSendedFragment(com.lorlavia.vkmusic.utils.FragmentSerializerHelper.FragmentType.TURNTABLE,
                com.lorlavia.vkmusic.ui.TurntableFragment_.builder().args());
        return helper;
    }

    static MediaPlayer mediaPlayer() {
        // The singleton's private mPlayer field; null once playback was closed.
        return ReflectionHelpers.getField(VKAudioPlayer.getInstance(), "mPlayer");
    }

    private static String url() {
        // The shadow's DataSource keeps the path or URL in its private dataSource field.
        return ReflectionHelpers.getField(((org.robolectric.shadows.ShadowMediaPlayer) Shadow.extract(mediaPlayer())).getDataSource(), "dataSource");
    }

    private void click(int id) {
        player.findViewById(id).performClick();
        // 300 ms of idle time after each click lets posted UI work and the player's callbacks run.
        Device.idle(300);
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private RecyclerView list() {
        return (RecyclerView) main.findViewById(R.id.rvList_FLI);
    }

    private static int seconds(String minutesAndSeconds) {
        String[] parts = minutesAndSeconds.split(":");
        // mm:ss to seconds: 01:00 gives 60, 02:05 gives 125.
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static String rowTitle(RecyclerView list, int row) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        // Returns an empty string while the row is not laid out, so waits can compare titles
        // without a null check.
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.tvSong_VIA)).getText().toString();
    }

    private DialogFragment dialog() {
        // Half a second lets a just-requested dialog be attached before the search.
        Device.idle(500);
        for (Fragment f : player.getSupportFragmentManager().getFragments()) {
            // Only a dialog that is added counts, since a dismissed one can still be listed.
            if (f instanceof DialogFragment && f.isAdded()) return (DialogFragment) f;
        }
        throw new AssertionError("no dialog shown");
    }

    private void waitToast(int text) {
        // Polls until the latest toast carries the resource's text.
        Device.waitUntil(() -> player.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, with meta state 0; the drag relies
        // only on positions and the idle gaps between events.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}

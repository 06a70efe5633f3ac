/*
 * Drives the app through Robolectric as a user would, to check audio downloads. Each test logs in,
 * opens a track on the player screen, taps the download button, and then checks the file under
 * external storage, the ORMLite record and the views. Robolectric only records started services,
 * so download() follows each tap with runDownloadService(). That call runs every pending
 * DownloadService_ intent on the test thread and then clears the started list. The static helpers
 * keep no state of their own: they read the app's singletons, such as VKAudioPlayer's current
 * audio, and the shadowed application's started services.
 */
package com.lorlavia.vkmusic;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.lorlavia.vkmusic.api.models.VKApiMusic;
import com.lorlavia.vkmusic.custom.views.JPercentDownloadView;
import com.lorlavia.vkmusic.player.VKAudioPlayer;
import com.lorlavia.vkmusic.player.VKAudioService_;
import com.lorlavia.vkmusic.player.download_service.DownloadService_;
import com.lorlavia.vkmusic.rules.dao.CachedAudio;
import com.lorlavia.vkmusic.rules.dao.DatabaseHelper;
import com.lorlavia.vkmusic.ui.AudiosFragment;
import com.lorlavia.vkmusic.ui.dialogs.ConfirmationDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Downloading the playing audio, the free quota, the cached list, clearing it and the mount. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App_.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DownloadTest {

    @Before
    public void device() throws Exception {
        Device.prepare();
        // Frames only as the clock moves on, so the player screen's endless cover animation does
        // not race the clock (and the tracks) ahead while the looper idles.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void downloadSavesServedBytesShowsTheEndAndSecondTapDeletes() throws Exception {
        Activity main = myAudios();
        Activity player = openPlayer(main, 0);
        VKApiMusic audio = VKAudioPlayer.getInstance().getCurrentAudio();
        // Creates the player service here so its last foreground notification can be read after
        // the download; it also clears pending start requests, so only the download's intents are
        // pending when download() runs them.
        ShadowService notification = runPlayerService();
        JPercentDownloadView button = download(player);

        // The cached file must match, byte for byte, what the server returns for the same url,
        // which served() fetches again.
        assertArrayEquals(served(audio.url), Files.readAllBytes(cached(audio.id).toPath()));
        assertEquals(audio.title, records().queryForId(audio.id).title);
        assertEquals(View.VISIBLE, shownInNotification(notification, R.id.flCached_VN));
        // The row's cached icon is polled rather than read once, because it may appear only after
        // the list refreshes.
        Device.waitUntil(() -> row(main, 0).findViewById(R.id.ivCached_VIA).getVisibility() == View.VISIBLE);

        // A second tap on a finished download deletes the file and returns the button to its first
        // state.
        button.performClick();
        assertFalse(cached(audio.id).exists());
        assertEquals(JPercentDownloadView.StateDownloadView.READY_TO_DOWNLOAD, button.getState());
    }

    @Test
    public void sixthDownloadAsksForAVideoAndWithoutOneDownloadsNothing() throws Exception {
        Activity player = openPlayer(myAudios(), 0);
        // Five downloads on five consecutive tracks use up the free quota; each next tap moves the
        // player on before the next download.
        for (int i = 0; i < 5; i++) {
            download(player);
            player.findViewById(R.id.ivNext_FT).performClick();
            Device.idle(100);
        }
        VKApiMusic sixth = VKAudioPlayer.getInstance().getCurrentAudio();
        // The sixth tap starts no download and opens the confirmation dialog that offers a video
        // instead.
        player.findViewById(R.id.pdvProgressView_FT).performClick();
        ConfirmationDialog offer = dialog(player);
        assertEquals(player.getString(R.string.app_dialog_confirmation_free_caching_is_left_see),
                ((android.widget.TextView) offer.getView().findViewById(R.id.btnYes_DC)).getText().toString());
        offer.getView().findViewById(R.id.btnYes_DC).performClick();
        Device.idle(500);

        // With no video to show, accepting the offer ends in the video load error toast.
        assertEquals(player.getString(R.string.app_error_video_load), ShadowToast.getTextOfLatestToast());
        // No DownloadService_ intent may have been started; the started list is only read here,
        // not run.
        assertFalse(((ShadowApplication) Shadow.extract(RuntimeEnvironment.getApplication())).getAllStartedServices().stream()
                .anyMatch(intent -> intent.getComponent().getClassName().equals(DownloadService_.class.getName())));
        assertFalse(cached(sixth.id).exists());
        // The count stays at the five earlier downloads.
        assertEquals(5, records().countOf());
    }

    @Test
    public void offlineMyAudiosListsTheCachedAudioAndPlaysItsFile() throws Exception {
        // Position 2, so the track's place in the online list differs from its only place, 0, in
        // the offline list.
        Activity player = openPlayer(myAudios(), 2);
        VKApiMusic audio = VKAudioPlayer.getInstance().getCurrentAudio();
        download(player);
        player.findViewById(R.id.ivNext_FT).performClick();

        // The phone goes offline and the app starts again.
        Device.network(false);
        Activity offline = Device.nextActivity(Device.launch());
        // Offline, My audios must settle at exactly one row, the track downloaded above.
        Device.waitUntil(() -> rows(offline).getAdapter() != null && rows(offline).getAdapter().getItemCount() == 1);
        assertEquals(audio.title, ((android.widget.TextView) row(offline, 0).findViewById(R.id.tvSong_VIA)).getText().toString());

        java.util.List<DataSource> played = new java.util.ArrayList<>();
        // Records every data source the shadowed MediaPlayer is given and reports each one as a
        // 180-second track with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(180_000, 0);
        });
        openPlayer(offline, 0);
        // The last source set must be the cached file's path, not the audio's url.
        assertEquals(DataSource.toDataSource(cached(audio.id).getPath()), played.get(played.size() - 1));
    }

    @Test
    public void clearCacheAfterConfirmationDeletesFilesAndRecords() throws Exception {
        Activity main = myAudios();
        download(openPlayer(main, 0));
        VKApiMusic audio = VKAudioPlayer.getInstance().getCurrentAudio();
        openSettings(main);

        // Declining the first dialog must keep the file.
        main.findViewById(R.id.rlClearCachedInts_FS).performClick();
        dialog(main).getView().findViewById(R.id.btnNo_DC).performClick();
        assertTrue(cached(audio.id).exists());

        main.findViewById(R.id.rlClearCachedInts_FS).performClick();
        dialog(main).getView().findViewById(R.id.btnYes_DC).performClick();
        Device.idle(100);
        assertEquals(main.getString(R.string.app_settings_labels_main_cache_clear_toast_success), ShadowToast.getTextOfLatestToast());
        // Accepting removes the whole .vk_audio directory, not just the one file, and every
        // ORMLite record.
        assertFalse(cached(audio.id).getParentFile().exists());
        assertEquals(0, records().countOf());
    }

    @Test
    public void chosenMountTakesTheNextDownload() throws Exception {
        Activity main = myAudios();
        openSettings(main);
        // The storage the app started with is chosen; then a new storage card takes its place.
        main.findViewById(R.id.rlChooseMount_FS).performClick();
        Device.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnApprove_VPCM).performClick();
        Path card = RuntimeEnvironment.getTempDirectory().create("card");
        // Moves external storage to a new temporary directory, so the storage chosen above no
        // longer exists.
        ShadowEnvironment.setExternalStorageDirectory(card);
        main.findViewById(R.id.rlChooseMount_FS).performClick();
        Device.idle(100);
        View chooser = ShadowDialog.getLatestDialog().findViewById(R.id.rgMounts_VPCM);
        // The chosen storage is gone, so nothing is checked: OK waits for a choice.
        assertEquals(-1, ((RadioGroup) chooser).getCheckedRadioButtonId());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnApprove_VPCM).performClick();
        // Approving with nothing chosen leaves the dialog open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((RadioGroup) chooser).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnApprove_VPCM).performClick();
        Device.idle(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The download must land under the card, so the first radio button chosen above is the
        // card; cached() would now also point there, since it reads the current external storage.
        download(openPlayer(backToMyAudios(main), 0));
        VKApiMusic audio = VKAudioPlayer.getInstance().getCurrentAudio();
        assertTrue(new File(card.toFile(), ".vk_audio/vk" + audio.id).exists());
    }

    // ----- the user's steps

    /** Logs in and waits for the rows of My audios. */
    static Activity myAudios() throws Exception {
        Activity main = Device.loginViaVK(Device.launch());
        // The first row's view holder exists only once the list has loaded and been laid out.
        Device.waitUntil(() -> rows(main) != null && rows(main).findViewHolderForAdapterPosition(0) != null);
        return main;
    }

    static RecyclerView rows(Activity a) {
        return (RecyclerView) a.findViewById(R.id.rvList_FLI);
    }

    static View row(Activity a, int position) {
        // Waits first, since the holder is null until the position is laid out.
        Device.waitUntil(() -> rows(a).findViewHolderForAdapterPosition(position) != null);
        return rows(a).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row and returns the player screen it opens. */
    static Activity openPlayer(Activity list, int position) {
        // Taps the row's container view, the part that opens the player screen.
        row(list, position).findViewById(R.id.flContainerItemAudio_VIA).performClick();
        Activity player = Device.nextActivity(list);
        // The download button being found marks the player screen as laid out.
        Device.waitUntil(() -> player.findViewById(R.id.pdvProgressView_FT) != null);
        return player;
    }

    /** Taps download on the player screen and waits until it offers removal. */
    static JPercentDownloadView download(Activity player) {
        JPercentDownloadView button = (JPercentDownloadView) player.findViewById(R.id.pdvProgressView_FT);
        button.performClick();
        runDownloadService();
        // The button reaches READY_TO_REMOVE once the file is written, which may take longer than
        // one waitUntil.
        awaitLong(() -> button.getState() == JPercentDownloadView.StateDownloadView.READY_TO_REMOVE);
        return button;
    }

    static void openSettings(Activity main) {
        main.findViewById(R.id.smivSettings_VRSM).performClick();
        Device.waitUntil(() -> main.findViewById(R.id.rlChooseMount_FS) != null);
    }

    static Activity backToMyAudios(Activity main) {
        main.findViewById(R.id.smivMyAudios_VRSM).performClick();
        // Waits both for the fragment swap and for the list's first row.
        Device.waitUntil(() -> ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.contentFragments) instanceof AudiosFragment
                && rows(main).findViewHolderForAdapterPosition(0) != null);
        return main;
    }

    static ConfirmationDialog dialog(Activity a) {
        // Idles first so a dialog shown by the click before is attached; the stream keeps the last
        // ConfirmationDialog found, and get() throws NoSuchElementException when none is shown.
        Device.idle(100);
        return (ConfirmationDialog) ((FragmentActivity) a).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ConfirmationDialog).reduce((x, y) -> y).get();
    }

    /** Device.waitUntil for as long as a download of a few MB may take on a busy machine. */
    static void awaitLong(java.util.function.BooleanSupplier condition) {
        // Up to five waits, each of which may end in an AssertionError that is swallowed; the last
        // call outside the loop lets the error reach the test if the condition still fails.
        for (int i = 0; i < 5 && !condition.getAsBoolean(); i++) {
            try {
                Device.waitUntil(condition);
            } catch (AssertionError notYet) {
                // waits another while
            }
        }
        Device.waitUntil(condition);
    }

    // ----- the device's and the system's part

    /** The system runs the download service for each intent the app started for it. */
    static void runDownloadService() {
        ShadowApplication app = Shadow.extract(RuntimeEnvironment.getApplication());
        for (Intent intent : app.getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(DownloadService_.class.getName())) {
                // Creates the service and handles its intent on the test thread, so the download
                // has finished when this returns.
                Robolectric.buildIntentService(DownloadService_.class, intent).create().handleIntent();
            }
        }
        // Cleared so a later call does not run the same intents again.
        app.clearStartedServices();
    }

    /** The system starts the player's service that the app asked for. */
    static ShadowService runPlayerService() {
        ShadowApplication app = Shadow.extract(RuntimeEnvironment.getApplication());
        app.clearStartedServices();
        // Builds and creates the service directly, not from the start request cleared just above.
        return Shadow.extract(Robolectric.buildService(VKAudioService_.class).create().get());
    }

    static int shownInNotification(ShadowService service, int id) {
        Notification n = service.getLastForegroundNotification();
        // Inflates the notification's big content view into a throwaway FrameLayout parent to read
        // one view's visibility; the service must already have posted a foreground notification.
        return n.bigContentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(id).getVisibility();
    }

    static File cached(int id) {
        // The app's cache path for an audio id, .vk_audio/vk<id> under the current external
        // storage, so it follows a changed storage directory.
        return new File(Environment.getExternalStorageDirectory(), ".vk_audio/vk" + id);
    }

    static Dao<CachedAudio, Integer> records() throws Exception {
        // The ORMLite DAO of CachedAudio, keyed by audio id, from the app's DatabaseHelper.
        return OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class).getDao(CachedAudio.class);
    }

    /** What the server serves under the audio's url. */
    static byte[] served(String url) throws Exception {
        // Fetches the url again and reads it in 64 KiB chunks until read reports no bytes.
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] b = new byte[65536];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toByteArray();
        }
    }
}

/*
 * Checks the list of audios stored on the phone, the error with a retry button shown when the
 * media store refuses access, and uploading one of these files to VK. PhoneMedia.install, run
 * before each test, fills the media store with WAV files and their rows; registering DeniedMedia
 * under the same authority makes every query throw SecurityException until install runs again. The
 * static helpers count, row and text read the shared list view rvList_FLI, and uploadDialogFor
 * chains login, the upload screen and a row tap to reach the upload dialog.
 */
package com.lorlavia.vkmusic;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlavia.vkmusic.ui.dialogs.UploadBottomDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The phone's own audios: listed from the media store, played from their files, uploaded to VK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App_.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PhoneAudiosTest {

    /**
     * Device setup comes first, then the media store, then paused frames; each test launches the
     * app only after all three.
     */
    @Before
    public void device() throws Exception {
        Device.prepare();
        PhoneMedia.install();
        // Frames only as the clock moves on (see DownloadTest).
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void phoneAudiosListsTheMusicFilesAndARowPlaysItsFile() {
        Activity splash = Device.launch();
        splash.findViewById(R.id.btnLoginWithoutVK_AS).performClick();
        Activity main = Device.nextActivity(splash);
        // The list fills in the background, so the test polls the adapter's count before reading
        // any row.
        Device.waitUntil(() -> count(main) > 0);

        // Sorted by title; the notification sound and the file under 1 KB are left out.
        assertEquals(2, count(main));
        assertEquals("Evening Tide", text(row(main, 0), R.id.tvSong_VIA));
        assertEquals("Local Band", text(row(main, 1), R.id.tvArtist_VIA));
        // Row 1 is the 4-second WAV, whose stored duration is shown as 00:04.
        assertEquals("00:04", text(row(main, 1), R.id.tvDuration_VIA));

        List<DataSource> played = new ArrayList<>();
        // Each data source the player opens is recorded, and each is reported as 4000 ms long with
        // no preparation delay, so the shadow player can prepare it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(4000, 0);
        });
        row(main, 1).findViewById(R.id.flContainerItemAudio_VIA).performClick();
        Activity player = Device.nextActivity(main);
        assertEquals("Morning Rain", text(player.findViewById(android.R.id.content), R.id.tvSong_FT));
        // The last recorded source is compared, so the check holds whatever the player opened
        // before the tapped file.
        assertEquals(DataSource.toDataSource(PhoneMedia.file("Morning Rain").getPath()), played.get(played.size() - 1));
    }

    @Test
    public void withoutStorageAccessTheListOffersRetryThatListsTheFilesOnceAllowed() throws Exception {
        // Registered before the launch, DeniedMedia answers every media query with
        // SecurityException, so the list screen meets the refusal on its first load.
        Robolectric.setupContentProvider(DeniedMedia.class, MediaStore.AUTHORITY);
        Activity splash = Device.launch();
        splash.findViewById(R.id.btnLoginWithoutVK_AS).performClick();
        Activity main = Device.nextActivity(splash);
        Device.waitUntil(() -> main.findViewById(R.id.llContainerError_FLI).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvButtonRetry_FLI).getVisibility());

        // A new install registers a working provider under the same authority again, so the
        // retry's query succeeds.
        PhoneMedia.install();
        main.findViewById(R.id.tvButtonRetry_FLI).performClick();
        // Two rows are the same filtered set as in the first test: the notification sound and the
        // tiny file stay out.
        Device.waitUntil(() -> count(main) == 2);
        assertEquals(View.GONE, main.findViewById(R.id.llContainerError_FLI).getVisibility());
    }

    @Test
    public void withoutStorageAccessTheUploadScreenOffersRetry() throws Exception {
        Robolectric.setupContentProvider(DeniedMedia.class, MediaStore.AUTHORITY);
        // The upload screen is reached through the VK login and the toolbar action on My audios,
        // which waits until My audios shows rows.
        Activity main = Device.loginViaVK(Device.launch());
        Device.waitUntil(() -> count(main) > 0);
        main.findViewById(R.id.ivActionView_TJ).performClick();
        Activity upload = Device.nextActivity(main);
        Device.waitUntil(() -> upload.findViewById(R.id.llContainerError_FLI).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, upload.findViewById(R.id.tvButtonRetry_FLI).getVisibility());
    }

    /** The media store of a phone where the app may not read the storage. */
    public static class DeniedMedia extends PhoneMedia {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Thrown for every URI and projection, so no list can be read while this provider is
            // registered.
            throw new SecurityException("Permission Denial: reading " + uri + " requires android.permission.READ_EXTERNAL_STORAGE");
        }
    }

    @Test
    public void uploadSendsTheFileAndMyAudiosListsTheNewAudio() throws Exception {
        // Position 0 is the first row in title order, the 3-second file.
        UploadBottomDialogFragment dialog = uploadDialogFor(0);
        assertEquals("Harbour Lights", ((EditText) dialog.getView().findViewById(R.id.etArtist_DUA)).getText().toString());
        assertEquals("Evening Tide", ((EditText) dialog.getView().findViewById(R.id.etSong_DUA)).getText().toString());
        // The 3-second WAV has 44 header bytes plus 8000 × 3 samples, 24044 bytes, and 24044 /
        // 1024 ≈ 23.48, shown in Kb next to 00:03.
        assertEquals("00:03 / 23.48 Kb", text(dialog.getView(), R.id.tvDurationSize_DUA));
        ((EditText) dialog.getView().findViewById(R.id.etSong_DUA)).setText(" Evening Tide (live) ");

        // The song field now holds the title padded with spaces; the success toast and the stored
        // title below both expect it trimmed.
        dialog.getView().findViewById(R.id.btnUpload_DUA).performClick();
        String success = dialog.getString(R.string.app_audios_upload_dialog_success, "Harbour Lights - Evening Tide (live)");
        // The success toast names artist and trimmed title joined by " - ".
        Device.waitUntil(() -> success.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isAdded());

        // Reads the newest audio of owner 1 straight from the server, so the check does not depend
        // on the app's UI.
        String newest = Device.api("audio.get", "owner_id=1&count=1");
        assertTrue(newest, newest.contains("\"title\":\"Evening Tide (live)\""));
        // The leading .* is greedy, so the pattern keeps the last "url" value in the reply; with
        // count=1 there is one audio in it.
        String url = newest.replaceAll(".*\"url\":\"([^\"]*)\".*", "$1");
        // The bytes served at that URL must equal the phone's file byte for byte.
        assertArrayEquals(Files.readAllBytes(PhoneMedia.file("Evening Tide").toPath()), DownloadTest.served(url));

        // A fresh launch lands on My audios, where the upload is expected as the first row.
        Activity again = Device.nextActivity(Device.launch());
        assertEquals("Evening Tide (live)", text(row(again, 0), R.id.tvSong_VIA));
    }

    @Test
    public void uploadWithAnEmptyTitleAsksForItAndSendsNothing() throws Exception {
        UploadBottomDialogFragment dialog = uploadDialogFor(1);
        ((EditText) dialog.getView().findViewById(R.id.etSong_DUA)).setText("  ");
        // The song field holds only spaces, which must count as empty.
        dialog.getView().findViewById(R.id.btnUpload_DUA).performClick();
        Device.idle(1000);

        assertEquals(dialog.getString(R.string.app_dialog_edit_audio_please_input_correctly, dialog.getString(R.string.app_dialog_edit_audio_song)),
                ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
        // The server's total is still 45, so no audio was added.
        assertTrue(Device.api("audio.get", "owner_id=1&count=1").contains("\"count\":45"));
    }

    /** Logs in, taps "+" on My audios and the phone audio at the position; returns the dialog. */
    static UploadBottomDialogFragment uploadDialogFor(int position) throws Exception {
        Activity main = Device.loginViaVK(Device.launch());
        Device.waitUntil(() -> count(main) > 0);
        main.findViewById(R.id.ivActionView_TJ).performClick();
        Activity upload = Device.nextActivity(main);
        row(upload, position).findViewById(R.id.rlChooseAudioContainer_VIAC).performClick();
        // Half a second lets the dialog fragment be added before the fragment manager is searched.
        Device.idle(500);
        for (Fragment f : ((FragmentActivity) upload).getSupportFragmentManager().getFragments()) {
            if (f instanceof UploadBottomDialogFragment) return (UploadBottomDialogFragment) f;
        }
        // An AssertionError fails the test with a message instead of a later NullPointerException.
        throw new AssertionError("no upload dialog");
    }

    /**
     * Answers 0 while the list view or its adapter is missing, so waitUntil conditions can poll it
     * right after a launch.
     */
    static int count(Activity a) {
        RecyclerView rows = (RecyclerView) a.findViewById(R.id.rvList_FLI);
        return rows == null || rows.getAdapter() == null ? 0 : rows.getAdapter().getItemCount();
    }

    static View row(Activity a, int position) {
        RecyclerView rows = (RecyclerView) a.findViewById(R.id.rvList_FLI);
        // Waits until the row at the position has been laid out, since
        // findViewHolderForAdapterPosition returns null before that.
        Device.waitUntil(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        // The view with that id must be a TextView inside parent; otherwise the cast or the lookup
        // fails the test.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

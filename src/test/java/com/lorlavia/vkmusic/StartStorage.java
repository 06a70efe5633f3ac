package com.lorlavia.vkmusic;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;


/**
 * The start for downloads, the cached list, the storage settings and the phone's audios: goes
 * through them as a new user would and writes a PNG of each screen as target/screens/storage-NN-*.png.
 * Run with: mvn -B test -Dtest='Start*'
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App_.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartStorage {

    private int shot;

    @Before
    public void device() throws Exception {
        Device.prepare();
        PhoneMedia.install();
        // The storage's size as the device reports it: 8 GB in 4 KB blocks, half of it free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_097_152, 1_048_576, 1_048_576);
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void start() throws Exception {
        Activity main = DownloadTest.myAudios();
        screen(main, "my-audios");

        // Download the playing audio from the player screen, then four more.
        Activity player = DownloadTest.openPlayer(main, 0);
        Device.idle(1000);
        screen(player, "player");
        DownloadTest.download(player);
        Device.idle(500);
        screen(player, "player-downloaded");
        for (int i = 0; i < 4; i++) {
            player.findViewById(R.id.ivNext_FT).performClick();
            Device.idle(200);
            DownloadTest.download(player);
        }
        // The sixth: no free downloads left, and no video to watch.
        player.findViewById(R.id.ivNext_FT).performClick();
        Device.idle(200);
        player.findViewById(R.id.pdvProgressView_FT).performClick();
        screen(player, dialog(player), "quota-offers-video");
        DownloadTest.dialog(player).getView().findViewById(R.id.btnYes_DC).performClick();
        Device.idle(200);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        player.finish();
        Device.idle(500);
        screen(main, "my-audios-cached-marks");

        // Offline, the app starts again on My audios with the downloaded audios.
        Device.network(false);
        Activity offline = Device.nextActivity(Device.launch());
        DownloadTest.row(offline, 0);
        Device.idle(500);
        screen(offline, "offline-cached-audios");
        Device.network(true);

        // Settings: the storage mount and clearing the cache.
        DownloadTest.openSettings(main);
        Device.idle(500);
        screen(main, "settings");
        main.findViewById(R.id.rlChooseMount_FS).performClick();
        Device.idle(500);
        Dialog mounts = ShadowDialog.getLatestDialog();
        screen(main, mounts, "choose-mount");
        ((RadioGroup) mounts.findViewById(R.id.rgMounts_VPCM)).getChildAt(0).performClick();
        mounts.findViewById(R.id.btnApprove_VPCM).performClick();
        main.findViewById(R.id.rlClearCachedInts_FS).performClick();
        screen(main, dialog(main), "clear-cache-asks");
        DownloadTest.dialog(main).getView().findViewById(R.id.btnYes_DC).performClick();
        Device.idle(200);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        // The phone's own audios.
        main.findViewById(R.id.smivPhoneAudios_VRSM).performClick();
        Device.waitUntil(() -> PhoneAudiosTest.count(main) > 0);
        Device.idle(500);
        screen(main, "phone-audios");

        // Upload one from My audios' "+".
        DownloadTest.backToMyAudios(main);
        main.findViewById(R.id.ivActionView_TJ).performClick();
        Activity upload = Device.nextActivity(main);
        PhoneAudiosTest.row(upload, 0);
        Device.idle(500);
        screen(upload, "upload-choose");
        PhoneAudiosTest.row(upload, 0).findViewById(R.id.rlChooseAudioContainer_VIAC).performClick();
        Device.idle(500);
        screen(upload, dialog(upload), "upload-dialog");
        dialog(upload).getView().findViewById(R.id.btnUpload_DUA).performClick();
        Device.waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Uploaded"));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        upload.finish();
        Activity again = Device.nextActivity(Device.launch());
        DownloadTest.row(again, 0);
        Device.idle(500);
        screen(again, "my-audios-with-upload");
    }

    static DialogFragment dialog(Activity a) {
        Device.idle(300);
        DialogFragment last = null;
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) last = (DialogFragment) f;
        }
        return last;
    }

    private void screen(Activity a, String what) throws Exception {
        Device.screenshot(a, String.format("storage-%02d-%s", ++shot, what));
    }

    private void screen(Activity a, DialogFragment d, String what) throws Exception {
        screen(a, d.getDialog(), what);
    }

    /** The activity with the dialog's window drawn over it, dimmed as the system dims it. */
    private void screen(Activity a, Dialog d, String what) throws Exception {
        Device.shot(a, String.format("storage-%02d-%s", ++shot, what), d.getWindow().getDecorView());
    }
}

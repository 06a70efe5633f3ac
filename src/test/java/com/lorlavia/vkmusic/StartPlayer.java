package com.lorlavia.vkmusic;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorlavia.vkmusic.player.VKAudioService_;
import com.lorlavia.vkmusic.ui.SplashActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start of the player and the equalizer: a new user logs in, plays a track of My audios and goes
 * through the player screen, its notification, lyrics, editing, deleting and restoring, broadcast,
 * related audios, the queue and the equalizer, then adds another user's track. A PNG of each screen
 * goes to target/screens/player-NN-what.png.
 * Run with: mvn -B test -Dtest='StartPlayer'
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App_.class, qualifiers = "w360dp-h640dp-xhdpi",
        shadows = {DeviceAudioEffects.DeviceEqualizer.class, DeviceAudioEffects.DeviceVisualizer.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartPlayer {

    private Service service;

    @Before
    public void device() throws Exception {
        Device.prepare();
        ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowView.setUseRealDrawTraversals(true);
    }

    @Test
    public void start() throws Exception {
        SplashActivity_ splash = Device.launch();
        Activity main = Device.loginViaVK(splash);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rvList_FLI);
        Device.waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.flContainerItemAudio_VIA).performClick();
        FragmentActivity player = (FragmentActivity) Device.nextActivity(main);
        startService();
        ImageView cover = (ImageView) player.findViewById(R.id.ivArtistCapture_FT);
        Device.waitUntil(() -> cover.getDrawable() != null);
        Device.waitUntil(() -> text(player, R.id.tvLeftTime_FT).compareTo("00:02") >= 0);
        DeviceAudioEffects.DeviceVisualizer.capture();
        Device.screenshot(player, "player-01-playing");
        System.out.println("START toast=" + ShadowToast.getTextOfLatestToast());

        Notification n = ((ShadowService) Shadow.extract(service)).getLastForegroundNotification();
        View big = n.bigContentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        shot(big, 360, 128, "player-02-notification");

        player.findViewById(R.id.ivLyrics_FT).performClick();
        Device.waitUntil(() -> text(player, R.id.tvLyricsAudio_VLA).length() > 0);
        Device.idle(1000);
        Device.screenshot(player, "player-03-lyrics");
        player.findViewById(R.id.ivClose_VLA).performClick();
        Device.idle(1000);
        System.out.println("START reveal=" + ((View) player.findViewById(R.id.lvLyricsLayout_FT).getParent()).getVisibility());

        player.findViewById(R.id.ivEditAudio_FT).performClick();
        Device.idle(1000);
        DialogFragment edit = dialog(player);
        Device.waitUntil(() -> ((EditText) edit.getView().findViewById(R.id.etLyrics_DEA)).isEnabled());
        shot(edit.getDialog().getWindow().getDecorView(), 0, 0, "player-04-edit");
        ((EditText) edit.getView().findViewById(R.id.etSong_DEA)).setText("Night River (live)");
        edit.getView().findViewById(R.id.btnSave_DEA).performClick();
        Device.waitUntil(() -> text(player, R.id.tvSong_FT).equals("Night River (live)"));
        Device.screenshot(player, "player-05-edited");

        player.findViewById(R.id.ivAddAudio_FT).performClick();
        Device.idle(1000);
        DialogFragment confirm = dialog(player);
        System.out.println("START confirm=" + confirm + " " + confirm.getDialog().getWindow().getDecorView().getWidth() + " shown=" + confirm.getDialog().isShowing());
        shot(confirm.getDialog().getWindow().getDecorView(), 0, 0, "player-06-delete-confirm");
        confirm.getView().findViewById(R.id.btnYes_DC).performClick();
        Device.waitUntil(() -> player.getString(R.string.app_success_audio_remove).equals(ShadowToast.getTextOfLatestToast()));
        Device.screenshot(player, "player-07-deleted");
        player.findViewById(R.id.ivAddAudio_FT).performClick();
        Device.waitUntil(() -> player.getString(R.string.app_success_audio_add).equals(ShadowToast.getTextOfLatestToast()));

        player.findViewById(R.id.ivBroadcastAudio_FT).performClick();
        Device.waitUntil(() -> player.getString(R.string.app_turntable_broadcast_success).equals(ShadowToast.getTextOfLatestToast()));
        Device.screenshot(player, "player-08-broadcast");
        System.out.println("START status=" + Device.api("status.get", ""));

        player.findViewById(R.id.ivRelationAudios_FT).performClick();
        Device.idle(1000);
        DialogFragment related = dialog(player);
        Device.waitUntil(() -> ((RecyclerView) related.getView().findViewById(R.id.rvList_FLI)).getChildCount() > 0);
        Device.idle(1000);
        shot(related.getDialog().getWindow().getDecorView(), 0, 0, "player-09-related");
        related.dismiss();
        Device.idle(1000);

        player.findViewById(R.id.ivNowPlayingAudio_FT).performClick();
        Device.idle(1000);
        DialogFragment queue = dialog(player);
        Device.waitUntil(() -> ((RecyclerView) queue.getView().findViewById(R.id.rvList_FLI)).getChildCount() > 0);
        Device.idle(1000);
        shot(queue.getDialog().getWindow().getDecorView(), 0, 0, "player-10-queue");
        queue.dismiss();
        Device.idle(1000);

        player.findViewById(R.id.ivEqualizerAudio_FT).performClick();
        Device.idle(1000);
        Device.screenshot(player, "player-11-equalizer-off");
        player.findViewById(R.id.llUseEqualizer_DE).performClick();
        Device.idle(1000);
        Device.screenshot(player, "player-12-equalizer-on");
        ((Spinner) player.findViewById(R.id.spPresets_DE)).setSelection(10);
        Device.idle(1000);
        player.findViewById(R.id.llBassBoost_FE).performClick();
        Device.idle(1000);
        Device.screenshot(player, "player-13-equalizer-rock-bass");
        System.out.println("START toast=" + ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.ivClose_FE).performClick();
        Device.idle(1000);
        System.out.println("START fragments=" + player.getSupportFragmentManager().getFragments());

        player.findViewById(R.id.ivNext_FT).performClick();
        Device.idle(3000);
        DeviceAudioEffects.DeviceVisualizer.capture();
        Device.screenshot(player, "player-14-next");
    }

    private void startService() {
        ShadowApplication app = Shadow.extract(RuntimeEnvironment.getApplication());
        Intent intent = app.getNextStartedService();
        service = Robolectric.buildService(VKAudioService_.class, intent).create().startCommand(0, 1).get();
    }

    private static DialogFragment dialog0(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) return (DialogFragment) f;
        }
        throw new AssertionError("no dialog");
    }

    private static DialogFragment dialog(FragmentActivity activity) {
        System.out.println("START dialogs=" + activity.getSupportFragmentManager().getFragments());
        return dialog0(activity);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Draws a view that is not an activity's window (a dialog, a notification) into target/screens/. */
    private static void shot(View view, int widthDp, int heightDp, String name) throws Exception {
        Device.idle();
        float density = view.getResources().getDisplayMetrics().density;
        if (widthDp > 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec((int) (widthDp * density), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((int) (heightDp * density), View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Plays one track of My audios and works the player screen's controls in one test, ending with a
 * track added from the recommendations. Each step clicks a control, waits for its visible result
 * (a text, a toast, a drawable, a dialog) and then runs frames so animations advance before a PNG.
 * startService must come right after the first track is tapped: it builds the service from the
 * next started-service intent and keeps it in service, which the notification PNGs read. Dialogs
 * are fetched as the added DialogFragment, and views outside an activity's window are drawn by
 * shot.
 */
package com.lorlavia.vkmusic;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorlavia.vkmusic.player.VKAudioService_;
import com.lorlavia.vkmusic.ui.SplashActivity_;

import org.junit.After;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/**
 * The start of the player and the equalizer: a new user logs in, plays a track of My audios and goes
 * through the player screen, its notification, editing, deleting and restoring, broadcast, related
 * audios, the queue reordered by a drag, the equalizer, the next track and the lyrics, then adds
 * another user's track from the recommendations. A PNG of each screen goes to
 * target/screens/player-NN-what.png. Run with: mvn -B test -Dtest='StartPlayer'
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App_.class, qualifiers = "w360dp-h640dp-xhdpi",
        shadows = {DeviceAudioEffects.DeviceEqualizer.class, DeviceAudioEffects.DeviceVisualizer.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartPlayer {

    // Null until startService runs; then it holds the player service whose notification view is
    // drawn twice.
    private Service service;

    @Before
    public void device() throws Exception {
        Device.prepare();
        PlayerTest.framesWithClock();
    }

    // JUnit runs @After even when the test fails, so playback is stopped either way.
    @After
    public void endProcess() {
        PlayerTest.stopPlayback();
    }

    @Test
    public void start() throws Exception {
        SplashActivity_ splash = Device.launch();
        Activity main = Device.loginViaVK(splash);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rvList_FLI);
        Device.waitUntil(() -> list.getChildCount() > 0);
        // The first row's audio container is tapped; the wait on the child count makes sure row 0
        // is laid out.
        list.getChildAt(0).findViewById(R.id.flContainerItemAudio_VIA).performClick();
        // The cast is needed because dialog() looks in the support fragment manager.
        FragmentActivity player = (FragmentActivity) Device.nextActivity(main);
        // Must follow the tap, because the service intent it takes is the one the tap recorded.
        startService();
        ImageView cover = (ImageView) player.findViewById(R.id.ivArtistCapture_FT);
        // The time text is compared as a string; with fixed mm:ss fields this orders like time, so
        // "00:03" passes and "00:01" does not.
        Device.waitUntil(() -> cover.getDrawable() != null && text(player, R.id.tvLeftTime_FT).compareTo("00:02") >= 0);
        DeviceAudioEffects.DeviceVisualizer.capture();
        frames(500, player);
        Device.screenshot(player, "player-01-playing");

        // At xhdpi the density is 2, so 360 by 128 dp becomes a 720 by 256 pixel notification.
        shot(PlayerTest.notificationView(service), 360, 128, "player-02-notification");
        // Pauses and shoots the paused notification, then plays again so the rest of the test runs
        // with playback on.
        player.findViewById(R.id.ppvPlayPause_FT).performClick();
        Device.idle(500);
        shot(PlayerTest.notificationView(service), 360, 128, "player-02-notification-paused");
        player.findViewById(R.id.ppvPlayPause_FT).performClick();
        Device.idle(500);

        player.findViewById(R.id.ivEditAudio_FT).performClick();
        DialogFragment edit = dialog(player);
        // Waits until the dialog's lyrics field is enabled before the title is changed.
        Device.waitUntil(() -> ((EditText) edit.getView().findViewById(R.id.etLyrics_DEA)).isEnabled());
        ((EditText) edit.getView().findViewById(R.id.etSong_DEA)).setText("Night River (live)");
        frames(500, player, edit.getDialog().getWindow().getDecorView());
        // A size of 0 by 0 skips measuring, so the dialog's decor view is drawn at the size its
        // window gave it.
        shot(edit.getDialog().getWindow().getDecorView(), 0, 0, "player-03-edit");
        edit.getView().findViewById(R.id.btnSave_DEA).performClick();
        // The save shows once the player displays the new title, which the previous-track step
        // later uses to find this track again.
        Device.waitUntil(() -> text(player, R.id.tvSong_FT).equals("Night River (live)"));

        // The same button first deletes the audio through a confirm dialog and, when pressed again
        // below, adds it back; each step ends on its success toast.
        player.findViewById(R.id.ivAddAudio_FT).performClick();
        DialogFragment confirm = dialog(player);
        frames(500, player, confirm.getDialog().getWindow().getDecorView());
        shot(confirm.getDialog().getWindow().getDecorView(), 0, 0, "player-04-delete-confirm");
        confirm.getView().findViewById(R.id.btnYes_DC).performClick();
        // ShadowToast gives the latest toast's text; a match with the app's own string resource
        // marks success.
        Device.waitUntil(() -> player.getString(R.string.app_success_audio_remove).equals(ShadowToast.getTextOfLatestToast()));
        frames(500, player);
        Device.screenshot(player, "player-05-deleted");
        player.findViewById(R.id.ivAddAudio_FT).performClick();
        Device.waitUntil(() -> player.getString(R.string.app_success_audio_add).equals(ShadowToast.getTextOfLatestToast()));

        player.findViewById(R.id.ivBroadcastAudio_FT).performClick();
        Device.waitUntil(() -> player.getString(R.string.app_turntable_broadcast_success).equals(ShadowToast.getTextOfLatestToast()));
        frames(500, player);
        Device.screenshot(player, "player-06-edited-restored-broadcast");

        player.findViewById(R.id.ivRelationAudios_FT).performClick();
        DialogFragment related = dialog(player);
        Device.waitUntil(() -> ((RecyclerView) related.getView().findViewById(R.id.rvList_FLI)).getChildCount() > 0);
        frames(500, player, related.getDialog().getWindow().getDecorView());
        shot(related.getDialog().getWindow().getDecorView(), 0, 0, "player-07-related");
        related.dismiss();
        frames(500, player);

        player.findViewById(R.id.ivNowPlayingAudio_FT).performClick();
        DialogFragment queue = dialog(player);
        RecyclerView rows = (RecyclerView) queue.getView().findViewById(R.id.rvList_FLI);
        // Position 3 must have a holder so the rows the drag crosses are laid out; row 1's centre,
        // moved 2.5 rows, ends on the border between rows 3 and 4.
        Device.waitUntil(() -> rows.findViewHolderForAdapterPosition(3) != null);
        drag(rows, 1, 2.5f);
        frames(500, player, queue.getDialog().getWindow().getDecorView());
        shot(queue.getDialog().getWindow().getDecorView(), 0, 0, "player-08-queue-after-drag");
        queue.dismiss();
        frames(500, player);

        player.findViewById(R.id.ivEqualizerAudio_FT).performClick();
        // The equalizer opens switched off, then is switched on, given preset position 10 and a
        // bass boost of 60 before its PNG.
        frames(1000, player);
        Device.screenshot(player, "player-09-equalizer-off");
        player.findViewById(R.id.llUseEqualizer_DE).performClick();
        frames(500, player);
        ((Spinner) player.findViewById(R.id.spPresets_DE)).setSelection(10);
        frames(500, player);
        player.findViewById(R.id.llBassBoost_FE).performClick();
        frames(500, player);
        ((SeekBar) player.findViewById(R.id.sbBassBoostValue_VIE)).setProgress(60);
        frames(500, player);
        Device.screenshot(player, "player-10-equalizer-rock-bass-boost");
        player.findViewById(R.id.ivClose_FE).performClick();
        frames(1000, player);

        player.findViewById(R.id.ivNext_FT).performClick();
        // After next, the wait is on the media player itself playing, and then on the new cover.
        Device.waitUntil(() -> PlayerTest.mediaPlayer() != null && PlayerTest.mediaPlayer().isPlaying());
        Device.waitUntil(() -> cover.getDrawable() != null);
        DeviceAudioEffects.DeviceVisualizer.capture();
        frames(500, player);
        Device.screenshot(player, "player-11-next-after-drag");

        player.findViewById(R.id.ivPrevious_FT).performClick();
        // Previous leads back to the edited track, recognised by its new title, and its lyrics are
        // then opened.
        Device.waitUntil(() -> text(player, R.id.tvSong_FT).equals("Night River (live)"));
        player.findViewById(R.id.ivLyrics_FT).performClick();
        Device.waitUntil(() -> text(player, R.id.tvLyricsAudio_VLA).length() > 0);
        frames(1000, player);
        Device.screenshot(player, "player-12-lyrics");

        // Another user's track, from the recommendations of the side menu, added to My audios.
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(Gravity.RIGHT);
        frames(1000, main);
        Device.screenshot(main, "player-13-side-menu-player");
        main.findViewById(R.id.smivRecommendations_VRSM).performClick();
        // The list and its first holder are looked up on each poll and may be null while the
        // recommendations are loading.
        Device.waitUntil(() -> {
            RecyclerView r = (RecyclerView) main.findViewById(R.id.rvList_FLI);
            RecyclerView.ViewHolder first = r == null ? null : r.findViewHolderForAdapterPosition(0);
            return first != null && ((TextView) first.itemView.findViewById(R.id.tvSong_VIA)).getText().toString().equals("Northern Sky");
        });
        frames(1000, main);
        Device.screenshot(main, "player-14-recommendations");
        RecyclerView recommended = (RecyclerView) main.findViewById(R.id.rvList_FLI);
        // Tapping the first recommendation opens another player screen, whose add button adds that
        // other user's track.
        recommended.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.flContainerItemAudio_VIA).performClick();
        FragmentActivity other = (FragmentActivity) Device.nextActivity(main);
        other.findViewById(R.id.ivAddAudio_FT).performClick();
        Device.waitUntil(() -> other.getString(R.string.app_success_audio_add).equals(ShadowToast.getTextOfLatestToast()));
        Device.waitUntil(() -> ((ImageView) other.findViewById(R.id.ivArtistCapture_FT)).getDrawable() != null
                && text(other, R.id.tvLeftTime_FT).compareTo("00:02") >= 0);
        DeviceAudioEffects.DeviceVisualizer.capture();
        frames(500, other);
        Device.screenshot(other, "player-15-another-users-track-added");
    }

    /**
     * The display: draws the given windows once a frame while the clock moves on, at the frame's
     * time, as a phone's screen does; view animations (the fragments' slides) step as they are drawn.
     */
    private static void frames(long ms, Activity activity, View... dialogs) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap only receives the draws and is never read. Bitmap.createBitmap rejects a zero
        // size, so a window that is not yet laid out still gets 1 by 1.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888));
        // One draw per 16 ms step: for 500 ms, t runs 0, 16, …, 496, which makes 32 frames.
        for (long t = 0; t < ms; t += 16) {
            Device.idle(16);
            for (View window : concat(decor, dialogs)) {
                // Each window's drawing time is set just before its own draw, so the dialogs drawn
                // after the activity use the same clock value.
                ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                window.draw(canvas);
            }
        }
    }

    // Puts the activity's decor first, so it is drawn before the dialog windows in each frame.
    private static View[] concat(View first, View[] rest) {
        View[] all = new View[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    /** A long press on a row, then a drag down by the given number of rows, as a finger does. */
    private static void drag(RecyclerView list, int row, float rows) {
        // The row must already have a holder or this throws NullPointerException; the caller waits
        // for one first.
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        float x = item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        // The 1000 ms hold after the down is what turns the press into a long press before the
        // moves.
        Device.idle(1000);
        // The drag moves in quarter-row steps: 2.5 rows make 10 moves, 100 ms apart, and the up
        // lands exactly rows times the height below the start.
        for (int step = 1; step <= rows * 4; step++) {
            list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y + step * item.getHeight() / 4f));
            Device.idle(100);
        }
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y + rows * item.getHeight()));
        Device.idle(1000);
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private void startService() {
        ShadowApplication app = Shadow.extract(RuntimeEnvironment.getApplication());
        // Robolectric records started services without creating them; the next recorded intent is
        // passed to VKAudioService_, which is created and given one start command with start id 1.
        Intent intent = app.getNextStartedService();
        service = Robolectric.buildService(VKAudioService_.class, intent).create().startCommand(0, 1).get();
    }

    private static DialogFragment dialog(FragmentActivity activity) {
        // The 500 ms idle comes before the fragments are searched; the first added DialogFragment
        // is returned, and AssertionError is thrown when there is none.
        Device.idle(500);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) return (DialogFragment) f;
        }
        throw new AssertionError("no dialog");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Draws a view that is not an activity's window (a dialog, a notification) into target/screens/. */
    private static void shot(View view, int widthDp, int heightDp, String name) throws Exception {
        float density = view.getResources().getDisplayMetrics().density;
        // A widthDp of 0 keeps the view's current layout, as for dialog decor views; a positive
        // width measures and lays out the view exactly, as a detached notification view needs.
        if (widthDp > 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec((int) (widthDp * density), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((int) (heightDp * density), View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Each side is at least 1 pixel, since a zero-sized bitmap cannot be created.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Device.save(bitmap, name);
    }
}

package com.lorlavia.vkmusic;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;

import com.lorlavia.vkmusic.api.models.VKApiMusic;
import com.lorlavia.vkmusic.player.VKAudioPlayer;
import com.lorlavia.vkmusic.player.download_service.DownloaderAudio_;
import com.lorlavia.vkmusic.rules.ListItemsFragment;
import com.lorlavia.vkmusic.ui.adapters.audios.AudiosAdapter;

import org.junit.After;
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

import java.lang.reflect.Field;

/**
 * The start of the audio lists: My audios with its second page, pull to refresh and drag to reorder,
 * playing from a row, the mini player, the wall, the recommendations, the retry panel, the
 * downloaded audios in place of a failed answer and "nothing here". PNGs under target/screens/lists-*.
 * Run with: mvn -B test -Dtest='StartLists'
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App_.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartLists {

    private MainActivity_ main;
    private ActivityController<MainActivity_> player;
    private long downTime;

    @Before
    public void device() throws Exception {
        Device.prepare();
    }

    @After
    public void leave() {
        VKAudioPlayer.getInstance().stop();
        VKAudioPlayer.getInstance().removeAllAudios();
        if (player != null) player.pause().stop().destroy();
    }

    @Test
    public void start() throws Exception {
        main = (MainActivity_) Device.loginViaVK(Device.launch());
        Device.waitUntil(() -> list().getAdapter().getItemCount() > 0);
        Device.idle(1000);
        shot("01-my-audios");

        list().scrollBy(0, 100_000);
        Device.waitUntil(() -> list().getAdapter().getItemCount() > 40);
        Device.idle(1000);
        list().scrollBy(0, 100_000);
        Device.idle(1000);
        shot("02-second-page");

        // Someone adds a track on VK; the user pulls the list down from its top.
        Device.api("audio.add", "audio_id=205&owner_id=2");
        list().scrollToPosition(0);
        Device.idle(1000);
        touch(MotionEvent.ACTION_DOWN, 50);
        for (int i = 1; i <= 30; i++) {
            touch(MotionEvent.ACTION_MOVE, 50 + i * 40);
            if (i == 8) shot("03-pulling-to-refresh");
            Device.idle(16);
        }
        touch(MotionEvent.ACTION_UP, 50 + 30 * 40);
        Device.waitUntil(() -> ((AudiosAdapter) list().getAdapter()).getListData().get(0).id != 101);
        Device.idle(1000);
        shot("04-refreshed");
        int added = ((AudiosAdapter) list().getAdapter()).getListData().get(0).id;

        // Long press on the first row and drag it two rows down.
        int h = list().getChildAt(0).getHeight();
        touch(MotionEvent.ACTION_DOWN, h / 2f);
        Device.idle(1000);
        for (int i = 1; i <= 12; i++) {
            touch(MotionEvent.ACTION_MOVE, h / 2f + i * h / 5f);
            Device.idle(50);
        }
        shot("05-dragging");
        touch(MotionEvent.ACTION_UP, h / 2f + 12 * h / 5f);
        Device.idle(1000);
        Device.waitUntil(() -> {
            try {
                return Device.api("audio.get", "count=1").contains("\"id\":101,");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        Device.idle(1000);
        shot("06-reordered");

        // A tap on a row plays it and opens the player screen.
        list().getChildAt(1).performClick();
        Intent next = ((ShadowActivity) Shadow.extract(main)).getNextStartedActivity();
        player = Robolectric.buildActivity(MainActivity_.class, next).setup();
        Device.idle(1000);
        Device.screenshot(player.get(), "lists-07-player");
        player.pause().stop().destroy();
        player = null;
        Device.idle(1000);
        shot("08-row-playing");
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawerLayout);
        drawer.openDrawer(Gravity.RIGHT);
        Device.idle(1000);
        shot("09-mini-player");
        drawer.closeDrawer(Gravity.RIGHT, false);
        Device.idle(1000);
        list().getChildAt(1).findViewById(R.id.ppvPlayPause_VIA).performClick();
        Device.idle(1000);
        shot("10-row-paused");

        // The playing row's audio is downloaded (as the player screen's download does).
        VKApiMusic audio = ((AudiosAdapter) list().getAdapter()).getListData().get(1);
        boolean[] done = new boolean[1];
        DownloaderAudio_ downloader = DownloaderAudio_.getInstance_(main);
        downloader.setFinishLoadFileListener(() -> done[0] = true);
        downloader.loadAudio(audio);
        Device.waitUntil(() -> done[0]);

        open(R.id.smivWall_VRSM);
        shot("11-wall");
        open(R.id.smivRecommendations_VRSM);
        shot("12-recommendations");

        // Without network: the wall shows the retry panel, My audios the downloaded audio.
        Device.network(false);
        open(R.id.smivWall_VRSM);
        shot("13-retry-panel");
        open(R.id.smivMyAudios_VRSM);
        shot("14-downloaded-audios");
        Device.network(true);

        // All the owner's audios are removed on VK: nothing to recommend.
        for (int id = 101; id <= 145; id++) Device.api("audio.delete", "owner_id=1&audio_id=" + id);
        Device.api("audio.delete", "owner_id=1&audio_id=" + added);
        open(R.id.smivRecommendations_VRSM);
        shot("15-nothing-here");
    }

    private void open(int menuItem) {
        // A request still in flight would be answered while its screen is being replaced.
        Device.waitUntil(() -> !loading());
        main.findViewById(menuItem).performClick();
        Device.idle(1000);
        Device.waitUntil(() -> list().getAdapter().getItemCount() > 0
                || main.findViewById(R.id.llContainerError_FLI).getVisibility() == android.view.View.VISIBLE);
        Device.idle(1500);
    }

    /** The shown list's own "loading" flag (ListItemsFragment.isLoading). */
    private boolean loading() {
        try {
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

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        MotionEvent event = MotionEvent.obtain(downTime, now, action, list().getWidth() / 2f, y, 0);
        list().dispatchTouchEvent(event);
        event.recycle();
    }

    private void shot(String name) throws Exception {
        Device.screenshot(main, "lists-" + name);
    }
}

/*
 * Checks, through the player screen, that the equalizer screen's settings reach the audio effects
 * held by VKAudioPlayer's effects controller. It also checks that each next track's effects start
 * with the same settings. DeviceEqualizer and DeviceVisualizer supply the band, preset and capture
 * data, and one test adds a bass boost shadow that fails to construct. Each test opens the player
 * by logging in and tapping the first row, drives the views with click() and tap(), and reads the
 * results back through effects(). Both click() and tap() idle the clock so that posted work runs.
 */
package com.lorlavia.vkmusic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorlavia.vkmusic.custom.views.JVisualizerView;
import com.lorlavia.vkmusic.player.VKAudioPlayer;
import com.lorlavia.vkmusic.player.equalizer.ControllerPlayerEffects;
import com.lorlavia.vkmusic.ui.EqualizerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The equalizer screen and the visualizer (issue 13): what is set on the screen reaches the audio
 * effects of the player's session, and is set again on the effects of the next track's player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App_.class, shadows = {DeviceAudioEffects.DeviceEqualizer.class, DeviceAudioEffects.DeviceVisualizer.class})
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EqualizerTest {

    // The player screen that openPlayer() opens; every click and view lookup in a test goes
    // through it.
    private FragmentActivity player;

    @Before
    public void device() throws Exception {
        Device.prepare();
        PlayerTest.framesWithClock();
    }

    @After
    public void endProcess() {
        // Stops playback after each test, with the same call the third test makes partway through.
        PlayerTest.stopPlayback();
    }

    @Test
    public void presetAndBandsReachThePlayersEqualizerAndStayForTheNextTrack() throws Exception {
        openEqualizer();
        // Before the equalizer is turned on, the placeholder shows and the controller holds no
        // Equalizer.
        assertEquals(View.VISIBLE, player.findViewById(R.id.llContainerPlaceholder_FE).getVisibility());
        assertNull(effects().getEqualizer());

        click(R.id.llUseEqualizer_DE);
        Equalizer equalizer = effects().getEqualizer();
        assertTrue(equalizer.getEnabled());
        ViewGroup bands = (ViewGroup) player.findViewById(R.id.llContainerItemsEqualizer_DE);
        // Five band rows, one for each DeviceEqualizer band; the third band's 910_000 milliHertz
        // shows as 910 Hz.
        assertEquals(5, bands.getChildCount());
        assertEquals("910 Hz", ((TextView) bands.getChildAt(2).findViewById(R.id.tvHzLabel_VIE)).getText().toString());

        Spinner presets = (Spinner) player.findViewById(R.id.spPresets_DE);
        // Position 10 is Rock, preset 9: the spinner's position 0 holds Custom, which shifts every
        // preset by one.
        assertEquals("Rock", presets.getItemAtPosition(10));
        presets.setSelection(10);
        Device.idle(500);
        assertEquals(9, equalizer.getCurrentPreset());
        // Rock's lowest band is 500 millibels, shown as +5 dB.
        assertEquals("+5 dB", ((TextView) bands.getChildAt(0).findViewById(R.id.tvHzCurrentLabel_VIE)).getText().toString());

        // The third band pulled up to the top: the preset becomes Custom.
        tap((SeekBar) bands.getChildAt(2).findViewById(R.id.sbHzValue_VIE), 1f);
        assertEquals(0, presets.getSelectedItemPosition());
        // Only the third band changes, to the range top of 1500; the other bands keep Rock's
        // levels.
        assertArrayEquals(new short[]{500, 300, 1500, 300, 500}, levels(equalizer));

        click(R.id.ivClose_FE);
        assertFalse(fragmentShown());

        click(R.id.ivNext_FT);
        Equalizer next = effects().getEqualizer();
        // The next track gets a new Equalizer object, set to the same levels and enabled state.
        assertNotSame(equalizer, next);
        assertTrue(next.getEnabled());
        assertArrayEquals(new short[]{500, 300, 1500, 300, 500}, levels(next));

        // Turned off: the effects are released and the next track plays without them.
        click(R.id.ivEqualizerAudio_FT);
        click(R.id.llUseEqualizer_DE);
        assertNull(effects().getEqualizer());
        assertEquals(View.VISIBLE, player.findViewById(R.id.llContainerPlaceholder_FE).getVisibility());
        click(R.id.ivClose_FE);
        click(R.id.ivNext_FT);
        assertNull(effects().getEqualizer());
    }

    @Test
    public void reverbBassBoostAndVirtualizerStayForTheNextTrack() throws Exception {
        openEqualizer();
        click(R.id.llUseEqualizer_DE);
        ((Spinner) player.findViewById(R.id.spReverbs_DE)).setSelection(3);
        Device.idle(500);
        // Reverb positions map to presets one to one, with no Custom entry: position 3 is preset
        // 3.
        assertEquals(3, effects().getPresetReverb().getPreset());

        click(R.id.llBassBoost_FE);
        assertTrue(effects().getBassBoost().getEnabled());
        tap((SeekBar) player.findViewById(R.id.sbBassBoostValue_VIE), 0.6f);
        // BassBoost strength runs from 0 to 1000, so a tap at 0.6 of the track gives 600, shown as
        // % 60.
        assertEquals(600, effects().getBassBoost().getRoundedStrength());
        assertEquals("% 60", ((TextView) player.findViewById(R.id.tvBassBoostLabel_FE)).getText().toString());
        click(R.id.llVirtualizer_DE);
        tap((SeekBar) player.findViewById(R.id.sbVirtualizationValue_VIE), 0.3f);
        assertEquals(300, effects().getVirtualizer().getRoundedStrength());

        click(R.id.ivClose_FE);
        click(R.id.ivNext_FT);
        BassBoost bassBoost = effects().getBassBoost();
        Virtualizer virtualizer = effects().getVirtualizer();
        // The next track's effects take the reverb preset and both strengths as they were set.
        assertEquals(3, effects().getPresetReverb().getPreset());
        assertTrue(bassBoost.getEnabled() && virtualizer.getEnabled());
        assertEquals(600, bassBoost.getRoundedStrength());
        assertEquals(300, virtualizer.getRoundedStrength());

        // Bass boost off: gone now and for the next track, the virtualizer stays.
        click(R.id.ivEqualizerAudio_FT);
        click(R.id.llBassBoost_FE);
        assertNull(effects().getBassBoost());
        // Turning bass boost off also hides its slider's container.
        assertEquals(View.GONE, player.findViewById(R.id.llContainerBassBoost_FE).getVisibility());
        click(R.id.ivClose_FE);
        click(R.id.ivNext_FT);
        assertNull(effects().getBassBoost());
        assertEquals(300, effects().getVirtualizer().getRoundedStrength());
    }

    @Test
    public void bassBoostAndVirtualizerFollowTheTrackThatPlaysAndAStoppedPlayer() throws Exception {
        openEqualizer();
        click(R.id.llUseEqualizer_DE);
        click(R.id.llBassBoost_FE);
        click(R.id.llVirtualizer_DE);
        // The headset's next button while the equalizer is shown: the sliders drive the new track's effects.
        PlayerTest.mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        // Tapped after the track change, so the strengths must land on the effects of the track
        // playing now.
        tap((SeekBar) player.findViewById(R.id.sbBassBoostValue_VIE), 0.6f);
        tap((SeekBar) player.findViewById(R.id.sbVirtualizationValue_VIE), 0.3f);
        assertEquals(600, effects().getBassBoost().getRoundedStrength());
        assertEquals(300, effects().getVirtualizer().getRoundedStrength());

        // Stopped from the notification, then the equalizer again: both shown on, and both on.
        click(R.id.ivClose_FE);
        PlayerTest.stopPlayback();
        click(R.id.ivEqualizerAudio_FT);
        // After the stop and reopening, the checkboxes and the effects must both report on.
        assertTrue(((CheckBox) player.findViewById(R.id.cbBassBoost_FE)).isChecked() && effects().getBassBoost().getEnabled());
        assertTrue(((CheckBox) player.findViewById(R.id.cbVirtualizer_DE)).isChecked() && effects().getVirtualizer().getEnabled());
    }

    @Test
    @Config(shadows = PhoneWithoutBassBoost.class)
    public void anEffectThePhoneLacksIsNamedAndStaysOff() throws Exception {
        openEqualizer();
        click(R.id.llUseEqualizer_DE);
        click(R.id.llBassBoost_FE);
        // The failed construction shows a toast naming the effect, leaves its box unchecked and
        // creates no BassBoost, while the equalizer stays enabled.
        assertEquals("Bass boost is not supported on this device", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) player.findViewById(R.id.cbBassBoost_FE)).isChecked());
        assertNull(effects().getBassBoost());
        assertTrue(effects().getEqualizer().getEnabled());
    }

    /** A phone whose effect library has no bass boost, as the platform reports it. */
    @Implements(BassBoost.class)
    public static class PhoneWithoutBassBoost {
        @Implementation
        protected void __constructor__(int priority, int audioSession) {
            // Every BassBoost constructed under this shadow throws, and the app has to catch it.
            throw new IllegalArgumentException("Effect type: " + AudioEffect.EFFECT_TYPE_BASS_BOOST + " not supported.");
        }
    }

    @Test
    public void theVisualizerDrawsTheSpectrumOfThePlayingTrack() throws Exception {
        openPlayer();
        JVisualizerView visualizer = find(player.getWindow().getDecorView(), JVisualizerView.class);
        // Nothing has been captured yet, so the view draws no columns.
        assertEquals(0, columns(visualizer).length);

        // One capture tick: spectrum() fills the frame from the WAV at the playing position.
        DeviceAudioEffects.DeviceVisualizer.capture();
        RectF[] columns = columns(visualizer);
        // The count of 31 columns comes from the view itself, not from the capture size.
        assertEquals(31, columns.length);
        // Its columns are sorted into a peak: the tallest in the middle.
        RectF tallest = columns[0];
        for (RectF c : columns) if (c.top < tallest.top) tallest = c;
        // The peak must sit within one pixel of the view's horizontal center.
        assertEquals(visualizer.getWidth() / 2f, tallest.centerX(), 1f);
        // The peak is strictly taller than the first column, so the frame is not flat.
        assertTrue(tallest.top < columns[0].top);

        // Paused, the device captures silence and the columns fall.
        click(R.id.ppvPlayPause_FT);
        DeviceAudioEffects.DeviceVisualizer.capture();
        // Polled, since the columns may take several frames to fall to nothing.
        Device.waitUntil(() -> columns(visualizer).length == 0);
    }

    // ---- the user's part

    private void openPlayer() throws Exception {
        Activity main = Device.loginViaVK(Device.launch());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rvList_FLI);
        // Waits for the list's first child before tapping it.
        Device.waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.flContainerItemAudio_VIA).performClick();
        player = (FragmentActivity) Device.nextActivity(main);
        // Waits until PlayerTest.mediaPlayer() exists and plays, the state spectrum() needs for a
        // frame that is not silent.
        Device.waitUntil(() -> PlayerTest.mediaPlayer() != null && PlayerTest.mediaPlayer().isPlaying());
    }

    private void openEqualizer() throws Exception {
        openPlayer();
        click(R.id.ivEqualizerAudio_FT);
        assertTrue(fragmentShown());
    }

    private boolean fragmentShown() {
        return player.getSupportFragmentManager().findFragmentById(R.id.contentFragments) instanceof EqualizerFragment;
    }

    private void click(int id) {
        player.findViewById(id).performClick();
        // A full second of clock, so the click's posted work and any fragment change can finish.
        Device.idle(1000);
    }

    /** A tap on a seek bar at the given part of its track. */
    private static void tap(SeekBar bar, float part) {
        // x lies on the track between the paddings: width 200 with 10 px padding on each side and
        // part 0.6 gives 10 + 0.6 × 180 = 118.
        float x = bar.getPaddingLeft() + part * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // Down and up at the same point, 50 ms apart, so the bar reads a tap; the clock then idles
        // so the change applies.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        Device.idle(500);
    }

    private static ControllerPlayerEffects effects() {
        // Read anew at each call, so a test sees the effects of the track playing now.
        return VKAudioPlayer.getInstance().getEffectsController();
    }

    private static short[] levels(Equalizer equalizer) {
        short[] levels = new short[equalizer.getNumberOfBands()];
        // Reads each band level in band order through the Equalizer, so the result comes from
        // DeviceEqualizer's levels array.
        for (short i = 0; i < levels.length; i++) levels[i] = equalizer.getBandLevel(i);
        return levels;
    }

    /** The columns the view draws (each is filled, then outlined). */
    private static RectF[] columns(View view) {
        // Draws onto a new bitmap canvas, so its history holds only the round rects of this one
        // draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        // Round rects come in pairs, one pair for each column, so a history of 62 gives 31
        // columns; the even entries, 0, 2, 4 and on, are each column's first draw.
        RectF[] columns = new RectF[shadow.getRoundRectPaintHistoryCount() / 2];
        for (int i = 0; i < columns.length; i++) columns[i] = shadow.getDrawnRoundRect(2 * i).rect;
        return columns;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first in child order: returns the first matching view, the given view included, or
        // null when there is none.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}

/*
 * Replaces the phone's audio effect library under Robolectric. DeviceEqualizer keeps five band
 * levels and a current preset for each shadowed Equalizer. usePreset copies a whole preset row,
 * and any single setBandLevel drops the preset back to -1. DeviceVisualizer puts each visualizer
 * that sets a capture listener into a shared static list, and native_release and the resetter take
 * them out again. capture() fires every enabled one, and each firing pulls an FFT frame from
 * spectrum(), which reads the MediaPlayer's position from VKAudioPlayer and the track's WAV bytes
 * that track() loads and keeps.
 */
package com.lorlavia.vkmusic;

import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;

import com.lorlavia.vkmusic.player.VKAudioPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's audio effect library, where Robolectric has none or an empty one: an equalizer with
 * the bands, level range and presets of a usual phone, and a visualizer with the capture range of
 * one whose FFT frames come from the audio the MediaPlayer plays (the output mixed at 48 kHz).
 * Used with @Config(shadows = {DeviceAudioEffects.DeviceEqualizer.class,
 * DeviceAudioEffects.DeviceVisualizer.class}); DeviceVisualizer.capture() is the device's capture tick.
 */
public final class DeviceAudioEffects {

    private DeviceAudioEffects() {
    }

    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        /**
         * Band centers in milliHertz, the unit Equalizer.getCenterFreq reports, so 910_000 is 910
         * Hz; the array's length fixes the band count at five.
         */
        static final int[] CENTER_MHZ = {60_000, 230_000, 910_000, 3_600_000, 14_000_000};
        static final String[] PRESETS = {"Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock"};
        /**
         * One row for each entry of PRESETS, in the same order, with a level in millibels for each
         * of the five bands; Rock, index 9, gives 500, that is +5 dB, on the lowest band.
         */
        static final short[][] PRESET_LEVELS = {
                {300, 0, 0, 0, 300}, {500, 300, -200, 400, 400}, {600, 0, 200, 400, 100}, {0, 0, 0, 0, 0},
                {300, 0, 0, 200, -100}, {400, 100, 900, 300, 0}, {500, 300, 0, 100, 300},
                {400, 200, -200, 200, 500}, {-100, 200, 500, 100, -200}, {500, 300, -100, 300, 500}};

        private final short[] levels = new short[CENTER_MHZ.length];
        /**
         * -1 means no preset, which getCurrentPreset reports until usePreset runs and again after
         * any manual band change.
         */
        private short preset = -1;

        @Implementation
        protected short getNumberOfBands() {
            return (short) CENTER_MHZ.length;
        }

        @Implementation
        protected short[] getBandLevelRange() {
            // Millibels, so each band spans -15 dB to +15 dB.
            return new short[]{-1500, 1500};
        }

        @Implementation
        protected int getCenterFreq(short band) {
            // The band is not checked beyond the array itself: a band outside 0..4 throws
            // ArrayIndexOutOfBoundsException.
            return CENTER_MHZ[band];
        }

        @Implementation
        protected short getBandLevel(short band) {
            return levels[band];
        }

        @Implementation
        protected void setBandLevel(short band, short level) {
            levels[band] = level;
            // A band set by hand matches no preset any more, so the preset becomes -1 even when
            // the new level equals the preset's.
            preset = -1;
        }

        @Implementation
        protected short getNumberOfPresets() {
            return (short) PRESETS.length;
        }

        @Implementation
        protected String getPresetName(short preset) {
            return PRESETS[preset];
        }

        @Implementation
        protected short getCurrentPreset() {
            return preset;
        }

        @Implementation
        protected void usePreset(short preset) {
            // Overwrites all five levels at once from the preset's row, so no level is left over
            // from before.
            System.arraycopy(PRESET_LEVELS[preset], 0, levels, 0, levels.length);
            this.preset = preset;
        }
    }

    @Implements(Visualizer.class)
    public static class DeviceVisualizer extends ShadowVisualizer {
        /**
         * Visualizers that have set a capture listener and have not been released; capture() walks
         * this list.
         */
        private static final List<DeviceVisualizer> LISTENING = new ArrayList<>();
        /**
         * WAV bytes for each track source, loaded once; reset() clears only LISTENING, so a loaded
         * track stays for later tests in the same process.
         */
        private static final Map<String, byte[]> TRACKS = new HashMap<>();

        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            // Rate in milliHertz, as Visualizer reports it, so at most 20 captures per second.
            return 20_000;
        }

        @Override
        @Implementation
        protected int setDataCaptureListener(Visualizer.OnDataCaptureListener listener, int rate, boolean waveform, boolean fft) {
            // Replaces the shadow's source so that every data capture fills its FFT buffer from
            // the audio playing now.
            setSource(new VisualizerSource() {
                @Override
                public int getFft(byte[] fft) {
                    return spectrum(fft);
                }
            });
            LISTENING.add(this);
            return super.setDataCaptureListener(listener, rate, waveform, fft);
        }

        @Override
        @Implementation
        protected void native_release() {
            // Taken off the list so capture() never triggers a released visualizer.
            LISTENING.remove(this);
            super.native_release();
        }

        @Resetter
        public static void reset() {
            LISTENING.clear();
        }

        /** One capture period of the device: each enabled visualizer gets the frame playing now. */
        public static void capture() {
            // Iterates over a copy, so a listener that releases its visualizer during the callback
            // does not change the list being walked.
            for (DeviceVisualizer v : new ArrayList<>(LISTENING)) {
                // Disabled visualizers stay listed but get no frame until they are enabled again.
                if (v.native_getEnabled()) v.triggerDataCapture();
            }
        }

        /**
         * The FFT of the output at 48 kHz in the Visualizer's format: fft[0] the DC part, fft[1] the
         * part at n/2, then the real and imaginary part of each bin, 8 bits each. Silence when nothing plays.
         */
        static int spectrum(byte[] fft) {
            // Cleared first so that every early return leaves a silent frame.
            java.util.Arrays.fill(fft, (byte) 0);
            // The player is read from VKAudioPlayer's private mPlayer field; with no player, or
            // one that is not playing, the frame stays silent.
            MediaPlayer player = ReflectionHelpers.getField(VKAudioPlayer.getInstance(), "mPlayer");
            if (player == null || !player.isPlaying()) return 0;
            byte[] wav = track(VKAudioPlayer.getInstance().getCurrentAudio().getMusicUrl());
            // The sample rate comes from WAV header bytes 24 to 26, little-endian; a failed load
            // gives a 44-byte array whose rate reads 0, and that returns silence just below.
            int n = fft.length, rate = (wav[24] & 255) | (wav[25] & 255) << 8 | (wav[26] & 255) << 16;
            if (rate <= 0) return 0;
            double[] s = new double[n];
            for (int i = 0; i < n; i++) {
                // Skips the 44-byte header, moves to the sample at the player's position, then
                // steps at 48 kHz: with rate 8000 and position 1500 ms, i from 0 to 5 all read
                // byte 44 + 12000, so each source sample repeats six times.
                long at = 44 + (player.getCurrentPosition() * (long) rate / 1000) + i * (long) rate / 48_000;
                // 8-bit samples are unsigned around 128, so byte 128 maps to 0.0 and byte 0 to
                // -1.0; a read past the end counts as silence.
                s[i] = at < wav.length ? ((wav[(int) at] & 255) - 128) / 128.0 : 0;
            }
            // A direct DFT of bins 0 to n/2, which covers a real signal; with n = 1024 that is 513
            // bins of 1024 products each.
            for (int k = 0; k <= n / 2; k++) {
                double re = 0, im = 0;
                for (int i = 0; i < n; i++) {
                    re += s[i] * Math.cos(2 * Math.PI * k * i / n);
                    im -= s[i] * Math.sin(2 * Math.PI * k * i / n);
                }
                // Each part is scaled by 256/n and clamped to a signed byte: a constant 0.5 over n
                // samples sums to 0.5n at bin 0, which scales to 128 and clamps to 127.
                byte r = (byte) Math.max(-128, Math.min(127, Math.round(re * 256 / n))), m = (byte) Math.max(-128, Math.min(127, Math.round(im * 256 / n)));
                // Bins 0 and n/2 have no imaginary part, so their real parts take the first two
                // slots; any other bin k fills slots 2k and 2k+1.
                if (k == 0) fft[0] = r;
                else if (k == n / 2) fft[1] = r;
                else {
                    fft[2 * k] = r;
                    fft[2 * k + 1] = m;
                }
            }
            return 0;
        }

        /** The 8-bit mono WAV the player streams (from the server) or plays from storage. */
        static synchronized byte[] track(String source) {
            // computeIfAbsent under the method's lock loads each source once; a source starting
            // with http is fetched over the network, and anything else is read as a file path.
            return TRACKS.computeIfAbsent(source, s -> {
                try (InputStream in = s.startsWith("http") ? new URL(s).openStream() : Files.newInputStream(new File(s).toPath())) {
                    return readAll(in);
                } catch (Exception e) {
                    // Any failure keeps a 44-byte array, so spectrum() sees rate 0 and stays
                    // silent; the load is not tried again for that source.
                    return new byte[44];
                }
            });
        }

        private static byte[] readAll(InputStream in) throws java.io.IOException {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[65536];
            // Reads 64 KiB at a time until read reports no more bytes.
            for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
            return out.toByteArray();
        }
    }
}

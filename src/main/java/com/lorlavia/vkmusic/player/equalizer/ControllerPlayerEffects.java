/*
 * Creates, configures and releases the platform audio effects (equalizer, preset reverb, bass
 * boost, virtualizer) and a visualizer for one audio session id. Each effect's enable method
 * builds it at priority 0, applies the value stored through CacheOptions, and turns it on. It
 * returns true only when setEnabled returns SUCCESS; on an exception it shows a toast naming the
 * effect, clears the field and returns false. Getters return the live objects, or null, so other
 * code can adjust them, and the destroy methods disable and release them.
 */
package com.lorlavia.vkmusic.player.equalizer;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.util.Log;
import android.widget.Toast;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.utils.CacheOptions;

public final class ControllerPlayerEffects {

	///////////////////////////////////////////////////////////////////////////
	// Private fields
	///////////////////////////////////////////////////////////////////////////
	private IVisualiserCallback mVisualiserCallback;
	private Virtualizer mVirtualizer;
	private BassBoost mBassBoost;
	private PresetReverb mPresetReverb;
	private Equalizer mEqualizer;
	private Visualizer mVisualizer;

	public boolean enableEqualizer(int sessionId, Context appContext) {
		boolean success = true;
		try {
			mEqualizer = new Equalizer(0, sessionId);
			// A stored preset index of 0 or more wins. The default of -1 means individual band
			// levels are used instead.
			int optionPreset = CacheOptions.getOptionsInt(appContext, CacheOptions.KEY_PRESET_OPTION, -1);
			if (optionPreset >= 0) {
				mEqualizer.usePreset((short) optionPreset);
			} else {
				int bandCount = mEqualizer.getNumberOfBands();
				for (short bandIndex = 0; bandIndex < bandCount; ++bandIndex) {
					// Each band's key comes from formatting KEY_BAND_OPTIONS with the band index.
					// A band with no stored level falls back to its current level, so it keeps
					// that level.
					int level = CacheOptions.getOptionsInt(appContext, String.format(CacheOptions.KEY_BAND_OPTIONS, bandIndex), mEqualizer.getBandLevel(bandIndex));
					mEqualizer.setBandLevel(bandIndex, ((short) level));
				}
			}
			// A non-SUCCESS code returns false but leaves the equalizer in the field. Only the
			// exception path clears it.
			success &= mEqualizer.setEnabled(true) == Equalizer.SUCCESS;
		} catch (Exception e) {
			Toast.makeText(appContext, appContext.getString(R.string.app_turntable_equalizer_unsupport, appContext.getString(R.string.app_turntable_equalizer)), Toast.LENGTH_SHORT).show();
			mEqualizer = null;
			success = false;
		}
		return success;
	}

	public Equalizer getEqualizer() {
		return mEqualizer;
	}

	public boolean enablePresetReverb(int sessionId, Context appContext) {
		Log.i("tag", "enablePresetReverb");
		boolean success = true;
		try {
			mPresetReverb = new PresetReverb(0, sessionId);
			// Preset 0 is PresetReverb.PRESET_NONE, so with nothing stored no reverb is applied.
			int optionPreset = CacheOptions.getOptionsInt(appContext, CacheOptions.KEY_REVERB_OPTION, 0);
			mPresetReverb.setPreset((short) optionPreset);
			success &= mPresetReverb.setEnabled(true) == PresetReverb.SUCCESS;
		} catch (Exception e) {
			Toast.makeText(appContext, appContext.getString(R.string.app_turntable_equalizer_unsupport, appContext.getString(R.string.app_turntable_equalizer_presets)), Toast.LENGTH_SHORT).show();
			mPresetReverb = null;
			success = false;
		}
		return success;
	}

	public PresetReverb getPresetReverb() {
		return mPresetReverb;
	}

	public boolean enableBassBoost(int sessionId, Context appContext) {
		Log.i("tag", "enableBassBoost");
		boolean success = true;
		try {
			mBassBoost = new BassBoost(0, sessionId);
			int strength = CacheOptions.getOptionsInt(appContext, CacheOptions.KEY_BASS_BOOST_OPTION, 0);
			mBassBoost.setStrength((short) strength);
			success &= mBassBoost.setEnabled(true) == BassBoost.SUCCESS;
		} catch (Exception e) {
			Toast.makeText(appContext, appContext.getString(R.string.app_turntable_equalizer_unsupport, appContext.getString(R.string.app_turntable_equalizer_bass_boost)), Toast.LENGTH_SHORT).show();
			mBassBoost = null;
			success = false;
		}
		return success;
	}

	public BassBoost getBassBoost() {
		return mBassBoost;
	}

	public boolean enableVirtualizer(int sessionId, Context appContext) {
		Log.i("tag", "enableVirtualizer");
		boolean success = true;
		try {
			mVirtualizer = new Virtualizer(0, sessionId);
			int strength = CacheOptions.getOptionsInt(appContext, CacheOptions.KEY_VIRTUALIZER_OPTION, 0);
			mVirtualizer.setStrength((short) strength);
			success &= mVirtualizer.setEnabled(true) == Virtualizer.SUCCESS;
		} catch (Exception e) {
			Toast.makeText(appContext, appContext.getString(R.string.app_turntable_equalizer_unsupport, appContext.getString(R.string.app_turntable_equalizer_virtualizer)), Toast.LENGTH_SHORT).show();
			mVirtualizer = null;
			success = false;
		}
		return success;
	}

	public Virtualizer getVirtualizer() {
		return mVirtualizer;
	}

	public boolean enableVisualizer(int sessionID) {
		Log.i("tag", "enableVisualizer");
		boolean success = true;
		try {
			mVisualizer = new Visualizer(sessionID);
			// Index 1 of getCaptureSizeRange is the largest supported capture size.
			mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
			mVisualizer.setDataCaptureListener(
					new Visualizer.OnDataCaptureListener() {
						@Override
						public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
														  int samplingRate) {
						}

						@Override
						public void onFftDataCapture(Visualizer visualizer, byte[] bytes,
													 int samplingRate) {
							if (mVisualiserCallback != null) {
								mVisualiserCallback.updateWave(bytes);
							}
						}
					}, Visualizer.getMaxCaptureRate() / 2, false, true);
			success &= mVisualizer.setEnabled(true) == Visualizer.SUCCESS;
		} catch (Exception e) {
			e.printStackTrace();
			mVisualizer = null;
			success = false;
		}
		return success;
	}

	public void setCallbackForVisualizer(IVisualiserCallback pVisualiserCallback) {
		this.mVisualiserCallback = pVisualiserCallback;
	}

	/**
	 * Starts the visualizer only when a callback is waiting and none is running. Without a
	 * callback this does nothing.
	 */
	public void visualizerAutoEnableIfNeed(int sessionID) {
		if (mVisualiserCallback != null && mVisualizer == null) {
			enableVisualizer(sessionID);
		}
	}

	/**
	 * An IllegalStateException from disabling or releasing still clears the field, so a later
	 * enable call starts from scratch.
	 */
	public void destroyEqualizer() {
		if (mEqualizer != null) {
			try {
				mEqualizer.setEnabled(false);
				mEqualizer.release();
				mEqualizer = null;
			} catch (IllegalStateException e) {
				mEqualizer = null;
			}
		}
	}

	public void destroyReverb() {
		if (mPresetReverb != null) {
			try {
				mPresetReverb.setEnabled(false);
				mPresetReverb.release();
				mPresetReverb = null;
			} catch (IllegalStateException e) {
				mPresetReverb = null;
			}
		}
	}

	public void destroyBassBoost() {
		if (mBassBoost != null) {
			try {
				mBassBoost.setEnabled(false);
				mBassBoost.release();
				mBassBoost = null;
			} catch (IllegalStateException e) {
				mBassBoost = null;
			}
		}
	}

	public void destroyVirtualizer() {
		if (mVirtualizer != null) {
			try {
				mVirtualizer.setEnabled(false);
				mVirtualizer.release();
				mVirtualizer = null;
			} catch (IllegalStateException e) {
				mVirtualizer = null;
			}
		}
	}

	public void destroyVisualizer() {
		if (mVisualizer != null) {
			try {
				mVisualizer.setEnabled(false);
				mVisualizer.release();
				mVisualizer = null;
			} catch (IllegalStateException e) {
				mVisualizer = null;
			}
		}
	}

	/**
	 * The visualizer is not included here. destroyVisualizer has to be called separately.
	 */
	public void destroyAll() {
		destroyEqualizer();
		destroyReverb();
		destroyBassBoost();
		destroyVirtualizer();
	}

	public interface IVisualiserCallback {
		void updateWave(byte[] data);
	}
}

/*
 * Subclass that wires DownloaderAudio to its context. It obtains the ORMLite DatabaseHelper and
 * the CachedAudio DAO, runs loadAudio on BackgroundExecutor, and posts publishProgress and endLoad
 * to the UI thread through UiThreadExecutor.
 */
package com.lorlavia.vkmusic.player.download_service;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lorlavia.vkmusic.api.models.VKApiMusic;
import com.lorlavia.vkmusic.rules.dao.CachedAudio;
import com.lorlavia.vkmusic.rules.dao.DatabaseHelper;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class DownloaderAudio_ extends DownloaderAudio {
	private Context context_;

	private DownloaderAudio_(Context context) {
		context_ = context;
		init_();
	}

	/**
	 * Each call builds a new instance, so every download gets its own listener field and DAO.
	 */
	public static DownloaderAudio_ getInstance_(Context context) {
		return new DownloaderAudio_(context);
	}

	private void init_() {
		databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
		try {
			// A failure here is only logged, and cachedAudioDao stays null.
			cachedAudioDao = databaseHelper_.getDao(CachedAudio.class);
		} catch (SQLException e) {
			Log.e("DownloaderAudio_", "Could not create DAO cachedAudioDao", e);
		}
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	private DatabaseHelper databaseHelper_;

	@Override
	protected void publishProgress(final int audio_id, final int progress) {
		// The task is queued on the main thread with zero delay. The download thread does not wait
		// for it and keeps reading.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DownloaderAudio_.super.publishProgress(audio_id, progress);
			}
		}, 0L);
	}

	@Override
	protected void endLoad(final int audio_id, final boolean success) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DownloaderAudio_.super.endLoad(audio_id, success);
			}
		}, 0L);
	}

	@Override
	public void loadAudio(final VKApiMusic audio) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					DownloaderAudio_.super.loadAudio(audio);
				} catch (Throwable e) {
					// loadAudio catches Exception itself, so only throwables that are not
					// Exceptions, such as Errors, are passed here to the default uncaught handler.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}

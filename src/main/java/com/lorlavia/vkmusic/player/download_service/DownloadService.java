/*
 * Receives one download request per intent and hands the audio to a fresh DownloaderAudio_, which
 * does the transfer on its own background executor, so onHandleIntent returns at once. The service
 * registers itself as that downloader's finish listener. It stops itself once DownloadAudioManager
 * reports no loads remaining.
 */
package com.lorlavia.vkmusic.player.download_service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorlavia.vkmusic.api.models.VKApiMusic;
import com.lorlavia.vkmusic.prefs.SThemeMount_;

import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EService
public class DownloadService extends IntentService implements
		DownloaderAudio.IFinishLoadFileListener {

	public static final String AUDIO_KEY = "audio_key";

	@Pref
	protected SThemeMount_ themeMountPrefs;

	/**
	 * Builds the start intent through DownloadService_ and attaches the audio as a parcelable
	 * under AUDIO_KEY.
	 */
	public static void startDownloading(Context context, VKApiMusic audio) {
		DownloadService_.intent(context).extra(AUDIO_KEY, audio).start();
	}

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		VKApiMusic audio = intent
				.getParcelableExtra(DownloadService.AUDIO_KEY);
		// An intent without the audio extra is ignored.
		if (audio != null) {
			loadAudio(audio);
		}
	}

	private void loadAudio(VKApiMusic audio) {
		DownloaderAudio downloaderAudio = DownloaderAudio_.getInstance_(this);
		downloaderAudio.setFinishLoadFileListener(this);
		downloaderAudio.loadAudio(audio);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("tag", "DownloadService # onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("tag", "DownloadService # onDestroy");
	}

	/**
	 * Runs on the UI thread after each load ends. loadEnded has already removed that id, so a
	 * count of zero means the load that just finished was the last one.
	 */
	@Override
	public void didLoaded() {
		if (DownloadAudioManager.getInstance().getCountLiveLoadingFiles() == 0) {
			stopSelf();
		}
	}

}

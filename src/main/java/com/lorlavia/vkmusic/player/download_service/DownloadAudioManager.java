/*
 * Tracks the latest progress percentage of each running download in a process-wide map keyed by
 * audio id, and broadcasts every change on the default EventBus. A progress update stores the
 * value and posts a DOWNLOAD_PROGRESS message. Finishing removes the entry, then posts
 * UPDATE_EDIT_AUDIO and after it DOWNLOAD_LOAD_END, so the map size is the number of loads still
 * in progress.
 */
package com.lorlavia.vkmusic.player.download_service;

import com.lorlavia.vkmusic.rules.BusMessage;
import com.lorlavia.vkmusic.rules.BusMessageType;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public final class DownloadAudioManager {

	private HashMap<Integer, Integer> downloadAudioInfos;
	private static DownloadAudioManager downloadAudioManagerInstance;
	private EventBus downloadBusSender;

	private DownloadAudioManager() {
		downloadAudioInfos = new HashMap<>();
		downloadBusSender = EventBus.getDefault();
	}

	public static DownloadAudioManager getInstance() {
		if (downloadAudioManagerInstance == null) {
			downloadAudioManagerInstance = new DownloadAudioManager();
		}
		return downloadAudioManagerInstance;
	}

	public void updateProgressLoading(int audio_id, int progress) {
		downloadAudioInfos.put(audio_id, progress);
		downloadBusSender.post(new BusMessage<>(new DownloadProgressInfo(
				audio_id, progress), BusMessageType.DOWNLOAD_PROGRESS));

	}

	/**
	 * The entry is removed before anything is posted, so listeners that call isLoadingNow or
	 * getCountLiveLoadingFiles already see this load as finished.
	 */
	public void loadEnded(int audio_id, boolean success) {
		downloadAudioInfos.remove(audio_id);

		downloadBusSender.post(new BusMessage<>(audio_id, BusMessageType.UPDATE_EDIT_AUDIO));

		downloadBusSender.post(new BusMessage<>(new DownloadLoadEndInfo(
				audio_id, success), BusMessageType.DOWNLOAD_LOAD_END));
	}

	public boolean isLoadingNow(int audio_id) {
		return downloadAudioInfos.containsKey(audio_id);
	}

	public int getCountLiveLoadingFiles() {
		return downloadAudioInfos.size();
	}

	/**
	 * The stored value is unboxed, so calling this for an id with no entry (isLoadingNow false)
	 * throws NullPointerException.
	 */
	public int getProgress(int audio_id) {
		return downloadAudioInfos.get(audio_id);
	}
}

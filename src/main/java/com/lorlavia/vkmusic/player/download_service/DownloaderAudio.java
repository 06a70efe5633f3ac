/*
 * Downloads an audio track into a hidden folder under the app directory, with a file name built
 * from the audio id, and stores a CachedAudio row once the file is complete. loadAudio runs on a
 * background thread. publishProgress and endLoad move to the UI thread and forward to
 * DownloadAudioManager. endLoad then notifies the finish listener. Every path through loadAudio
 * reports its result through endLoad.
 */
package com.lorlavia.vkmusic.player.download_service;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.lorlavia.vkmusic.api.models.VKApiMusic;
import com.lorlavia.vkmusic.rules.dao.CachedAudio;
import com.lorlavia.vkmusic.rules.dao.DatabaseHelper;
import com.lorlavia.vkmusic.utils.Constants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EBean
public class DownloaderAudio {

    public static final String PREFIX_FILE = "vk";
    public static final String DOWNLOAD_FOLDER = "vk_audio";

    /**
     * If Constants.getDirectoryPath() returns D, this yields "D/.vk_audio".
     */
    public static final String getMountPath() {
        return String.format("%s/.%s", Constants.getDirectoryPath(), DOWNLOAD_FOLDER);
    }

    /**
     * For audio id 42 this yields "D/.vk_audio/vk42".
     */
    public static final String getMountAudioPath(int audio_id) {
        return String.format("%s/%s", getMountPath(), String.format("%s%s", PREFIX_FILE, audio_id));
    }

    public interface IFinishLoadFileListener {
        void didLoaded();
    }

    @OrmLiteDao(helper = DatabaseHelper.class)
    protected Dao<CachedAudio, Integer> cachedAudioDao;

    private IFinishLoadFileListener finishLoadFileListener;

    public void setFinishLoadFileListener(IFinishLoadFileListener finishLoadFileListener) {
        this.finishLoadFileListener = finishLoadFileListener;
    }

    @Background
    public void loadAudio(final VKApiMusic audio) {
        // Registers the id at 0% before any I/O, so isLoadingNow is true right away.
        publishProgress(audio.id, 0);
        // create mount folder
        File mount = new File(getMountPath());
        if (!mount.exists()) {
            // mkdir creates only the last path segment, so the directory from Constants must
            // already exist.
            mount.mkdir();
        }
        // create file
        File resultFile = new File(getMountAudioPath(audio.id));
        boolean created = false;
        try {
            URL url = new URL(audio.url);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // getContentLength is -1 when the server sends no length. In that case the
                // completeness check below fails and the file is deleted.
                int lengthOfFile = connection.getContentLength();
                // createNewFile returns false when the file already exists. An id that is already
                // cached is then reported as failed and its file is left alone. created marks that
                // this load owns the file, which the catch block relies on.
                if (created = resultFile.createNewFile()) {
                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = new FileOutputStream(resultFile);
                    byte[] data = new byte[4096];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        publishProgress(audio.id,
                                (int) (total * 1f / lengthOfFile * 100));
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();

                    // A byte count that differs from the announced length means the download was
                    // cut short. The partial file is removed and failure is reported.
                    if (total != lengthOfFile && resultFile.exists()) {
                        resultFile.delete();
                        endLoad(audio.id, false);
                    } else {
                        saveMetaData(audio, resultFile);
                        // saveMetaData deletes the file when its record cannot be made.
                        endLoad(audio.id, resultFile.exists());
                    }
                } else {
                    endLoad(audio.id, false);
                }
            } else {
                endLoad(audio.id, false);
            }
            connection.disconnect();
        } catch (Exception e) {
            // Any URL, network or file error removes the partial file this load created before
            // reporting failure; a file cached earlier stays.
            if (created && resultFile.exists()) {
                resultFile.delete();
            }
            endLoad(audio.id, false);
            Log.e("tag", e.toString());
        }
    }

    /**
     * Inserts the metadata row. On SQLException the downloaded file is deleted, so the caller's
     * resultFile.exists() check reports failure and no file is kept without its row.
     */
    private void saveMetaData(VKApiMusic audio, File savedFile) {
        try {
            cachedAudioDao.create(CachedAudio.fromVKApiMusic(audio));
        } catch (SQLException e) {
            e.printStackTrace();
            // delete audio
            savedFile.delete();
        }
    }

    @UiThread
    protected void publishProgress(int audio_id, int progress) {
        DownloadAudioManager.getInstance().updateProgressLoading(audio_id,
                progress);
    }

    /**
     * The listener runs after the manager update, so the manager's count already excludes this id.
     */
    @UiThread
    protected void endLoad(int audio_id, boolean success) {
        DownloadAudioManager.getInstance().loadEnded(audio_id, success);
        if (finishLoadFileListener != null) {
            finishLoadFileListener.didLoaded();
        }
    }
}

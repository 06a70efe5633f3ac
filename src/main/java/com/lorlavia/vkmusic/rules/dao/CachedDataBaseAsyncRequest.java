/*
 * Reconciles the folder of downloaded audio files with the cached-audio table and reports the
 * tracks that survive to a listener. getAllCachedAudios returns at once, and
 * executeGetAllCachedAudios does the scan off the main thread. In the scan, each file whose
 * lowercased name starts with DownloaderAudio.PREFIX_FILE and yields an id becomes a VKApiMusic if
 * the table has a row for that id, and is deleted if it has none. Rows whose ids were not seen are
 * then removed, and the collected list goes to downloadSuccess on the UI thread. clearAllFields
 * wipes both the folder and the table on the caller's thread.
 */
package com.lorlavia.vkmusic.rules.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorlavia.vkmusic.api.IRequestListener;
import com.lorlavia.vkmusic.api.models.VKApiMusic;
import com.lorlavia.vkmusic.player.download_service.DownloaderAudio;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EBean
public class CachedDataBaseAsyncRequest {
    /**
     * Root context; clearAllFields uses it to borrow the DatabaseHelper.
     */
    @RootContext
    protected Context context;

    /**
     * DAO keyed by the integer audio id, used for the per-file lookup and the bulk delete.
     */
    @OrmLiteDao(helper = DatabaseHelper.class)
    protected Dao<CachedAudio, Integer> cachedAudioDao;

    /**
     * Receives the scan result; it has to be set before a scan reaches downloadSuccess, which
     * reads it without a null check.
     */
    private IRequestListener<ArrayList<VKApiMusic>> requestListener;

    public CachedDataBaseAsyncRequest() {

    }

    public void setRequestListener(IRequestListener<ArrayList<VKApiMusic>> requestListener) {
        this.requestListener = requestListener;
    }

    /**
     * Returns before the scan finishes; the result only arrives through the listener.
     */
    public void getAllCachedAudios() {
        executeGetAllCachedAudios();
    }

    @Background
    protected void executeGetAllCachedAudios() {
        ArrayList<VKApiMusic> cachedAudios = new ArrayList<>();
        try {
            // Ids of rows whose files were found on disk; the later delete keeps only these.
            Set<Integer> cachedAudiosNeedSaving = new HashSet<>();
            File mountFile = new File(DownloaderAudio.getMountPath());
            if (mountFile.isDirectory() && mountFile.canRead()) {
                File[] files = mountFile.listFiles((dir, name) ->
                        name != null && name.toLowerCase().startsWith(DownloaderAudio.PREFIX_FILE));
                for (File file : files) {
                    int audioId;
                    try {
                        // Drops the first two characters of the name and parses the rest, so a
                        // name whose first two characters are followed by 123 gives id 123.
                        audioId = Integer.parseInt(file.getName().substring(2, file.getName().length()));
                    } catch (NumberFormatException e) {
                        // A name whose remainder is not an integer is skipped, and its file is
                        // left on disk.
                        continue;
                    }
                    // queryForId gives null when the table has no row for this id.
                    CachedAudio cachedAudio = cachedAudioDao.queryForId(audioId);
                    if (cachedAudio == null) {
                        // A file with no matching row is removed from disk.
                        file.delete();
                    } else {
                        cachedAudios.add(cachedAudio.toVKApiMusic());
                        cachedAudiosNeedSaving.add(cachedAudio.id);
                    }
                }
                // Drop database records whose files are no longer on disk
                DeleteBuilder<CachedAudio, Integer> deleteBuilder = cachedAudioDao.deleteBuilder();
                // Only ids seen on disk in this scan survive. When the folder is missing, not a
                // folder or unreadable, this step never runs and the table is left untouched.
                deleteBuilder.where().notIn("id", cachedAudiosNeedSaving);
                deleteBuilder.delete();
            }
        } catch (SQLException e) {
            // A SQLException ends the scan early, and the tracks gathered before it are still
            // reported.
            e.printStackTrace();
        }
        // Runs on every path, so the listener gets a list even when the folder was unusable (then
        // empty) or the database failed.
        downloadSuccess(cachedAudios);
    }

    @UiThread
    protected void downloadSuccess(ArrayList<VKApiMusic> cachedAudios) {
        // The listener can refuse delivery, for example when it no longer wants responses; the
        // list is then dropped.
        if (requestListener.isCanResponseRead()) {
            requestListener.onSuccess(cachedAudios);
        }
    }

    /**
     * Deletes every entry in the mount folder and then the folder itself, and clears the
     * cached-audio table. The helper is taken and released as a pair, so the helper reference
     * count is left as it was.
     */
    public void clearAllFields() {
        File mountFile = new File(DownloaderAudio.getMountPath());
        if (mountFile.exists() && mountFile.isDirectory()) {
            for (File audioFile : mountFile.listFiles()) {
                audioFile.delete();
            }
            mountFile.delete();
        }
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(this.context, DatabaseHelper.class);
        dbHelper.clearCachedAudiosTable();
        OpenHelperManager.releaseHelper();
    }
}

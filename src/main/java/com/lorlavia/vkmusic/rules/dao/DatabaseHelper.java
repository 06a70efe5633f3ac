/*
 * Builds the cached-audio table on first open. When DATABASE_VERSION changes, onUpgrade drops and
 * rebuilds it, so every saved row is lost.
 */
package com.lorlavia.vkmusic.rules.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Obtained through OpenHelperManager.getHelper(context, DatabaseHelper.class); holds the
 * cached-audio table.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "cached_audios.db";
    /**
     * Raising this number runs onUpgrade on the next open, which wipes all cached rows.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // SQLException is checked, so it is wrapped and thrown again; a failed creation then stops
        // the open instead of leaving a database without the table.
        try {
            TableUtils.createTable(connectionSource, CachedAudio.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The table only mirrors files on disk, so an upgrade simply starts it again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true argument ignores errors, so a missing table does not stop the upgrade.
            TableUtils.dropTable(connectionSource, CachedAudio.class, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Rebuilds the table empty after the drop.
        onCreate(database, connectionSource);
    }

    /**
     * Deletes every row; an SQL error is only printed.
     */
    public void clearCachedAudiosTable() {
        try {
            TableUtils.clearTable(getConnectionSource(), CachedAudio.class);
        } catch (SQLException e) {
            // On failure the rows stay in place and the caller is not told.
            e.printStackTrace();
        }
    }
}

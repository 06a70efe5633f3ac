/*
 * Plays the system media provider inside Robolectric: install registers an instance under
 * MediaStore.AUTHORITY, writes a WAV file for each entry of FILES into the Music folder of
 * external storage and inserts a matching row into the provider's in-memory SQLite table. query
 * passes the caller's projection, selection, arguments and sort order to that table unchanged, so
 * the app's own filter and ordering decide which rows it gets, and the write methods change
 * nothing. file rebuilds the path install uses for a title.
 */
package com.lorlavia.vkmusic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * The device's media store for the tests and the start: a few WAV files in the storage's Music
 * folder and their rows, answered under MediaStore's authority as the system's media provider
 * would (columns, selection and order as asked).
 */
public class PhoneMedia extends ContentProvider {

    /** Title, artist, seconds, is_music: two songs, a notification sound and a file under 1 KB. */
    static final Object[][] FILES = {
            {"Morning Rain", "Local Band", 4, 1},
            {"Evening Tide", "Harbour Lights", 3, 1},
            {"Ping", "System", 2, 0},
            {"Click", "System", 0, 1},
    };

    /**
     * Created in onCreate, which runs when setupContentProvider builds the provider; install
     * inserts into it directly rather than through insert.
     */
    private SQLiteDatabase db;

    /** Puts the files on the device's storage and registers their rows. */
    public static void install() throws Exception {
        // Each call builds a new provider and registers it under the authority, so a later install
        // takes over again from DeniedMedia.
        PhoneMedia media = Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        for (Object[] f : FILES) {
            int seconds = (int) f[2];
            File file = new File(music, f[0] + ".wav");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A zero-second entry is written as 0.05 s: 400 samples plus the 44-byte header
                // make 444 bytes, under 1 KB.
                out.write(wav(seconds == 0 ? 0.05 : seconds));
            }
            ContentValues row = new ContentValues();
            row.put(MediaStore.Audio.Media.TITLE, (String) f[0]);
            row.put(MediaStore.Audio.Media.ARTIST, (String) f[1]);
            row.put(MediaStore.Audio.Media.DATA, file.getPath());
            // The duration comes from Device.durationMs on the written file rather than from the
            // seconds in FILES.
            row.put(MediaStore.Audio.Media.DURATION, Device.durationMs(file.getPath()));
            // Read after the stream has closed, so the length includes every written byte.
            row.put(MediaStore.Audio.Media.SIZE, file.length());
            row.put(MediaStore.Audio.Media.IS_MUSIC, (int) f[3]);
            media.db.insert("audio", null, row);
        }
    }

    static File file(String title) {
        // Must build the same path as install: external storage, then Music, then the title plus
        // .wav.
        return new File(Environment.getExternalStorageDirectory(), "Music/" + title + ".wav");
    }

    /** A mono 8 kHz 8-bit WAV of one tone. */
    static byte[] wav(double seconds) {
        // 8000 samples per second, truncated: 3 s gives 24000 samples.
        int n = (int) (8000 * seconds);
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        // The 44-byte header: RIFF size 36 + n, a 16-byte fmt chunk (PCM format 1, one channel,
        // 8000 Hz, byte rate 8000, block align 1, 8 bits) and a data chunk of n bytes, all
        // little-endian through the buffer's order.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        // Unsigned 8-bit samples centred on 128 with amplitude 40, a 440 Hz sine, so every value
        // stays within 88 to 168.
        for (int i = 0; i < n; i++) b.put((byte) (128 + Math.round(40 * Math.sin(2 * Math.PI * 440 * i / 8000))));
        return b.array();
    }

    @Override
    public boolean onCreate() {
        // create(null) gives an in-memory database, so each provider instance starts empty; the
        // column names are the values of the MediaStore constants install puts.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, _data TEXT, duration INTEGER,"
                + " _size INTEGER, is_music INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI is ignored: every media query is answered from the one audio table.
        return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored here; rows enter only through install.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

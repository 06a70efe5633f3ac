/*
 * Reads music entries from the device's external audio media store and hands them to an
 * IRequestListener, as VKApiMusic objects or, when canUploading is true, as VKApiMusicForUploading
 * objects that also carry the file size. The query keeps rows flagged as music within a byte-size
 * range and sorts them by title. Each row gets a negative id from its position. Success and
 * failure reach the listener only if its isCanResponseRead returns true at that moment.
 */
package com.lorlavia.vkmusic.api;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.lorlavia.vkmusic.api.models.VKApiMusic;
import com.lorlavia.vkmusic.api.models.VKApiMusicForUploading;
import com.vk.sdk.api.VKError;

import java.util.ArrayList;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class PhoneApi {
    // Get current activity context
    @RootContext
    protected Context context;

    @Background
    public <T extends VKApiMusic> void loadPhoneAudios(IRequestListener<ArrayList<T>> responseListener, boolean canUploading){
        ArrayList<T> userAudios = new ArrayList<T>();
        Cursor cursor = null;
        // SQL BETWEEN is inclusive, so files of exactly 1024 or 199229440 bytes pass; the leading
        // " AND " joins it to the is_music clause below.
        String threshold = " AND _size" + " between " + 1024 + " and " + 199229440;
        // The order here fixes the column indexes read below: 0 title, 1 artist, 2 file path, 3
        // duration, 4 size.
        String[] projection = {MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE};
        final String selection = "is_music != 0" + threshold;

        try {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            cursor = context.getContentResolver().query(uri, projection, selection, null, MediaStore.Audio.Media.TITLE + " COLLATE LOCALIZED ASC");

            if (cursor != null) {
                // On an empty result moveToFirst fails and isAfterLast is true, so the loop is
                // skipped and an empty list is delivered.
                cursor.moveToFirst();
                int i = 0;
                while (!cursor.isAfterLast()) {
                    T apiObject;
                    // Incrementing first makes ids start at -1: the third row gets id -3.
                    i++;
                    if(!canUploading){
                        // Unchecked cast: the caller's T must accept the class created in the
                        // chosen branch.
                        apiObject = (T) new VKApiMusic();
                        apiObject.id = -i;
                        apiObject.title = cursor.getString(0);
                        apiObject.artist = cursor.getString(1);
                        apiObject.url = cursor.getString(2);
                        // Duration is in milliseconds and integer division truncates: 185999 ms
                        // becomes 185 seconds.
                        apiObject.duration = cursor.getInt(3)/1000;
                    } else{
                        apiObject = (T) new VKApiMusicForUploading();
                        apiObject.id = -i;
                        apiObject.title = cursor.getString(0);
                        apiObject.artist = cursor.getString(1);
                        apiObject.url = cursor.getString(2);
                        apiObject.duration = cursor.getInt(3)/1000;
                        ((VKApiMusicForUploading)apiObject).fileSize = cursor.getLong(4);
                    }

                    userAudios.add(apiObject);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // A failure is reported through onFailure; rows read before it are not delivered.
            Log.e("Phone APi Error", e.toString());
            if (responseListener.isCanResponseRead()) {
                responseListener.onFailure(new VKError(VKError.VK_API_ERROR));
            }
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when no exception was thrown.
        if (responseListener.isCanResponseRead()) {
            responseListener.onSuccess(userAudios);
        }
    }
}

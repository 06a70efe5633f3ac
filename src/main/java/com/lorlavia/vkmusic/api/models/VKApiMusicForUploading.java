/*
 * Track carrying a fileSize for uploading; the size is neither written to nor read from a parcel.
 */
package com.lorlavia.vkmusic.api.models;

import android.os.Parcel;

public final class VKApiMusicForUploading extends VKApiMusic {
    public long fileSize = 0;

    public VKApiMusicForUploading() {

    }

    public VKApiMusicForUploading(Parcel in) {
        super(in);
    }

}

/*
 * Track with a markMoveTo flag, unparcelled exactly like its parent.
 */
package com.lorlavia.vkmusic.api.models;

import android.os.Parcel;

public final class VKApiMusicForAlbum extends VKApiMusic {

    public boolean markMoveTo = false;

    public VKApiMusicForAlbum(Parcel in) {
        super(in);
    }
}

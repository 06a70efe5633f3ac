/*
 * Track model extending the SDK audio with a genre, a search flag and a local cache path,
 * parcelled in a fixed field order. Ids can be swapped temporarily and put back later. The play
 * URL switches to a downloaded file when one exists at the path DownloaderAudio gives for the id.
 */
package com.lorlavia.vkmusic.api.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lorlavia.vkmusic.player.download_service.DownloaderAudio;
import com.vk.sdk.api.model.VKApiAudio;

import java.io.File;

public class VKApiMusic extends VKApiAudio {

    public int genre_id = 18;
    public int no_search;
    public String cachedPath;
    private boolean isRemoved = false;
    /**
     * Values saved by setId and setOwnerId for restoreIds; null means nothing is pending.
     */
    private Integer prevId = null;
    private Integer prevOwnerId = null;

    public VKApiMusic() {
    }

    /**
     * Reads the extra fields after the parent's, in exactly the order writeToParcel writes them;
     * changing either order breaks unparcelling.
     */
    public VKApiMusic(Parcel in) {
        super(in);
        genre_id = in.readInt();
        no_search = in.readInt();
        cachedPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(genre_id);
        dest.writeInt(no_search);
        dest.writeString(cachedPath);
    }

    /**
     * Matches tracks by id alone; null gives false.
     */
    public boolean equals(VKApiMusic music) {
        return music != null && this.id == music.id;
    }

    public static Parcelable.Creator<VKApiMusic> CREATOR = new Parcelable.Creator<VKApiMusic>() {
        @Override
        public VKApiMusic createFromParcel(Parcel source) {
            return new VKApiMusic(source);
        }

        @Override
        public VKApiMusic[] newArray(int size) {
            return new VKApiMusic[size];
        }
    };

    public void setRemoved(boolean removed) {
        isRemoved = removed;
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    /**
     * Saves the old id first so restoreIds can undo the change. A second call before restoring
     * overwrites the saved id.
     */
    public void setId(int id) {
        prevId = this.id;
        this.id = id;
    }

    public void setOwnerId(int ownerId) {
        prevOwnerId = owner_id;
        owner_id = ownerId;
    }

    public void restoreIds() {
        if (prevId != null) {
            this.id = prevId;
            prevId = null;
        }

        if (prevOwnerId != null) {
            owner_id = prevOwnerId;
            prevOwnerId = null;
        }
    }

    public boolean isFromVKAudio() {
        // True only for a positive id with a non-empty url starting with http.
        return ((this.id > 0) && (!TextUtils.isEmpty(this.url) && this.url.startsWith("http")));
    }

    public String getMusicUrl() {
        return isHaveCache() ? cachedPath : url;
    }

    /**
     * Also overwrites cachedPath with the expected path even when no file is there, so getMusicUrl
     * then falls back to url.
     */
    public boolean isHaveCache() {
        cachedPath = DownloaderAudio.getMountAudioPath(id);
        File file = new File(cachedPath);

        return file.exists();
    }

    public boolean deleteCache() {
        File file = new File(DownloaderAudio.getMountAudioPath(id));

        return file.delete();
    }

    @Override
    public String toString() {
        return String.format("%s - %s", this.artist, this.title);
    }
}

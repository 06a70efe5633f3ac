/*
 * Friend profile parsed by Gson, with helpers for online state and last-seen text.
 */
package com.lorlavia.vkmusic.api.models;

import android.text.format.DateUtils;

import java.util.ArrayList;

public class VKApiFriend {
    public int id;
    public String first_name;
    public String last_name;
    public int online;
    public String photo_100;
    public VKApiLastSeen last_seen;
    public ArrayList<VKApiMusic> audiosLastUpdated = new ArrayList<>();

    public boolean isOnline() {
        return this.online == 1;
    }

    /**
     * last_seen.time is in seconds and is scaled to milliseconds, so 60 becomes 60000. Returns
     * null when last_seen is absent.
     */
    public String getLastTime() {
        return last_seen != null ? DateUtils.getRelativeTimeSpanString(last_seen.time * 1000).toString() : null;
    }

    @Override
    public String toString() {
        return String.format("%s %s", first_name, last_name);
    }
}

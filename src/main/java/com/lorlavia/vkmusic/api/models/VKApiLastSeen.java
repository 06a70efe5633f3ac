/*
 * Last-seen record; time is in seconds, as getLastTime expects.
 */
package com.lorlavia.vkmusic.api.models;

public final class VKApiLastSeen {
    public int platform;
    public long time;
}

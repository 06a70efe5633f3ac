/*
 * Plain data holder for one image: its url plus pixel height and width.
 */
package com.lorlavia.vkmusic.api.models.spotify;

public final class SpotifyImage {

    public String url;
    public int    height;
    public int    width;
}

/*
 * Holds one node's external links and images; isHaveSpotifyLink is true only when the links object
 * exists with a non-empty spotify string.
 */
package com.lorlavia.vkmusic.api.models.spotify;

import android.text.TextUtils;

import java.util.List;

public final class SpotifyNode {

    public SpotifyUrls external_urls;
    public List<SpotifyImage> images;


    public boolean isHaveSpotifyLink() {
        return external_urls != null && !TextUtils.isEmpty(external_urls.spotify);
    }
}

/*
 * Holds a single external link string under the spotify key.
 */
package com.lorlavia.vkmusic.api.models.spotify;

public final class SpotifyUrls {

    public String spotify;
}

/*
 * Top-level holder whose only field carries the artists result.
 */
package com.lorlavia.vkmusic.api.models.spotify;

public final class SpotifyResponse {

    public SpotifyArtist artists;
}

/*
 * Base URL and search path for the Spotify Web API, used by the Retrofit client.
 */
package com.lorlavia.vkmusic.api.external;

public abstract class ApiConstants {
    public static final String SPOTIFY_API_BASE_URL = "https://api.spotify.com/";
    public static final String SPOTIFY_API_SEARCH = "/v1/search?type=artist";
}

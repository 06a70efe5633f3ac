/*
 * Retrofit call searching Spotify artists, with the name sent as q after the fixed type=artist.
 */
package com.lorlavia.vkmusic.api.external;

import com.lorlavia.vkmusic.api.models.spotify.SpotifyResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CoverClient {
    @GET(ApiConstants.SPOTIFY_API_SEARCH)
    Call<SpotifyResponse> getCovers(@Query("q") String artistName);
}

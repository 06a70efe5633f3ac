/*
 * Keeps one shared Retrofit client, with Gson conversion, built for a chosen API type, and hands
 * out CoverClient proxies from it.
 */
package com.lorlavia.vkmusic.api.external;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ExternalApiClient {
    private static ExternalApiClient instance;

    public enum ApiType {
        SPOTIFY
    }

    private ApiType apiType;
    private Retrofit retrofit;

    private ExternalApiClient(ApiType apiType) {
        this.apiType = apiType;
        retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(apiType.equals(ApiType.SPOTIFY)
                        ? ApiConstants.SPOTIFY_API_BASE_URL
                        : "")
                .build();
    }

    /**
     * Reuses the instance while the requested type matches. Asking for another type replaces it,
     * so only the last requested type stays cached.
     */
    public static ExternalApiClient getInstance(ApiType type) {
        if (instance == null || !instance.getApiType().equals(type)) {
            instance = new ExternalApiClient(type);
        }
        return instance;
    }

    public ApiType getApiType() {
        return apiType;
    }

    public CoverClient getCoverClient() {
        // Each call builds a new proxy on the shared Retrofit.
        return retrofit.create(CoverClient.class);
    }
}

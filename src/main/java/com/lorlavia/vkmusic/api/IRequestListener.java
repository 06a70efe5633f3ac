package com.lorlavia.vkmusic.api;

import com.vk.sdk.api.VKError;

/**
 * Interface that represent a callbacks from client
 */
public interface IRequestListener<T> {
    /**
     * Checked before every delivery; returning false drops the result and no other callback is
     * made.
     */
    boolean isCanResponseRead();
    void onSuccess(T response);
    void onFailure(VKError vkError);
}

/*
 * Serializable result of an audio upload, holding server, audio, hash and redirect.
 */
package com.lorlavia.vkmusic.api.models;

import java.io.Serializable;

public final class VKAudioUploadResponse implements Serializable {
    public long server;
    public String audio;
    public String hash;
    public String redirect;
}

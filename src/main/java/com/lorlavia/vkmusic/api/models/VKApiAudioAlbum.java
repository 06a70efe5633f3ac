/*
 * Audio album model reusing every field and behavior of the SDK's photo album type.
 */
package com.lorlavia.vkmusic.api.models;

import com.vk.sdk.api.model.VKApiPhotoAlbum;

public class VKApiAudioAlbum extends VKApiPhotoAlbum {
}

package com.lorlavia.vkmusic.api;

/**
 * Request type to run a the right logic by VK SDK library
 */
public enum VKApiRequestType {
    /**
     * No case in getVKRequest, so execute always reports the VKError.VK_REQUEST_HTTP_FAILED error
     * and never sends a request.
     */
    EMPTY,
    // USERS API
    USERS_GET,
    // AUDIO API
    AUDIO_GET,
    AUDIO_GET_RECOMMENDATIONS,
    AUDIO_REORDER,
    AUDIO_SEARCH,
    AUDIO_GET_ALBUMS,
    AUDIO_SET_BROADCAST,
    AUDIO_ADD_ALBUM,
    AUDIO_EDIT_ALBUM,
    AUDIO_MOVE_TO_ALBUM,
    AUDIO_DELETE_ALBUM,
    AUDIO_GET_POPULAR,
    AUDIO_GET_LYRICS,
    AUDIO_EDIT,
    AUDIO_ADD,
    AUDIO_DELETE,
    AUDIO_RESTORE,
    AUDIO_GET_UPLOAD_SERVER,
    AUDIO_SAVE,
    // FRIENDS API
    FRIENDS_SEARCH,
    FRIENDS_GET_UPDATED_AUDIOS,
    // WALL API
    WALL_GET_AUDIOS,
    // GROUPS API
    GROUPS_GET
}

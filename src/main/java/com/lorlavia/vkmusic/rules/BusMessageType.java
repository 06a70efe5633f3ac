package com.lorlavia.vkmusic.rules;

/**
 * Only the message type is fixed here; the data type sent with each constant is agreed between
 * sender and receiver and is not checked.
 */
public enum BusMessageType {

    //for manager albums
    ADD_ALBUM,
    RENAME_ALBUM,
    DELETE_ALBUM,

    //for manage album
    ADD_AUDIOS_TO_ALBUM,
    SHOW_EDIT_ALBUM,

    //CHANGING PLAYER STATE
    PLAYER_CHANGE_PLAY_PAUSE,
    PLAYER_CHANGE_AUDIO,
    PLAYER_CHANGE_AUDIO_PROGRESS,
    PLAYER_CHANGE_AUDIO_BUFFER_PROGRESS,
    PLAYER_DESTROY,
    //NOTIFY CHANGING AUDIO INFO
    UPDATE_EDIT_AUDIO,

    //chaging equalizer
    EQUALIZER_CHANGE_STATE,
    //broadcast message for downloading
    DOWNLOAD_PROGRESS,
    DOWNLOAD_LOAD_END,

    //notification updates
    NOTIFICATION_UPDATE_THEME,
    NOTIFICATION_UPDATE_COVER;

}

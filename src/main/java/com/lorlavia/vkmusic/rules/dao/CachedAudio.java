/*
 * Maps between VKApiMusic and one row of cached_audios: fromVKApiMusic and toVKApiMusic copy the
 * same nine fields in opposite directions, so an audio saved and read back keeps those nine
 * values.
 */
package com.lorlavia.vkmusic.rules.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorlavia.vkmusic.api.models.VKApiMusic;

/**
 * Metadata of one downloaded audio. The file itself lives at DownloaderAudio.getMountAudioPath(id),
 * so the path is not stored.
 */
@DatabaseTable(tableName = "cached_audios")
public class CachedAudio {

    /**
     * The audio's own id is the primary key, so the table holds at most one row per id.
     */
    @DatabaseField(id = true, columnName = "id")
    public int id;
    @DatabaseField
    public int owner_id;
    @DatabaseField
    public String artist;
    @DatabaseField
    public String title;
    @DatabaseField
    public int duration;
    @DatabaseField
    public String url;
    @DatabaseField
    public int lyrics_id;
    @DatabaseField
    public int album_id;
    @DatabaseField
    public int genre_id;

    // ORMLite needs a no-argument constructor.
    public CachedAudio() {
    }

    /**
     * Strings are copied by reference, so the row shares artist, title and url with the source
     * audio.
     */
    public static CachedAudio fromVKApiMusic(VKApiMusic audio) {
        CachedAudio cachedAudio = new CachedAudio();
        cachedAudio.id = audio.id;
        cachedAudio.owner_id = audio.owner_id;
        cachedAudio.artist = audio.artist;
        cachedAudio.title = audio.title;
        cachedAudio.duration = audio.duration;
        cachedAudio.url = audio.url;
        cachedAudio.lyrics_id = audio.lyrics_id;
        cachedAudio.album_id = audio.album_id;
        cachedAudio.genre_id = audio.genre_id;
        return cachedAudio;
    }

    /**
     * Adding a column means copying it in both this method and fromVKApiMusic.
     */
    public VKApiMusic toVKApiMusic() {
        VKApiMusic audio = new VKApiMusic();
        audio.id = id;
        audio.owner_id = owner_id;
        audio.artist = artist;
        audio.title = title;
        audio.duration = duration;
        audio.url = url;
        audio.lyrics_id = lyrics_id;
        audio.album_id = album_id;
        audio.genre_id = genre_id;
        return audio;
    }
}

package com.lorlavia.vkmusic.api.models;

/**
 * One popular-audio genre: its title and the VK genre id sent as genre_id (0 for all genres).
 */
public final class VKApiPopular {
    public String title;
    public int id;

    public VKApiPopular(String title, int id) {
        this.title = title;
        this.id = id;
    }
}

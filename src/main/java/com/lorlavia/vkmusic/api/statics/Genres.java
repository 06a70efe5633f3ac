/*
 * Maps fixed genre ids to titles. popularGenres builds a new list of 21 title/id pairs on each
 * call, and the static initializer copies it once into a shared map when the class loads, so
 * getGenre looks titles up by id.
 */
package com.lorlavia.vkmusic.api.statics;

import com.lorlavia.vkmusic.api.models.VKApiPopular;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Genres {

    private static final HashMap<Integer, String> genres = new HashMap<>();

    static {
        // Each popularGenres call creates fresh objects, so later edits to returned lists never
        // reach this map.
        for (VKApiPopular popular : popularGenres())
            genres.put(popular.id, popular.title);
    }

    /**
     * The order here is not id order: 21 follows 7, and 18 comes last.
     */
    public static ArrayList<VKApiPopular> popularGenres() {
        ArrayList<VKApiPopular> populars = new ArrayList<>();

        populars.add(new VKApiPopular("Rock", 1));
        populars.add(new VKApiPopular("Pop", 2));
        populars.add(new VKApiPopular("Rap & Hip-Hop", 3));
        populars.add(new VKApiPopular("Easy Listening", 4));
        populars.add(new VKApiPopular("Dance & House", 5));
        populars.add(new VKApiPopular("Instrumental", 6));
        populars.add(new VKApiPopular("Metal", 7));
        populars.add(new VKApiPopular("Alternative", 21));
        populars.add(new VKApiPopular("Dubstep & Trap", 8));
        populars.add(new VKApiPopular("Jazz & Blues", 1001));
        populars.add(new VKApiPopular("Drum & Bass", 10));
        populars.add(new VKApiPopular("Trance", 11));
        populars.add(new VKApiPopular("Chanson", 12));
        populars.add(new VKApiPopular("Ethnic", 13));
        populars.add(new VKApiPopular("Acoustic & Vocal", 14));
        populars.add(new VKApiPopular("Reggae", 15));
        populars.add(new VKApiPopular("Classical", 16));
        populars.add(new VKApiPopular("Indie Pop", 17));
        populars.add(new VKApiPopular("Speech", 19));
        populars.add(new VKApiPopular("Electropop & Disco", 22));
        populars.add(new VKApiPopular("Other", 18));

        return populars;
    }

    public static String getGenre(int genreId) {
        // Ids absent from the list, such as 9 or 20, return null; 1001 returns the jazz title.
        return genres.containsKey(genreId) ? genres.get(genreId) : null;
    }
}

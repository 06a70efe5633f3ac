/*
 * Wraps a list of nodes; getItemsWithImage returns a new list of only those nodes whose image list
 * exists and is non-empty, in the original order.
 */
package com.lorlavia.vkmusic.api.models.spotify;

import java.util.ArrayList;
import java.util.List;

public final class SpotifyArtist {

    public List<SpotifyNode> items;

    public List<SpotifyNode> getItemsWithImage() {

        List<SpotifyNode> spotifyNodes = new ArrayList<>();

        for (SpotifyNode node : items)
            if (node.images != null && node.images.size() > 0)
                spotifyNodes.add(node);

        return spotifyNodes;
    }
}

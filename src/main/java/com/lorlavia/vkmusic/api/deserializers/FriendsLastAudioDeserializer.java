/*
 * Turns a feed response into one page of friends, each carrying the audio they last posted. Each
 * entry in response.items is searched for an audio object, which is parsed into tracks. The poster
 * is then found in response.profiles by source_id, and the tracks are attached to that friend.
 * Entries with no audio or no matching profile are dropped, and next_from, when present, is copied
 * so the caller can ask for the following page.
 */
package com.lorlavia.vkmusic.api.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lorlavia.vkmusic.api.models.VKApiFriend;
import com.lorlavia.vkmusic.api.models.VKApiMusic;
import com.lorlavia.vkmusic.api.models.VKApiNextResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FriendsLastAudioDeserializer implements JsonDeserializer<VKApiNextResponse<VKApiFriend>> {

    @Override
    public VKApiNextResponse<VKApiFriend> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Both arrays are required: a response missing either key throws before any item is read.
        JsonArray items = json.getAsJsonObject().get("response").getAsJsonObject().get("items").getAsJsonArray();
        JsonArray profiles = json.getAsJsonObject().get("response").getAsJsonObject().get("profiles").getAsJsonArray();
        ArrayList<VKApiFriend> friends = new ArrayList<>();
        // One Gson instance serves every profile and audio parse in this call.
        Gson gsonParser = new Gson();
        for (JsonElement item : items) {
            JsonObject audioObject = getAudioObject(item);
            if (audioObject != null) {
                ArrayList<VKApiMusic> friendAudios = parseAudiosWithoutBoolean(audioObject, gsonParser);
                // When no profile has this source_id, the lookup yields null, Gson turns a null
                // element into null, and the item is skipped below.
                VKApiFriend friend = gsonParser.fromJson(getFriendProfile(profiles, item.getAsJsonObject().get("source_id").getAsInt()), VKApiFriend.class);
                if (friend != null) {
                    friend.audiosLastUpdated = friendAudios;
                    // online is forced to 0, so isOnline reports false. last_seen.time is replaced
                    // by the item's date, so getLastTime tells when the audio was posted rather
                    // than when the friend was last seen.
                    friend.online = 0;
                    if (friend.last_seen != null) {
                        friend.last_seen.time = item.getAsJsonObject().get("date").getAsLong();
                    }
                    friends.add(friend);
                }
            }
        }

        VKApiNextResponse<VKApiFriend> vkApiNextResponse = new VKApiNextResponse<>();
        vkApiNextResponse.data = friends;
        if (json.getAsJsonObject().get("response").getAsJsonObject().has("next_from"))
            vkApiNextResponse.nextFrom = json.getAsJsonObject().get("response").getAsJsonObject().get("next_from").getAsString();

        return vkApiNextResponse;
    }

    /**
     * Prefers the item's own audio field, then the first attachment holding one. Null when neither
     * exists, and the caller then drops the item.
     */
    private JsonObject getAudioObject(JsonElement rootElement) {
        if (rootElement.getAsJsonObject().has("audio"))
            return rootElement.getAsJsonObject().get("audio").getAsJsonObject();
        else if (rootElement.getAsJsonObject().has("attachments")) {
            // first attachment that carries an audio object
            for (JsonElement attachment : rootElement.getAsJsonObject().get("attachments").getAsJsonArray()) {
                if (attachment.getAsJsonObject().has("audio"))
                    return attachment.getAsJsonObject().get("audio").getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Linear scan returning the first profile whose id equals source_id, or null.
     */
    private JsonElement getFriendProfile(JsonArray profiles, int source_id) {
        for (JsonElement profile : profiles) {
            if (profile.getAsJsonObject().get("id").getAsInt() == source_id)
                return profile;
        }

        return null;
    }

    /**
     * A bare track (no items key) becomes a one-element list. A container yields one entry per
     * element Gson accepts, and rejected elements are skipped instead of losing the whole friend.
     */
    private ArrayList<VKApiMusic> parseAudiosWithoutBoolean(JsonObject audiosElement, Gson gson) {
        ArrayList<VKApiMusic> friendAudios = new ArrayList<>();
        if (!audiosElement.has("items")) {
            friendAudios.add(gson.fromJson(audiosElement, VKApiMusic.class));
        } else {
            for (JsonElement audioElement : audiosElement.get("items").getAsJsonArray()) {
                try {
                    VKApiMusic audio = gson.fromJson(audioElement, VKApiMusic.class);
                    friendAudios.add(audio);
                } catch (JsonParseException ignored) {
                }
            }
        }
        return friendAudios;
    }
}

/*
 * Collects every audio attachment in a wall response into one flat list. Reposts under
 * copy_history are walked recursively before the post's own attachments, so for a repost the
 * original's tracks come first.
 */
package com.lorlavia.vkmusic.api.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lorlavia.vkmusic.api.models.VKApiMusic;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class WallAudioDeserializer implements JsonDeserializer<ArrayList<VKApiMusic>> {

    @Override
    public ArrayList<VKApiMusic> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ArrayList<VKApiMusic> audios = new ArrayList<>();
        // Only response.items is read; other response fields are ignored.
        JsonArray items = json.getAsJsonObject().get("response").getAsJsonObject().get("items").getAsJsonArray();
        deserializeItems(items, audios);
        return audios;
    }

    /**
     * Appends into the caller's list instead of returning one, so recursive calls over nested
     * copy_history add to the same result.
     */
    private void deserializeItems(JsonArray items, ArrayList<VKApiMusic> audios) {
        for (JsonElement je : items) {
            if (je.getAsJsonObject().has("copy_history")) {
                deserializeItems(je.getAsJsonObject().get("copy_history").getAsJsonArray(), audios);
            }

            if (je.getAsJsonObject().has("attachments")) {
                JsonArray attachments = je.getAsJsonObject().get("attachments").getAsJsonArray();
                for (JsonElement attachment : attachments) {
                    // Every attachment must have a type field. Only those typed audio are parsed;
                    // photos, links and other types are passed over.
                    if (attachment.getAsJsonObject().get("type").getAsString().equals("audio")) {
                        JsonObject audioObject = attachment.getAsJsonObject().get("audio").getAsJsonObject();
                        VKApiMusic audio = new Gson().fromJson(audioObject, VKApiMusic.class);
                        audios.add(audio);
                    }
                }
            }
        }
    }
}

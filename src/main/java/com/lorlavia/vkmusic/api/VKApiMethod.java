/*
 * Wraps one VK API call. Callers set parameters, request type, listener and response TypeToken
 * through chained setters, then call execute. execute turns the request type into a VKRequest and
 * sends it, or reports a connection error. The SDK listener passes a completed response to
 * onCompleteBG, which parses the JSON shape for that type on a background executor and posts the
 * result to the UI thread. Success and failure reach the IRequestListener only while it is set and
 * its isCanResponseRead returns true; cancel clears it, so later results are dropped.
 */
package com.lorlavia.vkmusic.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.deserializers.FriendsLastAudioDeserializer;
import com.lorlavia.vkmusic.api.deserializers.WallAudioDeserializer;
import com.lorlavia.vkmusic.utils.NetworkUtils;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.util.HashMap;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public class VKApiMethod<T> {
    /**
     * Chooses both which VKRequest is built and how its response is parsed; onCompleteBG reads it
     * again when the response arrives, so it must still hold the type the request was sent with.
     */
    private VKApiRequestType typeRequest;
    private VKParameters vkParameters;
    /**
     * Nulled by cancel; each UI-thread callback checks it for null before use.
     */
    private IRequestListener<T> requestListener;
    /**
     * Gives Gson the target type; it must be set for every request type except
     * AUDIO_GET_UPLOAD_SERVER and AUDIO_GET_LYRICS, which cast a String directly.
     */
    private TypeToken<T> currentResponseType;
    /**
     * Kept so cancel can stop the request in flight.
     */
    private VKRequest vkRequest;

    /** --------------------------------------------------------------------------------------------
     * Builder-pattern for reading as 'flow method'
     * --------------------------------------------------------------------------------------------
     */
    public VKApiMethod<T> vkParameters(HashMap<String, Object> params) {
        // Each call replaces the previous parameters entirely.
        vkParameters = new VKParameters(params);
        return this;
    }
    public VKApiMethod<T> vkRequestType(VKApiRequestType type) {
        typeRequest = type;
        return this;
    }
    public VKApiMethod<T> listener(IRequestListener<T> listener) {
        requestListener = listener;
        return this;
    }
    public VKApiMethod<T> responseTypeToken(TypeToken<T> typeToken){
        currentResponseType = typeToken;
        return this;
    }
    public void execute(Context context){
        // A new request is built on each call from the current settings, overwriting the reference
        // cancel would use.
        vkRequest = getVKRequest();

        // A null request, as from EMPTY, and a missing connection both end in the same
        // VK_REQUEST_HTTP_FAILED error through onError, so onFailure runs on the UI thread.
        if(vkRequest != null && NetworkUtils.haveNetworkConnection(context)){
            vkRequest.executeWithListener(vkRequestListener);
        } else{
            VKError error = new VKError(VKError.VK_REQUEST_HTTP_FAILED);
            // The message comes from an app string resource, which is why execute needs a Context.
            error.errorMessage = context.getString(R.string.app_internet_error);
            // Called directly rather than by the SDK; onError then posts the failure to the UI
            // thread like a real network error.
            vkRequestListener.onError(error);
        }
    }
    public void cancel() {
        if (vkRequest != null) {
            vkRequest.cancel();
        }
        // Because the UI-thread tasks test the listener when they run, not when posted, this also
        // drops results already being parsed or queued.
        requestListener = null;
    }

    /** --------------------------------------------------------------------------------------------
     * VK Callback
     * --------------------------------------------------------------------------------------------
     */
    private final VKRequest.VKRequestListener vkRequestListener = new VKRequest.VKRequestListener() {
        @Override
        public void onComplete(VKResponse response) {
            // Logs the raw response string before parsing, then hands parsing to a background
            // task.
            super.onComplete(response);
            Log.d("VKApi", "Complete response:");
            Log.d("VKApi", response.responseString);
            onCompleteBG(response);
        }

        @Override
        public void onError(VKError error) {
            super.onError(error);

            // Errors with code VK_CANCELED reach neither onSuccess nor onFailure.
            if (error.errorCode != VKError.VK_CANCELED) {
                Log.e("VKApi", "Complete error:");
                Log.e("VKApi", error.toString());
                // Errors skip background parsing and go straight to the UI-thread failure path.
                onFailureParsingInUI(error);
            }
        }
    };
    /**
     * Maps typeRequest to an SDK request; a type with no case, such as EMPTY, leaves null, which
     * execute reports as an HTTP failure.
     */
    private VKRequest getVKRequest(){
        VKRequest requestApi = null;
        // A null typeRequest throws here before the switch is reached; unset parameters are logged
        // as null.
        Log.d("VKApi", "Send request: " + typeRequest.toString() + " | " + (vkParameters == null? null : vkParameters.toString()));

        switch (typeRequest) {
            case USERS_GET:
                requestApi = VKApi.users().get(vkParameters);
                break;

            case AUDIO_GET:
                requestApi = VKApi.audio().get(vkParameters);
                break;

            case AUDIO_ADD:
                requestApi = VKApi.audio().add(vkParameters);
                break;

            case AUDIO_EDIT:
                requestApi = VKApi.audio().edit(vkParameters);
                break;

            case AUDIO_DELETE:
                requestApi = VKApi.audio().delete(vkParameters);
                break;

            case AUDIO_RESTORE:
                requestApi = VKApi.audio().restore(vkParameters);
                break;

            case AUDIO_GET_RECOMMENDATIONS:
                requestApi = VKApi.audio().getRecommendations(vkParameters);
                break;

            case AUDIO_REORDER:
                requestApi = VKApi.audio().reorder(vkParameters);
                break;

            case AUDIO_SEARCH:
                requestApi = VKApi.audio().search(vkParameters);
                break;

            case AUDIO_GET_ALBUMS:
                requestApi = VKApi.audio().getAlbums(vkParameters);
                break;

            case AUDIO_ADD_ALBUM:
                requestApi = VKApi.audio().addAlbum(vkParameters);
                break;

            case AUDIO_EDIT_ALBUM:
                requestApi = VKApi.audio().editAlbum(vkParameters);
                break;

            case AUDIO_DELETE_ALBUM:
                requestApi = VKApi.audio().deleteAlbum(vkParameters);
                break;

            case AUDIO_MOVE_TO_ALBUM:
                requestApi = VKApi.audio().moveToAlbum(vkParameters);
                break;

            case AUDIO_GET_POPULAR:
                requestApi = VKApi.audio().getPopular(vkParameters);
                break;

            case AUDIO_SET_BROADCAST:
                requestApi = VKApi.audio().setBroadcast(vkParameters);
                break;

            case AUDIO_GET_UPLOAD_SERVER:
                // The only case that does not pass vkParameters.
                requestApi = VKApi.audio().getUploadServer();
                break;

            case AUDIO_SAVE:
                requestApi = VKApi.audio().save(vkParameters);
                break;

            case FRIENDS_SEARCH:
                // Built from the raw method name with the caller's parameters.
                requestApi = new VKRequest("friends.search", vkParameters);
                break;

            case FRIENDS_GET_UPDATED_AUDIOS:
                // Sends newsfeed.get; onCompleteBG parses its whole response with
                // FriendsLastAudioDeserializer.
                requestApi = new VKRequest("newsfeed.get", vkParameters);
                break;

            case WALL_GET_AUDIOS:
                // Its response is parsed by WallAudioDeserializer, not by the plain items path.
                requestApi = VKApi.wall().get(vkParameters);
                break;

            case GROUPS_GET:
                requestApi = VKApi.groups().get(vkParameters);
                break;

            case AUDIO_GET_LYRICS:
                requestApi = VKApi.audio().getLyrics(vkParameters);
                break;
        }
        return requestApi;
    }

    // -------------------------------------------------------------------------------------------
    // API Parameters' Keys to VK backend
    // -------------------------------------------------------------------------------------------
    public static final String VK_KEY_RESPONSE = "response";
    /**
     * List-type responses are read from this array inside the response object.
     */
    public static final String VK_KEY_ITEMS = "items";
    public static final String VK_KEY_OWNER_ID = "owner_id";
    public static final String VK_KEY_AUDIO = "audio";
    public static final String VK_KEY_AUDIO_ID = "audio_id";
    public static final String VK_KEY_AUDIO_IDS = "audio_ids";
    public static final String VK_KEY_TARGET_AUDIO = "target_audio";
    //Artist
    public static final String VK_KEY_ARTIST = "artist";
    //Title
    public static final String VK_KEY_TITLE = "title";

    public static final String VK_KEY_FIELDS = "fields";
    public static final String VK_KEY_Q = "q";
    public static final String VK_KEY_AUTO_COMPLETE = "auto_complete";
    public static final String VK_KEY_SORT = "sort";
    public static final String VK_KEY_BEFORE = "before";
    public static final String VK_KEY_AFTER = "after";
    /**
     * Also read from the AUDIO_ADD_ALBUM response to get the new album's id.
     */
    public static final String VK_KEY_ALBUM_ID = "album_id";
    public static final String VK_KEY_GENRE_ID = "genre_id";
    public static final String VK_KEY_EXTENDED = "extended";
    public static final String VK_KEY_USER_ID = "user_id";
    public static final String VK_KEY_SOURCE_IDS = "source_ids";
    public static final String VK_KEY_NO_SEARCH = "no_search";
    public static final String VK_KEY_SEARCH_OWN = "search_own";
    public static final String VK_KEY_ONLY_ENG = "only_eng";
    public static final String VK_KEY_FILTERS = "filters";
    public static final String VK_KEY_HINTS = "hints";
    public static final String VK_KEY_LYRICS_ID = "lyrics_id";
    public static final String VK_KEY_ACTIVITY = "activity";
    public static final String VK_KEY_ORDER = "order";
    public static final String VK_KEY_HASH = "hash";
    public static final String VK_KEY_PERFORMER = "performer_only";
    public static final String VK_KEY_LAST_SEEN = "last_seen";
    public static final String VK_KEY_ONLINE = "online";
    public static final String VK_KEY_SERVER = "server";
    /**
     * Read from the AUDIO_GET_LYRICS response.
     */
    public static final String VK_KEY_TEXT = "text";
    /**
     * Read from the AUDIO_GET_UPLOAD_SERVER response.
     */
    public static final String VK_KEY_UPLOAD_URL = "upload_url";
    public static final String VK_KEY_PROFILES = "profiles";


    /** --------------------------------------------------------------------------------------------
     * Work with VK response data in background thread by Gson
     * --------------------------------------------------------------------------------------------
     */
    @SuppressWarnings("unchecked")
    protected void onCompleteBG(final VKResponse response){
        // The task is handed to BackgroundExecutor with no delay, so parsing does not run on the
        // thread that delivered the response.
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Only JsonSyntaxException is turned into a listener failure; a missing key or
                    // a JSON value of the wrong kind falls to the outer catch, and neither
                    // listener callback runs.
                    try{
                        switch (typeRequest) {
                        case AUDIO_GET:
                        case AUDIO_GET_RECOMMENDATIONS:
                        case AUDIO_SEARCH:
                        case AUDIO_GET_ALBUMS:
                        case FRIENDS_SEARCH:
                        case GROUPS_GET:
                            // Only the items array is kept and re-parsed into T:
                            // {"response":{"count":2,"items":[a,b]}} gives T from [a,b], and count
                            // is dropped.
                            onSuccessParsingInUI(new Gson().fromJson(response.json.getJSONObject(VK_KEY_RESPONSE).getJSONArray(VK_KEY_ITEMS).toString(), currentResponseType.getType()));
                            break;

                        case USERS_GET:
                        case AUDIO_GET_POPULAR:
                            // For these types the response value is itself an array.
                            onSuccessParsingInUI(new Gson().fromJson(response.json.getJSONArray(VK_KEY_RESPONSE).toString(), currentResponseType.getType()));
                            break;

                        case AUDIO_ADD:
                        case AUDIO_EDIT:
                            // The response is a bare integer, turned into text so Gson can map it
                            // to T: 123 becomes "123".
                            onSuccessParsingInUI(new Gson().fromJson(Integer.toString(response.json.getInt(VK_KEY_RESPONSE)), currentResponseType.getType()));
                            break;

                        case AUDIO_DELETE:
                        case AUDIO_REORDER:
                        case AUDIO_EDIT_ALBUM:
                        case AUDIO_DELETE_ALBUM:
                        case AUDIO_MOVE_TO_ALBUM:
                            // A response of 1 becomes "true" and any other integer "false", so T
                            // is expected to be Boolean.
                            onSuccessParsingInUI(new Gson().fromJson(Boolean.toString(response.json.getInt(VK_KEY_RESPONSE) == 1), currentResponseType.getType()));
                            break;

                        case AUDIO_RESTORE:
                        case AUDIO_SAVE:
                            // The whole response object is parsed into T.
                            onSuccessParsingInUI(new Gson().fromJson(response.json.getJSONObject(VK_KEY_RESPONSE).toString(), currentResponseType.getType()));
                            break;

                        case AUDIO_ADD_ALBUM:
                            // Only album_id is taken from the response object:
                            // {"response":{"album_id":7}} gives "7".
                            onSuccessParsingInUI(new Gson().fromJson(Integer.toString(response.json.getJSONObject(VK_KEY_RESPONSE).getInt(VK_KEY_ALBUM_ID)), currentResponseType.getType()));
                            break;

                        case AUDIO_SET_BROADCAST:
                            onSuccessParsingInUI(new Gson().fromJson(response.json.getJSONArray(VK_KEY_RESPONSE).toString(), currentResponseType.getType()));
                            break;

                        case AUDIO_GET_UPLOAD_SERVER:
                            // No Gson step: the upload URL string is cast to T, so T must be
                            // String.
                            onSuccessParsingInUI((T)response.json.getJSONObject(VK_KEY_RESPONSE).getString(VK_KEY_UPLOAD_URL));
                            break;

                        case FRIENDS_GET_UPDATED_AUDIOS:
                            // The custom deserializer is registered for the exact target type and
                            // receives the whole raw response string, not just the response value.
                            onSuccessParsingInUI(new GsonBuilder()
                                    .registerTypeAdapter(currentResponseType.getType(), new FriendsLastAudioDeserializer())
                                    .create().fromJson(response.responseString, currentResponseType.getType()));
                            break;

                        case WALL_GET_AUDIOS:
                            onSuccessParsingInUI(new GsonBuilder()
                                    .registerTypeAdapter(currentResponseType.getType(), new WallAudioDeserializer())
                                    .create().fromJson(response.responseString, currentResponseType.getType()));
                            break;

                        case AUDIO_GET_LYRICS:
                            // Like the upload server case, the lyrics text is cast to T, which
                            // must be String.
                            onSuccessParsingInUI((T)response.json.getJSONObject(VK_KEY_RESPONSE).getString(VK_KEY_TEXT));
                            break;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        // Passes a null error, so onFailure implementations must accept a null
                        // VKError.
                        onFailureParsingInUI(null);
                    }
                } catch (Throwable e) {
                    // Any other failure goes to the default uncaught exception handler
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        };
        // Returns at once; the listener hears back later on the UI thread.
        BackgroundExecutor.execute(task);
    }
    /** --------------------------------------------------------------------------------------------
     * Handle call backs in UI thread (after parsing response object)
     * --------------------------------------------------------------------------------------------
     */
    // On success Work with VK response deserialized object in UI thread
    protected void onSuccessParsingInUI(T response){
        // Posted to the UI thread with no delay; the listener checks run when the task runs, so a
        // cancel in between suppresses the callback.
        UiThreadExecutor.runTask("", () -> {
            if (requestListener != null && requestListener.isCanResponseRead()) {
                requestListener.onSuccess(response);
            }
        }, 0L);
    }
    // On fail
    protected void onFailureParsingInUI(VKError error){
        // The error may be null here when parsing failed.
        UiThreadExecutor.runTask("", () -> {
            if (requestListener != null && requestListener.isCanResponseRead()){
                requestListener.onFailure(error);
            }
        }, 0L);
    }
}

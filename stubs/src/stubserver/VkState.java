/*
 * Keeps the VK API's data in memory for a stub server and answers each method call with the JSON a
 * VK client reads. The constructor builds users, groups, albums and audios from the seed JSON and
 * generates the owner's tracks from a fixed rule. call, upload and audio are synchronized, so
 * requests run one at a time against the shared maps and counters.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stands in for the VK API's server side (api.vk.com/method/*, API version 5.52): the state of the
 * owner, friends, groups, audios, albums, lyrics and walls, seeded from stubs/data.json, and each
 * method of shared/VK_API.md carried out on it. Also holds the sign-in tokens and the uploads.
 */
final class VkState {
    static final String API = "https://api.vk.com", PHOTO = "/files/photo/", AUDIO = "/files/audio/";

    static final class Err extends RuntimeException {
        final int code;
        Err(int code, String msg) { super(msg); this.code = code; }
    }
    static final class LastSeen { long time; int platform; }
    static final class User { int id, online; String first_name, last_name, broadcast = ""; LastSeen last_seen; List<Integer> friends = new ArrayList<>(), groups = new ArrayList<>(); }
    static final class Group { int id; String name, activity; }
    static final class Album { int id, owner_id; String title; }
    static final class Audio {
        int id, owner_id, duration, genre_id = 18, album_id, pop, no_search; long date; boolean eng; String artist, title, lyrics;
        transient int lyrics_id, seed; transient boolean deleted; transient byte[] data; transient String ext = "wav";
    }
    static final class Post { int id, owner_id, from_id; long date; String text; List<Integer> audios = new ArrayList<>(); int[] copy; }
    static final class Artist { String name; int images; }
    static final class OwnerAudios { int count, first_id, lyrics_every; long date; List<String> artists, words; int[] genres, albums; }
    static final class Seed { String secret; int owner_id; List<User> users; List<Group> groups; List<Album> albums; OwnerAudios owner_audios; List<Audio> audios; List<Post> posts; List<Artist> artists; }
    static final class Upload { int uid; long server; String audio, hash, name; byte[] data; }

    final Seed seed;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<Integer, Album> albums = new LinkedHashMap<>();
    final List<Audio> audios = new ArrayList<>(); // every owner's list, each in its own order
    final Map<Integer, Audio> byId = new HashMap<>();
    final Map<Integer, String> lyrics = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    int nextAudio = 1, nextAlbum = 1, nextLyrics = 1, nextUpload = 1;

    VkState(String json) {
        seed = new Gson().fromJson(json, Seed.class);
        seed.users.forEach(u -> users.put(u.id, u));
        seed.groups.forEach(g -> groups.put(g.id, g));
        seed.albums.forEach(a -> { albums.put(a.id, a); nextAlbum = Math.max(nextAlbum, a.id + 1); });
        OwnerAudios g = seed.owner_audios;
        for (int i = 0; i < g.count; i++) { // owner's tracks, newest first, by a fixed rule
            Audio a = new Audio();
            a.id = g.first_id + i; a.owner_id = seed.owner_id; a.date = g.date - i * 3600L;
            a.artist = g.artists.get(i % g.artists.size());
            a.title = g.words.get(i % g.words.size()) + " " + g.words.get((i + 1 + i / g.words.size()) % g.words.size());
            a.duration = 120 + (i * 37) % 180; a.genre_id = g.genres[i % g.genres.length]; a.album_id = g.albums[i % g.albums.length];
            if (i % g.lyrics_every == 0) a.lyrics = a.title + "\n" + String.join(" ", g.words.subList(0, 3 + i % 7)) + "\nla la la";
            audios.add(a);
        }
        audios.addAll(seed.audios);
        for (Audio a : audios) {
            byId.put(a.id, a); a.seed = a.id; nextAudio = Math.max(nextAudio, a.id + 1);
            if (a.lyrics != null) { a.lyrics_id = nextLyrics++; lyrics.put(a.lyrics_id, a.lyrics); }
        }
        // Only the owner starts with a valid token. Tokens are a SHA-256 hash of the seed secret
        // and the user id, so the same user always gets the same token. VK instead issues its
        // tokens at sign-in.
        tokens.put(token(seed.owner_id), seed.owner_id);
    }

    /** The token the sign-in page issues for a user: fixed, so it outlives a restart of the server. */
    String token(int userId) { return sha(seed.secret + "/token/" + userId); }

    static String sha(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    synchronized Audio audio(int id) { return byId.get(id); }

    synchronized Upload upload(int uid, String name, byte[] data) {
        Upload u = new Upload();
        u.uid = uid; u.name = name; u.data = data; u.server = 600000 + nextUpload;
        u.audio = "{\"upload\":" + nextUpload++ + ",\"size\":" + data.length + "}";
        u.hash = sha(seed.secret + "/upload/" + u.server + "/" + u.audio).substring(0, 32);
        uploads.put(u.audio, u);
        return u;
    }

    /** A whole answer of /method/name: {"response":...} or VK's error envelope. */
    synchronized JsonObject call(String name, Map<String, String> p) {
        JsonObject env = new JsonObject();
        try {
            Integer me = tokens.get(p.get("access_token"));
            if (me == null) throw new Err(5, "User authorization failed: " + (p.getOrDefault("access_token", "").isEmpty() ? "no access_token passed." : "invalid access_token."));
            env.add("response", run(name, me, p));
        } catch (Err e) {
            env.add("error", error(e.code, e.getMessage()));
        } catch (NumberFormatException e) {
            env.add("error", error(100, "One of the parameters specified was missing or invalid: " + e.getMessage()));
        }
        return env;
    }

    static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_msg", msg);
        o.add("request_params", new JsonArray());
        return o;
    }

    private JsonElement run(String name, int me, Map<String, String> p) {
        Set<String> fields = Arrays.stream(p.getOrDefault("fields", "").split(",")).map(String::trim).collect(Collectors.toSet());
        switch (name) {
            case "stats.trackVisitor": return new JsonPrimitive(1);
            case "users.get": {
                JsonArray r = new JsonArray();
                for (String id : p.getOrDefault("user_ids", String.valueOf(me)).split(",")) {
                    User u = user(Integer.parseInt(id.trim()));
                    JsonObject o = person(u, fields);
                    if (fields.contains("online")) o.addProperty("online", u.online == 1);
                    for (String f : fields) if (f.startsWith("photo_")) o.addProperty(f, photo("u" + u.id, f.matches("photo_(50|100|200)") ? Integer.parseInt(f.substring(6)) : 400));
                    r.add(o);
                }
                return r;
            }
            case "audio.get": {
                int owner = owner(p, me), album = num(p, "album_id", 0);
                if (album != 0 && (!albums.containsKey(album) || albums.get(album).owner_id != owner)) throw bad("album_id");
                return items(listOf(owner, a -> album == 0 || a.album_id == album), p, Integer.MAX_VALUE, this::json);
            }
            case "audio.getRecommendations": {
                String target = p.get("target_audio");
                int user = num(p, "user_id", me);
                List<Audio> base = listOf(user(user).id, a -> true);
                if (target != null && !target.isEmpty()) base = new ArrayList<>(Arrays.asList(ref(target)));
                Set<String> artistsOf = base.stream().map(a -> a.artist.toLowerCase()).collect(Collectors.toSet());
                Set<Integer> genresOf = base.stream().map(a -> a.genre_id).collect(Collectors.toSet());
                Set<String> seen = listOf(user, a -> true).stream().map(VkState::key).collect(Collectors.toSet());
                seen.addAll(base.stream().map(VkState::key).collect(Collectors.toList()));
                List<Audio> r = new ArrayList<>();
                for (Audio a : audios) // other people's public tracks by the same artists or of the same genres, each title once
                    if (!a.deleted && a.no_search == 0 && a.owner_id != user && (artistsOf.contains(a.artist.toLowerCase()) || genresOf.contains(a.genre_id)) && seen.add(key(a))) r.add(a);
                r.sort(Comparator.comparingInt((Audio a) -> artistsOf.contains(a.artist.toLowerCase()) ? 0 : 1).thenComparingInt(a -> -a.pop).thenComparingInt(a -> a.id));
                return items(r, p, 100, this::json);
            }
            case "audio.search": {
                String[] words = p.getOrDefault("q", "").toLowerCase().trim().split("\\s+");
                boolean performer = num(p, "performer_only", 0) == 1, own = num(p, "search_own", 0) == 1;
                List<Audio> r = new ArrayList<>();
                for (Audio a : audios) {
                    String hay = (performer ? a.artist : a.artist + " " + a.title).toLowerCase();
                    if (!a.deleted && (a.owner_id == me ? own : a.no_search == 0) && Arrays.stream(words).allMatch(hay::contains)) r.add(a);
                }
                int sort = num(p, "sort", 0);
                r.sort(Comparator.comparingLong((Audio a) -> sort == 1 ? -a.duration : sort == 2 ? -a.pop : -a.date).thenComparingInt(a -> a.id));
                return items(r, p, 30, this::json);
            }
            case "audio.getPopular": {
                int genre = num(p, "genre_id", 0);
                boolean eng = num(p, "only_eng", 0) == 1;
                List<Audio> r = audios.stream().filter(a -> !a.deleted && a.pop > 0 && a.no_search == 0 && (genre == 0 || a.genre_id == genre) && (!eng || a.eng))
                        .sorted(Comparator.comparingInt((Audio a) -> -a.pop).thenComparingInt(a -> a.id)).collect(Collectors.toList());
                return items(r, p, 100, this::json).get("items");
            }
            case "audio.getAlbums": {
                int owner = owner(p, me);
                return items(albums.values().stream().filter(a -> a.owner_id == owner).collect(Collectors.toList()), p, 100, a -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", a.id); o.addProperty("owner_id", a.owner_id); o.addProperty("title", a.title);
                    return o;
                });
            }
            case "audio.add": {
                Audio src = byId.get(num(p, "audio_id", 0));
                if (src == null || src.deleted || src.owner_id != num(p, "owner_id", 0)) throw bad("audio_id");
                Audio a = added(me);
                a.artist = src.artist; a.title = src.title; a.duration = src.duration; a.genre_id = src.genre_id; a.lyrics_id = src.lyrics_id;
                a.seed = src.seed; a.data = src.data; a.ext = src.ext;
                return new JsonPrimitive(a.id);
            }
            case "audio.delete": own(p, me).deleted = true; return new JsonPrimitive(1);
            case "audio.restore": { Audio a = own(p, me); a.deleted = false; return json(a); }
            case "audio.edit": {
                Audio a = own(p, me);
                if (!p.getOrDefault("artist", "").isEmpty()) a.artist = p.get("artist");
                if (!p.getOrDefault("title", "").isEmpty()) a.title = p.get("title");
                String text = p.get("text");
                if (text != null && text.isEmpty()) a.lyrics_id = 0;
                else if (text != null && !text.equals(lyrics.get(a.lyrics_id))) { a.lyrics_id = nextLyrics++; lyrics.put(a.lyrics_id, text); }
                a.genre_id = num(p, "genre_id", a.genre_id);
                a.no_search = num(p, "no_search", a.no_search);
                return new JsonPrimitive(a.lyrics_id);
            }
            case "audio.reorder": {
                Audio a = own(p, me);
                int before = num(p, "before", 0), after = num(p, "after", 0);
                Audio t = byId.get(before != 0 ? before : after);
                if (t == null || t == a || t.owner_id != me || t.deleted) throw bad(before != 0 ? "before" : "after");
                audios.remove(a);
                audios.add(audios.indexOf(t) + (before != 0 ? 0 : 1), a);
                return new JsonPrimitive(1);
            }
            case "audio.addAlbum": {
                Album a = new Album();
                a.id = nextAlbum++; a.owner_id = me; a.title = need(p, "title");
                albums.put(a.id, a);
                JsonObject o = new JsonObject();
                o.addProperty("album_id", a.id);
                return o;
            }
            case "audio.editAlbum": ownAlbum(p, me).title = need(p, "title"); return new JsonPrimitive(1);
            case "audio.deleteAlbum": {
                Album al = ownAlbum(p, me);
                albums.remove(al.id);
                audios.stream().filter(a -> a.album_id == al.id).forEach(a -> a.album_id = 0);
                return new JsonPrimitive(1);
            }
            case "audio.moveToAlbum": {
                int album = num(p, "album_id", 0) == 0 ? 0 : ownAlbum(p, me).id;
                List<Audio> moved = new ArrayList<>();
                for (String id : need(p, "audio_ids").split(",")) {
                    Audio a = byId.get(Integer.parseInt(id.trim()));
                    if (a == null || a.owner_id != me) throw bad("audio_ids");
                    moved.add(a);
                }
                moved.forEach(a -> a.album_id = album);
                return new JsonPrimitive(1);
            }
            case "audio.getLyrics": {
                int id = num(p, "lyrics_id", 0);
                if (!lyrics.containsKey(id)) throw bad("lyrics_id");
                JsonObject o = new JsonObject();
                o.addProperty("lyrics_id", id); o.addProperty("text", lyrics.get(id));
                return o;
            }
            case "audio.setBroadcast": {
                String audio = p.getOrDefault("audio", "");
                if (!audio.isEmpty()) ref(audio);
                users.get(me).broadcast = audio;
                JsonArray r = new JsonArray();
                r.add(me);
                return r;
            }
            case "status.get": {
                JsonObject o = new JsonObject();
                // The status text is always empty in this stub, while VK returns the user's own
                // status text. Only the broadcast audio reflects state here.
                o.addProperty("text", "");
                String audio = user(num(p, "user_id", me)).broadcast;
                if (!audio.isEmpty()) o.add("audio", json(ref(audio)));
                return o;
            }
            case "audio.getUploadServer": {
                JsonObject o = new JsonObject();
                o.addProperty("upload_url", API + "/upload/audio?uid=" + me);
                return o;
            }
            case "audio.save": {
                Upload u = uploads.get(need(p, "audio"));
                if (u == null || u.uid != me || u.server != Long.parseLong(need(p, "server")) || !u.hash.equals(need(p, "hash"))) throw new Err(121, "Invalid hash");
                uploads.remove(u.audio);
                int dot = u.name.lastIndexOf('.');
                Audio a = added(me);
                a.artist = p.getOrDefault("artist", "").isEmpty() ? "Unknown artist" : p.get("artist");
                a.title = !p.getOrDefault("title", "").isEmpty() ? p.get("title") : dot > 0 ? u.name.substring(0, dot) : u.name.isEmpty() ? "Untitled" : u.name;
                a.data = u.data; a.ext = dot > 0 ? u.name.substring(dot + 1).toLowerCase().replaceAll("[^a-z0-9]", "") : "mp3";
                boolean wav = u.data.length > 44 && new String(u.data, 0, 4, StandardCharsets.ISO_8859_1).equals("RIFF");
                // The duration comes from the byte count, unlike VK, which takes it from the audio
                // itself. A WAV gives its bytes per second from header offset 28, so a
                // 1,764,000-byte file at 176,400 B/s lasts 10 s. Any other file is taken as 16,000
                // B/s, so 1,600,000 bytes gives 100 s. The result is never below 1.
                int rate = wav ? (u.data[28] & 255) | (u.data[29] & 255) << 8 | (u.data[30] & 255) << 16 : 16000; // 128 kbit/s unless a WAV says
                a.duration = Math.max(1, u.data.length / Math.max(1, rate));
                return json(a);
            }
            case "friends.search": {
                String q = p.getOrDefault("q", "").toLowerCase().trim();
                List<User> r = friendsOf(user(num(p, "user_id", me)).id).stream()
                        .filter(u -> (u.first_name + " " + u.last_name).toLowerCase().contains(q) || (u.last_name + " " + u.first_name).toLowerCase().contains(q)).collect(Collectors.toList());
                return items(r, p, 20, u -> friend(u, fields));
            }
            case "newsfeed.get": {
                Map<String, List<Audio>> added = new LinkedHashMap<>(); // one feed item per friend and time of adding
                Set<Integer> friends = friendsOf(me).stream().map(u -> u.id).collect(Collectors.toSet());
                if (Arrays.asList(p.getOrDefault("filters", "audio").split(",")).contains("audio"))
                    for (Audio a : audios) if (!a.deleted && friends.contains(a.owner_id)) added.computeIfAbsent(a.owner_id + "/" + a.date, k -> new ArrayList<>()).add(a);
                List<List<Audio>> all = new ArrayList<>(added.values());
                all.sort(Comparator.comparingLong((List<Audio> l) -> -l.get(0).date).thenComparingInt(l -> l.get(0).owner_id));
                String from = p.getOrDefault("start_from", "");
                int start = from.isEmpty() ? 0 : Integer.parseInt(from), count = Math.min(100, num(p, "count", 50));
                List<List<Audio>> page = all.subList(Math.min(start, all.size()), Math.min(all.size(), start + count));
                JsonArray items = new JsonArray(), profiles = new JsonArray();
                Set<Integer> inPage = new HashSet<>();
                for (List<Audio> l : page) {
                    JsonObject o = new JsonObject();
                    o.addProperty("type", "audio"); o.addProperty("source_id", l.get(0).owner_id); o.addProperty("date", l.get(0).date);
                    o.add("audio", items(l, new HashMap<>(), Integer.MAX_VALUE, this::json));
                    items.add(o);
                    if (inPage.add(l.get(0).owner_id)) profiles.add(friend(users.get(l.get(0).owner_id), fields));
                }
                JsonObject r = new JsonObject();
                r.add("items", items); r.add("profiles", profiles); r.add("groups", new JsonArray());
                if (start + count < all.size()) r.addProperty("next_from", String.valueOf(start + count));
                return r;
            }
            case "wall.get": {
                int owner = owner(p, me);
                List<Post> r = seed.posts.stream().filter(x -> x.owner_id == owner).sorted(Comparator.comparingLong(x -> -x.date)).collect(Collectors.toList());
                return items(r, p, 20, this::post);
            }
            case "groups.get": {
                User u = user(num(p, "user_id", me));
                boolean extended = num(p, "extended", 0) == 1;
                return items(u.groups.stream().map(groups::get).collect(Collectors.toList()), p, 1000, g -> {
                    if (!extended) return new JsonPrimitive(g.id);
                    JsonObject o = new JsonObject();
                    // screen_name is always "club" plus the id and type is always "page" in this
                    // stub, while VK returns each group's own screen name and type.
                    o.addProperty("id", g.id); o.addProperty("name", g.name); o.addProperty("screen_name", "club" + g.id); o.addProperty("type", "page");
                    if (fields.contains("activity")) o.addProperty("activity", g.activity);
                    o.addProperty("photo_50", photo("g" + g.id, 50)); o.addProperty("photo_100", photo("g" + g.id, 100)); o.addProperty("photo_200", photo("g" + g.id, 200));
                    return o;
                });
            }
            default: throw new Err(3, "Unknown method passed");
        }
    }

    // ---- helpers ----

    static Err bad(String param) { return new Err(100, "One of the parameters specified was missing or invalid: " + param + " is invalid"); }
    static String key(Audio a) { return (a.artist + "\n" + a.title).toLowerCase(); }
    static String photo(String name, int size) { return API + PHOTO + name + "_" + size + ".png"; }

    static int num(Map<String, String> p, String k, int def) {
        String v = p.get(k);
        return v == null || v.trim().isEmpty() ? def : Integer.parseInt(v.trim());
    }

    static String need(Map<String, String> p, String k) {
        String v = p.get(k);
        if (v == null || v.isEmpty()) throw new Err(100, "One of the parameters specified was missing or invalid: " + k + " is undefined");
        return v;
    }

    User user(int id) {
        if (!users.containsKey(id)) throw new Err(113, "Invalid user id");
        return users.get(id);
    }

    int owner(Map<String, String> p, int me) {
        int id = num(p, "owner_id", me);
        if (id > 0 ? !users.containsKey(id) : !groups.containsKey(-id)) throw new Err(15, "Access denied");
        return id;
    }

    List<Audio> listOf(int owner, Predicate<Audio> also) {
        return audios.stream().filter(a -> a.owner_id == owner && !a.deleted && also.test(a)).collect(Collectors.toList());
    }

    List<User> friendsOf(int id) {
        return users.values().stream().filter(u -> u.id != id && (users.get(id).friends.contains(u.id) || u.friends.contains(id))).collect(Collectors.toList());
    }

    /** "<owner_id>_<id>" of an existing track. */
    Audio ref(String s) {
        String[] k = s.split("_");
        Audio a = k.length == 2 ? byId.get(Integer.parseInt(k[1])) : null;
        if (a == null || a.deleted || a.owner_id != Integer.parseInt(k[0])) throw bad(s);
        return a;
    }

    /** The caller's own track named by owner_id and audio_id (deleted ones too). */
    Audio own(Map<String, String> p, int me) {
        if (num(p, "owner_id", me) != me) throw new Err(15, "Access denied");
        Audio a = byId.get(num(p, "audio_id", 0));
        if (a == null || a.owner_id != me) throw bad("audio_id");
        return a;
    }

    Album ownAlbum(Map<String, String> p, int me) {
        Album a = albums.get(num(p, "album_id", 0));
        if (a == null || a.owner_id != me) throw bad("album_id");
        return a;
    }

    /** A new track at the top of the owner's list. */
    Audio added(int me) {
        Audio a = new Audio();
        a.id = nextAudio++; a.seed = a.id; a.owner_id = me; a.date = System.currentTimeMillis() / 1000;
        audios.add(0, a);
        byId.put(a.id, a);
        return a;
    }

    <T> JsonObject items(List<T> all, Map<String, String> p, int defCount, java.util.function.Function<T, JsonElement> f) {
        int off = Math.max(0, num(p, "offset", 0)), count = Math.max(0, num(p, "count", defCount));
        JsonArray items = new JsonArray();
        all.subList(Math.min(off, all.size()), (int) Math.min(all.size(), (long) off + count)).forEach(x -> items.add(f.apply(x)));
        JsonObject o = new JsonObject();
        o.addProperty("count", all.size());
        o.add("items", items);
        return o;
    }

    JsonObject json(Audio a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id); o.addProperty("owner_id", a.owner_id);
        o.addProperty("artist", a.artist); o.addProperty("title", a.title);
        o.addProperty("duration", a.duration); o.addProperty("date", a.date);
        o.addProperty("url", API + AUDIO + a.id + "." + a.ext);
        if (a.lyrics_id > 0) o.addProperty("lyrics_id", a.lyrics_id);
        if (a.album_id > 0) o.addProperty("album_id", a.album_id);
        o.addProperty("genre_id", a.genre_id);
        if (a.no_search > 0) o.addProperty("no_search", a.no_search);
        return o;
    }

    JsonObject person(User u, Set<String> fields) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id); o.addProperty("first_name", u.first_name); o.addProperty("last_name", u.last_name);
        if (fields.contains("last_seen") && u.last_seen != null) o.add("last_seen", new Gson().toJsonTree(u.last_seen));
        return o;
    }

    /** A friend as friends.search and newsfeed profiles give it: online is a number here. */
    JsonObject friend(User u, Set<String> fields) {
        JsonObject o = person(u, fields);
        if (fields.contains("online")) o.addProperty("online", u.online);
        o.addProperty("photo_100", photo("u" + u.id, 100));
        return o;
    }

    JsonObject post(Post x) {
        JsonObject o = new JsonObject();
        o.addProperty("id", x.id); o.addProperty("from_id", x.from_id); o.addProperty("owner_id", x.owner_id);
        o.addProperty("date", x.date); o.addProperty("post_type", "post"); o.addProperty("text", x.text);
        if (x.copy != null) {
            JsonArray h = new JsonArray();
            seed.posts.stream().filter(c -> c.owner_id == x.copy[0] && c.id == x.copy[1]).forEach(c -> h.add(post(c)));
            o.add("copy_history", h);
        }
        if (!x.audios.isEmpty()) {
            JsonArray at = new JsonArray();
            for (int id : x.audios) {
                JsonObject t = new JsonObject();
                t.addProperty("type", "audio");
                t.add("audio", json(byId.get(id)));
                at.add(t);
            }
            o.add("attachments", at);
        }
        return o;
    }
}

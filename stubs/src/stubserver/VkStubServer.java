package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for every server the app reaches over the network, none of which can be had here:
 * the VK API (https://api.vk.com/method/name, state and methods in VkState), VK sign-in
 * (https://oauth.vk.com/authorize), the audio upload server (https://api.vk.com/upload/audio), the
 * Spotify artist search (https://api.spotify.com/v1/search) and the audio and photo files
 * (https://api.vk.com/files/...). One HTTPS server on 127.0.0.1:443 with the key pair in
 * stubs/server.jks; the JVM of the app finds it through stubs/hosts and stubs/truststore.jks.
 * Usage: java stubserver.VkStubServer stubs/data.json (prints "ready" once listening).
 */
public final class VkStubServer {
    static VkState state;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        File data = new File(args[0]).getAbsoluteFile();
        state = new VkState(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(new File(data.getParentFile(), "server.jks"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", x -> {
            try {
                handle(x);
            } catch (Exception e) {
                e.printStackTrace();
                send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                x.close();
            }
        });
        server.start();
        System.out.println("ready");
    }

    static void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        Map<String, String> q = form(x.getRequestURI().getRawQuery());
        byte[] body = readAll(x.getRequestBody());
        if (path.startsWith("/method/")) {
            q.putAll(form(new String(body, StandardCharsets.UTF_8)));
            json(x, 200, state.call(path.substring(8), q));
        } else if (path.equals("/authorize")) {
            // The sign-in page, answered at once as if the owner had signed in and allowed access.
            int owner = state.seed.owner_id;
            x.getResponseHeaders().set("Location", "https://oauth.vk.com/blank.html#access_token=" + state.token(owner) + "&expires_in=0&user_id=" + owner);
            send(x, 302, null, new byte[0]);
        } else if (path.equals("/blank.html")) {
            send(x, 200, "text/html; charset=utf-8", "<html><body>OK</body></html>".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/upload/audio") && x.getRequestMethod().equals("POST")) {
            upload(x, q, body);
        } else if (path.equals("/v1/search")) {
            artists(x, q);
        } else if (path.startsWith(VkState.AUDIO)) {
            String name = path.substring(VkState.AUDIO.length());
            VkState.Audio a = name.matches("\\d+\\.\\w+") ? state.audio(Integer.parseInt(name.substring(0, name.indexOf('.')))) : null;
            if (a == null) send(x, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            else ranged(x, a.data != null ? a.data : wav(a.seed, a.duration), a.ext.equals("wav") ? "audio/wav" : "audio/mpeg");
        } else if (path.startsWith(VkState.PHOTO) && path.endsWith(".png")) {
            String name = path.substring(VkState.PHOTO.length(), path.length() - 4);
            int size = name.matches(".*_\\d{1,4}") ? Integer.parseInt(name.substring(name.lastIndexOf('_') + 1)) : 100;
            send(x, 200, "image/png", png(name, Math.max(1, Math.min(size, 1000))));
        } else {
            send(x, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The upload server: the first part with a file name (or else the first part) of a multipart POST. */
    static void upload(HttpExchange x, Map<String, String> q, byte[] body) throws IOException {
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        String boundary = b < 0 ? "" : type.substring(b + 9).trim(), s = new String(body, StandardCharsets.ISO_8859_1);
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.indexOf('"', 1));
        else if (boundary.indexOf(';') >= 0) boundary = boundary.substring(0, boundary.indexOf(';'));
        String delim = "--" + boundary, file = null, name = "";
        for (int i = boundary.isEmpty() ? -1 : s.indexOf(delim); i >= 0 && !s.startsWith("--", i + delim.length()); ) {
            int head = s.indexOf("\r\n\r\n", i), end = head < 0 ? -1 : s.indexOf("\r\n" + delim, head + 4);
            if (end < 0) break;
            String headers = s.substring(i, head), filename = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
            if (file == null || (name.isEmpty() && !filename.equals(headers))) {
                file = s.substring(head + 4, end);
                name = filename.equals(headers) ? "" : new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
            i = end + 2;
        }
        JsonObject r = new JsonObject();
        if (file == null || file.isEmpty()) {
            r.addProperty("error", "no file");
            json(x, 400, r);
            return;
        }
        VkState.Upload u = state.upload(VkState.num(q, "uid", 0), name.replaceAll(".*[/\\\\]", ""), file.getBytes(StandardCharsets.ISO_8859_1));
        r.addProperty("server", u.server);
        r.addProperty("audio", u.audio);
        r.addProperty("hash", u.hash);
        r.addProperty("redirect", "");
        json(x, 200, r);
    }

    /** The artist search: seeded artists whose name matches q or is named in it, ignoring case. */
    static void artists(HttpExchange x, Map<String, String> q) throws IOException {
        // Unlike the Spotify Web API, which answers 401 to a request without a bearer token, this
        // search never reads the Authorization header, and it ignores the limit and offset
        // parameters.
        String name = q.getOrDefault("q", "").trim().toLowerCase();
        if (name.isEmpty() || !"artist".equals(q.get("type"))) {
            JsonObject e = new JsonObject(), r = new JsonObject();
            e.addProperty("status", 400);
            e.addProperty("message", name.isEmpty() ? "No search query" : "Bad search type field");
            r.add("error", e);
            json(x, 400, r);
            return;
        }
        JsonArray items = new JsonArray();
        for (VkState.Artist a : state.seed.artists) {
            // An artist matches only when its whole name appears in the query, unlike Spotify's
            // own search, which matches on words and ranks its results.
            if (!name.contains(a.name.toLowerCase())) continue;
            String slug = a.name.toLowerCase().replaceAll("[^a-z0-9]+", "-");
            JsonObject node = new JsonObject(), urls = new JsonObject();
            JsonArray images = new JsonArray();
            for (int i = 0, size = 640; i < a.images; i++, size /= 2) {
                JsonObject im = new JsonObject();
                im.addProperty("url", "https://api.spotify.com" + VkState.PHOTO + "artist-" + slug + "-" + i + "_" + size + ".png");
                im.addProperty("height", size);
                im.addProperty("width", size);
                images.add(im);
            }
            urls.addProperty("spotify", "https://api.spotify.com/artist/" + slug);
            node.add("external_urls", urls);
            node.add("images", images);
            node.addProperty("name", a.name);
            items.add(node);
        }
        // The reply holds only items and total, and each artist only external_urls, images and
        // name, whereas Spotify also sends paging fields such as href, limit, offset and next, and
        // artist fields such as id, uri and genres.
        JsonObject artists = new JsonObject(), r = new JsonObject();
        artists.add("items", items);
        artists.addProperty("total", items.size());
        r.add("artists", artists);
        json(x, 200, r);
    }

    /** A whole file, or the one range "bytes=a-b", "bytes=a-" or "bytes=-n" of it. */
    static void ranged(HttpExchange x, byte[] data, String type) throws IOException {
        String range = x.getRequestHeaders().getFirst("Range");
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.matches("bytes=\\d*-\\d*") || range.equals("bytes=-")) {
            send(x, 200, type, data);
            return;
        }
        String[] ends = range.substring(6).split("-", -1);
        long from = ends[0].isEmpty() ? Math.max(0, data.length - Long.parseLong(ends[1])) : Long.parseLong(ends[0]);
        long to = ends[0].isEmpty() || ends[1].isEmpty() ? data.length - 1 : Math.min(data.length - 1, Long.parseLong(ends[1]));
        if (from > to) {
            x.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(x, 416, "text/plain", "Range not satisfiable".getBytes(StandardCharsets.UTF_8));
            return;
        }
        x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        send(x, 206, type, Arrays.copyOfRange(data, (int) from, (int) to + 1));
    }

    /** A mono 8 kHz 8-bit WAV of the given length: one sine tone, its pitch taken from seed. */
    static byte[] wav(int seed, int seconds) {
        int rate = 8000, n = rate * Math.max(1, seconds);
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        double hz = 220 + (seed % 12) * 30;
        for (int i = 0; i < n; i++) b.put((byte) (128 + Math.round(40 * Math.sin(2 * Math.PI * hz * i / rate))));
        return b.array();
    }

    /** A square PNG of one colour, the colour taken from the name. */
    static byte[] png(String name, int size) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void json(HttpExchange x, int code, JsonObject o) throws IOException {
        send(x, code, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** Always with Content-Length (given by hand for HEAD), never chunked or compressed. */
    static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        if (type != null) x.getResponseHeaders().set("Content-Type", type);
        if (x.getRequestMethod().equals("HEAD")) {
            x.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            x.sendResponseHeaders(code, -1);
            return;
        }
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        x.getResponseBody().write(body);
    }
}

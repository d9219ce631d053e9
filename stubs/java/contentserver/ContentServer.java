// Stand-in for the app's content server (which can't be had): a small HTTP server on this machine
// that answers the app's JSON requests from the data file content.json, and streams a short
// silent MP3 for each known soundcloud_id.
package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Answers JSON requests on /api from a content.json resource that is read once when the server is
 * built, and serves audio under /stream/. The api handler chooses by "target": app_button returns
 * the child arrays of matching buttons; client_content with a contentid returns that one item
 * including its body; any other client_content request returns a paged list without bodies,
 * filtered by module id and by a case-insensitive title match. The stream handler answers 404 for
 * an unknown soundcloud_id. For a known id it sends a fixed 83,400-byte buffer (200 frames of 417
 * bytes) in 4096-byte chunks, 100 ms apart.
 */
public class ContentServer {
    private static final int FRAME_SIZE = 417; // MPEG-1 layer III, 128 kbit/s, 44.1 kHz
    private static final int FRAMES = 200;
    private static final int CHUNK = 4096;

    private final HttpServer server;
    private final JsonObject data;

    private ContentServer(int port) throws IOException {
        try (Reader reader = new InputStreamReader(
                ContentServer.class.getResourceAsStream("content.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/api", this::api);
        server.createContext("/stream/", this::stream);
        server.start();
    }

    /** Starts a server on this machine; port 0 takes a free one. */
    public static ContentServer start(int port) throws IOException {
        return new ContentServer(port);
    }

    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException {
        JsonObject request;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            request = new Gson().fromJson(reader, JsonObject.class);
        }
        JsonObject answer = new JsonObject();
        String target = text(request, "target");
        if ("app_button".equals(target)) {
            answer.add("appbutton", buttons(text(request, "buttonid")));
        } else if ("client_content".equals(target) && request.has("contentid")) {
            JsonObject item = find(text(request, "contentid"));
            if (item != null) {
                answer.add("content", entry(item, true));
            }
        } else if ("client_content".equals(target)) {
            answer.add("contents", contents(text(request, "appmoduleid"), text(request, "search"),
                    request.get("offset").getAsInt(), request.get("limit").getAsInt()));
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private JsonArray buttons(String buttonId) {
        JsonArray result = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("buttons")) {
            JsonObject button = element.getAsJsonObject();
            if (button.get("buttonid").getAsString().equals(buttonId)) {
                JsonObject setting = new JsonObject();
                setting.add("child", button.getAsJsonArray("child"));
                JsonObject appButton = new JsonObject();
                appButton.add("setting", setting);
                result.add(appButton);
            }
        }
        return result;
    }

    private JsonArray contents(String moduleId, String search, int offset, int limit) {
        JsonArray result = new JsonArray();
        String keyword = search == null ? "" : search.toLowerCase(Locale.ROOT);
        int index = 0;
        for (JsonElement element : data.getAsJsonArray("contents")) {
            JsonObject item = element.getAsJsonObject();
            if (!item.get("appmoduleid").getAsString().equals(moduleId)
                    || !item.get("title").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            if (index >= offset && offset >= 0 && result.size() < limit) {
                result.add(entry(item, false));
            }
            index++;
        }
        return result;
    }

    private JsonObject find(String contentId) {
        for (JsonElement element : data.getAsJsonArray("contents")) {
            if (element.getAsJsonObject().get("contentid").getAsString().equals(contentId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The answer's form of an item: contentid and title, with its fields under "content". */
    private JsonObject entry(JsonObject item, boolean withBody) {
        JsonObject content = item.deepCopy();
        content.remove("contentid");
        content.remove("appmoduleid");
        if (!withBody) {
            content.remove("body");
        }
        JsonObject entry = new JsonObject();
        entry.add("contentid", item.get("contentid"));
        entry.add("title", item.get("title"));
        entry.add("content", content);
        return entry;
    }

    private void stream(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/stream/".length());
        String soundCloudId = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        boolean known = false;
        for (JsonElement element : data.getAsJsonArray("contents")) {
            JsonObject item = element.getAsJsonObject();
            known |= item.has("soundcloud_id") && item.get("soundcloud_id").getAsString().equals(soundCloudId);
        }
        if (!known) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        byte[] audio = silentMp3();
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        exchange.sendResponseHeaders(200, audio.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int start = 0; start < audio.length; start += CHUNK) {
                out.write(audio, start, Math.min(CHUNK, audio.length - start));
                out.flush();
                Thread.sleep(100);
            }
        } catch (InterruptedException | IOException e) {
            // the client went away
        }
    }

    /** Frames with a valid header and all-zero side information decode as silence. */
    private static byte[] silentMp3() {
        byte[] audio = new byte[FRAME_SIZE * FRAMES];
        for (int frame = 0; frame < FRAMES; frame++) {
            int at = frame * FRAME_SIZE;
            audio[at] = (byte) 0xFF;
            audio[at + 1] = (byte) 0xFB;
            audio[at + 2] = (byte) 0x90;
            audio[at + 3] = (byte) 0x64;
        }
        return audio;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

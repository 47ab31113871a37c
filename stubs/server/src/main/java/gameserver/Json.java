/*
 * Stand-in for the game's server (not the real one): JSON helpers and the sockets' payload
 * coding, Base64 of gzipped UTF-8 JSON both ways, as the app's CompressionUtil makes it.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

final class Json {
    static final Gson GSON = new Gson();

    private Json() {
    }

    /** Base64 (standard alphabet, padded) of the gzipped JSON. */
    static String encode(JsonElement json) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write(GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
            }
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads a socket argument: Base64 (either alphabet, padding and line breaks optional) of
     * gzipped JSON, or of plain JSON (the app's fallback when gzip fails). Null when unreadable.
     */
    static JsonObject decode(Object arg) {
        if (arg == null) return null;
        String text = arg.toString().trim();
        try {
            if (text.startsWith("{")) return JsonParser.parseString(text).getAsJsonObject();
            String b64 = text.replaceAll("\\s", "").replace('-', '+').replace('_', '/').replace("=", "");
            byte[] raw = Base64.getDecoder().decode(b64);
            if (raw.length > 1 && (raw[0] & 0xff) == 0x1f && (raw[1] & 0xff) == 0x8b) {
                try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(raw))) {
                    raw = in.readAllBytes();
                }
            }
            JsonElement json = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (RuntimeException | IOException e) {
            System.err.println("unreadable payload: " + e);
            return null;
        }
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    static int num(JsonObject o, String key, int def) {
        JsonElement e = o == null ? null : o.get(key);
        try {
            return e != null && e.isJsonPrimitive() ? e.getAsInt() : def;
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    /** An answer envelope: statusCode 200 and the room token where one is given. */
    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", 200);
        return o;
    }

    static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", code);
        o.addProperty("statusMessage", message);
        o.addProperty("message", message);
        return o;
    }
}

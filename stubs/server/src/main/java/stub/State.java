package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.stream.Stream;

/**
 * Part of stubs/server, the stand-in for the driver app's backend.
 * The server's state in memory, seeded from data.json, and the tokens it issued.
 */
class State {
    private final Path dataDir;
    JsonObject data;
    /** token -> driver id and expiry (epoch millis) */
    final Map<String, Token> tokens = new HashMap<>();

    static class Token {
        final String driverId;
        long expiresAt;

        Token(String driverId, long expiresAt) {
            this.driverId = driverId;
            this.expiresAt = expiresAt;
        }
    }

    State(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        reset();
    }

    /** Back to the seeded state: the data files as they are (their top-level keys joined), no tokens. */
    synchronized void reset() throws IOException {
        data = new JsonObject();
        try (Stream<Path> files = Files.list(dataDir)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".json")).sorted()::iterator) {
                JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : part.entrySet()) data.add(e.getKey(), resolveTimes(e.getValue()));
            }
        }
        tokens.clear();
    }

    static final Pattern RELATIVE_TIME = Pattern.compile("@now(?:([+-]\\d+)([mhd]))?");

    /** Seed times are written relative to the start, "@now", "@now+2h", "@now-3d": made absolute here. */
    private static JsonElement resolveTimes(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) f.setValue(resolveTimes(f.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveTimes(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE_TIME.matcher(e.getAsString());
            if (m.matches()) {
                long minutes = m.group(1) == null ? 0 : Long.parseLong(m.group(1))
                        * ("d".equals(m.group(2)) ? 1440 : "h".equals(m.group(2)) ? 60 : 1);
                return new JsonPrimitive(isoTime(System.currentTimeMillis() + minutes * 60000));
            }
        }
        return e;
    }

    /** The reply time format of the API: yyyy-MM-dd'T'HH:mm:ss'Z' (UTC). */
    static String isoTime(long millis) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC)
                .format(Instant.ofEpochMilli(millis));
    }

    JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The first object of the named list whose field equals the value, or null. */
    JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equalsIgnoreCase(value)) return o;
        }
        return null;
    }

    String issueToken(String driverId, long lifetimeMillis) {
        String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Token(driverId, System.currentTimeMillis() + lifetimeMillis));
        return token;
    }

    /** The driver the token belongs to, or null when the token is unknown or expired. */
    JsonObject driverForToken(String token) {
        Token t = token == null ? null : tokens.get(token);
        if (t == null || t.expiresAt < System.currentTimeMillis()) return null;
        return find("drivers", "Id", t.driverId);
    }
}

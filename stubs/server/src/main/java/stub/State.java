package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** The server's state in memory, seeded from data.json, and the tokens it issued. */
class State {
    private final Path dataFile;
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

    State(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
    }

    /** Back to the seeded state: the data file as it is, no tokens. */
    synchronized void reset() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        tokens.clear();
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

package com.caltelin.driverapp.support;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The stub server the tests run against: back to its seeded state, and the requests it received since. */
public final class Backend {
    private static final String API = "https://nodejs-api.fleetapp.example/v1.1/";
    private static int mark;

    private Backend() {
    }

    /** Reseeds the server's state and starts a new window of received requests. */
    public static void reset() {
        admin("reset");
        mark = log().size();
    }

    /** Makes every token the server issued expire now (the app's stored expiry is untouched). */
    public static void expireTokens() {
        admin("expire-tokens");
    }

    /** Log lines ("METHOD host/path?query body -> status") received since the last reset. */
    public static List<String> requests() {
        List<String> all = log();
        return new ArrayList<>(all.subList(Math.min(mark, all.size()), all.size()));
    }

    /** The received requests whose line contains every one of the given parts. */
    public static List<String> requests(String... parts) {
        List<String> found = new ArrayList<>();
        for (String line : requests()) {
            boolean all = true;
            for (String p : parts) all &= line.contains(p);
            if (all) found.add(line);
        }
        return found;
    }

    /** A request to the API host with the driver's token (steps made elsewhere in the app); the body it answers. */
    public static String call(String token, String method, String path, String json) {
        Request.Builder request = new Request.Builder().url(API + path).header("Authorization", "Bearer " + token);
        if (!method.equals("GET")) request.method(method, RequestBody.create(MediaType.get("application/json"), json == null ? "" : json));
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            String body = response.body().string();
            if (!response.isSuccessful()) throw new IllegalStateException(method + " " + path + ": " + response.code() + " " + body);
            return body;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> log() {
        Path file = Paths.get(System.getProperty("stub.run", "stubs/server/run"), "requests.log");
        try {
            return Files.readAllLines(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("stub server log unreadable: " + file, e);
        }
    }

    private static void admin(String action) {
        Request request = new Request.Builder().url("https://apim.fleetapp.example/_stub/" + action)
                .post(RequestBody.create(MediaType.get("application/json"), "{}")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IllegalStateException(action + ": HTTP " + response.code());
        } catch (IOException e) {
            throw new IllegalStateException("stub server unreachable; run the tests through stubs/with-server.sh", e);
        }
    }
}

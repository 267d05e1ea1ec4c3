/*
 * Sends each HTTP exchange to a handler keyed by method and path, after the constructor has had
 * every area register its routes on the shared State. handle drops a leading "/v1.1" from the path
 * and runs the handler while holding the State lock, so handlers run one at a time. A thrown Fail
 * becomes its own reply, and any other exception becomes a 500 carrying the exception text. handle
 * then logs the request line, a body summary and the status, and writes the reply, sending no body
 * when the reply is empty. Req reads the whole request body up front.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of stubs/server, the stand-in for the driver app's backend.
 * Routes each HTTP(S) request to the handler its area registered, and writes the reply.
 */
class Api {
    interface Handler {
        Reply handle(Req r) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    final State state;
    final RequestLog log;
    private final Map<String, Handler> routes = new HashMap<>();

    Api(State state, RequestLog log) {
        this.state = state;
        this.log = log;
        Admin.register(this);
        Auth.register(this);
        Shift.register(this);
        Profile.register(this);
        Bookings.register(this);
        RideFlow.register(this);
        Completion.register(this);
        Offers.register(this);
        FlagDown.register(this);
        Places.register(this);
        JobPool.register(this);
        Payments.register(this);
    }

    /** path without the API base's "/v1.1" prefix, e.g. "/driver-api/profile" or "/Token". */
    void on(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    void handle(HttpExchange ex) throws IOException {
        Reply reply;
        Req r = null;
        try {
            r = new Req(ex);
            String path = r.path.startsWith("/v1.1/") ? r.path.substring(5) : r.path;
            Handler h = routes.get(r.method + " " + path);
            if (h == null) {
                reply = Reply.json(404, Reply.message("No such endpoint: " + r.method + " " + path));
            } else {
                synchronized (state) {
                    reply = h.handle(r);
                }
            }
        } catch (Fail f) {
            reply = f.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, Reply.message(String.valueOf(e)));
        }
        if (r != null) {
            log.add(r.method + " " + r.host + r.path + (r.rawQuery == null ? "" : "?" + r.rawQuery)
                    + " " + r.bodySummary() + " -> " + reply.status);
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        byte[] body = reply.body == null ? new byte[0] : reply.body;
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** An answer that ends a handler early: an error status with its JSON body. */
    static class Fail extends RuntimeException {
        final Reply reply;

        Fail(int status, JsonElement body) {
            super("HTTP " + status);
            reply = Reply.json(status, body);
        }
    }

    static class Reply {
        int status;
        String contentType;
        byte[] body;

        static Reply json(int status, JsonElement body) {
            Reply r = new Reply();
            r.status = status;
            r.contentType = "application/json; charset=utf-8";
            r.body = body == null ? null : GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply ok(JsonElement body) {
            return json(200, body);
        }

        static Reply bytes(String contentType, byte[] body) {
            Reply r = new Reply();
            r.status = 200;
            r.contentType = contentType;
            r.body = body;
            return r;
        }

        static JsonObject message(String text) {
            JsonObject o = new JsonObject();
            o.addProperty("Message", text);
            return o;
        }
    }

    /** One request: method, host, path, query, headers and body. */
    static class Req {
        final String method, host, path, rawQuery, contentType;
        final Map<String, String> query;
        final byte[] body;
        final HttpExchange ex;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            path = ex.getRequestURI().getRawPath();
            rawQuery = ex.getRequestURI().getRawQuery();
            query = parseForm(rawQuery);
            contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            body = ex.getRequestBody().readAllBytes();
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String query(String name) {
            return query.get(name);
        }

        Map<String, String> form() {
            return parseForm(new String(body, StandardCharsets.UTF_8));
        }

        JsonObject json() {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        String bodySummary() {
            if (body.length == 0) return "";
            if (contentType.startsWith("multipart/")) return "[" + contentType + ", " + body.length + " bytes]";
            return new String(body, StandardCharsets.UTF_8);
        }

        static Map<String, String> parseForm(String s) {
            Map<String, String> m = new LinkedHashMap<>();
            if (s == null || s.isEmpty()) return m;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            return m;
        }
    }
}

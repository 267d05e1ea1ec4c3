package stub;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * Part of stubs/server, the stand-in for the driver app's backend.
 * The realtime server on realtime-api.example:443 (socket.io over TLS): the default and "/v1.1"
 * namespaces; a connection is accepted only with an `authorization` query holding a token the REST side
 * issued; SEND_LOCATION and DRIVER_SHIFT_UPDATE keep the driver's last position and status.
 */
class Realtime {
    static void start(State state, RequestLog log, Path keyStore, String password, String ip) throws Exception {
        Configuration config = new Configuration();
        config.setHostname(ip);
        config.setPort(443);
        // the next run on this address binds again while the last one's connections are in TIME_WAIT
        config.getSocketConfig().setReuseAddress(true);
        config.setKeyStoreFormat("PKCS12");
        config.setKeyStorePassword(password);
        try (InputStream in = Files.newInputStream(keyStore)) {
            config.setKeyStore(new java.io.ByteArrayInputStream(in.readAllBytes()));
        }
        config.setAuthorizationListener(data -> {
            String token = data.getSingleUrlParam("authorization");
            synchronized (state) {
                boolean ok = state.driverForToken(token) != null;
                log.add("SOCKET handshake " + data.getUrl() + " -> " + (ok ? "accepted" : "refused"));
                return ok;
            }
        });
        SocketIOServer server = new SocketIOServer(config);
        listen(server.getNamespace(""), "", state, log);
        listen(server.addNamespace("/v1.1"), "/v1.1", state, log);
        server.start();
    }

    @SuppressWarnings("rawtypes")
    private static void listen(SocketIONamespace ns, String name, State state, RequestLog log) {
        ns.addConnectListener(c -> log.add("SOCKET connect " + name + " " + c.getSessionId()));
        ns.addDisconnectListener(c -> log.add("SOCKET disconnect " + name + " " + c.getSessionId()));
        ns.addEventListener("SEND_LOCATION", Map.class, (client, data, ack) -> {
            JsonObject driver = keep(state, client, data, "LastLocation");
            log.add("SOCKET SEND_LOCATION " + name + " " + Api.GSON.toJson(data) + (driver == null ? " (unknown driver)" : ""));
        });
        ns.addEventListener("DRIVER_SHIFT_UPDATE", Map.class, (client, data, ack) -> {
            JsonObject driver = keep(state, client, data, "LastShiftUpdate");
            log.add("SOCKET DRIVER_SHIFT_UPDATE " + name + " " + Api.GSON.toJson(data) + (driver == null ? " (unknown driver)" : ""));
        });
    }

    /** Stores the event's data on the token's driver under the given key. */
    @SuppressWarnings("rawtypes")
    private static JsonObject keep(State state, SocketIOClient client, Map data, String key) {
        synchronized (state) {
            JsonObject driver = state.driverForToken(client.getHandshakeData().getSingleUrlParam("authorization"));
            if (driver != null) driver.add(key, Api.GSON.toJsonTree(data));
            return driver;
        }
    }
}

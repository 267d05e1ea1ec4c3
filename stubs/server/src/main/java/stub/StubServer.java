package stub;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * stubs/server: a small working replacement of the driver app's backend, run on this machine because the
 * real servers can't be reached here. HTTPS REST for both API bases and the Places/geocode host on
 * 127.0.0.2:443, HTTP /route for the routing hosts on 127.0.0.2:80, socket.io over TLS on 127.0.0.3:443.
 * stubs/hosts points the app's host names at these addresses. State lives in memory, seeded from data/*.json.
 */
public class StubServer {
    static final String PASSWORD = "stubstore";

    public static void main(String[] args) throws Exception {
        Path home = Paths.get(System.getProperty("stub.home", "stubs/server")).toAbsolutePath();
        Path keys = home.resolve("keys");
        Keys.ensure(keys, PASSWORD);
        Path run = Paths.get(System.getProperty("stub.run", home.resolve("run").toString()));
        String restIp = System.getProperty("stub.ip.rest", "127.0.0.2");
        Files.createDirectories(run);
        RequestLog log = new RequestLog(run.resolve("requests.log"));
        State state = new State(home.resolve("data"));
        Api api = new Api(state, log);

        SSLContext ssl = sslContext(keys.resolve("server.p12"));
        HttpsServer https = HttpsServer.create(new InetSocketAddress(restIp, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", api::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();

        HttpServer http = HttpServer.create(new InetSocketAddress(restIp, 80), 50);
        http.createContext("/", api::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        Realtime.start(state, log, keys.resolve("server.p12"), PASSWORD, System.getProperty("stub.ip.socket", "127.0.0.3"));

        Files.writeString(run.resolve("ready"), "ready\n");
        System.out.println("stub server ready");
    }

    static SSLContext sslContext(Path keyStoreFile) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStoreFile)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }
}

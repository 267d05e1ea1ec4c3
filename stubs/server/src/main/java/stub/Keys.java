/*
 * Runs the JDK's keytool to make a PKCS12 server key pair naming the listed hosts and a trust
 * store holding its certificate; it skips all of this when both stores already exist.
 */
package stub;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Part of stubs/server, the stand-in for the driver app's backend.
 * Makes the stub server's key pair and the client trust store with keytool, once, into keys/.
 */
class Keys {
    static final String HOSTS = "dns:apim.fleetapp.example,dns:nodejs-api.fleetapp.example,"
            + "dns:realtime-api.example,dns:directions.example,dns:routing.example,dns:maps.googleapis.com";

    static void ensure(Path dir, String password) throws Exception {
        Path server = dir.resolve("server.p12");
        Path trust = dir.resolve("truststore.p12");
        if (Files.exists(server) && Files.exists(trust)) return;
        Files.createDirectories(dir);
        Files.deleteIfExists(server);
        Files.deleteIfExists(trust);
        Path cert = dir.resolve("stub.cer");
        Files.deleteIfExists(cert);
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        run(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stub", "-ext", "SAN=" + HOSTS, "-storetype", "PKCS12",
                "-keystore", server.toString(), "-storepass", password, "-keypass", password);
        run(keytool, "-exportcert", "-alias", "stub", "-keystore", server.toString(), "-storepass", password,
                "-file", cert.toString());
        run(keytool, "-importcert", "-noprompt", "-alias", "stub", "-file", cert.toString(), "-storetype", "PKCS12",
                "-keystore", trust.toString(), "-storepass", password);
    }

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + String.join(" ", cmd));
    }
}

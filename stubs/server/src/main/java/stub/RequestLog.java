package stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;

/**
 * Part of stubs/server, the stand-in for the driver app's backend.
 * One line per request and socket event, in run/requests.log (tests and the start read it).
 */
class RequestLog {
    private final Path file;

    RequestLog(Path file) throws IOException {
        this.file = file;
        Files.write(file, new byte[0]);
    }

    synchronized void add(String line) {
        String entry = Instant.now() + " " + line.replace('\n', ' ') + "\n";
        System.out.print(entry);
        try {
            Files.write(file, entry.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

package name.zero.my.music;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** Runs the stand-in host in its own JVM, as the README starts it: lines in, screens out. */
final class Host implements AutoCloseable {
    static final Path TONE = Path.of("src/test/resources/tone.ogg");
    static final Path SPEAKER = Path.of("target/speaker.raw");
    private final Process process;
    private final BlockingQueue<String> out = new LinkedBlockingQueue<>();
    private final Writer in;
    private final StringBuffer err = new StringBuffer();
    final Path mysounds;
    List<String> screen = List.of();

    Host(Path gameDir, String... jvmOptions) throws IOException {
        mysounds = gameDir.resolve("mysounds");
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(List.of(jvmOptions));
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main", "--gameDir", gameDir.toString()));
        process = new ProcessBuilder(command).start();
        in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        pump(new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)), out::add);
        pump(new BufferedReader(new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8)), line -> err.append(line).append('\n'));
    }

    private static void pump(BufferedReader reader, Consumer<String> sink) {
        Thread pump = new Thread(() -> reader.lines().forEach(sink));
        pump.setDaemon(true);
        pump.start();
    }

    /** Puts copies of the test tone into mysounds under the given names. */
    static Path gameDir(Path dir, String... tracks) throws IOException {
        Files.createDirectories(dir.resolve("mysounds"));
        for (String track : tracks) Files.copy(TONE, dir.resolve("mysounds").resolve(track));
        return dir;
    }

    /** The next line that the host prints; a host that is silent for ten seconds fails the test. */
    String next() throws InterruptedException {
        String line = out.poll(10, TimeUnit.SECONDS);
        return line != null ? line : fail("the host did not answer: " + errors());
    }

    /** The largest 16-bit sample in what the speaker has been given, 0 while it has under 100 frames. */
    static int peak() {
        byte[] pcm;
        try {
            pcm = Files.readAllBytes(SPEAKER);
        } catch (IOException e) {
            return 0;
        }
        if (pcm.length < 400) return 0;
        int peak = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xFF) | pcm[i + 1] << 8)));
        return peak;
    }

    String errors() {
        return err.toString();
    }

    /** Sends one input line and returns the screen that the host prints after its tick. */
    List<String> send(String line) throws IOException, InterruptedException {
        in.write(line + "\n");
        in.flush();
        List<String> lines = new ArrayList<>();
        for (String printed = next(); ; printed = next()) {
            lines.add(printed);
            if (printed.startsWith("overlay:")) return screen = lines;
        }
    }

    /** Clicks the button with this text on the screen printed last. */
    List<String> click(String text) throws IOException, InterruptedException {
        for (String line : screen) {
            if (line.endsWith(" [" + text + "]")) return send("click " + line.substring(0, line.indexOf(' ')));
        }
        return fail("no button " + text + " in " + screen);
    }

    /** The text after the first printed line that starts with the prefix, or null. */
    String value(String prefix) {
        for (String line : screen) {
            String text = line.substring(line.indexOf(' ') + 1);
            if (text.startsWith(prefix)) return text.substring(prefix.length());
        }
        return null;
    }

    /** The song list's rows, as printed: the buttons after ← 返回, ▲ and ▼. */
    List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (String line : screen.subList(4, screen.size() - 1)) rows.add(line.substring(line.indexOf('[') + 1, line.length() - 1));
        return rows;
    }

    /** The rows without the ▶ that marks the playing track. */
    static List<String> plain(List<String> rows) {
        return rows.stream().map(row -> row.replace("▶ ", "")).toList();
    }

    /** Ticks until the printed screen passes the check, for at most five seconds. */
    List<String> until(Predicate<Host> check) throws IOException, InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            send("");
            if (check.test(this)) return screen;
        }
        return fail("timed out at " + screen);
    }

    @Override
    public void close() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }
}

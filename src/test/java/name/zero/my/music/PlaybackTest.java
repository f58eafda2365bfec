/*
 * Drives the host process through Host to check background playback: decoding errors in the
 * standard-error log, a skip while the current file is still being read, and how each play mode
 * picks the next track shown on the music screen. A named pipe made with mkfifo gives a file whose
 * read waits until the test writes to it.
 */
package name.zero.my.music;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Background playback, skip and the play modes. */
class PlaybackTest {
    @TempDir
    Path dir;

    @Test
    void playsFromTheStartMovesPastAFileThatIsNotOggAndStopsWhenOnlySuchFilesAreLeft() throws Exception {
        // bad.ogg has an .ogg name but text content, so only decoding can reject it.
        Files.writeString(Host.gameDir(dir, "tone.ogg").resolve("mysounds/bad.ogg"), "not Ogg Vorbis");
        try (Host host = new Host(dir)) {
            // A split length above 2 means the message appeared at least twice, so the player came
            // round to bad.ogg again and moved past it.
            host.until(h -> h.errors().split("Not an Ogg stream").length > 2);
            // Playback still reaches tone.ogg and writes loud PCM despite the bad file.
            host.until(h -> "tone.ogg".equals(h.value("当前歌曲：")) && Host.peak() > 20_000);
        }
        // With tone.ogg deleted, only the non-Ogg file is left.
        Files.delete(dir.resolve("mysounds/tone.ogg"));
        try (Host host = new Host(dir)) {
            host.until(h -> h.errors().contains("Not an Ogg stream"));
            Thread.sleep(500);
            // With limit -1 the split keeps trailing empty strings, so a length of 2 means exactly
            // one error: bad.ogg was tried once and playback stopped.
            assertEquals(2, host.errors().split("Not an Ogg stream", -1).length);
        }
    }

    @Test
    void skipMovesOnToTheTrackShownAsNext() throws Exception {
        Path held = Host.gameDir(dir, "tone.ogg").resolve("mysounds/held.ogg");
        // mkfifo makes held.ogg a named pipe; a reader of it waits until a writer opens it and
        // data arrives.
        new ProcessBuilder("mkfifo", held.toString()).start().waitFor();
        try (Host host = new Host(dir)) {
            host.send("\\");
            // held.ogg is a pipe: the player waits on it until the test writes.
            host.until(h -> "held.ogg".equals(h.value("当前播放: ")));
            // Two tracks in the default 随机播放 mode, so the next one is the other file.
            assertEquals("tone.ogg", host.value("下一首: "));
            // The skip is clicked while the player is still waiting on the pipe.
            host.click("下一首");
            try (OutputStream pipe = Files.newOutputStream(held)) {
                pipe.write(Files.readAllBytes(Host.TONE));
                pipe.flush();
                // The pipe stays open, so without the skip the player would wait for more of held.ogg.
                host.until(h -> "tone.ogg".equals(h.value("当前播放: ")));
            }
        }
    }

    @Test
    void modeButtonsChangeTheModeAndWhatComesNext() throws Exception {
        try (Host host = new Host(Host.gameDir(dir, "a.ogg", "b.ogg", "c.ogg"))) {
            host.send("\\");
            host.click("歌曲列表");
            // The song list's order is the order that 顺序播放 is expected to follow.
            List<String> order = Host.plain(host.rows());
            host.click("← 返回");

            // In 单曲循环 the current track must stay the same and also be shown as next for two
            // seconds of ticks.
            host.click("单曲循环");
            assertEquals("单曲循环", host.value("模式: "));
            String repeated = host.value("当前播放: ");
            watch(host, h -> {
                assertEquals(repeated, h.value("当前播放: "));
                assertEquals(repeated, h.value("下一首: "));
            });

            host.click("顺序播放");
            assertEquals("顺序播放", host.value("模式: "));
            Set<String> played = new HashSet<>();
            watch(host, h -> {
                String current = h.value("当前播放: ");
                played.add(current);
                // Example: with order [a, b, c] and current c, (2 + 1) % 3 = 0, so next must be a.
                assertEquals(order.get((order.indexOf(current) + 1) % order.size()), h.value("下一首: "));
            });
            // Two seconds span several tracks, so all three are expected to have played.
            assertEquals(Set.copyOf(order), played);

            host.click("随机播放");
            assertEquals("随机播放", host.value("模式: "));
            // In 随机播放 with three tracks, next must never equal the current one.
            watch(host, h -> assertNotEquals(h.value("当前播放: "), h.value("下一首: ")));
        }
    }

    /** Ticks for two seconds, several tracks' time here, checking each screen. */
    private static void watch(Host host, java.util.function.Consumer<Host> check) throws Exception {
        // Each pass ticks once and checks the printed screen; any failed assertion ends the test.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            host.send("");
            check.accept(host);
        }
    }
}

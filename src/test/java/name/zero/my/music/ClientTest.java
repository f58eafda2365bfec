/*
 * Starts the host in its own JVM for each test and drives it through Host, one input line per
 * tick. Each test checks what the mod prints: the hello log line, the registered key, the music
 * screen and its labels, the song list, and the PCM written for one track. Each test gets a fresh
 * temporary game directory, and closing the Host destroys the process.
 */
package name.zero.my.music;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loading, the client's start, the music screen, playing one track and data generation. */
class ClientTest {
    /**
     * JUnit gives each test a new empty directory, which is used as the game directory.
     */
    @TempDir
    Path dir;

    @Test
    void mainEntrypointLogsHello() throws Exception {
        try (Host host = new Host(dir)) {
            // The log line is looked for in the host's standard error, polled while ticking with
            // empty lines for up to five seconds.
            host.until(h -> h.errors().contains("INFO my-music - Hello Fabric world!"));
        }
    }

    @Test
    void clientStartRegistersTheKeyAndCreatesMysounds() throws Exception {
        try (Host host = new Host(dir)) {
            // The key lines are printed once at start, before the first screen, so the first
            // send's output includes them; "\\\\" in the source is the single backslash key.
            assertTrue(host.send("").contains("key key.my-music.open_music_screen = \\ in my-music:music"));
            // mysounds exists here even though Host.gameDir was not called, so the client start
            // made it.
            assertTrue(Files.isDirectory(dir.resolve("mysounds")));
        }
    }

    @Test
    void backslashOpensTheMusicScreenWhichFollowsPlayback() throws Exception {
        try (Host host = new Host(Host.gameDir(dir, "a.ogg", "b.ogg"))) {
            assertTrue(host.send("\\").contains("== Music Screen"));
            // Playback starts on its own, so ticks go on until the screen names an .ogg track.
            host.until(h -> h.value("当前播放: ").endsWith(".ogg"));
            String first = host.value("当前播放: ");
            // The default mode is 随机播放, and with two tracks the next one must differ from the
            // current one.
            assertNotEquals(first, host.value("下一首: "));
            assertEquals("随机播放", host.value("模式: "));
            // The volume line reads "N 100%", so value("100%") returns "" only when the volume
            // starts at full.
            assertEquals("", host.value("100%"));
            // Waits for the next track to start, which shows the screen follows playback.
            host.until(h -> !first.equals(h.value("当前播放: ")));
            host.click("歌曲列表");
            assertTrue(host.send("\\").contains("== Music Screen"));
        }
    }

    @Test
    void clickingARowPlaysThatFileOnceThenStops() throws Exception {
        try (Host host = new Host(Host.gameDir(dir, "a.ogg", "b.ogg"))) {
            host.send("\\");
            host.click("歌曲列表");
            List<String> rows = host.rows();
            assertEquals(List.of("a.ogg", "b.ogg"), Host.plain(rows).stream().sorted().toList());
            // Picks a row without the ▶ mark, so clicking it is a visible change.
            String track = rows.stream().filter(row -> !row.startsWith("▶ ")).findFirst().orElseThrow();
            host.click(track);
            assertTrue(host.rows().contains("▶ " + track));
            host.until(h -> track.equals(h.value("当前歌曲：")));
            Thread.sleep(1500);
            host.send("");
            // Below, 88,832 bytes is 22,208 frames × 2 channels × 2 bytes, and the track stays
            // marked after the wait, so it neither repeated nor led on to another.
            assertTrue(host.rows().contains("▶ " + track));
            // One pass of the tone: 22,208 stereo frames of 16-bit PCM.
            assertEquals(88_832, Files.size(Host.SPEAKER));
            // A peak over 20,000 shows the bytes are the loud tone and not silence.
            assertTrue(Host.peak() > 20_000);
        }
    }

    @Test
    void datagenRunsTheDataGeneratorEntrypointInstead() throws Exception {
        try (Host host = new Host(dir, "-Dfabric-api.datagen")) {
            // With the fabric-api.datagen property set, the host runs only the datagen entrypoints
            // and prints one line per entrypoint, so the first line names the generator.
            assertEquals("datagen: name.zero.my.music.client.MyMusicDataGenerator", host.next());
        }
    }
}

/*
 * Drives the host through Host to check the music screen's volume buttons and the PCM they scale,
 * a rescan of mysounds during playback, the song list's paging by buttons and wheel, and that a
 * single track is also the next one in every mode. Buttons are matched by their text, and the
 * volume is read from the text line that holds only a number and a percent.
 */
package name.zero.my.music;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Volume, rescan and the song list; and the next track with a single track. */
class ScreensTest {
    @TempDir
    Path dir;

    @Test
    void volumeStepsByTenPercentWithinBoundsAndScalesThePcm() throws Exception {
        try (Host host = new Host(Host.gameDir(dir, "a.ogg", "b.ogg"))) {
            host.send("\\");
            int[] peak = {0};
            // The one-element array lets the lambda keep the peak measured at full volume.
            host.until(h -> (peak[0] = Host.peak()) > 20_000);
            int full = peak[0];
            List<String> shown = new ArrayList<>();
            // Eleven presses in each direction go one past each bound, so 0% and 100% each appear
            // twice.
            for (int i = 0; i < 11; i++) shown.add(volume(host.click("-")));
            for (int i = 0; i < 11; i++) shown.add(volume(host.click("+")));
            assertEquals(List.of("90%", "80%", "70%", "60%", "50%", "40%", "30%", "20%", "10%", "0%", "0%",
                    "10%", "20%", "30%", "40%", "50%", "60%", "70%", "80%", "90%", "100%", "100%"), shown);
            // Five steps down from 100% give 50%.
            for (int i = 0; i < 5; i++) host.click("-");
            // A track that starts from now on is written at half the volume; one written earlier may still be there.
            host.until(h -> Math.abs(Host.peak() - full * 0.5) < full * 0.05);
        }
    }

    @Test
    void rescanAddsAndDropsFilesWhilePlaybackGoesOn() throws Exception {
        try (Host host = new Host(Host.gameDir(dir, "a.ogg", "b.ogg"))) {
            host.send("\\");
            // new.OGG has an upper-case extension and must still be listed, while notes.txt must
            // not.
            Files.copy(Host.TONE, host.mysounds.resolve("new.OGG"));
            Files.writeString(host.mysounds.resolve("notes.txt"), "not a track");
            Files.delete(host.mysounds.resolve("b.ogg"));
            // The rescan runs after the folder changed under the running player.
            host.click("刷新");
            host.click("歌曲列表");
            assertEquals(Set.of("a.ogg", "new.OGG"), names(host.rows()));
            host.click("← 返回");
            // Playback goes on and later reaches the newly found track.
            host.until(h -> "new.OGG".equals(h.value("当前播放: ")));
        }
    }

    @Test
    void songListScrollsWithinBoundsFollowsTheTrackAndGoesBack() throws Exception {
        // Ten tracks, t0.ogg to t9.ogg, more than the eight rows one page shows.
        String[] tracks = IntStream.range(0, 10).mapToObj(i -> "t" + i + ".ogg").toArray(String[]::new);
        try (Host host = new Host(Host.gameDir(dir, tracks))) {
            host.send("\\");
            host.click("歌曲列表");
            List<String> top = Host.plain(host.rows());
            assertEquals(8, top.size());
            // At the top, ▲ leaves the rows unchanged.
            host.click("▲");
            assertEquals(top, Host.plain(host.rows()));
            // Two steps down reach the bottom: rows 2 to 9 of ten, so the first six are the old
            // rows 2 to 7.
            host.click("▼");
            host.click("▼");
            List<String> bottom = Host.plain(host.rows());
            assertEquals(top.subList(2, 8), bottom.subList(0, 6));
            // Together the two pages cover all ten names.
            assertEquals(Set.of(tracks), names(top, bottom));
            // A third ▼ does nothing at the bottom.
            host.click("▼");
            assertEquals(bottom, Host.plain(host.rows()));
            // A positive wheel turn moves up one row, from offset 2 to 1.
            host.send("scroll 1");
            assertEquals(top.subList(1, 8), Host.plain(host.rows()).subList(0, 7));
            // scroll 5 is clamped at the top and scroll -5 at the bottom.
            host.send("scroll 5");
            assertEquals(top, Host.plain(host.rows()));
            host.send("scroll -5");
            assertEquals(bottom, Host.plain(host.rows()));

            Set<String> marked = new HashSet<>();
            // At most one row may carry ▶ at a time; the wait ends once two different rows have
            // been marked, which shows the mark follows playback.
            host.until(h -> {
                List<String> rows = h.rows().stream().filter(row -> row.startsWith("▶ ")).toList();
                assertTrue(rows.size() <= 1);
                marked.addAll(rows);
                return marked.size() > 1;
            });
            // ← 返回 leads back to the music screen.
            assertTrue(host.click("← 返回").contains("== Music Screen"));
        }
    }

    @Test
    void withOneTrackEveryModePlaysItNext() throws Exception {
        try (Host host = new Host(Host.gameDir(dir, "only.ogg"))) {
            host.send("\\");
            // In each mode the only track must be both current and next.
            for (String mode : List.of("顺序播放", "随机播放", "单曲循环")) {
                host.click(mode);
                host.until(h -> "only.ogg".equals(h.value("当前播放: ")) && "only.ogg".equals(h.value("下一首: ")));
            }
        }
    }

    /**
     * Takes the first line of the form "N P%", the widget number and the volume, and returns the
     * percent part.
     */
    private static String volume(List<String> screen) {
        return screen.stream().filter(line -> line.matches("\\d+ \\d+%")).findFirst().orElseThrow().split(" ")[1];
    }

    @SafeVarargs
    private static Set<String> names(List<String>... rows) {
        Set<String> names = new HashSet<>();
        for (List<String> list : rows) names.addAll(Host.plain(list));
        return names;
    }
}

/*
 * Calls Music.playNow directly, without a host process; constructing Minecraft sets the instance
 * and its game directory. A missing file and a non-.ogg file each leave Music not playing, the
 * copied tone starts playback, and the test then stops it.
 */
package name.zero.my.music;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import name.zero.my.music.client.Music;
import net.minecraft.client.Minecraft;

/** The rule of Music.playNow that no screen reaches: only an existing .ogg file plays. */
class MusicTest {
    @Test
    void playNowIgnoresAMissingFileAndOneThatIsNotOgg(@TempDir Path dir) throws Exception {
        new Minecraft(Host.gameDir(dir, "tone.ogg").toFile());
        File mysounds = dir.resolve("mysounds").toFile();
        // notes.txt exists, so it can be refused only because of its name, not because it is
        // absent.
        Files.writeString(dir.resolve("mysounds/notes.txt"), "not a track");
        Music.playNow(new File(mysounds, "gone.ogg"));
        assertFalse(Music.isPlaying());
        Music.playNow(new File(mysounds, "notes.txt"));
        assertFalse(Music.isPlaying());
        Music.playNow(new File(mysounds, "tone.ogg"));
        assertTrue(Music.isPlaying());
        Music.stop();
    }
}

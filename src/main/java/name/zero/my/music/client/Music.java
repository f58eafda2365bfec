/*
 * Client-side ogg player: it scans the mysounds folder in the game directory, decodes and plays
 * tracks through Java Sound on a daemon thread for each session, and queues the next track by play
 * mode. The UI calls the static methods, which set volatile fields that the thread polls between
 * decoded chunks. Every start first calls stopAndWait, which bumps playToken. The new thread
 * captures that token and leaves once it changes, so an older thread ends when a new session
 * starts. nextTrack is chosen ahead whenever the current track or the mode changes, so the screens
 * can show it before the switch.
 */
package name.zero.my.music.client;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.JOrbisAudioStream;
import net.minecraft.network.chat.Component;

public class Music {
    /**
     * Read once when the class loads; MUSIC_DIR is resolved against its game directory.
     */
    private static final Minecraft mc = Minecraft.getInstance();
    private static final File MUSIC_DIR = new File(mc.gameDirectory, "mysounds");
    private static final List<File> oggTracks = new ArrayList<>();
    private static final Random rand = new Random();

    public static final int MODE_REPEAT_ONE = 0;  // 单曲循环
    public static final int MODE_SHUFFLE = 1;     // 随机播放
    public static final int MODE_SEQUENTIAL = 2;  // 顺序播放
    private static volatile int playMode = MODE_SHUFFLE;

    private static volatile int currentIndex = 0;
    private static volatile File currentTrack;
    private static volatile File nextTrack;      // 预选下一首歌
    private static volatile boolean running = false;
    private static volatile boolean skipRequested = false;
    private static volatile boolean playNowMode = false; // 单曲模式标志
    /**
     * Session counter: every stopAndWait bumps it, and the player thread compares it with the
     * value it captured, so a thread left over from an earlier session stops touching playback.
     */
    private static volatile long playToken = 0;
    private static Thread playThread;
    private static volatile float musicVolume = 1.0f; // 音量范围 0.0 ~ 1.0
    private static volatile File lastNotifiedTrack = null;

    static {
        if (!MUSIC_DIR.exists()) {
            MUSIC_DIR.mkdirs();
        }
        scanOggFiles();
    }

    public static void init() {
        scanOggFiles();
    }

    // Synchronized with pickNextTrack and the player's switch to the next track, which read the list.
    private static synchronized void scanOggFiles() {
        oggTracks.clear();
        File[] files = MUSIC_DIR.listFiles((dir, name) -> name.toLowerCase().endsWith(".ogg"));
        if (files != null) {
            Collections.addAll(oggTracks, files);
        }
        // Keeps currentIndex valid when a rescan shrinks the list; for example, index 5 resets to
        // 0 when the folder drops to 3 files.
        if (currentIndex >= oggTracks.size()) currentIndex = 0;
    }

    public static void setMode(int mode) {
        if (mode >= MODE_REPEAT_ONE && mode <= MODE_SEQUENTIAL) {
            playMode = mode;
            // 模式变化时立即重新预选下一首歌
            if (running && currentTrack != null) {
                pickNextTrack();
            }
        }
    }

    public static int getMode() {
        return playMode;
    }

    public static String getModeName() {
        return switch (playMode) {
            case MODE_REPEAT_ONE -> "单曲循环";
            case MODE_SHUFFLE -> "随机播放";
            case MODE_SEQUENTIAL -> "顺序播放";
            default -> "未知";
        };
    }

    public static void setVolume(float vol) {
        musicVolume = Math.max(0.0f, Math.min(1.0f, vol));
    }

    public static float getVolume() {
        return musicVolume;
    }

    public static void playRandom() {
        // Does nothing when the folder has no tracks or a session is already running, so calling
        // it again does not restart playback.
        if (oggTracks.isEmpty() || running) return;
        stopAndWait();
        running = true;
        playNowMode = false;

        if (playMode == MODE_SHUFFLE) {
            currentIndex = rand.nextInt(oggTracks.size());
            currentTrack = oggTracks.get(currentIndex);
        } else {
            if (currentIndex >= oggTracks.size()) currentIndex = 0;
            currentTrack = oggTracks.get(currentIndex);
        }

        pickNextTrack(); // 预选下一首
        startPlaybackThread();
    }

    /** 立即播放指定歌曲，播放完毕后停止 */
    public static void playNow(File track) {
        // Rejects null, missing and non-.ogg files before stopping the current session, so a bad
        // click leaves playback as it was.
        if (track == null || !track.exists() || !track.getName().toLowerCase().endsWith(".ogg")) return;
        stopAndWait();
        running = true;
        playNowMode = true;
        currentTrack = track;
        // If the file is in the list, its position becomes currentIndex; otherwise the old index
        // stays, and the queued next track is computed from it.
        int idx = oggTracks.indexOf(track);
        if (idx >= 0) currentIndex = idx;

        pickNextTrack(); // 更新 nextTrack
        startPlaybackThread();
    }

    public static void skipToNext() {
        if (!running || oggTracks.isEmpty()) return;
        // Only sets a flag. The player thread checks it before each decoded chunk, finishes the
        // line and advances as it does at a normal track end, or stops in playNow mode.
        skipRequested = true;
    }

    public static void stop() {
        stopAndWait();
    }

    private static void stopAndWait() {
        running = false;
        skipRequested = false;
        if (playThread != null) {
            // The interrupt and a join bounded to two seconds come first. The token bump
            // afterwards makes a thread that is still alive after that wait leave its loops at the
            // next check.
            playThread.interrupt();
            try {
                playThread.join(2000);
            } catch (InterruptedException ignored) {}
            playThread = null;
        }
        playToken++;
    }

    public static boolean isPlaying() {
        return running;
    }

    public static File getCurrentTrack() {
        return currentTrack;
    }

    public static File getNextTrack() {
        return nextTrack;
    }

    public static List<File> getTrackList() {
        return new ArrayList<>(oggTracks);
    }

    public static void refresh() {
        scanOggFiles();
    }

    // ---------- 内部实现 ----------

    /** 根据当前播放模式预选下一首歌 */
    private static synchronized void pickNextTrack() {
        if (oggTracks.isEmpty()) {
            nextTrack = null;
            return;
        }
        // A single track is always its own successor, which the shuffle case below needs, since it
        // keeps drawing until it gets a different file.
        if (oggTracks.size() == 1) {
            nextTrack = oggTracks.get(0); // 只有一首歌，下一首就是当前
            return;
        }

        switch (playMode) {
            case MODE_REPEAT_ONE:
                // 单曲循环：下一首 = 当前歌曲
                nextTrack = currentTrack;
                break;
            case MODE_SHUFFLE:
                // 随机播放：随机选一首（不与当前重复）
                File next;
                // Draws again while the pick equals the current track, so with tracks A, B and C
                // and A playing, the next one is B or C.
                do {
                    next = oggTracks.get(rand.nextInt(oggTracks.size()));
                } while (next.equals(currentTrack));
                nextTrack = next;
                break;
            case MODE_SEQUENTIAL:
                // Wraps at the end: with 5 tracks and index 4, the next index is 0.
                int nextIdx = (currentIndex + 1) % oggTracks.size();
                nextTrack = oggTracks.get(nextIdx);
                break;
        }
    }

    private static void notifyTrackChange(File track) {
        // Skips repeats of the same file, so repeat-one shows the track name in the action bar
        // only once, not on every loop.
        if (track == null || track.equals(lastNotifiedTrack)) return;
        lastNotifiedTrack = track;
        if (mc.gui != null) {
            mc.gui.setOverlayMessage(Component.literal("当前歌曲：" + track.getName()), false);
        }
    }

    private static void startPlaybackThread() {
        // Captured before the thread starts, so the loop can tell whether a later stopAndWait or
        // start has replaced this session.
        long token = playToken;
        boolean isPlayNow = playNowMode;
        playThread = new Thread(() -> {
            // The tracks that failed since the last one that played.
            Set<File> failed = new HashSet<>();
            while (running && token == playToken && !oggTracks.isEmpty()) {
                File track = currentTrack;
                if (track == null) break;

                notifyTrackChange(track);

                try (InputStream fis = new FileInputStream(track);
                     BufferedInputStream bis = new BufferedInputStream(fis);
                     JOrbisAudioStream audioStream = new JOrbisAudioStream(bis)) {

                    AudioFormat format = audioStream.getFormat();
                    DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
                    try (SourceDataLine line = (SourceDataLine) AudioSystem.getLine(info)) {
                        line.open(format);
                        line.start();

                        int channels = format.getChannels();
                        // Holds 4096 samples per channel at two bytes each; because the size is a
                        // multiple of the frame size, a flush never splits a sample or a frame.
                        int bufferSize = 4096 * channels * 2;
                        byte[] pcmBuffer = new byte[bufferSize];
                        int[] index = {0};

                        while (running && token == playToken) {
                            if (skipRequested && token == playToken) {
                                skipRequested = false;
                                break;
                            }
                            boolean more = audioStream.readChunk(sample -> {
                                // Scales the float sample by the volume into signed 16-bit and
                                // clamps it; sample 0.5 at volume 0.5 gives 8191, stored low byte
                                // first as 0xFF then 0x1F.
                                int val = (int) (sample * 32767.0f * musicVolume);
                                if (val > 32767) val = 32767;
                                if (val < -32768) val = -32768;
                                pcmBuffer[index[0]++] = (byte) (val & 0xFF);
                                pcmBuffer[index[0]++] = (byte) ((val >> 8) & 0xFF);
                                if (index[0] >= pcmBuffer.length) {
                                    line.write(pcmBuffer, 0, pcmBuffer.length);
                                    index[0] = 0;
                                }
                            });
                            if (!more) break;
                        }
                        // Writes the partly filled tail; drain then waits until the line has
                        // played everything, so the next track does not cut off the end.
                        if (index[0] > 0) {
                            line.write(pcmBuffer, 0, index[0]);
                        }
                        line.drain();
                        // A track that played through resets the failure record, so earlier
                        // failures no longer count toward stopping.
                        failed.clear();
                    }
                } catch (Exception e) {
                    // Any open, decode or line failure is printed and treated as the end of that
                    // track, so playback moves on, and stops once every track, or the repeated one,
                    // has failed.
                    e.printStackTrace();
                    failed.add(track);
                }

                // 播放结束，自动切换到预选好的下一首
                if (running && token == playToken && oggTracks.size() > 0 && !isPlayNow
                        && !failed.containsAll(getTrackList()) && !(playMode == MODE_REPEAT_ONE && failed.contains(nextTrack))) {
                    // 更新 currentTrack 为 nextTrack，并重新预选
                    synchronized (Music.class) { switch (playMode) {
                        case MODE_REPEAT_ONE:
                            currentTrack = nextTrack; // 即同一首
                            break;
                        case MODE_SHUFFLE:
                            currentTrack = nextTrack;
                            currentIndex = oggTracks.indexOf(currentTrack);
                            pickNextTrack(); // 为下一首再预选
                            break;
                        case MODE_SEQUENTIAL:
                            currentTrack = nextTrack;
                            currentIndex = (currentIndex + 1) % oggTracks.size();
                            pickNextTrack();
                            break;
                    } }
                } else {
                    // Reached on stop, a newer session, an empty list, the end of a playNow track, or
                    // when only failing tracks are left.
                    break;
                }
            }
            // Only the thread of the latest session clears running, so an old thread that ends
            // late cannot mark a newer session as stopped.
            if (token == playToken) {
                running = false;
            }
        }, "MyOggPlayer");
        // A daemon thread, so the player does not keep the JVM alive on exit.
        playThread.setDaemon(true);
        playThread.start();
    }
}

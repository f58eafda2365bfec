/*
 * Scrollable list screen that shows Music's tracks as buttons, plays a clicked track with
 * Music.playNow, and returns to its parent screen. init copies the track list and counts how many
 * rows fit. refreshSongButtons then rebuilds only the rows from scrollOffset on, after the arrows
 * or the mouse wheel have moved that offset. tick moves the ▶ marker to whichever row shows the
 * current track.
 */
package name.zero.my.music.client.GUI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import name.zero.my.music.client.Music;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MusicListScreen extends Screen {
    private final Screen parent;
    private final List<File> tracks = new ArrayList<>();
    private final List<Button> songButtons = new ArrayList<>();
    private int scrollOffset = 0;
    private static final int ITEM_HEIGHT = 22;
    private int visibleItems;

    public MusicListScreen(Screen parent) {
        super(Component.literal("歌曲列表"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // 返回按钮
        addRenderableWidget(Button.builder(Component.literal("← 返回"), btn ->
                Minecraft.getInstance().setScreen(parent)).bounds(10, 10, 60, 20).build());

        tracks.clear();
        tracks.addAll(Music.getTrackList());

        int listTop = 40;
        int listBottom = height - 10;
        // Counts the 22-pixel rows that fit between y 40 and 10 pixels above the bottom, with at
        // least one; a 240-pixel-high screen gives (230 - 40) / 22 = 8 rows.
        visibleItems = Math.max(1, (listBottom - listTop) / ITEM_HEIGHT);

        // 上/下滚动按钮
        addRenderableWidget(Button.builder(Component.literal("▲"), b -> {
            scrollOffset = Math.max(0, scrollOffset - 1);
            refreshSongButtons();
        }).bounds(width - 25, listTop, 20, 20).build());

        addRenderableWidget(Button.builder(Component.literal("▼"), b -> {
            // The upper limit keeps the last page from scrolling past its end: with 12 tracks and
            // 8 rows the offset stops at 4, and with fewer tracks than rows it stays 0.
            scrollOffset = Math.min(Math.max(0, tracks.size() - visibleItems), scrollOffset + 1);
            refreshSongButtons();
        }).bounds(width - 25, listBottom - 20, 20, 20).build());

        refreshSongButtons();
    }

    private void refreshSongButtons() {
        // Old row buttons are removed first, otherwise buttons from earlier offsets would stay on
        // screen beneath the new ones.
        for (Button btn : songButtons) removeWidget(btn);
        songButtons.clear();

        int listTop = 40;
        int startX = 10;
        int buttonWidth = width - 45;

        for (int i = 0; i < visibleItems && i + scrollOffset < tracks.size(); i++) {
            int idx = i + scrollOffset;
            File track = tracks.get(idx);
            String label = track.equals(Music.getCurrentTrack()) ? "▶ " + track.getName() : track.getName();
            Button btn = Button.builder(Component.literal(label), b -> Music.playNow(track))
                    .bounds(startX, listTop + i * ITEM_HEIGHT, buttonWidth, 20)
                    .build();
            addRenderableWidget(btn);
            songButtons.add(btn);
        }
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        // A positive scrollY (wheel moved up) lowers the offset, and the double is clamped to the
        // arrow buttons' range before the cast; offset 3 with scrollY 1.0 becomes 2.
        scrollOffset = (int) Math.max(0, Math.min(Math.max(0, tracks.size() - visibleItems), scrollOffset - scrollY));
        refreshSongButtons();
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        // 实时更新当前播放条目的标记
        for (Button btn : songButtons) {
            String label = btn.getMessage().getString();
            // Stripping the two-character prefix gives the bare file name, which is then compared
            // only with the current track's name, not its path.
            String clean = label.startsWith("▶ ") ? label.substring(2) : label;
            File current = Music.getCurrentTrack();
            String expected = (current != null && clean.equals(current.getName()))
                    ? "▶ " + clean
                    : clean;
            if (!label.equals(expected)) {
                btn.setMessage(Component.literal(expected));
            }
        }
    }
}

/*
 * Main music control screen: text rows show the current track, the queued next track and the play
 * mode. Buttons on the right skip, open the track list or rescan the folder, and the bottom rows
 * set the mode and the volume. Every button only calls Music. tick re-reads Music's state each
 * tick and rewrites all four text widgets, so changes made elsewhere also show here.
 */
package name.zero.my.music.client.GUI;

import java.io.File;

import name.zero.my.music.client.Music;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MusicScreen extends Screen {
    private StringWidget currentWidget;
    private StringWidget nextWidget;
    private StringWidget modeWidget;
    private StringWidget volumeWidget;

    public MusicScreen(Component title) {
        super(title);
    }

    @Override
    protected void init() {
        int margin = 10;
        int buttonWidth = 100;
        int buttonHeight = 20;

        // 当前播放
        currentWidget = new StringWidget(Component.literal("当前播放: 无"), font);
        currentWidget.setPosition(margin, margin);
        addRenderableWidget(currentWidget);

        // 下一首
        nextWidget = new StringWidget(Component.literal("下一首: 无"), font);
        nextWidget.setPosition(margin, margin + 15);
        addRenderableWidget(nextWidget);

        // 模式显示
        modeWidget = new StringWidget(Component.literal("模式: " + Music.getModeName()), font);
        modeWidget.setPosition(margin, margin + 30);
        addRenderableWidget(modeWidget);

        // 右上角按钮
        int btnX = width - margin - buttonWidth;

        // The button column is right-aligned, so on a 400-pixel-wide screen it starts at x 400 -
        // 10 - 100 = 290. skipToNext only sets a request flag; the player thread switches at its
        // next check, and tick then shows the new names.
        addRenderableWidget(Button.builder(Component.literal("下一首"), b -> {
            Music.skipToNext();
        }).bounds(btnX, margin, buttonWidth, buttonHeight).build());

        // 歌曲列表按钮（跳转到子界面）
        addRenderableWidget(Button.builder(Component.literal("歌曲列表"), b -> {
            Minecraft.getInstance().setScreen(new MusicListScreen(this));
        }).bounds(btnX, margin + buttonHeight + 5, buttonWidth, buttonHeight).build());

        addRenderableWidget(Button.builder(Component.literal("刷新"), b -> {
            Music.refresh();
        }).bounds(btnX, margin + (buttonHeight + 5) * 2, buttonWidth, buttonHeight).build());

        // 播放模式三个单选按钮（简单实现）
        int modeBtnWidth = 80;
        int modeBtnHeight = 20;
        // Puts the mode row 25 pixels above the volume row; on a 240-pixel-high screen the modes
        // sit at y 185 and the volume controls at y 210.
        int modeY = height - margin - modeBtnHeight - 25;
        addRenderableWidget(Button.builder(Component.literal("单曲循环"), b -> Music.setMode(Music.MODE_REPEAT_ONE))
                .bounds(margin, modeY, modeBtnWidth, modeBtnHeight).build());
        addRenderableWidget(Button.builder(Component.literal("随机播放"), b -> Music.setMode(Music.MODE_SHUFFLE))
                .bounds(margin + modeBtnWidth + 5, modeY, modeBtnWidth, modeBtnHeight).build());
        addRenderableWidget(Button.builder(Component.literal("顺序播放"), b -> Music.setMode(Music.MODE_SEQUENTIAL))
                .bounds(margin + (modeBtnWidth + 5) * 2, modeY, modeBtnWidth, modeBtnHeight).build());

        // ========== 音量调节 ==========
        int volBtnSize = 20;
        int volTextWidth = 40;
        // 将音量条居中放置在底部
        int totalWidth = volBtnSize + volTextWidth + volBtnSize;
        // The minus button, value text and plus button span 20 + 40 + 20 = 80 pixels, so the group
        // starts 40 pixels left of the centre.
        int startX = width / 2 - totalWidth / 2;
        int volY = height - margin - volBtnSize;

        // 减少音量按钮
        addRenderableWidget(Button.builder(Component.literal("-"), b -> {
            // setVolume clamps to 0..1, so repeated presses stop at 0% and 100%; the label is
            // rounded, so 1.0 - 0.1 shows as 90% despite float error.
            Music.setVolume(Music.getVolume() - 0.1f);
            volumeWidget.setMessage(Component.literal(Math.round(Music.getVolume() * 100) + "%"));
        }).bounds(startX, volY, volBtnSize, volBtnSize).build());

        // 音量显示文本
        volumeWidget = new StringWidget(Component.literal(Math.round(Music.getVolume() * 100) + "%"), font);
        // Centres the text in its 40-pixel slot, using the width of the text at the time the
        // screen opens.
        volumeWidget.setPosition(startX + volBtnSize + (volTextWidth - font.width(volumeWidget.getMessage().getString())) / 2, volY + 2);
        addRenderableWidget(volumeWidget);

        // 增加音量按钮
        addRenderableWidget(Button.builder(Component.literal("+"), b -> {
            Music.setVolume(Music.getVolume() + 0.1f);
            volumeWidget.setMessage(Component.literal(Math.round(Music.getVolume() * 100) + "%"));
        }).bounds(startX + volBtnSize + volTextWidth, volY, volBtnSize, volBtnSize).build());
    }

    @Override
    public void tick() {
        super.tick();
        // 更新动态信息
        File cur = Music.getCurrentTrack();
        File nxt = Music.getNextTrack();
        currentWidget.setMessage(Component.literal(
                cur != null ? "当前播放: " + cur.getName() : "当前播放: 无"
        ));
        nextWidget.setMessage(Component.literal(
                nxt != null ? "下一首: " + nxt.getName() : "下一首: 无"
        ));
        // A StringWidget keeps the width of its first text, so it is widened to fit each name.
        currentWidget.setWidth(font.width(currentWidget.getMessage().getString()));
        nextWidget.setWidth(font.width(nextWidget.getMessage().getString()));
        // Mode and volume are rewritten every tick as well, so a change made by any caller of
        // Music shows here within a tick.
        modeWidget.setMessage(Component.literal("模式: " + Music.getModeName()));
        volumeWidget.setMessage(Component.literal(Math.round(Music.getVolume() * 100) + "%"));
    }
}

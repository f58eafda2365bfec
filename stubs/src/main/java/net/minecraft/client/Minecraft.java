package net.minecraft.client;

import java.io.File;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;

/** Stand-in for the game client: its directory, its HUD and the open screen in a fixed window. */
public class Minecraft {
    public static final int WIDTH = 320;
    public static final int HEIGHT = 240;
    private static Minecraft instance;
    public final File gameDirectory;
    /** Null until the client entrypoints have run, as in the game. */
    public volatile Gui gui;
    public Screen screen;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(WIDTH, HEIGHT);
    }
}

package net.minecraft.client.gui;

/** Stand-in for Minecraft's font: every character is 6 GUI pixels wide. */
public class Font {
    public int width(String text) {
        return text.codePointCount(0, text.length()) * 6;
    }
}

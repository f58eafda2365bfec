package net.minecraft.client.gui;

/** Stand-in for Minecraft's font: every character is 6 GUI pixels wide. */
public class Font {
    public int width(String text) {
        return text.codePointCount(0, text.length()) * 6;
    }

    /** The start of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, text.offsetByCodePoints(0, Math.min(text.codePointCount(0, text.length()), maxWidth / 6)));
    }
}

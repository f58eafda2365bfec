package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft's input constants: only the key type that the mod names. */
public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        KEYSYM
    }
}

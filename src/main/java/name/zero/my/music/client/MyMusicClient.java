/*
 * Client entry point: it registers a key mapping, bound to backslash by default in the mod's own
 * category, and opens the music screen on each press, checked at the end of every client tick. It
 * also starts playback once at client startup.
 */
package name.zero.my.music.client;

import com.mojang.blaze3d.platform.InputConstants;

import name.zero.my.music.MyMusic;
import name.zero.my.music.client.GUI.MusicScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

public class MyMusicClient implements ClientModInitializer {
    private static final KeyMapping.Category MUSIC_CATEGORY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath(
            MyMusic.MOD_ID,
            "music"
    ));
    public static final KeyMapping OPEN_MUSIC_SCREEN_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.my-music.open_music_screen", // key: language key for keybind name
            InputConstants.Type.KEYSYM, // bind type
            GLFW.GLFW_KEY_BACKSLASH, // key code
            MUSIC_CATEGORY // category
    ));

	@Override
	public void onInitializeClient() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Loops until consumeClick returns false, so every press buffered since the last tick
            // is used up rather than left to trigger later.
            while(OPEN_MUSIC_SCREEN_KEY.consumeClick()) {
                Minecraft.getInstance().setScreen(new MusicScreen(Component.literal("Music Screen")));
            }
        });
        // playRandom does nothing if the folder holds no ogg files; otherwise the default shuffle
        // mode picks a random first track.
        Music.playRandom();
	}
}

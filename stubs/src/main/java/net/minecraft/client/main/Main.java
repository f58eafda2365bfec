/*
 * Unlike Minecraft's launcher, which opens the game window, this host runs one client tick per
 * input line and prints the open screen as text.
 */
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;

/**
 * Stand-in host: does for the mod what Fabric Loader and the game client do. It loads the
 * entrypoints named in each fabric.mod.json on the classpath, then runs one client tick per line of
 * standard input and prints the open screen after it. Input lines: one character presses that key,
 * "click N" clicks widget N, "scroll N" turns the mouse wheel (positive is up), an empty line only
 * ticks, "quit" exits.
 */
public final class Main {
    private static final Font FONT = new Font();

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        String gameDir = ".";
        for (int i = 0; i + 1 < args.length; i++) {
            // Only --gameDir is read, and any other launcher argument is ignored.
            if (args[i].equals("--gameDir")) gameDir = args[i + 1];
        }
        Minecraft minecraft = new Minecraft(new File(gameDir));
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        if (System.getProperty("fabric-api.datagen") != null) {
            for (Object entrypoint : entrypoints("fabric-datagen")) {
                ((DataGeneratorEntrypoint) entrypoint).onInitializeDataGenerator(new FabricDataGenerator());
                out.println("datagen: " + entrypoint.getClass().getName());
            }
            return;
        }
        for (Object entrypoint : entrypoints("main")) ((ModInitializer) entrypoint).onInitialize();
        for (Object entrypoint : entrypoints("client")) ((ClientModInitializer) entrypoint).onInitializeClient();
        minecraft.gui = new Gui();
        for (KeyMapping mapping : KeyMappingHelper.REGISTERED) {
            out.println("key " + mapping.name + " = " + (char) mapping.key + " in " + mapping.category.id());
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.equals("quit"); ) {
            input(minecraft, line);
            if (minecraft.screen != null) minecraft.screen.tick();
            ClientTickEvents.END_CLIENT_TICK.fire(minecraft);
            print(minecraft, out);
        }
    }

    private static List<Object> entrypoints(String name) throws Exception {
        List<Object> created = new ArrayList<>();
        Enumeration<URL> mods = Main.class.getClassLoader().getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            try (InputStreamReader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                JsonElement classes = JsonParser.parseReader(reader).getAsJsonObject()
                        .getAsJsonObject("entrypoints").get(name);
                if (classes == null) continue;
                // Each entry must be a plain class name here; Fabric Loader also accepts objects
                // with an adapter and a value, which this stub cannot read.
                for (JsonElement className : classes.getAsJsonArray()) {
                    created.add(Class.forName(className.getAsString()).getDeclaredConstructor().newInstance());
                }
            }
        }
        return created;
    }

    private static void input(Minecraft minecraft, String line) {
        Screen screen = minecraft.screen;
        String[] words = line.trim().split(" ");
        if (line.length() == 1) {
            // GLFW's code for a printable key is the character's upper-case code ('\' is 92).
            int key = Character.toUpperCase(line.charAt(0));
            for (KeyMapping mapping : KeyMappingHelper.REGISTERED) {
                if (mapping.key == key) mapping.press();
            }
        } else if (screen != null && words.length == 2 && words[0].equals("click")) {
            int index = Integer.parseInt(words[1]) - 1;
            if (index >= 0 && index < screen.widgets.size() && screen.widgets.get(index) instanceof Button button) {
                button.onPress();
            }
        } else if (screen != null && words.length == 2 && words[0].equals("scroll")) {
            screen.mouseScrolled(Minecraft.WIDTH / 2.0, Minecraft.HEIGHT / 2.0, 0, Double.parseDouble(words[1]));
        }
    }

    private static void print(Minecraft minecraft, PrintStream out) {
        Screen screen = minecraft.screen;
        out.println("== " + (screen == null ? "(no screen)" : screen.title.getString()));
        if (screen != null) {
            List<AbstractWidget> widgets = new ArrayList<>(screen.widgets);
            for (int i = 0; i < widgets.size(); i++) {
                String text = widgets.get(i).getMessage().getString();
                // A line of text shows only what fits in its width.
                if (widgets.get(i) instanceof StringWidget) text = FONT.plainSubstrByWidth(text, widgets.get(i).getWidth());
                out.println((i + 1) + " " + (widgets.get(i) instanceof Button ? "[" + text + "]" : text));
            }
        }
        out.println("overlay: " + (minecraft.gui.overlayMessage == null ? "" : minecraft.gui.overlayMessage.getString()));
    }
}

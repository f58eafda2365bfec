package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's line of text on a screen: as wide as the text it is made with. */
public class StringWidget extends AbstractWidget {
    public StringWidget(Component message, Font font) {
        super(message);
        width = font.width(message.getString());
    }
}

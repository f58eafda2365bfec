package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's button: the host's click calls onPress. */
public class Button extends AbstractWidget {
    private final OnPress onPress;

    private Button(Component message, OnPress onPress) {
        super(message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public void onPress() {
        onPress.onPress(this);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Button button;

        private Builder(Component message, OnPress onPress) {
            button = new Button(message, onPress);
        }

        /**
         * This stub ignores width and height, unlike Minecraft's Button.Builder, which also sizes
         * the button.
         */
        public Builder bounds(int x, int y, int width, int height) {
            button.setPosition(x, y);
            return this;
        }

        public Button build() {
            return button;
        }
    }
}

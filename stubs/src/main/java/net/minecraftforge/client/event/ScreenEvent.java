// Stand-in for Forge's ScreenEvent: not the real thing; the screen events the host posts around
// init, render, mouse, keys and closing. The Pre render/mouse/key events are cancelable: cancelled,
// the screen itself does not get the call.
package net.minecraftforge.client.event;

import java.util.function.Consumer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    public abstract static class Init extends ScreenEvent {
        private final Consumer<GuiEventListener> adder;

        protected Init(Screen screen, Consumer<GuiEventListener> adder) {
            super(screen);
            this.adder = adder;
        }

        /** Adds a widget to the screen (it is drawn and gets clicks). */
        public void addListener(GuiEventListener listener) { adder.accept(listener); }

        /** After the screen's own init. */
        public static class Post extends Init {
            public Post(Screen screen, Consumer<GuiEventListener> adder) { super(screen, adder); }
        }
    }

    public abstract static class Render extends ScreenEvent {
        private final GuiGraphics guiGraphics;
        private final int mouseX;
        private final int mouseY;
        /**
         * Stored, but no getter reads it back, unlike Forge, where getPartialTick returns it.
         */
        private final float partialTick;

        protected Render(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            super(screen);
            this.guiGraphics = guiGraphics;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.partialTick = partialTick;
        }

        public GuiGraphics getGuiGraphics() { return guiGraphics; }

        public int getMouseX() { return mouseX; }

        public int getMouseY() { return mouseY; }

        public static class Pre extends Render {
            public Pre(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
                super(screen, guiGraphics, mouseX, mouseY, partialTick);
            }

            @Override
            public boolean isCancelable() { return true; }
        }
    }

    public abstract static class MouseButtonPressed extends ScreenEvent {
        private final double mouseX;
        private final double mouseY;
        /**
         * Stored, but no getter reads it back, unlike Forge, where getButton returns it.
         */
        private final int button;

        protected MouseButtonPressed(Screen screen, double mouseX, double mouseY, int button) {
            super(screen);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.button = button;
        }

        public double getMouseX() { return mouseX; }

        public double getMouseY() { return mouseY; }

        public static class Pre extends MouseButtonPressed {
            public Pre(Screen screen, double mouseX, double mouseY, int button) { super(screen, mouseX, mouseY, button); }

            @Override
            public boolean isCancelable() { return true; }
        }
    }

    public abstract static class KeyPressed extends ScreenEvent {
        /**
         * Only the key code is kept, while Forge's event also carries the scan code and modifiers.
         */
        private final int keyCode;

        protected KeyPressed(Screen screen, int keyCode) {
            super(screen);
            this.keyCode = keyCode;
        }

        /** GLFW key code. */
        public int getKeyCode() { return keyCode; }

        public static class Pre extends KeyPressed {
            public Pre(Screen screen, int keyCode) { super(screen, keyCode); }

            @Override
            public boolean isCancelable() { return true; }
        }
    }

    /** The screen is being closed or replaced. */
    public static class Closing extends ScreenEvent {
        public Closing(Screen screen) { super(screen); }
    }
}

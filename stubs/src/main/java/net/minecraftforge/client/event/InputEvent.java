// Stand-in for Forge's InputEvent: not the real thing; InputEvent.Key is posted after each key press.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    public static class Key extends InputEvent {
        private final int key;

        public Key(int key) { this.key = key; }

        /** GLFW key code. */
        public int getKey() { return key; }
    }
}

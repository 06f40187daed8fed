// Stand-in for Forge's IEventBus: not the real thing; see net.minecraftforge.eventbus.EventBus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Class: its static @SubscribeEvent methods; any other object: its instance ones. */
    void register(Object target);

    /** Listens to the event type the consumer takes (worked out from the consumer). */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);

    /** Runs the listeners; returns true when the event ended up cancelled. */
    boolean post(Event event);
}

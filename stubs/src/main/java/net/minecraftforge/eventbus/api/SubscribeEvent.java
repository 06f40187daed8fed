// Stand-in for Forge's @SubscribeEvent: not the real thing; marks a listener method (one event
// parameter) for IEventBus.register.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {
    EventPriority priority() default EventPriority.NORMAL;

    /** Also called for events an earlier listener cancelled. */
    boolean receiveCanceled() default false;
}

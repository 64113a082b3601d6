// Stand-in of Forge for the superman mod: the annotation of event listener methods.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method with one event parameter as a listener; {@link IEventBus#register} subscribes it for
 * that parameter's type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {
    EventPriority priority() default EventPriority.NORMAL;

    /** Whether the listener also runs for an event a previous listener cancelled. */
    boolean receiveCanceled() default false;
}

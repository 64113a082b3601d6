// Stand-in of Forge for the superman mod: the event bus interface.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/**
 * A bus that listeners join and events are posted on. The one implementation is
 * {@link net.minecraftforge.eventbus.EventBus}.
 */
public interface IEventBus {
    /**
     * Subscribes the {@link SubscribeEvent} methods of a class (its static methods) or of an object
     * (its instance methods), each for the type of its single parameter.
     */
    void register(Object target);

    /** Subscribes a listener at NORMAL priority; it receives the events its parameter type accepts. */
    <T extends Event> void addListener(Consumer<T> consumer);

    /** Subscribes a listener for the given event type. */
    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
            Consumer<T> consumer);

    /** Calls every matching listener in priority order; returns whether the event ended cancelled. */
    boolean post(Event event);
}

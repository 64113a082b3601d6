// Stand-in of Forge for the superman mod: raw input events.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;

/**
 * Events posted on the game bus for raw input.
 */
public abstract class InputEvent extends net.minecraftforge.eventbus.api.Event {
    /** Posted when the mouse wheel turns in game; cancelling it stops the hotbar from scrolling. */
    @Cancelable
    public static class MouseScrollingEvent extends InputEvent {
        private final double scrollDelta;

        /** Host: a wheel turn (positive is away from the user). */
        public MouseScrollingEvent(double scrollDelta) {
            this.scrollDelta = scrollDelta;
        }

        public double getScrollDelta() {
            return scrollDelta;
        }
    }
}

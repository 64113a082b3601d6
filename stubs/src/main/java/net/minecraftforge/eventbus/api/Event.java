// Stand-in of Forge for the superman mod: the base class of every event.
package net.minecraftforge.eventbus.api;

/**
 * An event posted on an {@link IEventBus}. Events whose class carries {@link Cancelable} can be
 * cancelled by a listener; the bus then skips the listeners that do not receive cancelled events and
 * {@link IEventBus#post} reports the cancellation to the poster.
 */
public class Event {
    private boolean canceled;

    public Event() {
    }

    /** Whether this event's class (or a superclass) is marked {@link Cancelable}. */
    public boolean isCancelable() {
        return getClass().isAnnotationPresent(Cancelable.class);
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Cancels or un-cancels; like Forge, refused for an event that is not cancelable. */
    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException(
                    "Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getName());
        }
        canceled = cancel;
    }
}

// Stand-in of Forge for the superman mod: the base of the setup events.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

/**
 * A mod-bus setup event. Forge runs the listeners in parallel and queues {@link #enqueueWork} for the
 * main thread; in the one-thread stand-in the work runs at once.
 */
public class ParallelDispatchEvent extends Event {
    /** Runs the work now (an error reaches the launcher, as a failed setup stops Forge's loading). */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}

// Stand-in of Forge for the superman mod: explosion events.
package net.minecraftforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

/**
 * An event about an explosion in a level.
 */
public class ExplosionEvent extends Event {
    private final Level level;

    public ExplosionEvent(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    /** Posted before an explosion happens; cancelling stops it. */
    @net.minecraftforge.eventbus.api.Cancelable
    public static class Start extends ExplosionEvent {
        /** Host: the explosion about to happen in that level (Forge passes the Explosion). */
        public Start(Level level) {
            super(level);
        }
    }

    /**
     * Posted after an explosion has worked out what it destroys and before it does; listeners may
     * change the list.
     */
    public static class Detonate extends ExplosionEvent {
        private final List<BlockPos> affectedBlocks;

        /** Host: the detonation destroying these blocks (Forge passes the Explosion that holds them). */
        public Detonate(Level level, List<BlockPos> affectedBlocks) {
            super(level);
            this.affectedBlocks = affectedBlocks;
        }

        public List<BlockPos> getAffectedBlocks() {
            return affectedBlocks;
        }
    }
}

// Stand-in of Forge for the superman mod: mob spawn events.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.EntityEvent;

/**
 * An event about a mob being spawned.
 */
public class MobSpawnEvent extends EntityEvent {
    private final Mob mob;

    public MobSpawnEvent(Mob mob) {
        super(mob);
        this.mob = mob;
    }

    @Override
    public Mob getEntity() {
        return mob;
    }

    /**
     * Posted when a naturally spawned mob is finalized (equipment, variants), before it joins the level.
     */
    public static class FinalizeSpawn extends MobSpawnEvent {
        /** Host: the finalize event of this mob (Forge also passes level, position and spawn data). */
        public FinalizeSpawn(Mob mob) {
            super(mob);
        }
    }
}

// Stand-in of Minecraft 1.20.1 for the superman mod: mobs that walk by paths.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that would path-find; there is no pathfinding, so it adds nothing to Mob. */
public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}

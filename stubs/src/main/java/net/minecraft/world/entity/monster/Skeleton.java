// Stand-in of Minecraft 1.20.1 for the superman mod: the vanilla skeleton.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A vanilla skeleton with no AI of its own in the stand-in. */
public class Skeleton extends AbstractSkeleton {
    public Skeleton(EntityType<? extends Skeleton> type, Level level) {
        super(type, level);
    }
}

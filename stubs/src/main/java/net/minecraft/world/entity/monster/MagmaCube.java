// Stand-in of Minecraft 1.20.1 for the superman mod: the vanilla magma cube.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** A vanilla magma cube (a mob, not a Monster, as in the game); no AI of its own. */
public class MagmaCube extends Mob {
    public MagmaCube(EntityType<? extends MagmaCube> type, Level level) {
        super(type, level);
    }
}

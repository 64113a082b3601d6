// Stand-in of Minecraft 1.20.1 for the superman mod: the vanilla Zombie.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A vanilla hostile mob with no AI of its own in the stand-in. */
public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }
}

// Stand-in of Minecraft 1.20.1 for the superman mod: villagers.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A villager (the emergencies' civilians); no trades or AI of its own. */
public class Villager extends AgeableMob {
    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }
}

// Stand-in of Minecraft 1.20.1 for the superman mod: a mob's path-following.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Stores the requested destination and speed; there is no pathfinding, so nothing walks there. */
public class PathNavigation {
    private Entity targetEntity;
    private double speedModifier;

    public PathNavigation(Mob mob) {
    }

    /** moveTo: records the entity to walk to and the speed factor. */
    public boolean m_5624_(Entity entity, double speed) {
        this.targetEntity = entity;
        this.speedModifier = speed;
        return true;
    }

    /** stop: forgets the request. */
    public void m_26573_() {
        this.targetEntity = null;
        this.speedModifier = 0.0D;
    }

    /** Host: the entity last asked to walk to, or null. */
    public Entity getTargetEntity() {
        return targetEntity;
    }

    /** Host: the speed factor of the last request. */
    public double getSpeedModifier() {
        return speedModifier;
    }
}

// Stand-in of Minecraft 1.20.1 for the superman mod: a mob's path-following.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * Walks the mob to the requested entity. There is no pathfinding: each tick the mob faces the entity
 * and walks straight at it with the requested speed factor, until it is within a block of it.
 */
public class PathNavigation {
    private final Mob mob;
    private Entity targetEntity;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /** moveTo: records the entity to walk to and the speed factor. */
    public boolean m_5624_(Entity entity, double speed) {
        this.targetEntity = entity;
        this.speedModifier = speed;
        return true;
    }

    /** stop: forgets the request and stops walking. */
    public void m_26573_() {
        this.targetEntity = null;
        this.speedModifier = 0.0D;
        mob.f_20902_ = 0.0F;
    }

    /** tick: one step of the walk (the mob's forward input, which its travel turns into motion). */
    public void m_7638_() {
        if (targetEntity == null) {
            return;
        }
        double dx = targetEntity.m_20185_() - mob.m_20185_();
        double dz = targetEntity.m_20189_() - mob.m_20189_();
        if (targetEntity.m_213877_() || dx * dx + dz * dz < 1.0D) {
            mob.f_20902_ = 0.0F;
            return;
        }
        mob.m_146922_((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D));
        mob.f_20902_ = (float) speedModifier;
    }
}

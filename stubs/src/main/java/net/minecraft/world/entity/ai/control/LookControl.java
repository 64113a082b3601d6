// Stand-in of Minecraft 1.20.1 for the superman mod: where a mob looks.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Turns the mob's head toward a point at once (no turn-speed easing). */
public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** setLookAt: turns the head to the entity's eyes; the speed limits are not modelled. */
    public void m_24960_(Entity entity, float maxYawChange, float maxPitchChange) {
        Vec3 delta = entity.m_146892_().m_82546_(mob.m_146892_());
        double horizontal = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
        if (delta.m_82556_() < 1.0E-7D) {
            return;
        }
        mob.m_5616_((float) (Math.toDegrees(Math.atan2(delta.f_82481_, delta.f_82479_)) - 90.0D));
        mob.m_146926_((float) -Math.toDegrees(Math.atan2(delta.f_82480_, horizontal)));
    }
}

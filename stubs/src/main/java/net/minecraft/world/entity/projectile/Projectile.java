// Stand-in of Minecraft 1.20.1 for the superman mod: things that are shot or thrown.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** An entity with an owner (the shooter). */
public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** setOwner. */
    public void m_5602_(Entity owner) {
        this.owner = owner;
    }

    /**
     * shootFromRotation: flies along the shooter's pitch and yaw (plus roll offset) at that speed;
     * the spread of the inaccuracy is left out, so shots repeat exactly.
     */
    public void m_37251_(Entity shooter, float pitch, float yaw, float roll, float velocity, float inaccuracy) {
        m_146926_(pitch + roll);
        m_146922_(yaw);
        m_20256_(m_20154_().m_82490_(velocity));
    }

    /** getOwner. */
    public Entity m_19749_() {
        return owner;
    }
}

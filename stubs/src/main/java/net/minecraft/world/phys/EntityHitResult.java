// Stand-in of Minecraft 1.20.1 for the superman mod: a ray test that ended on an entity.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

/**
 * A ray result on an entity, at the given point (the entity's position if none is given).
 */
public class EntityHitResult extends HitResult {
    private final Entity entity;

    public EntityHitResult(Entity entity) {
        this(entity, entity.m_20182_());
    }

    public EntityHitResult(Entity entity, Vec3 location) {
        super(location);
        this.entity = entity;
    }

    /** getEntity */
    public Entity m_82443_() {
        return entity;
    }

    @Override
    public Type m_6662_() {
        return Type.ENTITY;
    }
}

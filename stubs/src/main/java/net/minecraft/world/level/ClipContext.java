// Stand-in of Minecraft 1.20.1 for the superman mod: the parameters of a block ray test.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * A ray from one point to another, with which blocks stop it and whether fluids do.
 */
public class ClipContext {
    final Vec3 from;
    final Vec3 to;
    final Block block;
    final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    /** Which blocks stop the ray: COLLIDER stops at blocks entities collide with. */
    public enum Block {
        COLLIDER
    }

    /** Which fluids stop the ray: NONE passes through all fluids. */
    public enum Fluid {
        NONE
    }
}

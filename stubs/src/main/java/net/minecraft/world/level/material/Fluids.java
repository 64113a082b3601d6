// Stand-in of Minecraft 1.20.1 for the superman mod: the vanilla fluids.
package net.minecraft.world.level.material;

/**
 * The vanilla fluids.
 */
public final class Fluids {
    /** EMPTY */
    public static final Fluid f_76191_ = new Fluid("empty");
    /** WATER */
    public static final Fluid f_76193_ = new Fluid("water");
    /** LAVA */
    public static final Fluid f_76195_ = new Fluid("lava");

    private Fluids() {
    }

    /** Stand-in plumbing: the state a block without fluid holds. */
    public static FluidState empty() {
        return f_76191_.source();
    }

    /** Stand-in plumbing: the source state of a fluid, for the water and lava blocks. */
    public static FluidState sourceOf(Fluid fluid) {
        return fluid.source();
    }
}

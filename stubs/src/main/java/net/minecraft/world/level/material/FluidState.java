// Stand-in of Minecraft 1.20.1 for the superman mod: the fluid part of a block state.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

/**
 * The fluid in a block: which fluid and whether it is a source. Blocks without fluid hold the
 * empty state.
 */
public final class FluidState {
    // A source fills 8 of the 9 height steps, as the game draws it.
    private static final float SOURCE_HEIGHT = 8.0F / 9.0F;

    private final Fluid fluid;
    private final boolean source;

    FluidState(Fluid fluid, boolean source) {
        this.fluid = fluid;
        this.source = source;
    }

    /** isEmpty */
    public boolean m_76178_() {
        return fluid == Fluids.f_76191_;
    }

    /** isSource */
    public boolean m_76170_() {
        return source && !m_76178_();
    }

    /** getOwnHeight: how high the fluid stands in its block, 0 for none. */
    public float m_76182_() {
        return m_76178_() ? 0.0F : SOURCE_HEIGHT;
    }

    /** is(Fluid) */
    public boolean m_192917_(Fluid other) {
        return fluid == other;
    }

    /** is(TagKey): whether the fluid belongs to the tag. */
    public boolean m_205070_(TagKey<Fluid> tag) {
        return fluid.isTagged(tag);
    }

    @Override
    public String toString() {
        return fluid + (source ? "[source]" : "");
    }
}

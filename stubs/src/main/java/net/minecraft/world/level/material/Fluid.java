// Stand-in of Minecraft 1.20.1 for the superman mod: a fluid kind (water, lava, none).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

/**
 * A fluid kind with its source state. Fluid tags list fluids by id ({@code minecraft:<name>}).
 */
public class Fluid {
    private final String name;
    private final FluidState source;

    Fluid(String name) {
        this.name = name;
        this.source = new FluidState(this, true);
    }

    /** The still, full (source) state of this fluid. */
    FluidState source() {
        return source;
    }

    boolean isTagged(TagKey<Fluid> tag) {
        return tag.contains("minecraft:" + name);
    }

    @Override
    public String toString() {
        return name;
    }
}

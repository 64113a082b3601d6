// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.tags.FluidTags.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.world.level.material.Fluid;

/**
 * The vanilla fluid tag the mod checks.
 */
public final class FluidTags {
    /** water: still and flowing water. */
    public static final TagKey<Fluid> f_13131_ =
            new TagKey<>("minecraft:water", Set.of("minecraft:water", "minecraft:flowing_water"));

    private FluidTags() {
    }
}

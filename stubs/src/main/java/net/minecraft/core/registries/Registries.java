// Stand-in of Minecraft 1.20.1 for the superman mod: the keys of the registries the mod registers into.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Registry keys used with {@code DeferredRegister.create(key, modid)} and {@code TagKey}.
 */
public final class Registries {
    /** Structure piece types. */
    public static final ResourceKey<Registry<net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType>> f_256786_ =
            ResourceKey.m_135788_(new ResourceLocation("worldgen/structure_piece"));
    /** World-generation features. */
    public static final ResourceKey<Registry<net.minecraft.world.level.levelgen.feature.Feature<?>>> f_256833_ =
            ResourceKey.m_135788_(new ResourceLocation("worldgen/feature"));
    /** Structure types. */
    public static final ResourceKey<Registry<net.minecraft.world.level.levelgen.structure.StructureType<?>>> f_256938_ =
            ResourceKey.m_135788_(new ResourceLocation("worldgen/structure_type"));
    /** Structures. */
    public static final ResourceKey<Registry<net.minecraft.world.level.levelgen.structure.Structure>> f_256944_ =
            ResourceKey.m_135788_(new ResourceLocation("worldgen/structure"));
    /** Creative mode tabs. */
    public static final ResourceKey<Registry<net.minecraft.world.item.CreativeModeTab>> f_279569_ =
            ResourceKey.m_135788_(new ResourceLocation("creative_mode_tab"));

    private Registries() {
    }
}

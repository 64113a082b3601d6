// Stand-in of Minecraft 1.20.1 for the superman mod: where and how a feature is placed.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/**
 * The level, origin and configuration a feature is placed with.
 *
 * @param <FC> the configuration type
 */
public class FeaturePlaceContext<FC extends FeatureConfiguration> {
    private final WorldGenLevel level;
    private final BlockPos origin;
    // Kept as given; the mod's features take no configuration.
    private final FC config;

    public FeaturePlaceContext(WorldGenLevel level, BlockPos origin, FC config) {
        this.level = level;
        this.origin = origin;
        this.config = config;
    }

    /** level */
    public WorldGenLevel m_159774_() {
        return level;
    }

    /** origin */
    public BlockPos m_159777_() {
        return origin;
    }
}

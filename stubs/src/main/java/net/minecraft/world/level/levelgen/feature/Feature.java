// Stand-in of Minecraft 1.20.1 for the superman mod: a placeable world feature.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/**
 * A world feature: places its blocks at a context's origin.
 *
 * @param <FC> the configuration type
 */
public abstract class Feature<FC extends FeatureConfiguration> {
    private final Codec<FC> configCodec;

    public Feature(Codec<FC> configCodec) {
        this.configCodec = configCodec;
    }

    /** place: true if the feature placed anything. */
    public abstract boolean m_142674_(FeaturePlaceContext<FC> context);
}

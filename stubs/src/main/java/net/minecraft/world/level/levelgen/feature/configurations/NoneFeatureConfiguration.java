// Stand-in of Minecraft 1.20.1 for the superman mod: the empty feature configuration.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;

/**
 * The configuration of features that need none.
 */
public class NoneFeatureConfiguration implements FeatureConfiguration {
    /** CODEC */
    public static final Codec<NoneFeatureConfiguration> f_67815_ = new Codec<NoneFeatureConfiguration>() {
    };
}

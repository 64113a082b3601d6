// Stand-in of Minecraft 1.20.1 for the superman mod: the configuration a feature is placed with.
package net.minecraft.world.level.levelgen.feature.configurations;

/**
 * The configuration of a feature.
 */
public interface FeatureConfiguration {
}

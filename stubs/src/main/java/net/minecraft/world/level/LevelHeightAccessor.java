// Stand-in of Minecraft 1.20.1 for the superman mod: the vertical build range of a level.
package net.minecraft.world.level;

/**
 * The lowest and the (exclusive) highest build height.
 */
public interface LevelHeightAccessor {
    /** getMinBuildHeight */
    int m_141937_();

    /** getMaxBuildHeight: one above the highest block. */
    int m_151558_();
}

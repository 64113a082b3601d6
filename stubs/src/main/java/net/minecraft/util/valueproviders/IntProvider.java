// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.util.valueproviders.IntProvider.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

/**
 * A rule that yields an int each time it is sampled (e.g. the experience an ore drops).
 */
public abstract class IntProvider {
    /** sample: one value drawn with the given random source. */
    public abstract int m_214085_(RandomSource random);
}

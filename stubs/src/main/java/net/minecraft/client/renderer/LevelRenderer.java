// Stand-in of Minecraft 1.20.1 for the superman mod: the world renderer (inert).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Renders the world. The stand-in draws none and computes no lighting.
 */
public class LevelRenderer {
    /** The packed light of full sky and block light: with no lighting, everything is lit. */
    private static final int FULL_BRIGHT = 0xF000F0;

    /** getLightColor: always full brightness, since the stand-in has no lighting. */
    public static int m_109541_(Level level, BlockPos pos) {
        return FULL_BRIGHT;
    }

    /** setSectionDirty: asks for a chunk section to be re-meshed; nothing is meshed here. */
    public void m_109490_(int sectionX, int sectionY, int sectionZ) {
    }
}

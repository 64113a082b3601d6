// Stand-in of Minecraft 1.20.1 for the superman mod: a 16x16 chunk column position.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/**
 * The position of a 16x16 chunk column.
 */
public class ChunkPos {
    private final int x;
    private final int z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    /** The chunk that holds the block. */
    public ChunkPos(BlockPos pos) {
        this(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** getMiddleBlockX */
    public int m_151390_() {
        return (x << 4) + 8;
    }

    /** getMiddleBlockZ */
    public int m_151393_() {
        return (z << 4) + 8;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + z + "]";
    }
}

// Stand-in of Minecraft 1.20.1 for the superman mod: read and write access to a level's blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * What world generation and block rules may do with a level: read and set blocks and ask the
 * heightmaps.
 */
public interface LevelAccessor extends BlockGetter, LevelHeightAccessor {
    /** setBlock with update flags; true if the block changed. */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    /** isEmptyBlock: the block there is air. */
    boolean m_46859_(BlockPos pos);

    /** getHeight: one above the top block of the column that the heightmap counts. */
    int m_6924_(Heightmap.Types type, int x, int z);

    /** getHeightmapPos: the column's position at {@link #m_6924_} height. */
    BlockPos m_5452_(Heightmap.Types type, BlockPos pos);
}

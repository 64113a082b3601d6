// Stand-in of Minecraft 1.20.1 for the superman mod: fire and soul fire.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fire: it stays only on top of a sturdy block, and can be placed only into an empty spot above
 * one.
 */
public class BaseFireBlock extends Block {
    public BaseFireBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** getState: the fire to place at a position (the stand-in has no soul soil, so plain fire). */
    public static BlockState m_49245_(BlockGetter level, BlockPos pos) {
        return Blocks.f_50083_.m_49966_();
    }

    /** canBePlacedAt: the spot is empty and fire could stay there. */
    public static boolean m_49255_(Level level, BlockPos pos, Direction direction) {
        return level.m_8055_(pos).m_60795_() && m_49245_(level, pos).m_60710_(level, pos);
    }

    @Override
    protected boolean m_7898_(BlockState state, LevelAccessor level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        return level.m_8055_(below).m_60783_(level, below, Direction.UP);
    }
}

/*
 * Structure-generation helpers that write blocks only where a position lies inside the chunk
 * bounding box passed in, so a structure spanning several chunks is drawn piece by piece; fillBox,
 * clearBox and fillColumnDown all go through placeBlock.
 */
package com.welneren.superman;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

final class SupermanStructureUtil {
    private SupermanStructureUtil() {
    }

    static void placeBlock(WorldGenLevel level, BoundingBox chunkBox, BlockPos pos, BlockState state) {
        // Positions outside chunkBox are silently dropped; 2 is the update flag passed with each
        // write.
        if (chunkBox.m_71051_(pos)) {
            level.m_7731_(pos, state, 2);
        }
    }

    static void fillBox(WorldGenLevel level, BoundingBox chunkBox, BlockPos min, BlockPos max, BlockState state, boolean hollow) {
        // Loops only over the intersection of the requested box and chunkBox; an empty
        // intersection returns early.
        int startX = Math.max(min.m_123341_(), chunkBox.m_162395_());
        int startY = Math.max(min.m_123342_(), chunkBox.m_162396_());
        int startZ = Math.max(min.m_123343_(), chunkBox.m_162398_());
        int endX = Math.min(max.m_123341_(), chunkBox.m_162399_());
        int endY = Math.min(max.m_123342_(), chunkBox.m_162400_());
        int endZ = Math.min(max.m_123343_(), chunkBox.m_162401_());

        if (startX > endX || startY > endY || startZ > endZ) {
            return;
        }

        for (int x = startX; x <= endX; x++) {
            for (int y = startY; y <= endY; y++) {
                for (int z = startZ; z <= endZ; z++) {
                    // Edges test the unclipped min and max, so hollow mode draws the full box's
                    // outer faces, never the faces of the chunk cut.
                    boolean edge = x == min.m_123341_() || x == max.m_123341_() || y == min.m_123342_() || y == max.m_123342_() || z == min.m_123343_() || z == max.m_123343_();
                    if (hollow && !edge) {
                        continue;
                    }
                    placeBlock(level, chunkBox, new BlockPos(x, y, z), state);
                }
            }
        }
    }

    static void clearBox(WorldGenLevel level, BoundingBox chunkBox, BlockPos min, BlockPos max) {
        fillBox(level, chunkBox, min, max, Blocks.f_50016_.m_49966_(), false);
    }

    static void fillColumnDown(WorldGenLevel level, BoundingBox chunkBox, BlockPos topInclusive, int bottomYInclusive, BlockState upperState, BlockState lowerState, int upperDepth) {
        // The upper state covers topY down to switchY inclusive, so upperDepth + 1 blocks: top 70
        // with depth 3 gives 70 to 67 upper and 66 downward lower. A negative depth acts as 0, and
        // a depth that reaches the bottom makes the whole column upper.
        int switchY = Math.max(bottomYInclusive, topInclusive.m_123342_() - Math.max(upperDepth, 0));
        for (int y = topInclusive.m_123342_(); y >= bottomYInclusive; y--) {
            BlockState state = y >= switchY ? upperState : lowerState;
            placeBlock(level, chunkBox, new BlockPos(topInclusive.m_123341_(), y, topInclusive.m_123343_()), state);
        }
    }
}

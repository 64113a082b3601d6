// Stand-in of Minecraft 1.20.1 for the superman mod: the block renderer (inert).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws block models. Nothing is drawn by the stand-in.
 */
public class BlockRenderDispatcher {
    /** renderBatched: draws one block's model into a buffer. */
    public void m_234355_(BlockState state, BlockPos pos, Level level, PoseStack poseStack, VertexConsumer consumer,
            boolean checkSides, RandomSource random) {
    }
}

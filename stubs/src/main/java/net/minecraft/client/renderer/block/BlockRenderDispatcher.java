// Stand-in of Minecraft 1.20.1 for the superman mod: the block renderer.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws block models. The stand-in has no block models: every block is drawn as a full cube, and a
 * face is left out when sides are checked and the neighbour in the level on that side is not air.
 */
public class BlockRenderDispatcher {
    private static final float[] FULL_CUBE = {0.0F, 0.0F, 0.0F, 16.0F, 16.0F, 16.0F};

    /** renderBatched: draws one block's model into a buffer. */
    public void m_234355_(BlockState state, BlockPos pos, Level level, PoseStack poseStack, VertexConsumer consumer,
            boolean checkSides, RandomSource random) {
        for (Direction side : Direction.values()) {
            if (!checkSides || level.m_8055_(pos.m_121945_(side)).m_60795_()) {
                ModelPart.face(poseStack, consumer, FULL_CUBE, side.ordinal(), 255, 255, 255, 255);
            }
        }
    }
}

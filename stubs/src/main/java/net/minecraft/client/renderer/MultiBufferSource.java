// Stand-in of Minecraft 1.20.1 for the superman mod: a source of vertex buffers by render type (inert).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Hands out a vertex buffer for a render type. Nothing is drawn by the stand-in.
 */
public interface MultiBufferSource {
    /** getBuffer. */
    VertexConsumer m_6299_(RenderType renderType);

    /** The batching source; its buffers discard their vertices and ending a batch draws nothing. */
    class BufferSource implements MultiBufferSource {
        private final VertexConsumer discarding = new VertexConsumer() {
        };

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return discarding;
        }

        /** endBatch of one render type. */
        public void m_109912_(RenderType renderType) {
        }
    }
}

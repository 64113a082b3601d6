// Stand-in of Minecraft 1.20.1 for the superman mod: the buffer source of entity outlines.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Draws entity outlines in the colour last set. Nothing is drawn by the stand-in; the outline
 * vertices are counted in the shared buffer source under "outline" and the render type drawn.
 */
public class OutlineBufferSource implements MultiBufferSource {
    private final MultiBufferSource.BufferSource bufferSource;

    public OutlineBufferSource(MultiBufferSource.BufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }

    @Override
    public VertexConsumer m_6299_(RenderType renderType) {
        return bufferSource.counting("outline " + renderType);
    }

    /** setColor of the outlines drawn next. */
    public void m_109929_(int red, int green, int blue, int alpha) {
    }

    /** endOutlineBatch. */
    public void m_109928_() {
    }
}

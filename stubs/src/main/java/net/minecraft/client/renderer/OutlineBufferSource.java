// Stand-in of Minecraft 1.20.1 for the superman mod: the buffer source of entity outlines (inert).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Draws entity outlines in the colour last set. Nothing is drawn by the stand-in.
 */
public class OutlineBufferSource implements MultiBufferSource {
    private final VertexConsumer discarding = new VertexConsumer() {
    };

    @Override
    public VertexConsumer m_6299_(RenderType renderType) {
        return discarding;
    }

    /** setColor of the outlines drawn next. */
    public void m_109929_(int red, int green, int blue, int alpha) {
    }

    /** endOutlineBatch. */
    public void m_109928_() {
    }
}

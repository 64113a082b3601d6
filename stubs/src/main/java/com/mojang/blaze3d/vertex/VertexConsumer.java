// Stand-in of Minecraft 1.20.1 for the superman mod: the sink that render code feeds vertices into.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/**
 * Receives vertices as chained calls. Nothing is drawn by the stand-in, so the methods discard their
 * input by default; the buffer sources' consumers count the vertices ended.
 */
public interface VertexConsumer {
    /** vertex: starts a vertex at a position transformed by the matrix. */
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        return this;
    }

    /** color from 0..255 components. */
    default VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        return this;
    }

    /** endVertex. */
    default void m_5752_() {
    }
}

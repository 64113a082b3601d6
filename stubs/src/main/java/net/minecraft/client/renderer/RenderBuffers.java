// Stand-in of Minecraft 1.20.1 for the superman mod: the shared vertex buffers.
package net.minecraft.client.renderer;

/**
 * The buffer sources render code draws into. Both count what they are given in one tally.
 */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    private final OutlineBufferSource outlineBufferSource = new OutlineBufferSource(bufferSource);

    /** bufferSource. */
    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }

    /** outlineBufferSource. */
    public OutlineBufferSource m_110109_() {
        return outlineBufferSource;
    }
}

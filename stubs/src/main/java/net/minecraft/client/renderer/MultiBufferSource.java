// Stand-in of Minecraft 1.20.1 for the superman mod: a source of vertex buffers by render type.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.TreeMap;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Hands out a vertex buffer for a render type. Nothing is drawn by the stand-in; the buffers count
 * the vertices they receive, so a frame shows what each renderer drew.
 */
public interface MultiBufferSource {
    /** getBuffer. */
    VertexConsumer m_6299_(RenderType renderType);

    /** The batching source; its buffers count their finished vertices by render type name. */
    class BufferSource implements MultiBufferSource {
        private final Map<String, Integer> counts = new TreeMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return counting(renderType.toString());
        }

        /** Host: a buffer that counts each finished vertex under the name. */
        VertexConsumer counting(String name) {
            return new VertexConsumer() {
                @Override
                public void m_5752_() {
                    counts.merge(name, 1, Integer::sum);
                }
            };
        }

        /** endBatch of one render type: the stand-in draws nothing, the count stays for the frame. */
        public void m_109912_(RenderType renderType) {
        }

        /** Host: the vertices counted since the last call, by render type name, and starts over. */
        public Map<String, Integer> takeCounts() {
            Map<String, Integer> taken = new TreeMap<>(counts);
            counts.clear();
            return taken;
        }
    }
}

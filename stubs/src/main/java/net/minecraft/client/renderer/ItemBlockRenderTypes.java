// Stand-in of Minecraft 1.20.1 for the superman mod: the chunk render layer of each block.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Which chunk render layer each block is drawn in: the layer set for the block, else solid.
 */
public final class ItemBlockRenderTypes {
    private static final Map<Block, RenderType> LAYERS = new HashMap<>();

    private ItemBlockRenderTypes() {
    }

    /** setRenderLayer (Forge): sets the layer of a block. */
    public static void setRenderLayer(Block block, RenderType layer) {
        LAYERS.put(block, layer);
    }

    /** getChunkRenderType: the layer set for the state's block, else solid. */
    public static RenderType m_109293_(BlockState state) {
        return LAYERS.getOrDefault(state.m_60734_(), RenderType.m_110451_());
    }
}

// Stand-in of Minecraft 1.20.1 for the superman mod: tinted glass.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Tinted glass: a glass block that blocks light in the game; here a plain block.
 */
public class TintedGlassBlock extends Block {
    public TintedGlassBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}

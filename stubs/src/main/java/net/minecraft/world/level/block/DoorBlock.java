// Stand-in of Minecraft 1.20.1 for the superman mod: doors.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A door; the mod only tells doors apart from other blocks.
 */
public class DoorBlock extends Block {
    public DoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}

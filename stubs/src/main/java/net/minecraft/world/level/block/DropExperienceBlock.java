// Stand-in of Minecraft 1.20.1 for the superman mod: a block that drops experience when mined.
package net.minecraft.world.level.block;

import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * An ore-like block that keeps the range of experience it drops when mined.
 */
public class DropExperienceBlock extends Block {
    // Kept as given; nothing mines blocks for experience in the stand-in.
    private final IntProvider xpRange;

    public DropExperienceBlock(BlockBehaviour.Properties properties, IntProvider xpRange) {
        super(properties);
        this.xpRange = xpRange;
    }
}

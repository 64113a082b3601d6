// Stand-in of Minecraft 1.20.1 for the superman mod: campfires, which can be lit or put out.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * A campfire with a {@code lit} property (lit when placed). It carries a block entity in the game.
 */
public class CampfireBlock extends Block implements EntityBlock {
    /** LIT */
    public static final BooleanProperty f_51227_ = BlockStateProperties.f_61443_;

    public CampfireBlock(boolean spawnParticles, int fireDamage, BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(new BlockState(this, Map.of(f_51227_, true)));
    }
}

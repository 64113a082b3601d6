// Stand-in of Minecraft 1.20.1 for the superman mod: candles, which can be lit.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * A candle block with a {@code lit} property (unlit when placed).
 */
public class AbstractCandleBlock extends Block {
    /** LIT */
    public static final BooleanProperty f_151895_ = BlockStateProperties.f_61443_;

    protected AbstractCandleBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(new BlockState(this, Map.of(f_151895_, false)));
    }
}

// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.world.item.BlockItem.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The item of a block: using it on a block face places the block in the air next to that face.
 */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    /** useOn: places the block's default state beside the clicked face if that spot is air. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos target = context.getClickedPos().m_121945_(context.getClickedFace());
        if (!level.m_8055_(target).m_60713_(Blocks.f_50016_)) {
            return InteractionResult.FAIL;
        }
        if (!level.f_46443_) {
            level.m_46597_(target, block.m_49966_());
            Player player = context.getPlayer();
            if (player == null || !player.m_150110_().f_35937_) {
                context.getItemInHand().m_41774_(1);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}

// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.world.item.context.UseOnContext.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A right-click of a held item on a block: who clicked, with which hand, and where. The launcher makes
 * one for its useon line and hands it to the item's useOn.
 */
public class UseOnContext {
    private final Player player;
    private final InteractionHand hand;
    private final BlockHitResult hit;

    /** Host: the click of that player's hand on the hit block face. */
    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hit) {
        this.player = player;
        this.hand = hand;
        this.hit = hit;
    }

    /** Host: the player's level. */
    public Level getLevel() {
        return player.m_9236_();
    }

    /** Host: the clicking player. */
    public Player getPlayer() {
        return player;
    }

    /** Host: the hand used. */
    public InteractionHand getHand() {
        return hand;
    }

    /** Host: the stack in that hand. */
    public ItemStack getItemInHand() {
        return player.m_21120_(hand);
    }

    /** Host: the clicked block. */
    public BlockPos getClickedPos() {
        return hit.m_82425_();
    }

    /** Host: the clicked face of that block. */
    public Direction getClickedFace() {
        return hit.m_82434_();
    }
}

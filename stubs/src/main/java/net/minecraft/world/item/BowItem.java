// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.world.item.BowItem.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;

/**
 * A bow: right-click starts drawing it if the player carries an arrow; letting go fires the first
 * arrow found by the {@code minecraft:arrows} tag (offhand, main hand, then the inventory), made by
 * that arrow item, at a speed that grows with the ticks drawn.
 */
public class BowItem extends Item {
    public BowItem(Item.Properties properties) {
        super(properties);
    }

    /** getUseDuration: a bow can be held drawn for an hour. */
    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    /** use: starts drawing when there is an arrow to shoot (or the player is in creative mode). */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack bow = player.m_21120_(hand);
        if (ammo(player).m_41619_() && !player.m_150110_().f_35937_) {
            return new InteractionResultHolder<>(net.minecraft.world.InteractionResult.FAIL, bow);
        }
        player.m_6672_(hand);
        return new InteractionResultHolder<>(net.minecraft.world.InteractionResult.CONSUME, bow);
    }

    /** releaseUsing: fires the arrow when the bow was drawn long enough to give a tenth of full power. */
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity shooter, int timeLeft) {
        if (!(shooter instanceof Player player)) {
            return;
        }
        ItemStack ammo = ammo(player);
        float power = m_40661_(m_8105_(stack) - timeLeft);
        if (ammo.m_41619_() || power < 0.1F) {
            return;
        }
        if (!level.f_46443_) {
            ArrowItem item = (ArrowItem) (ammo.m_41720_() instanceof ArrowItem ? ammo.m_41720_() : Items.f_42412_);
            AbstractArrow arrow = item.m_6394_(level, ammo, player);
            arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, power * 3.0F, 1.0F);
            level.m_7967_(arrow);
        }
        if (!player.m_150110_().f_35937_) {
            ammo.m_41774_(1);
        }
    }

    /** getPowerForTime: the draw's power from the ticks held, eased in and capped at 1. */
    public static float m_40661_(int ticks) {
        float seconds = ticks / 20.0F;
        return Math.min(1.0F, (seconds * seconds + seconds * 2.0F) / 3.0F);
    }

    /** The first stack the player carries that the arrows tag names, or the empty stack. */
    private static ItemStack ammo(Player player) {
        List<ItemStack> carried = new ArrayList<>(List.of(player.m_21206_(), player.m_21205_()));
        carried.addAll(player.m_150109_().f_35974_);
        return carried.stream().filter(stack -> stack.m_204117_(ItemTags.f_13161_)).findFirst().orElse(ItemStack.f_41583_);
    }
}

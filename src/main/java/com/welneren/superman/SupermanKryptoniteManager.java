/*
 * Raises the damage a permanent Kryptonian player takes when hit by a kryptonite arrow or by an
 * attacker holding a kryptonite tool, and on a ServerPlayer also applies the default kryptonite
 * poison. handleLivingHurt filters the victim, and getKryptoniteBonusDamage picks a flat bonus,
 * where 0 means the event is left unchanged.
 */
package com.welneren.superman;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Applies bonus damage and kryptonite poison when permanent Kryptonians are
 * hit by kryptonite weapons or kryptonite arrows.
 */
public final class SupermanKryptoniteManager {
	private SupermanKryptoniteManager() {
	}

	public static void handleLivingHurt(LivingHurtEvent event) {
		if (!(event.getEntity() instanceof Player player) || !SupermanPowerManager.isPermanentKryptonian(player)) {
			return;
		}
		float extraDamage = getKryptoniteBonusDamage(event);
		if (extraDamage <= 0.0F) {
			return;
		}
		// The bonus is added on top of whatever amount the event carries at this point.
		event.setAmount(event.getAmount() + extraDamage);
		if (player instanceof ServerPlayer serverPlayer) {
			SupermanPowerManager.applyDefaultKryptonitePoison(serverPlayer);
		}
	}

	/**
	 * The arrow check comes first and uses the source's m_7640_ entity, so a kryptonite arrow adds
	 * 4. Otherwise the m_7639_ entity must be living and hold a kryptonite tool: a sword adds 5,
	 * an axe 6, a pickaxe, shovel or hoe 3.5, and anything else 3.
	 */
	private static float getKryptoniteBonusDamage(LivingHurtEvent event) {
		if (event.getSource().m_7640_() instanceof AbstractArrow arrow
				&& KryptoniteArrowItem.isKryptoniteArrow(arrow)) {
			return 4.0F;
		}
		if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) {
			return 0.0F;
		}
		ItemStack weapon = attacker.m_21205_();
		if (!isKryptoniteWeapon(weapon)) {
			return 0.0F;
		}
		if (weapon.m_41720_() instanceof SwordItem) {
			return 5.0F;
		}
		if (weapon.m_41720_() instanceof AxeItem) {
			return 6.0F;
		}
		if (weapon.m_41720_() instanceof PickaxeItem
				|| weapon.m_41720_() instanceof ShovelItem
				|| weapon.m_41720_() instanceof HoeItem) {
			return 3.5F;
		}
		return 3.0F;
	}

	static boolean isKryptoniteWeapon(ItemStack stack) {
		return stack.m_150930_(SupermanRegistries.KRYPTONITE_SWORD.get())
				|| stack.m_150930_(SupermanRegistries.KRYPTONITE_PICKAXE.get())
				|| stack.m_150930_(SupermanRegistries.KRYPTONITE_AXE.get())
				|| stack.m_150930_(SupermanRegistries.KRYPTONITE_SHOVEL.get())
				|| stack.m_150930_(SupermanRegistries.KRYPTONITE_HOE.get());
	}
}

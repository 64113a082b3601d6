/*
 * Armor item that picks its texture from a prefix, accepts the registered KRYPTONITE item in
 * m_6832_, and keeps an emergency solar reserve in each stack's tag. The static helpers read, add
 * and extract that reserve, each kept between 0 and EMERGENCY_SOLAR_CAPACITY, and the tooltip
 * displays it.
 */
package com.welneren.superman;

import com.welneren.superman.client.SupermanArmorClient;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class SupermanArmorItem extends ArmorItem {
	public static final double EMERGENCY_SOLAR_CAPACITY = 10.0D;
	private static final String EMERGENCY_SOLAR_TAG = "EmergencySolar";

	private final String texturePrefix;

	public SupermanArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties props) {
		this(material, type, props, "superman");
	}

	public SupermanArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties props, String texturePrefix) {
		super(material, type, props);
		this.texturePrefix = texturePrefix;
	}

	@Override
	public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
		// LEGS uses layer 2 and every other slot layer 1; prefix superman with the chest slot
		// gives superman:textures/models/armor/superman_layer_1.png.
		return "superman:textures/models/armor/" + texturePrefix + "_layer_"
				+ (slot == EquipmentSlot.LEGS ? "2" : "1") + ".png";
	}

	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(SupermanArmorClient.createExtensions());
	}

	@Override
	public boolean m_6832_(ItemStack stack, ItemStack material) {
		return material.m_150930_((Item) SupermanRegistries.KRYPTONITE.get()) || super.m_6832_(stack, material);
	}

	public static double getEmergencySolar(ItemStack stack) {
		// Returns 0 for other items and for stacks failing m_41782_; stored values outside 0 to 10
		// are clamped on read.
		if (!(stack.m_41720_() instanceof SupermanArmorItem) || !stack.m_41782_())
			return 0.0D;
		return Math.max(0.0D, Math.min(EMERGENCY_SOLAR_CAPACITY, stack.m_41783_().m_128459_(EMERGENCY_SOLAR_TAG)));
	}

	public static double addEmergencySolar(ItemStack stack, double amount) {
		if (!(stack.m_41720_() instanceof SupermanArmorItem) || amount <= 0.0D)
			return 0.0D;
		double current = getEmergencySolar(stack);
		// Only the remaining room is accepted: with 7.5 stored, adding 5 accepts 2.5 and stores
		// 10. Non-positive amounts return 0 without touching the tag; the return value is what was
		// actually taken.
		double accepted = Math.min(amount, EMERGENCY_SOLAR_CAPACITY - current);
		if (accepted > 0.0D)
			stack.m_41784_().m_128347_(EMERGENCY_SOLAR_TAG, current + accepted);
		return accepted;
	}

	public static double extractEmergencySolar(ItemStack stack, double amount) {
		if (!(stack.m_41720_() instanceof SupermanArmorItem) || amount <= 0.0D)
			return 0.0D;
		double current = getEmergencySolar(stack);
		// Never goes below zero: asking for 5 with 3 stored returns 3 and leaves 0.
		double extracted = Math.min(amount, current);
		if (extracted > 0.0D)
			stack.m_41784_().m_128347_(EMERGENCY_SOLAR_TAG, current - extracted);
		return extracted;
	}

	@Override
	public void m_7373_(ItemStack stack, Level level, java.util.List<net.minecraft.network.chat.Component> tooltip, net.minecraft.world.item.TooltipFlag flag) {
		super.m_7373_(stack, level, tooltip, flag);
		// Shows one decimal for the stored amount and none for the capacity, e.g. "Emergency
		// Solar: 2.5 / 10".
		tooltip.add(net.minecraft.network.chat.Component.m_237113_(String.format("Emergency Solar: %.1f / %.0f",
				getEmergencySolar(stack), EMERGENCY_SOLAR_CAPACITY)).m_130940_(net.minecraft.ChatFormatting.RED));
	}
}

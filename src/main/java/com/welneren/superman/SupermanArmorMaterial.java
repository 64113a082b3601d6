/*
 * Defines three armor materials as enum constants whose constructor arguments hold every value the
 * ArmorMaterial overrides return. Durability is a fixed per-slot base times the constant's
 * multiplier, defense is looked up per slot, and the repair ingredient comes through a Supplier,
 * so the KRYPTONITE registry entry is read only when the ingredient is requested.
 */
package com.welneren.superman;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public enum SupermanArmorMaterial implements ArmorMaterial {

	/**
	 * Arguments in order: name, durability multiplier, helmet, chest, legs and boots defense,
	 * enchantability, equip sound, toughness, knockback resistance, repair supplier.
	 */
	GLASSES("disguise_glasses", 5, 0, 0, 0, 0, 8, SoundEvents.f_11678_, 0.0f, 0.0f,
			() -> Ingredient.f_43901_),

	SUPERMAN(
		"superman", 15, 2, 6, 5, 2, 18, SoundEvents.f_11678_, 0.0f, 0.0f,
			() -> Ingredient.m_43929_(
				(ItemLike) com.welneren.superman.SupermanRegistries.KRYPTONITE.get())),

	KRYPTONITE(
		"kryptonite", 33, 3, 8, 6, 3, 10, SoundEvents.f_11673_, 2.0f, 0.0f,
			() -> Ingredient.m_43929_(
				(ItemLike) com.welneren.superman.SupermanRegistries.KRYPTONITE.get()));
	private final String name;
	private final int durabilityMultiplier;
	private final int defenseHelmet, defenseChest, defenseLegs, defenseBoots;
	private final int enchantmentValue;
	private final SoundEvent equipSound;
	private final float toughness;
	private final float knockbackResistance;
	private final Supplier<Ingredient> repairIngredient;

	private SupermanArmorMaterial(String name, int durability, int defHelmet, int defChest, int defLegs, int defBoots,
			int enchantability, SoundEvent equipSound, float toughness, float knockback,
			Supplier<Ingredient> repair) {
		this.name = name;
		this.durabilityMultiplier = durability;
		this.defenseHelmet = defHelmet;
		this.defenseChest = defChest;
		this.defenseLegs = defLegs;
		this.defenseBoots = defBoots;
		this.enchantmentValue = enchantability;
		this.equipSound = equipSound;
		this.toughness = toughness;
		this.knockbackResistance = knockback;
		this.repairIngredient = repair;
	}

	@Override
	public int m_266425_(ArmorItem.Type type) {
		int base;
		switch (type) {
			case HELMET -> base = 11;
			case CHESTPLATE -> base = 16;
			case LEGGINGS -> base = 15;
			case BOOTS -> base = 13;
			// Reached only by a type constant not listed above; it throws rather than returning a
			// value.
			default -> throw new IncompatibleClassChangeError();
		}
		// Example: SUPERMAN chestplate gives 16 × 15 = 240; KRYPTONITE helmet gives 11 × 33 = 363.
		return base * this.durabilityMultiplier;
	}

	@Override
	public int m_7366_(ArmorItem.Type type) {
		switch (type) {
			case HELMET:
				return this.defenseHelmet;
			case CHESTPLATE:
				return this.defenseChest;
			case LEGGINGS:
				return this.defenseLegs;
			case BOOTS:
				return this.defenseBoots;
		}
		throw new IncompatibleClassChangeError();
	}

	@Override
	public int m_6646_() {
		return this.enchantmentValue;
	}

	@Override
	public SoundEvent m_7344_() {
		return this.equipSound;
	}

	@Override
	public Ingredient m_6230_() {
		return this.repairIngredient.get();
	}

	@Override
	public String m_6082_() {
		// Prefixes the name with the superman namespace, e.g. superman:kryptonite.
		return "superman:" + this.name;
	}

	@Override
	public float m_6651_() {
		return this.toughness;
	}

	@Override
	public float m_6649_() {
		return this.knockbackResistance;
	}
}

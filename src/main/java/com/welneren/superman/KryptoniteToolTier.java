package com.welneren.superman;

import java.util.function.Supplier;

import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

/**
 * Tool tier of the kryptonite sword, pickaxe, axe, shovel and hoe: diamond's values, as the
 * kryptonite armour material matches diamond.
 * Constructor order: uses, mining speed, attack damage bonus, mining level, enchantability,
 * repair ingredient.
 */
public enum KryptoniteToolTier implements Tier {
    /**
     * The supplier delays the KRYPTONITE registry lookup until a repair ingredient is requested,
     * not when the enum is built, as in SupermanArmorMaterial.
     */
    KRYPTONITE(1561, 8.0F, 3.0F, 3, 10,
            () -> Ingredient.m_43929_((ItemLike) SupermanRegistries.KRYPTONITE.get()));

    private final int uses;
    private final float speed;
    private final float attackDamageBonus;
    private final int level;
    private final int enchantmentValue;
    private final Supplier<Ingredient> repairIngredient;

    KryptoniteToolTier(int uses, float speed, float attackDamageBonus, int level, int enchantmentValue,
            Supplier<Ingredient> repairIngredient) {
        this.uses = uses;
        this.speed = speed;
        this.attackDamageBonus = attackDamageBonus;
        this.level = level;
        this.enchantmentValue = enchantmentValue;
        this.repairIngredient = repairIngredient;
    }

    @Override
    public int m_6609_() {
        return this.uses;
    }

    @Override
    public float m_6624_() {
        return this.speed;
    }

    /**
     * Added to each tool's own offset: the sword's 3 gives 6, and the hoe's -3 gives 0.
     */
    @Override
    public float m_6631_() {
        return this.attackDamageBonus;
    }

    @Override
    public int m_6604_() {
        return this.level;
    }

    @Override
    public int m_6601_() {
        return this.enchantmentValue;
    }

    @Override
    public Ingredient m_6282_() {
        return this.repairIngredient.get();
    }
}

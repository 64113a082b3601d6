// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.world.item.Tier.
package net.minecraft.world.item;

import net.minecraft.world.item.crafting.Ingredient;

/**
 * A tool material: uses, mining speed, attack damage bonus, mining level, enchantability and repair
 * ingredient.
 */
public interface Tier {
    /** getUses. */
    int m_6609_();

    /** getSpeed. */
    float m_6624_();

    /** getAttackDamageBonus. */
    float m_6631_();

    /** getLevel. */
    int m_6604_();

    /** getEnchantmentValue. */
    int m_6601_();

    /** getRepairIngredient. */
    Ingredient m_6282_();
}

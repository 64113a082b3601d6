package com.welneren.superman;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;

/**
 * Kryptonite armour pieces. Their radiation comes from SupermanKryptoniteExposure, which knows
 * the pieces by their registry items, and their texture from the material name.
 */
public class KryptoniteArmorItem extends ArmorItem {
    public KryptoniteArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
        super(material, type, properties);
    }
}

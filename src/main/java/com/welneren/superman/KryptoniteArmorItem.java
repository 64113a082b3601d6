package com.welneren.superman;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;

/**
 * Kryptonite armour pieces. The class adds nothing to ArmorItem: the radiation of worn pieces is
 * found by SupermanKryptoniteExposure through the registry items, and the material name
 * "superman:kryptonite" already leads to the default armour texture path.
 */
public class KryptoniteArmorItem extends ArmorItem {
    public KryptoniteArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
        super(material, type, properties);
    }
}

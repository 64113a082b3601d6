/*
 * Helmet-slot armour item made from SupermanArmorMaterial.GLASSES. It returns one fixed armour
 * texture path whatever the stack, entity, slot or layer type. Its client-side rendering hooks
 * come from SupermanArmorClient.createGlassesExtensions, passed to Forge through initializeClient.
 */
package com.welneren.superman;

import com.welneren.superman.client.SupermanArmorClient;

import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class DisguiseGlassesItem extends ArmorItem {
    public DisguiseGlassesItem(Item.Properties properties) {
        super(SupermanArmorMaterial.GLASSES, ArmorItem.Type.HELMET, properties);
    }

    @Override
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        return "minecraft:textures/block/black_concrete.png";
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(SupermanArmorClient.createGlassesExtensions());
    }
}

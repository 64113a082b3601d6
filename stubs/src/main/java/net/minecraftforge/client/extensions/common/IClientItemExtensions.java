// Stand-in of Forge for the superman mod: an item's client-side render hooks.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Client-side hooks of an item, handed over by the item's initializeClient.
 */
public interface IClientItemExtensions {
    /**
     * The model worn armor is drawn with; by default the vanilla armor model passed in.
     */
    default HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot,
            HumanoidModel<?> original) {
        return original;
    }
}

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
    /** The extensions of an item that hands over none. */
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    /** of: the extensions the stack's item handed over, else the default ones. */
    static IClientItemExtensions of(ItemStack stack) {
        return stack.m_41720_().getRenderPropertiesInternal() instanceof IClientItemExtensions extensions ? extensions : DEFAULT;
    }

    /**
     * The model worn armor is drawn with; by default the vanilla armor model passed in.
     */
    default HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot,
            HumanoidModel<?> original) {
        return original;
    }
}

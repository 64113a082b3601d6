// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.world.item.ArmorItem.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

/**
 * A piece of armor of one material for one slot.
 */
public class ArmorItem extends Item {
    private final ArmorMaterial material;
    private final ArmorItem.Type type;

    public ArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
        super(properties);
        this.material = material;
        this.type = type;
    }

    /** The material's repair ingredient repairs the piece. */
    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repair) {
        return material.m_6230_().test(repair) || super.m_6832_(stack, repair);
    }

    /** use: puts the piece on, swapping it with what was worn in its slot, as the game does. */
    @Override
    public net.minecraft.world.InteractionResultHolder<ItemStack> m_7203_(net.minecraft.world.level.Level level,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        ItemStack worn = player.m_6844_(type.m_266308_());
        player.m_8061_(type.m_266308_(), held);
        player.m_21008_(hand, worn);
        return new net.minecraft.world.InteractionResultHolder<>(net.minecraft.world.InteractionResult.CONSUME, worn);
    }

    /** Host: the material. */
    public ArmorMaterial getMaterial() {
        return material;
    }

    /** Host: which piece this is. */
    public ArmorItem.Type getType() {
        return type;
    }

    /**
     * The four armor pieces and the equipment slot each is worn in.
     */
    public enum Type {
        HELMET(EquipmentSlot.HEAD),
        CHESTPLATE(EquipmentSlot.CHEST),
        LEGGINGS(EquipmentSlot.LEGS),
        BOOTS(EquipmentSlot.FEET);

        private final EquipmentSlot slot;

        Type(EquipmentSlot slot) {
            this.slot = slot;
        }

        /** Host (getSlot, named m_266308_ as in the brief): the slot this piece is worn in. */
        public EquipmentSlot m_266308_() {
            return slot;
        }
    }
}

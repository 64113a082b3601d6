// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.world.item.TieredItem.
package net.minecraft.world.item;

/**
 * An item made of a tool tier; the tier's repair ingredient repairs it.
 */
public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Item.Properties properties) {
        super(properties);
        this.tier = tier;
    }

    /** getTier. */
    public Tier m_43314_() {
        return tier;
    }

    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repair) {
        return tier.m_6282_().test(repair) || super.m_6832_(stack, repair);
    }
}

// Stand-in of Minecraft 1.20.1 for the superman mod: the equipment slots of a living entity.
package net.minecraft.world.entity;

/** Hands and armor pieces. */
public enum EquipmentSlot {
    MAINHAND(Type.HAND, 0),
    OFFHAND(Type.HAND, 1),
    FEET(Type.ARMOR, 0),
    LEGS(Type.ARMOR, 1),
    CHEST(Type.ARMOR, 2),
    HEAD(Type.ARMOR, 3);

    private final Type type;
    private final int index;

    EquipmentSlot(Type type, int index) {
        this.type = type;
        this.index = index;
    }

    /** getIndex: the index within its type (armor: feet 0 … head 3, the inventory's armor order). */
    public int m_20749_() {
        return index;
    }

    /** Hand or armor slot. */
    public enum Type {
        HAND,
        ARMOR
    }
}

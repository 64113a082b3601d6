// Stand-in of Minecraft 1.20.1 for the superman mod: an NBT value.
package net.minecraft.nbt;

/**
 * One NBT value; its type id (8 string, 9 list, 10 compound, ...) is what {@code contains(key, type)}
 * checks.
 */
public interface Tag {
    /** The type id. */
    byte m_7060_();

    /** A deep copy. */
    Tag m_6426_();
}

// Stand-in of Minecraft 1.20.1 for the superman mod: anything that has an item form.
package net.minecraft.world.level;

/**
 * Something with an item form: items themselves and blocks.
 */
public interface ItemLike {
    /** asItem */
    net.minecraft.world.item.Item m_5456_();
}

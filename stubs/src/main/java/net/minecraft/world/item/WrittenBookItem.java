// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.world.item.WrittenBookItem.
package net.minecraft.world.item;

/**
 * A signed book. Its pages, title and author live in the stack's tag; reading it opens a screen in
 * game, which the stand-in does not draw.
 */
public class WrittenBookItem extends Item {
    public WrittenBookItem(Item.Properties properties) {
        super(properties);
    }
}

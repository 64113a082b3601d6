// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.tags.ItemTags.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * The vanilla item tag that bows read, with its vanilla member and whatever data packs on the class
 * path add to it (the mod adds its kryptonite arrow).
 */
public final class ItemTags {
    /** arrows: what a bow may shoot. */
    public static final TagKey<Item> f_13161_ = new TagKey<>("minecraft:arrows",
            TagKey.shipped(new ResourceLocation("item"), new ResourceLocation("minecraft:arrows"), Set.of("minecraft:arrow")));

    private ItemTags() {
    }
}

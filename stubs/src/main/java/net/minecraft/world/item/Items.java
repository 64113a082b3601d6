// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.world.item.Items.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The vanilla items the mod names (heat-vision smelting inputs and results, the written book), under
 * its SRG names, each registered in ForgeRegistries.ITEMS under its vanilla id when this class loads.
 * The ore items are BlockItems of the level's ore blocks.
 */
public final class Items {
    /** air: what an empty stack holds. */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    /** iron_ingot. */
    public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties()));
    /** gold_ingot. */
    public static final Item f_42417_ = register("gold_ingot", new Item(new Item.Properties()));
    /** copper_ingot. */
    public static final Item f_151052_ = register("copper_ingot", new Item(new Item.Properties()));
    /** coal. */
    public static final Item f_42413_ = register("coal", new Item(new Item.Properties()));
    /** diamond. */
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));
    /** emerald. */
    public static final Item f_42616_ = register("emerald", new Item(new Item.Properties()));
    /** redstone. */
    public static final Item f_42451_ = register("redstone", new Item(new Item.Properties()));
    /** lapis_lazuli. */
    public static final Item f_42534_ = register("lapis_lazuli", new Item(new Item.Properties()));
    /** quartz. */
    public static final Item f_42692_ = register("quartz", new Item(new Item.Properties()));
    /** gold_nugget. */
    public static final Item f_42587_ = register("gold_nugget", new Item(new Item.Properties()));
    /** netherite_scrap. */
    public static final Item f_42419_ = register("netherite_scrap", new Item(new Item.Properties()));
    /** raw_iron. */
    public static final Item f_151050_ = register("raw_iron", new Item(new Item.Properties()));
    /** raw_gold. */
    public static final Item f_151053_ = register("raw_gold", new Item(new Item.Properties()));
    /** raw_copper. */
    public static final Item f_151051_ = register("raw_copper", new Item(new Item.Properties()));
    /** beef. */
    public static final Item f_42579_ = register("beef", new Item(new Item.Properties()));
    /** cooked_beef. */
    public static final Item f_42580_ = register("cooked_beef", new Item(new Item.Properties()));
    /** chicken. */
    public static final Item f_42581_ = register("chicken", new Item(new Item.Properties()));
    /** cooked_chicken. */
    public static final Item f_42582_ = register("cooked_chicken", new Item(new Item.Properties()));
    /** porkchop. */
    public static final Item f_42485_ = register("porkchop", new Item(new Item.Properties()));
    /** cooked_porkchop. */
    public static final Item f_42486_ = register("cooked_porkchop", new Item(new Item.Properties()));
    /** mutton. */
    public static final Item f_42658_ = register("mutton", new Item(new Item.Properties()));
    /** cooked_mutton. */
    public static final Item f_42659_ = register("cooked_mutton", new Item(new Item.Properties()));
    /** rabbit. */
    public static final Item f_42697_ = register("rabbit", new Item(new Item.Properties()));
    /** cooked_rabbit. */
    public static final Item f_42698_ = register("cooked_rabbit", new Item(new Item.Properties()));
    /** cod. */
    public static final Item f_42526_ = register("cod", new Item(new Item.Properties()));
    /** cooked_cod. */
    public static final Item f_42530_ = register("cooked_cod", new Item(new Item.Properties()));
    /** salmon. */
    public static final Item f_42527_ = register("salmon", new Item(new Item.Properties()));
    /** cooked_salmon. */
    public static final Item f_42531_ = register("cooked_salmon", new Item(new Item.Properties()));
    /** bone: tames a wolf. */
    public static final Item f_42500_ = register("bone", new Item(new Item.Properties()));
    /** iron_ore (block item). */
    public static final Item f_41834_ = register("iron_ore", new BlockItem(Blocks.f_49996_, new Item.Properties()));
    /** gold_ore (block item). */
    public static final Item f_41833_ = register("gold_ore", new BlockItem(Blocks.f_49995_, new Item.Properties()));
    /** copper_ore (block item). */
    public static final Item f_150965_ = register("copper_ore", new BlockItem(Blocks.f_152505_, new Item.Properties()));
    /** coal_ore (block item). */
    public static final Item f_41835_ = register("coal_ore", new BlockItem(Blocks.f_49997_, new Item.Properties()));
    /** diamond_ore (block item). */
    public static final Item f_42010_ = register("diamond_ore", new BlockItem(Blocks.f_50089_, new Item.Properties()));
    /** emerald_ore (block item). */
    public static final Item f_42107_ = register("emerald_ore", new BlockItem(Blocks.f_50264_, new Item.Properties()));
    /** ancient_debris (block item). */
    public static final Item f_42792_ = register("ancient_debris", new BlockItem(Blocks.f_50722_, new Item.Properties()));
    /** written_book. */
    public static final Item f_42615_ = register("written_book", new WrittenBookItem(new Item.Properties().m_41487_(16)));

    /** arrow. */
    public static final Item f_42412_ = register("arrow", new ArrowItem(new Item.Properties()));
    /** bow. */
    public static final Item f_42411_ = register("bow", new BowItem(new Item.Properties().m_41487_(1)));

    private Items() {
    }

    private static Item register(String path, Item item) {
        ForgeRegistries.ITEMS.register(ResourceLocation.fromNamespaceAndPath("minecraft", path), item);
        return item;
    }
}

// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.world.item.ItemStack.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A number of one item, with an optional NBT tag. A stack with no item or a count of zero or less is
 * empty; {@link #f_41583_} is the shared empty stack.
 */
public final class ItemStack {
    /** EMPTY. */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** of: reads a stack saved by {@link #m_41739_} (tag copied); an unknown item gives the empty stack. */
    public static ItemStack m_41712_(CompoundTag saved) {
        String id = saved.m_128461_("id");
        int colon = id.indexOf(':');
        ResourceLocation location = colon < 0
                ? ResourceLocation.fromNamespaceAndPath("minecraft", id)
                : ResourceLocation.fromNamespaceAndPath(id.substring(0, colon), id.substring(colon + 1));
        Item item = ForgeRegistries.ITEMS.getValue(location);
        if (item == null) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, saved.m_128451_("Count"));
        if (saved.m_128441_("tag")) {
            stack.tag = saved.m_128469_("tag").m_6426_();
        }
        return stack;
    }

    /** save: writes id, count and a copy of the tag into the given compound and returns it. */
    public CompoundTag m_41739_(CompoundTag out) {
        Object id = m_41619_() ? null : ForgeRegistries.ITEMS.getKey(item);
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128405_("Count", m_41613_());
        if (tag != null) {
            out.m_128365_("tag", tag.m_6426_());
        }
        return out;
    }

    /** getItem: the item, or air for an empty stack. */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** is(Item): whether this stack holds that item. */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** is(TagKey): whether this stack's item is in the item tag. */
    public boolean m_204117_(net.minecraft.tags.TagKey<Item> tag) {
        return !m_41619_() && tag.contains(String.valueOf(ForgeRegistries.ITEMS.getKey(item)));
    }

    /** split: takes up to that many off this stack as a new stack with a copy of the tag. */
    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack part = new ItemStack(item, taken);
        part.tag = tag == null ? null : tag.m_6426_();
        m_41774_(taken);
        return part;
    }

    /** isEmpty. */
    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    /** getCount: 0 when empty. */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount. */
    public void m_41764_(int count) {
        if (this != f_41583_) {
            this.count = count;
        }
    }

    /** shrink by an amount. */
    public void m_41774_(int amount) {
        m_41764_(count - amount);
    }

    /** hasTag. */
    public boolean m_41782_() {
        return !m_41619_() && tag != null;
    }

    /** getTag: the tag, or null if there is none. */
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag. */
    public CompoundTag m_41784_() {
        if (tag == null && this != f_41583_) {
            tag = new CompoundTag();
        }
        return tag;
    }

    @Override
    public String toString() {
        return m_41613_() + " " + (m_41619_() ? "minecraft:air" : item.toString());
    }
}

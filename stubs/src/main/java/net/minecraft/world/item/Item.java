// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.world.item.Item (with Forge's IForgeItem hooks).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * A kind of item. It keeps the properties it was built with; the overridable methods are the hooks the
 * game calls (use, use on a block, inventory tick, tooltip, ...) and do nothing special by default.
 * Its id is whatever ForgeRegistries.ITEMS registered it under.
 */
public class Item implements net.minecraft.world.level.ItemLike {
    /** The item of each block, filled by BlockItem constructors. */
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    /** Stored only: the stand-in has no stack limits, name colours or lava to resist. */
    private final int maxStackSize;
    private final Rarity rarity;
    private final boolean fireResistant;

    /** The client extensions the item handed over, or null. */
    private net.minecraftforge.client.extensions.common.IClientItemExtensions renderProperties;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.rarity = properties.rarity;
        this.fireResistant = properties.fireResistant;
        // Forge asks each item for its client extensions as it is made, on the client.
        initializeClient(extensions -> this.renderProperties = extensions);
    }

    /** Host: the item of a block (its BlockItem), or null if it has none. */
    public static Item byBlock(Block block) {
        return BY_BLOCK.get(block);
    }

    /** asItem. */
    @Override
    public Item m_5456_() {
        return this;
    }

    /** use (right-click in the air): passes by default. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return new InteractionResultHolder<>(InteractionResult.PASS, player.m_21120_(hand));
    }

    /** getUseDuration: how many ticks the item can be held in use; 0 for items used at once. */
    public int m_8105_(ItemStack stack) {
        return 0;
    }

    /** releaseUsing: the user let go of the item before its use duration ran out. */
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    /** useOn (right-click on a block): passes by default. */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** interactLivingEntity (right-click on a living entity): passes by default. */
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** inventoryTick: called each tick for a stack in an entity's inventory. */
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    /** appendHoverText: adds tooltip lines. */
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** isFoil (enchantment glint): no glint by default, since nothing is enchanted here. */
    public boolean m_5812_(ItemStack stack) {
        return false;
    }

    /** isValidRepairItem: nothing repairs a plain item. */
    public boolean m_6832_(ItemStack stack, ItemStack repair) {
        return false;
    }

    /** getDefaultInstance: one of this item. */
    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    /** Forge: called each tick of a dropped stack; true skips the default dropped-item update. */
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        return false;
    }

    /** Forge: hands client-side rendering extensions to the consumer; none by default. */
    public void initializeClient(Consumer<net.minecraftforge.client.extensions.common.IClientItemExtensions> consumer) {
    }

    /** Forge (getRenderPropertiesInternal): the client extensions initializeClient handed over, or null. */
    public Object getRenderPropertiesInternal() {
        return renderProperties;
    }

    /** Forge: the armor texture for a worn stack; null means the material's default texture. */
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        return null;
    }

    @Override
    public String toString() {
        Object id = net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "unregistered " + getClass().getSimpleName() : id.toString();
    }

    /**
     * The settings an item is built with; each setter changes this instance and returns it.
     */
    public static class Properties {
        private int maxStackSize = 64;
        private Rarity rarity = Rarity.COMMON;
        private boolean fireResistant;

        /** stacksTo. */
        public Item.Properties m_41487_(int size) {
            this.maxStackSize = size;
            return this;
        }

        /** rarity. */
        public Item.Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        /** fireResistant. */
        public Item.Properties m_41486_() {
            this.fireResistant = true;
            return this;
        }
    }
}

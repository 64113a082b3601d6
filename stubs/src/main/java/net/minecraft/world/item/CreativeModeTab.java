// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.world.item.CreativeModeTab.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/**
 * A creative-inventory tab: a title, an icon and a generator that lists the tab's stacks, stored;
 * nothing shows it.
 */
public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final CreativeModeTab.DisplayItemsGenerator generator;

    private CreativeModeTab(CreativeModeTab.Builder builder) {
        this.title = builder.title;
        this.icon = builder.icon;
        this.generator = builder.generator;
    }

    /** A builder for a new tab. */
    public static CreativeModeTab.Builder builder() {
        return new CreativeModeTab.Builder();
    }

    /**
     * Collects a tab's settings; build makes the tab.
     */
    public static class Builder {
        private Component title;
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private CreativeModeTab.DisplayItemsGenerator generator = (parameters, output) -> { };

        /** title. */
        public CreativeModeTab.Builder m_257941_(Component title) {
            this.title = title;
            return this;
        }

        /** icon. */
        public CreativeModeTab.Builder m_257737_(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        /** displayItems. */
        public CreativeModeTab.Builder m_257501_(CreativeModeTab.DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        /** build. */
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(this);
        }
    }

    /**
     * Lists a tab's stacks into an output.
     */
    @FunctionalInterface
    public interface DisplayItemsGenerator {
        /** accept: adds the tab's stacks to the output. */
        void m_257865_(CreativeModeTab.ItemDisplayParameters parameters, CreativeModeTab.Output output);
    }

    /**
     * What a tab is being listed for (feature flags, operator tab); the mod does not read it.
     */
    public static class ItemDisplayParameters {
    }

    /**
     * Where a tab's generator puts its stacks.
     */
    @FunctionalInterface
    public interface Output {
        /** accept(ItemStack). */
        void m_246342_(ItemStack stack);

        /** accept(ItemLike): one of that item. */
        default void m_246326_(net.minecraft.world.level.ItemLike item) {
            m_246342_(new ItemStack(item));
        }
    }
}

// Stand-in of Minecraft 1.20.1 for the superman mod: a block kind.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A block kind: its settings, its default state and its item form. Its id (and so its tags)
 * comes from {@link ForgeRegistries#BLOCKS}.
 */
public class Block extends BlockBehaviour implements ItemLike {
    /** setBlock flags: update neighbours and send to clients. */
    public static final int UPDATE_ALL = 3;

    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        this.defaultState = new BlockState(this, Map.of());
    }

    /** defaultBlockState */
    public final BlockState m_49966_() {
        return defaultState;
    }

    /** registerDefaultState: block kinds with properties set their full default state here. */
    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    /** asItem: the BlockItem made for this block, or null if none was. */
    @Override
    public Item m_5456_() {
        return Item.byBlock(this);
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return "Block{" + (id == null ? "unregistered" : id.toString()) + "}";
    }
}

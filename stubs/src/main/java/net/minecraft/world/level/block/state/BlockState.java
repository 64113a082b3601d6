// Stand-in of Minecraft 1.20.1 for the superman mod: a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * One state of a block: the block plus a value for each of its properties. States are immutable;
 * {@link #m_61124_} returns a new one. Queries answer from the block's properties.
 */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    /** Builds a state of the block with the given property values (the block's full set). */
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    private BlockBehaviour.Properties props() {
        return ((BlockBehaviour) block).properties;
    }

    /** getBlock */
    public Block m_60734_() {
        return block;
    }

    /** is(Block) */
    public boolean m_60713_(Block other) {
        return block == other;
    }

    /** is(TagKey): whether the block's registered id is a member of the tag. */
    public boolean m_204336_(TagKey<Block> tag) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        return id != null && tag.contains(id.toString());
    }

    /** isAir */
    public boolean m_60795_() {
        return props().isAir;
    }

    /** getDestroySpeed: the block's hardness; negative means unbreakable. */
    public float m_60800_(BlockGetter level, BlockPos pos) {
        return props().destroyTime;
    }

    /** getFluidState */
    public FluidState m_60819_() {
        return block.m_5888_(this);
    }

    /** hasProperty */
    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    /** getValue; fails for a property the block does not have, as in the game. */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (T) value;
    }

    /** setValue: the state with one property changed; fails for a property the block lacks. */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    /** isFaceSturdy: a full solid block offers a sturdy face on every side. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        return props().hasCollision && props().canOcclude;
    }

    /** canSurvive: whether the block can stay at the position (fire needs ground). */
    public boolean m_60710_(LevelAccessor level, BlockPos pos) {
        return block.m_7898_(this, level, pos);
    }

    /** canBeReplaced: air, fluids, fire and small plants give way to a placed block. */
    public boolean m_247087_() {
        return props().replaceable || props().isAir;
    }

    /** blocksMotion: the block stops entities (it has collision). */
    public boolean m_280555_() {
        return props().hasCollision;
    }

    /** hasBlockEntity */
    public boolean m_155947_() {
        return block instanceof EntityBlock;
    }

    /** Forge isFlammable: whether fire can burn the block. */
    public boolean isFlammable(BlockGetter level, BlockPos pos, Direction face) {
        return props().flammable;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        if (values.isEmpty()) {
            return block.toString();
        }
        StringBuilder text = new StringBuilder(block.toString()).append('[');
        values.forEach((property, value) -> text.append(property).append('=').append(value).append(','));
        text.setCharAt(text.length() - 1, ']');
        return text.toString();
    }
}

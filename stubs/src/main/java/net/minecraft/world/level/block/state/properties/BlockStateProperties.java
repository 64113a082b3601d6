// Stand-in of Minecraft 1.20.1 for the superman mod: the shared block state properties.
package net.minecraft.world.level.block.state.properties;

/**
 * The vanilla block state properties the mod reads.
 */
public final class BlockStateProperties {
    /** LIT: whether a candle, campfire or similar light is burning. */
    public static final BooleanProperty f_61443_ = BooleanProperty.m_61465_("lit");

    private BlockStateProperties() {
    }
}

// Stand-in of Minecraft 1.20.1 for the superman mod: which blocks count for a column's height.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Heightmaps. The stand-in keeps none; levels answer height queries by scanning their block map
 * with the predicate of each type.
 */
public class Heightmap {
    /** The kinds of height the mod asks for. */
    public enum Types {
        /** Any non-air block. */
        WORLD_SURFACE_WG(state -> !state.m_60795_()),
        /** Blocks that stop movement or hold fluid, leaves excepted. */
        MOTION_BLOCKING_NO_LEAVES(state -> (state.m_280555_() || !state.m_60819_().m_76178_())
                && !state.m_204336_(BlockTags.f_13035_));

        private final Predicate<BlockState> counts;

        Types(Predicate<BlockState> counts) {
            this.counts = counts;
        }

        /** isOpaque: the test a block must pass to count for this height. */
        public Predicate<BlockState> m_64299_() {
            return counts;
        }
    }
}

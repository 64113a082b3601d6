/*
 * Builds a crystal fortress in a single pass, anchored at the surface above the placement origin.
 * m_142674_ drives it: it refuses low sites, then runs fillFoundation, clears a volume, calls
 * buildHall and buildWing three times, and finally writes the functional blocks and records the
 * console position with SupermanGeneratedSitesData. Every shape is drawn through box, and later
 * calls overwrite earlier ones, so the call order decides which block wins where shapes overlap.
 */
package com.welneren.superman;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class FortressOfSolitudeFeature extends Feature<NoneFeatureConfiguration> {
    public FortressOfSolitudeFeature() {
        super(NoneFeatureConfiguration.f_67815_);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos center = level.m_5452_(Heightmap.Types.WORLD_SURFACE_WG, context.m_159777_());
        // Sites whose surface Y is below 110 are refused, and returning false reports that nothing
        // was placed.
        if (center.m_123342_() < 110) {
            return false;
        }

        fillFoundation(level, center);
        clearVolume(level, center.m_7918_(-15, 1, -15), center.m_7918_(15, 16, 15));
        buildHall(level, center);
        // Wings are drawn after the hall, so where they overlap it their shells and cleared
        // interiors replace hall blocks. For example, the wing centred at x-12 spans x -16..-8,
        // clears the hall wall at x=-10 from y+1 to y+7, and puts its own wall at x=-8 inside the
        // hall.
        buildWing(level, center.m_7918_(-12, 0, 0));
        buildWing(level, center.m_7918_(12, 0, 0));
        buildWing(level, center.m_7918_(0, 0, 12));

        BlockPos consolePos = center.m_7918_(0, 1, -9);
        BlockPos genesisPos = center.m_7918_(0, 1, 6);
        BlockPos podPos = center.m_7918_(0, 1, -13);
        // Functional blocks go in after every shape, so nothing overwrites them. The console
        // (0,1,-9), Genesis crystal (0,1,6) and terminal (0,1,-13) all stand on the hall floor
        // inside its interior, z -13..13.
        level.m_7731_(consolePos, SupermanRegistries.FORTRESS_CONSOLE.get().m_49966_(), 3);
        level.m_7731_(genesisPos, SupermanRegistries.GENESIS_CRYSTAL.get().m_49966_(), 3);
        level.m_7731_(podPos, SupermanRegistries.HOUSE_OF_EL_TERMINAL.get().m_49966_(), 3);
        level.m_7731_(center.m_7918_(-8, 2, 0), SupermanRegistries.TRAINING_EMITTER.get().m_49966_(), 3);
        level.m_7731_(center.m_7918_(8, 2, 0), SupermanRegistries.TRAINING_EMITTER.get().m_49966_(), 3);
        // This lens lands where the wing centred at z+12 put its training emitter, so it replaces
        // that emitter.
        level.m_7731_(center.m_7918_(0, 2, 12), SupermanRegistries.SOLAR_LENS.get().m_49966_(), 3);
        ServerLevelAccessor accessor = level;
        SupermanGeneratedSitesData.recordFortress(accessor.m_6018_(), consolePos);
        return true;
    }

    /**
     * Walks a 33x33 grid of columns around center. In each column it rewrites the blocks from one
     * below that column's surface down to center.y-2: levels at or above center.y-1 get
     * Blocks.f_50568_, and lower levels get Blocks.f_50354_. With center.y 120, a column topped at
     * 125 gets f_50568_ at 124..119 and f_50354_ at 118, a column topped at 119 gets only 118, and
     * a column topped at 115 is left alone.
     */
    private static void fillFoundation(WorldGenLevel level, BlockPos center) {
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) {
                BlockPos top = level.m_5452_(Heightmap.Types.WORLD_SURFACE_WG, center.m_7918_(x, 0, z));
                for (int y = top.m_123342_() - 1; y >= center.m_123342_() - 2; y--) {
                    BlockPos pos = new BlockPos(top.m_123341_(), y, top.m_123343_());
                    if (y >= center.m_123342_() - 1) {
                        level.m_7731_(pos, Blocks.f_50568_.m_49966_(), 3);
                    } else {
                        level.m_7731_(pos, Blocks.f_50354_.m_49966_(), 3);
                    }
                }
            }
        }
    }

    private static void buildHall(WorldGenLevel level, BlockPos center) {
        BlockState wall = SupermanRegistries.KRYPTONIAN_CRYSTAL_BLOCK.get().m_49966_();
        BlockState floor = Blocks.f_50472_.m_49966_();
        BlockState accent = SupermanRegistries.FORTRESS_DOOR.get().m_49966_();

        // The shell is 21x12x29. The interior box starts at y+1, so it also removes the shell's
        // bottom face, and the floor layer at y+0 then becomes the base.
        box(level, center.m_7918_(-10, 1, -14), center.m_7918_(10, 12, 14), wall, true);
        box(level, center.m_7918_(-9, 1, -13), center.m_7918_(9, 11, 13), Blocks.f_50016_.m_49966_(), false);
        box(level, center.m_7918_(-10, 0, -14), center.m_7918_(10, 0, 14), floor, false);

        for (int x = -6; x <= 6; x += 3) {
            level.m_7731_(center.m_7918_(x, 12, -10), SupermanRegistries.SOLAR_LENS.get().m_49966_(), 3);
            level.m_7731_(center.m_7918_(x, 12, 10), SupermanRegistries.SOLAR_LENS.get().m_49966_(), 3);
        }

        // Four columns of the FORTRESS_DOOR state, y+1..y+4, replace the south wall at x -2, -1, 1
        // and 2, while x=0 keeps the wall block.
        for (int y = 1; y <= 4; y++) {
            level.m_7731_(center.m_7918_(-2, y, -14), accent, 3);
            level.m_7731_(center.m_7918_(-1, y, -14), accent, 3);
            level.m_7731_(center.m_7918_(1, y, -14), accent, 3);
            level.m_7731_(center.m_7918_(2, y, -14), accent, 3);
        }
    }

    /**
     * Follows the same shell, interior and floor steps as buildHall on a 9x8x9 footprint, plus an
     * emitter two blocks above the wing's centre.
     */
    private static void buildWing(WorldGenLevel level, BlockPos center) {
        BlockState wall = SupermanRegistries.KRYPTONIAN_CRYSTAL_BLOCK.get().m_49966_();
        BlockState floor = Blocks.f_50472_.m_49966_();
        box(level, center.m_7918_(-4, 1, -4), center.m_7918_(4, 8, 4), wall, true);
        box(level, center.m_7918_(-3, 1, -3), center.m_7918_(3, 7, 3), Blocks.f_50016_.m_49966_(), false);
        box(level, center.m_7918_(-4, 0, -4), center.m_7918_(4, 0, 4), floor, false);
        level.m_7731_(center.m_7918_(0, 2, 0), SupermanRegistries.TRAINING_EMITTER.get().m_49966_(), 3);
    }

    private static void clearVolume(WorldGenLevel level, BlockPos min, BlockPos max) {
        box(level, min, max, Blocks.f_50016_.m_49966_(), false);
    }

    /**
     * Writes every position in the inclusive min..max box with flag 3, and when hollow is true
     * only positions on one of the six faces. A 3x3x3 hollow box writes 26 blocks and skips the
     * middle one. In a one-layer box every position is an edge, so hollow changes nothing there.
     * If any min coordinate exceeds its max, nothing is written.
     */
    private static void box(WorldGenLevel level, BlockPos min, BlockPos max, BlockState state, boolean hollow) {
        for (int x = min.m_123341_(); x <= max.m_123341_(); x++) {
            for (int y = min.m_123342_(); y <= max.m_123342_(); y++) {
                for (int z = min.m_123343_(); z <= max.m_123343_(); z++) {
                    boolean edge = x == min.m_123341_() || x == max.m_123341_() || y == min.m_123342_() || y == max.m_123342_()
                            || z == min.m_123343_() || z == max.m_123343_();
                    if (!hollow || edge) {
                        level.m_7731_(new BlockPos(x, y, z), state, 3);
                    }
                }
            }
        }
    }
}

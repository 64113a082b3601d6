/*
 * Builds a one-shot terrain feature around the world-surface heightmap position above the context
 * origin. First it runs a crater pass and then a ring pass. After both, it writes the pod block
 * and the Blocks.f_50721_ block, and it records the pod position with SupermanGeneratedSitesData.
 * The order matters: the crater pass also writes the origin cell, and the ring pass re-reads
 * surface heights after the crater pass. Writing the pod first would let both passes overwrite it.
 */
package com.welneren.superman;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class BabyPodCrashSiteFeature extends Feature<NoneFeatureConfiguration> {
    public BabyPodCrashSiteFeature() {
        super(NoneFeatureConfiguration.f_67815_);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos origin = level.m_5452_(Heightmap.Types.WORLD_SURFACE_WG, context.m_159777_());

        // Sites less than 8 blocks above the value m_141937_ returns are rejected, and nothing is
        // written. The crater reaches 3 blocks below the origin.
        if (origin.m_123342_() < level.m_141937_() + 8) {
            return false;
        }

        carveCrater(level, origin);
        placeScorchAndIce(level, origin);

        // The pod and its base are written only after the terrain passes, so neither pass can
        // overwrite them.
        BlockPos podPos = origin.m_7494_();
        level.m_7731_(podPos, SupermanRegistries.BABY_POD.get().m_49966_(), 3);
        level.m_7731_(podPos.m_7495_(), net.minecraft.world.level.block.Blocks.f_50721_.m_49966_(), 3);
        SupermanGeneratedSitesData.recordPod(((ServerLevelAccessor) level).m_6018_(), podPos);
        return true;
    }

    /**
     * Writes Blocks.f_50016_ in a disc of radius 5.25 around center. Each column goes from
     * center's layer downward to a depth that grows toward the middle.
     */
    private static void carveCrater(WorldGenLevel level, BlockPos center) {
        for (int x = -5; x <= 5; x++) {
            for (int z = -5; z <= 5; z++) {
                double dist = Math.sqrt((x * x) + (z * z));
                if (dist > 5.25) {
                    continue;
                }

                // Depth tiers: (1,1) is at distance 1.41, so it gets depth 3 and layers y=0..-3.
                // (2,2) is at 2.83, so it gets depth 2. (5,1) is at 5.10, so it gets depth 1.
                // (4,4) is at 5.66 and is skipped by the check above.
                int depth = dist < 2.1 ? 3 : dist < 3.4 ? 2 : 1;
                for (int y = 0; y <= depth; y++) {
                    BlockPos pos = center.m_7918_(x, -y, z);
                    level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
    }

    /**
     * Paints a disc of radius 6.2 in three rings, one block into each column's current surface.
     */
    private static void placeScorchAndIce(WorldGenLevel level, BlockPos center) {
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) {
                // The height is read per column, after carveCrater has run, so the ring follows
                // the carved surface.
                BlockPos top = level.m_5452_(Heightmap.Types.WORLD_SURFACE_WG, center.m_7918_(x, 0, z));
                double dist = Math.sqrt((x * x) + (z * z));
                if (dist > 6.2) {
                    continue;
                }

                BlockState state;
                // Inner disc: the parity of x+z alternates two states, for example (0,0) gives
                // f_50568_ and (1,0) gives f_50450_.
                if (dist < 2.25) {
                    state = (Math.abs(x + z) % 2 == 0)
                            ? net.minecraft.world.level.block.Blocks.f_50568_.m_49966_()
                            : net.minecraft.world.level.block.Blocks.f_50450_.m_49966_();
                } else if (dist < 4.25) {
                    // Middle ring: every third step of |x|+|z| differs, for example (3,0) gives
                    // f_50354_ and (2,2), with sum 4, gives f_50730_. Outer ring: (6,1) at 6.08 is
                    // included, while (5,4) at 6.40 is skipped.
                    state = ((Math.abs(x) + Math.abs(z)) % 3 == 0)
                            ? net.minecraft.world.level.block.Blocks.f_50354_.m_49966_()
                            : net.minecraft.world.level.block.Blocks.f_50730_.m_49966_();
                } else {
                    state = net.minecraft.world.level.block.Blocks.f_50127_.m_49966_();
                }

                level.m_7731_(top.m_7495_(), state, 3);
                // An extra f_50083_ block is added only within distance 1.8, and only when
                // level.m_46859_(top) holds.
                if (dist < 1.8 && level.m_46859_(top)) {
                    level.m_7731_(top, net.minecraft.world.level.block.Blocks.f_50083_.m_49966_(), 3);
                }
            }
        }
    }
}

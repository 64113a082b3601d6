/*
 * Structure-piece form of the pod crash site. It stores a center, saves it to NBT and rebuilds it
 * from NBT, and covers a box spanning ±7 horizontally and ±5 vertically. m_213694_ runs with a
 * chunk box. It applies the crater pass, the ring pass and the pod placement in the same order and
 * with the same shapes as BabyPodCrashSiteFeature. Every block write goes through
 * SupermanStructureUtil.placeBlock with that chunk box. The piece calls recordPod on each
 * m_213694_ call.
 */
package com.welneren.superman;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

public final class BabyPodCrashSitePiece extends StructurePiece {
    /**
     * The horizontal half-width of 7 covers the ring pass's ±6 offsets. The vertical ±5 set in
     * makeBoundingBox covers the crater's 3-block depth.
     */
    private static final int RADIUS = 7;
    private final BlockPos center;

    public BabyPodCrashSitePiece(BlockPos center) {
        super(SupermanStructures.BABY_POD_CRASH_SITE_PIECE.get(), 0, makeBoundingBox(center));
        this.center = center.m_7949_();
    }

    /**
     * Rebuilds a saved piece. The three keys read here must match those written in m_183620_.
     */
    public BabyPodCrashSitePiece(StructurePieceSerializationContext context, CompoundTag tag) {
        super(SupermanStructures.BABY_POD_CRASH_SITE_PIECE.get(), tag);
        this.center = new BlockPos(tag.m_128451_("CenterX"), tag.m_128451_("CenterY"), tag.m_128451_("CenterZ"));
    }

    /**
     * Example: center (100, 64, -20) gives the box (93, 59, -27) to (107, 69, -13).
     */
    private static BoundingBox makeBoundingBox(BlockPos center) {
        return new BoundingBox(
                center.m_123341_() - RADIUS,
                center.m_123342_() - 5,
                center.m_123343_() - RADIUS,
                center.m_123341_() + RADIUS,
                center.m_123342_() + 5,
                center.m_123343_() + RADIUS
        );
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_("CenterX", this.center.m_123341_());
        tag.m_128405_("CenterY", this.center.m_123342_());
        tag.m_128405_("CenterZ", this.center.m_123343_());
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        // Crater before ring and terrain before pod, for the same overwrite reasons as in the
        // feature.
        carveCrater(level, chunkBox);
        placeScorchAndIce(level, chunkBox);

        BlockPos podPos = this.center.m_7494_();
        SupermanStructureUtil.placeBlock(level, chunkBox, podPos, SupermanRegistries.BABY_POD.get().m_49966_());
        SupermanStructureUtil.placeBlock(level, chunkBox, podPos.m_7495_(), Blocks.f_50721_.m_49966_());
        SupermanGeneratedSitesData.recordPod(((ServerLevelAccessor) level).m_6018_(), podPos);
    }

    private void carveCrater(WorldGenLevel level, BoundingBox chunkBox) {
        for (int x = -5; x <= 5; x++) {
            for (int z = -5; z <= 5; z++) {
                double dist = Math.sqrt((x * x) + (z * z));
                if (dist > 5.25) {
                    continue;
                }

                // Uses the same depth tiers as the feature: below distance 2.1 four layers are
                // written, below 3.4 three layers, and otherwise two.
                int depth = dist < 2.1 ? 3 : dist < 3.4 ? 2 : 1;
                for (int y = 0; y <= depth; y++) {
                    SupermanStructureUtil.placeBlock(level, chunkBox, this.center.m_7918_(x, -y, z), Blocks.f_50016_.m_49966_());
                }
            }
        }
    }

    /**
     * Ring pass in world coordinates. Unlike the feature, it only handles columns inside chunkBox.
     */
    private void placeScorchAndIce(WorldGenLevel level, BoundingBox chunkBox) {
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) {
                double dist = Math.sqrt((x * x) + (z * z));
                if (dist > 6.2) {
                    continue;
                }
                int worldX = this.center.m_123341_() + x;
                int worldZ = this.center.m_123343_() + z;
                // Heights outside this chunk's box are not read, as they may not be generated yet.
                if (worldX < chunkBox.m_162395_() || worldX > chunkBox.m_162399_()
                        || worldZ < chunkBox.m_162398_() || worldZ > chunkBox.m_162401_()) continue;

                // Subtracting one makes top the cell the ring state is written into. The optional
                // extra block then goes at top.m_7494_().
                int surfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, worldX, worldZ) - 1;
                BlockPos top = new BlockPos(worldX, surfaceY, worldZ);

                BlockState state;
                // Uses the same ring tiers and patterns as the feature: parity of x+z inside 2.25,
                // |x|+|z| modulo 3 inside 4.25, and one state out to 6.2.
                if (dist < 2.25) {
                    state = (Math.abs(x + z) % 2 == 0) ? Blocks.f_50568_.m_49966_() : Blocks.f_50450_.m_49966_();
                } else if (dist < 4.25) {
                    state = ((Math.abs(x) + Math.abs(z)) % 3 == 0) ? Blocks.f_50354_.m_49966_() : Blocks.f_50730_.m_49966_();
                } else {
                    state = Blocks.f_50127_.m_49966_();
                }

                SupermanStructureUtil.placeBlock(level, chunkBox, top, state);
                if (dist < 1.8 && level.m_46859_(top.m_7494_())) {
                    SupermanStructureUtil.placeBlock(level, chunkBox, top.m_7494_(), Blocks.f_50083_.m_49966_());
                }
            }
        }
    }
}

/*
 * Decides where a pod crash site starts for a chunk and hands out a single BabyPodCrashSitePiece.
 * The chunk generator's WORLD_SURFACE_WG height at the chunk's m_151390_/m_151393_ column is
 * sampled. The site is rejected when it is too near the value m_141937_ returns. Otherwise the
 * piece is centered on that surface block. CODEC builds the structure from its settings through
 * m_226607_, and m_213658_ ties it to the registered structure type.
 */
package com.welneren.superman;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public final class BabyPodCrashSiteStructure extends Structure {
    public static final Codec<BabyPodCrashSiteStructure> CODEC = m_226607_(BabyPodCrashSiteStructure::new);

    public BabyPodCrashSiteStructure(Structure.StructureSettings settings) {
        super(settings);
    }

    @Override
    public Optional<Structure.GenerationStub> m_214086_(Structure.GenerationContext context) {
        ChunkPos chunkPos = context.f_226628_();
        int x = chunkPos.m_151390_();
        int z = chunkPos.m_151393_();
        // Minus one matches the piece's surfaceY convention, so center sits on the column's
        // surface block.
        int surfaceY = context.f_226622_().m_214096_(x, z, Heightmap.Types.WORLD_SURFACE_WG, context.f_226629_(), context.f_226624_()) - 1;

        // Same 8-block margin as the feature. An empty result means this chunk gets no site.
        if (surfaceY < context.f_226629_().m_141937_() + 8) {
            return Optional.empty();
        }

        BlockPos center = new BlockPos(x, surfaceY, z);
        // The same center serves as the stub position and the piece center. The piece's box is
        // derived from it.
        return Optional.of(new Structure.GenerationStub(center, builder -> builder.m_142679_(new BabyPodCrashSitePiece(center))));
    }

    @Override
    public StructureType<?> m_213658_() {
        return SupermanStructures.BABY_POD_CRASH_SITE.get();
    }
}

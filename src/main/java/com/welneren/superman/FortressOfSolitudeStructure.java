/*
 * Decides where the fortress structure may start and hands the building to one
 * FortressOfSolitudePiece. m_214086_ asks the generator for the surface height at the chunk
 * position and refuses sites that are too low or too near the limit from f_226629_().m_151558_().
 * Otherwise it returns a stub whose builder adds a single piece centred on the top surface block.
 */
package com.welneren.superman;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public final class FortressOfSolitudeStructure extends Structure {
    public static final Codec<FortressOfSolitudeStructure> CODEC = m_226607_(FortressOfSolitudeStructure::new);

    public FortressOfSolitudeStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public Optional<GenerationStub> m_214086_(GenerationContext context) {
        ChunkPos chunkPos = context.f_226628_();
        int x = chunkPos.m_151390_();
        int z = chunkPos.m_151393_();
        int surfaceY = context.f_226622_().m_214096_(x, z, Heightmap.Types.WORLD_SURFACE_WG,
                context.f_226629_(), context.f_226624_()) - 1;
        // If that limit were 320, surfaceY 276 would pass (276+43=319) and 277 would fail, and any
        // surfaceY below 110 fails.
        if (surfaceY < 110 || surfaceY + 43 >= context.f_226629_().m_151558_()) {
            return Optional.empty();
        }

        BlockPos center = new BlockPos(x, surfaceY, z);
        return Optional.of(new GenerationStub(center, builder ->
                builder.m_142679_(new FortressOfSolitudePiece(center))));
    }

    @Override
    public StructureType<?> m_213658_() {
        return SupermanStructures.FORTRESS_OF_SOLITUDE.get();
    }
}

// Stand-in of Minecraft 1.20.1 for the superman mod: one part of a structure that places blocks.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/**
 * A structure piece: its kind, generation depth and bounding box. Subclasses save their own data
 * and place their blocks in {@link #m_213694_}.
 */
public abstract class StructurePiece {
    protected final StructurePieceType type;
    protected final int genDepth;
    protected BoundingBox boundingBox;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox boundingBox) {
        this.type = type;
        this.genDepth = genDepth;
        this.boundingBox = boundingBox;
    }

    /** Rebuilds the common part of a saved piece: depth "GD" and box "BB0".."BB5". */
    public StructurePiece(StructurePieceType type, CompoundTag tag) {
        this(type, tag.m_128451_("GD"), new BoundingBox(tag.m_128451_("BB0"), tag.m_128451_("BB1"), tag.m_128451_("BB2"),
                tag.m_128451_("BB3"), tag.m_128451_("BB4"), tag.m_128451_("BB5")));
    }

    /** addAdditionalSaveData: writes the subclass's own data. */
    protected abstract void m_183620_(StructurePieceSerializationContext context, CompoundTag tag);

    /** postProcess: places the piece's blocks that fall inside the given box. */
    public abstract void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                   RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot);

    /** getBoundingBox */
    public BoundingBox m_73547_() {
        return boundingBox;
    }
}

// Stand-in of Minecraft 1.20.1 for the superman mod: the registered kind of a structure piece.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

/**
 * A piece kind: rebuilds a saved piece from its tag (the mod registers its pieces' tag
 * constructors).
 */
@FunctionalInterface
public interface StructurePieceType {
    /** load: the piece saved in the tag. */
    StructurePiece load(StructurePieceSerializationContext context, CompoundTag tag);
}

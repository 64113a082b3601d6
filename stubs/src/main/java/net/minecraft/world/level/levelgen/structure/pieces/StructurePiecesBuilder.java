// Stand-in of Minecraft 1.20.1 for the superman mod: collects the pieces a structure start makes.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.levelgen.structure.StructurePiece;

/**
 * Collects the pieces that a structure's generation stub adds.
 */
public class StructurePiecesBuilder {
    private final List<StructurePiece> pieces = new ArrayList<>();

    public StructurePiecesBuilder() {
    }

    /** addPiece */
    public void m_142679_(StructurePiece piece) {
        pieces.add(piece);
    }

    /** Host: the pieces added so far, in order. */
    public List<StructurePiece> pieces() {
        return pieces;
    }
}

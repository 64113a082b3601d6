// Stand-in of Minecraft 1.20.1 for the superman mod: what piece saving and loading may consult.
package net.minecraft.world.level.levelgen.structure.pieces;

/**
 * Handed to structure pieces when they are saved or loaded. The mod's pieces only read and write
 * their own tag keys, so it carries nothing.
 */
public class StructurePieceSerializationContext {
    public StructurePieceSerializationContext() {
    }
}

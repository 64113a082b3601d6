// Stand-in of Minecraft 1.20.1 for the superman mod: structure bookkeeping handed to pieces.
package net.minecraft.world.level;

/**
 * Handed to structure pieces while they place blocks; the mod's pieces do not use it. It names
 * the level it works for.
 */
public class StructureManager {
    private final LevelAccessor level;

    public StructureManager(LevelAccessor level) {
        this.level = level;
    }
}

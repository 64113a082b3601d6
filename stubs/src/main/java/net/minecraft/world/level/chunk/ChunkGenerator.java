// Stand-in of Minecraft 1.20.1 for the superman mod: the generator structures ask for heights.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * The stand-in generates no terrain: the "generated" terrain is the level's block map, so base
 * heights are answered from the level it was made for.
 */
public class ChunkGenerator {
    private final LevelAccessor level;

    public ChunkGenerator(LevelAccessor level) {
        this.level = level;
    }

    /** getBaseHeight: the column height from the level's blocks. */
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor heightAccessor, RandomState randomState) {
        return level.m_6924_(type, x, z);
    }
}

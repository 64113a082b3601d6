package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import standin.Launcher;

/** The two structures run into the level by /place structure, and the searches that find them. */
class StructureJobsTest extends GameTest {
    private static Block blockAt(int x, int y, int z) {
        return Launcher.level().m_8055_(new BlockPos(x, y, z)).m_60734_();
    }

    @Test
    void babyPodCrashSiteLandsThePodOnNetheriteInACrater() {
        // Chunk 2's centre column is x = z = 40; the surface there is y 63.
        assertTrue(run("/place structure superman:baby_pod_crash_site 35 64 45")
                .contains("[place] superman:baby_pod_crash_site placed in"));
        assertEquals(SupermanRegistries.BABY_POD.get(), blockAt(40, 64, 40));
        assertEquals(Blocks.f_50721_, blockAt(40, 63, 40));
        // Three blocks out the crater is two deep; five out it is one deep, floored with snow.
        assertTrue(Launcher.level().m_8055_(new BlockPos(43, 62, 40)).m_60795_());
        assertEquals(Blocks.f_50127_, blockAt(45, 61, 40));
        assertTrue(run("/tp 60 64 60", "/superman fortress locate").contains("[chat] Nearest Fortress anchor at 40, 64, 40"));
    }

    @Test
    void fortressOnHighGroundIsRecordedAndFoundByTheStarMapAndLocate() {
        assertTrue(run("/place structure superman:fortress_of_solitude 100 64 100").contains("does not fit here"));
        // Ground at y 110 at the centre column of chunk 6 (x = z = 104).
        run("/setblock 104 110 104 stone");
        assertTrue(run("/place structure superman:fortress_of_solitude 100 64 100")
                .contains("[place] superman:fortress_of_solitude placed in"));
        assertEquals(SupermanRegistries.FORTRESS_CONSOLE.get(), blockAt(98, 113, 89));
        assertEquals(SupermanRegistries.TRAINING_PODIUM.get(), blockAt(104, 112, 108));
        assertEquals(Optional.of(new BlockPos(98, 113, 89)),
                SupermanGeneratedSitesData.get(Launcher.level()).nearestFortress(new BlockPos(0, 64, 0)));

        // Recorded sites answer from any distance, beyond the block scan's reach.
        run("/tp -400 64 -400");
        assertTrue(run("/superman fortress locate").contains("[chat] Nearest Fortress anchor at 98, 113, 89"));
        // The star map searches the structures of the mod's house_of_el_destinations tag: the start.
        assertTrue(run("/give superman:house_of_el_star_map", "use")
                .contains("[chat] House of El Star Map: Fortress signal fixed at 104, 110, 104."));
    }

    @Test
    void aStarMapPickedFromTheHotbarFindsNoFortressYet() {
        // After the grant the hand holds a guide; the star map is picked from the hotbar.
        run("/superman grant @s", "/give superman:house_of_el_star_map");
        assertTrue(run("state").contains("[state] slot 6 1 superman:house_of_el_star_map"));
        assertTrue(run("select 6", "use")
                .contains("[chat] The House of El Star Map cannot lock onto a Fortress signal from here."));
    }
}

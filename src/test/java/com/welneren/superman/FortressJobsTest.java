/*
 * Drives the Fortress blocks through the launcher's command lines and checks the chat, action-bar
 * text and power-manager state that result. Each test starts from the fresh game GameTest sets up,
 * places blocks with /setblock, grants ritual stages and then advances time with tick lines. The
 * helpers hasKey and blockAt read back the player's inventory and the level afterwards. The podium
 * tests depend on the stages the player holds, the key tests on the crystal the player carries,
 * and the recharge tests on the charge set directly through SupermanPowerManager.
 */
package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import standin.Launcher;

/** The Fortress systems: the training podium lesson, the key-crystal doors and the solar recharge platform. */
class FortressJobsTest extends GameTest {
    /**
     * Searches the player through SupermanPowerManager.hasItemAnywhere for the key crystal, so the
     * tests can see the podium take the key when it is seated and hand it back when the lesson
     * ends or is left.
     */
    private static boolean hasKey() {
        return SupermanPowerManager.hasItemAnywhere(Launcher.player(), SupermanRegistries.FORTRESS_KEY_CRYSTAL.get());
    }

    /**
     * Reads the block at the position from the launcher's level, for comparison with registry
     * entries such as FORTRESS_DOOR.
     */
    private static Block blockAt(int x, int y, int z) {
        return Launcher.level().m_8055_(new BlockPos(x, y, z)).m_60734_();
    }

    @Test
    void podiumLessonCompletesTheAwakeningAtLevelZeroWithFullSolar() {
        // The podium only answers once both the recognized and the fortress stages are granted;
        // the refusal test shows it stays silent before that.
        run("/superman ritual grantstage recognized @s", "/superman ritual grantstage fortress @s",
                "/setblock 0 63 0 superman:training_platform", "/setblock 1 64 0 superman:training_podium",
                "/give superman:fortress_key_crystal");
        // Seating the crystal removes it from the inventory, which the next assertion relies on.
        assertTrue(run("useon 1 64 0").contains("[chat] The Key Crystal locks into the podium. Remain within the light."));
        assertFalse(hasKey());
        // 520 ticks cover the whole lesson: the key comes back, the awakening finishes at level 0
        // and the solar charge is set to 100.
        String lesson = run("tick 520");
        assertTrue(lesson.contains("[action bar] Jor-El: Listen before you act. Power without restraint cannot protect anyone."));
        assertTrue(lesson.contains("[chat] Awakening complete: Kryptonian Power Level 0 unlocked."));
        assertTrue(hasKey());
        assertTrue(SupermanPowerManager.isPermanentKryptonian(Launcher.player()));
        assertTrue(SupermanPowerManager.hasCompletedAllTraining(Launcher.player()));
        assertEquals(0, SupermanPowerManager.getPowerLevel(Launcher.player()));
        assertEquals(100.0D, SupermanPowerManager.getSolarCharge(Launcher.player()), 1.0E-9);
    }

    @Test
    void podiumRefusesWithoutPlatformOrKeyAndReturnsTheKeyWhenLeft() {
        // The refusals come in a fixed order: unrecognized, then no platform, then no key. The
        // test adds one precondition at a time so that each message is reached in turn.
        run("/setblock 1 64 0 superman:training_podium");
        assertTrue(run("useon 1 64 0").contains("The podium remains silent until the Fortress recognizes you."));
        run("/superman ritual grantstage recognized @s", "/superman ritual grantstage fortress @s");
        assertTrue(run("useon 1 64 0").contains("Stand within the blue crystal training platform before seating the Key Crystal."));
        run("/setblock 0 63 0 superman:training_platform");
        assertTrue(run("useon 1 64 0").contains("Hold the Fortress Key Crystal and insert it into the podium."));

        // After 100 ticks the lesson is still running, so a second use reports that rather than
        // starting the lesson again.
        run("/give superman:fortress_key_crystal", "useon 1 64 0", "tick 100");
        assertTrue(run("useon 1 64 0").contains("Jor-El: The crystal lesson is already in progress."));
        // One tick off the platform at 2 64 0 is enough to break off the lesson: the key is
        // returned and genesis stays incomplete.
        assertTrue(run("/tp 2 64 0", "tick 1").contains("Jor-El: Return to the platform when you are ready to continue."));
        assertTrue(hasKey());
        assertFalse(SupermanPowerManager.isGenesisCompleted(Launcher.player()));

        // With every stage granted and the player back on the platform, the podium has nothing
        // left to teach.
        run("/superman ritual grantstage all @s", "/tp 0 64 0");
        assertTrue(run("useon 1 64 0").contains("Jor-El: The crystal has already given you all that it carries."));
    }

    @Test
    void doorOpensColumnByColumnForTheKeyHolderAndClosesBehindThem() {
        // Three columns of door cells (x 2 to 4, y 64 and 65), with a red crystal at 4 64 2 and a
        // gold crystal at 3 65 2 mixed in.
        run("/setblock 2 64 2 superman:fortress_door", "/setblock 3 64 2 superman:fortress_door",
                "/setblock 4 64 2 superman:house_of_el_red_crystal", "/setblock 2 65 2 superman:fortress_door",
                "/setblock 3 65 2 superman:house_of_el_gold_crystal", "/setblock 4 65 2 superman:fortress_door");
        // Without a key crystal, 10 ticks leave the doorway untouched.
        run("tick 10");
        assertEquals(SupermanRegistries.FORTRESS_DOOR.get(), blockAt(3, 64, 2));

        // Five ticks after the key arrives, the x=3 column, including its gold crystal, already
        // passes m_60795_ while x=2 is still a door. The outer columns follow within 40 more
        // ticks.
        run("/give superman:fortress_key_crystal", "tick 5");
        assertTrue(Launcher.level().m_8055_(new BlockPos(3, 65, 2)).m_60795_());
        assertEquals(SupermanRegistries.FORTRESS_DOOR.get(), blockAt(2, 64, 2));
        run("tick 40");
        assertTrue(Launcher.level().m_8055_(new BlockPos(2, 64, 2)).m_60795_());
        assertTrue(Launcher.level().m_8055_(new BlockPos(4, 65, 2)).m_60795_());

        // Once the holder is at 20 64 20, each cell gets back its own block, crystals included, so
        // the door keeps the original block of every cell it opened.
        run("/tp 20 64 20", "tick 60");
        assertEquals(SupermanRegistries.HOUSE_OF_EL_GOLD_CRYSTAL.get(), blockAt(3, 65, 2));
        assertEquals(SupermanRegistries.HOUSE_OF_EL_RED_CRYSTAL.get(), blockAt(4, 64, 2));
        assertEquals(SupermanRegistries.FORTRESS_DOOR.get(), blockAt(2, 65, 2));
    }

    @Test
    void rechargePlatformAmplifiesDaylightThroughSolarGlass() {
        // The player stands on the platform at y63, with the solar glass seven blocks overhead at
        // y70.
        run("/superman ritual grantstage genesis @s", "/setblock 0 63 0 superman:solar_recharge_platform",
                "/setblock 0 70 0 superman:kryptonian_solar_glass");
        SupermanPowerManager.setSolarCharge(Launcher.player(), 20.0D);
        // Twenty ticks at the platform's rate raise the charge from 20 by 20 × 0.30 = 6, to the 26
        // shown on the action bar.
        String out = run("tick 20");
        assertTrue(out.contains("[action bar] Fortress solar amplification: 26%"));
        // Only the platform's 0.30 per tick counts: the glass overhead hides the sky from the ground gain.
        assertEquals(26.0D, SupermanPowerManager.getSolarCharge(Launcher.player()), 1.0E-6);
    }

    @Test
    void rechargePlatformNeedsSunThroughTheGlassAndAPermanentKryptonian() {
        // Without the genesis stage the player is not Kryptonian, and the platform prints nothing
        // at all.
        run("/setblock 0 63 0 superman:solar_recharge_platform", "/setblock 0 70 0 superman:kryptonian_solar_glass");
        assertFalse(run("tick 40").contains("Solar amplification"));

        // Stone at y90 blocks the sky above the glass, so the charge stays at 20 and the refusal
        // is printed instead.
        run("/superman ritual grantstage genesis @s", "/setblock 0 90 0 stone");
        SupermanPowerManager.setSolarCharge(Launcher.player(), 20.0D);
        assertTrue(run("tick 40").contains(
                "[action bar] Solar amplification requires daylight through Kryptonian Solar Glass and a stable Kryptonian body."));
        assertEquals(20.0D, SupermanPowerManager.getSolarCharge(Launcher.player()), 1.0E-6);
        // With the sky clear again but the time at 14000, which falls in the game's night, the
        // platform still refuses.
        run("/setblock 0 90 0 air", "/time set 14000");
        assertTrue(run("tick 40").contains("Solar amplification requires daylight"));
    }
}

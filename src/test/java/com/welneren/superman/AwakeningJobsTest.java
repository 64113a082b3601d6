/*
 * Drives the awakening stations through the test harness: most tests skip earlier stages with
 * ritual grantstage commands, place blocks with /setblock, right-click with "useon", and check the
 * text lines returned by run together with SupermanPowerManager state. Solar charge is often set
 * just before a use and read back after it, so each expected number is that station's solar
 * reward. awakenedNearConsole is the shared starting state for the Fortress-hall tests.
 */
package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import standin.Launcher;

/**
 * The awakening stations (baby pod, console, Genesis crystal, terminal, emitters, lens, archives,
 * restoration crystal), placed with /setblock and right-clicked with "useon".
 */
class AwakeningJobsTest extends GameTest {
    /** Recognized, fortress awake and Genesis done, with a console 6 blocks north as the anchor. */
    private static ServerPlayer awakenedNearConsole() {
        // The console at 0 64 -6 is the anchor that the emitter, archive and terminal tests place
        // their blocks around, and the terminal's range check relies on it.
        run("/superman ritual grantstage genesis @s", "/superman ritual grantstage fortress @s",
                "/superman ritual grantstage recognized @s", "/setblock 0 64 -6 superman:fortress_console");
        return Launcher.player();
    }

    /**
     * Read back after a use; the expected value minus the charge set before the use gives the
     * reward, for example 50 to 62 for the pod.
     */
    private static double charge() {
        return SupermanPowerManager.getSolarCharge(Launcher.player());
    }

    /**
     * Used to prove that a use removed the block covering a roof aperture.
     */
    private static boolean isAir(int x, int y, int z) {
        return Launcher.level().m_8055_(new BlockPos(x, y, z)).m_60795_();
    }

    @Test
    void babyPodRecognizesThePlayerAndGivesCoreAndStarMap() {
        // A single use on a fresh player covers the whole first-contact path: chat line,
        // advancement, recognition flag and both items.
        run("/setblock 2 64 0 superman:baby_pod");
        String out = run("useon 2 64 0");
        assertTrue(out.contains("[chat] The pod recognizes you as the last son of Krypton."));
        assertTrue(out.contains("[advancement] superman:the_last_son"));
        assertTrue(SupermanPowerManager.isRecognizedKryptonian(Launcher.player()));
        assertTrue(SupermanPowerManager.hasItemAnywhere(Launcher.player(), SupermanRegistries.POD_CORE.get()));
        assertTrue(SupermanPowerManager.hasItemAnywhere(Launcher.player(), SupermanRegistries.HOUSE_OF_EL_STAR_MAP.get()));
    }

    @Test
    void babyPodReissuesLostGuidanceOtherwiseRestoresSolar() {
        run("/setblock 2 64 0 superman:baby_pod", "useon 2 64 0");
        // Slot 0 is emptied after the first use, and the next use then takes the reissue branch
        // and the Pod Core is present again.
        Launcher.player().m_150109_().m_6836_(0, ItemStack.f_41583_);
        assertTrue(run("useon 2 64 0").contains("[chat] The pod restores House of El guidance so your path cannot be lost."));
        assertTrue(SupermanPowerManager.hasItemAnywhere(Launcher.player(), SupermanRegistries.POD_CORE.get()));

        run("/superman ritual grantstage genesis @s");
        // Once Genesis is granted the pod restores solar instead: 50 becomes 62, so the reward is
        // 12.
        SupermanPowerManager.setSolarCharge(Launcher.player(), 50.0D);
        assertTrue(run("useon 2 64 0").contains("[chat] The pod stabilizes your cells and restores solar reserves."));
        assertEquals(62.0D, charge(), 1.0E-9);
    }

    @Test
    void fortressConsoleSpendsThePodCoreToAwakenTheFortress() {
        // Three uses walk the gates in order: dormant without recognition, then a request for a
        // Pod Core, then awakening.
        run("/setblock 4 64 0 superman:fortress_console");
        assertTrue(run("useon 4 64 0").contains("The console remains dormant. The pod has not recognized you."));
        run("/superman ritual grantstage recognized @s");
        assertTrue(run("useon 4 64 0").contains("[chat] The fortress console requires a Pod Core."));

        // Awakening consumes the core and hands out the Key Crystal, and any later use only
        // reports recognition.
        run("/give superman:pod_core");
        String out = run("useon 4 64 0");
        assertTrue(out.contains("[chat] The Fortress of Solitude awakens. The Key Crystal will open its doors as you approach."));
        assertTrue(SupermanPowerManager.isFortressActivated(Launcher.player()));
        assertFalse(SupermanPowerManager.hasItemAnywhere(Launcher.player(), SupermanRegistries.POD_CORE.get()));
        assertTrue(SupermanPowerManager.hasItemAnywhere(Launcher.player(), SupermanRegistries.FORTRESS_KEY_CRYSTAL.get()));
        assertTrue(run("useon 4 64 0").contains("[chat] The Fortress recognizes you. Carry the Key Crystal to the door."));
    }

    @Test
    void genesisCrystalRitualMakesAPermanentKryptonianAfterThirtySeconds() {
        run("/superman ritual grantstage recognized @s", "/superman ritual grantstage fortress @s",
                "/setblock 0 64 2 superman:genesis_crystal");
        assertTrue(run("useon 0 64 2").contains("[chat] Genesis Chamber calibration started. Hold position for 30 seconds."));
        // 600 ticks at 20 ticks per second are the 30 seconds announced; the ritual ends with a
        // full charge of 100.
        String ritual = run("tick 600");
        assertTrue(ritual.contains("[action bar] Jor-El: Under this yellow sun, your body awakens."));
        assertTrue(ritual.contains("[chat] Genesis sequence complete."));
        assertTrue(SupermanPowerManager.isPermanentKryptonian(Launcher.player()));
        assertEquals(100.0D, charge(), 1.0E-9);
    }

    @Test
    void genesisRefusesAndCancelsWithoutFlagsSunOrPresence() {
        run("/setblock 0 64 2 superman:genesis_crystal");
        assertTrue(run("useon 0 64 2").contains("The Genesis Chamber rejects you. Pod recognition required."));
        run("/superman ritual grantstage recognized @s");
        assertTrue(run("useon 0 64 2").contains("The Genesis Chamber remains locked until the Fortress is awakened."));
        // Stone at y 70 covers the crystal, so the direct-sun check fails until a Solar Lens is
        // placed nearby.
        run("/superman ritual grantstage fortress @s", "/setblock 0 70 2 stone");
        assertTrue(run("useon 0 64 2").contains("Genesis Chamber requires direct yellow-sun calibration."));

        // A Solar Lens with sky above, nearby, stands in for the covered crystal's sun.
        run("/setblock 8 64 2 superman:solar_lens");
        assertTrue(run("useon 0 64 2").contains("calibration started"));
        // Setting night and ticking once interrupts a running ritual, and leaving the chamber does
        // the same.
        assertTrue(run("/time set 13000", "tick 1").contains("[chat] Genesis interrupted: insufficient solar calibration."));
        run("/time set 1000", "useon 0 64 2");
        // The player moves 7 blocks along z from the crystal at 0 64 2, and that breaks the
        // presence check.
        assertTrue(run("/tp 0 64 9", "tick 1").contains("[chat] Genesis interrupted: you left the chamber."));
        assertFalse(SupermanPowerManager.isGenesisCompleted(Launcher.player()));

        // After Genesis the crystal is the suit ceremony.
        run("/superman ritual grantstage genesis @s", "/tp 0 64 0");
        assertTrue(run("useon 0 64 2").contains("Jor-El: Complete all of your training first, then come back."));
        run("/superman ritual grantstage all @s");
        assertTrue(run("useon 0 64 2").contains("Jor-El: The House of El suit will unlock when you reach Kryptonian Power Level 1."));
        run("/superman level set 1");
        assertTrue(run("useon 0 64 2").contains("The Genesis Chamber has already bestowed the House of El suit."));
    }

    @Test
    void terminalOpensTheRoofsWithTheKeyAndOtherwiseGivesSolarAndAHint() {
        awakenedNearConsole();
        // Glass at 2 70 4 and stone at 6 90 6 are the two aperture covers that the Key Crystal
        // branch later clears.
        run("/setblock -3 64 0 superman:house_of_el_terminal", "/setblock 0 64 2 superman:genesis_crystal",
                "/setblock 2 70 4 glass", "/setblock 6 64 6 superman:solar_lens", "/setblock 6 90 6 stone");
        SupermanPowerManager.setSolarCharge(Launcher.player(), 50.0D);
        assertTrue(run("useon -3 64 0").contains(
                "House of El archive: complete each training station around the hall, then return to Genesis."));
        // Without the key the terminal gives the hint and 8 solar, from 50 to 58.
        assertEquals(58.0D, charge(), 1.0E-9);

        run("/give superman:fortress_key_crystal");
        // With the key both covers become air, and a repeated use only reports the apertures as
        // open.
        assertTrue(run("useon -3 64 0").contains("rear solar apertures opened above Genesis and the Solar Lens."));
        assertTrue(isAir(2, 70, 4));
        assertTrue(isAir(6, 90, 6));
        assertTrue(run("useon -3 64 0").contains("House of El archive: solar apertures are already open."));

        // A terminal 200 blocks from the anchor console is refused as not synchronized, even with
        // the player moved close to it.
        run("/setblock 200 64 0 superman:house_of_el_terminal", "/tp 150 64 0");
        assertTrue(run("useon 200 64 0").contains("This archive terminal is not synchronized with the active Fortress."));
    }

    @Test
    void trainingEmittersTrainFlightVisionOrBreathByTheirPlaceInTheHall() {
        awakenedNearConsole();
        // The station type comes from the position alone: x -12 trains flight, x 12 trains vision
        // and x 3 trains breath, all at the console's z.
        run("/setblock -12 64 -6 superman:training_emitter", "/setblock 12 64 -6 superman:training_emitter",
                "/setblock 3 64 -6 superman:training_emitter");
        SupermanPowerManager.setSolarCharge(Launcher.player(), 20.0D);
        assertTrue(run("useon -12 64 -6").contains("[chat] Aerial station complete. Controlled flight pathways stabilized."));
        assertTrue(run("useon 12 64 -6").contains("[chat] Vision station complete. Kryptonian sight fully aligned."));
        assertTrue(run("useon 3 64 -6").contains("[chat] Breath station complete. Precision breath control stabilized."));
        // The three first completions together raise 20 to 50.
        assertEquals(50.0D, charge(), 1.0E-9);
        // A repeated completion adds no solar, so the charge stays at 50.
        assertTrue(run("useon 3 64 -6").contains("[chat] Breath station already complete."));
        assertEquals(50.0D, charge(), 1.0E-9);
    }

    @Test
    void stationsNeedTheFortressAndGenesisFirst() {
        // The gate order: the emitter and archive refuse before the Fortress is awake, and the
        // emitter still refuses after it until Genesis is done.
        run("/setblock 0 64 -6 superman:fortress_console", "/setblock 3 64 -6 superman:training_emitter",
                "/setblock -3 64 -5 superman:fortress_archive");
        assertTrue(run("useon 3 64 -6").contains("Fortress training remains locked until the House of El console is awakened."));
        assertTrue(run("useon -3 64 -5").contains("[chat] House of El authorization required."));
        run("/superman ritual grantstage recognized @s", "/superman ritual grantstage fortress @s");
        assertTrue(run("useon 3 64 -6").contains("Jor-El: Awaken at the rear Genesis station before attempting Fortress training."));
    }

    @Test
    void solarLensOpensItsShaftAndTrainsTheSolarCoreInDaylight() {
        awakenedNearConsole();
        run("/setblock 6 64 6 superman:solar_lens", "/setblock 6 80 6 glass", "/time set 14000");
        assertTrue(run("useon 6 64 6").contains("[chat] The Solar Lens requires direct daylight through its roof aperture."));
        // The shaft cover at y 80 is gone even though the use failed at night, so the lens opens
        // its shaft before it checks for daylight.
        assertTrue(isAir(6, 80, 6));
        SupermanPowerManager.setSolarCharge(Launcher.player(), 20.0D);
        String out = run("/time set 1000", "useon 6 64 6");
        assertTrue(out.contains("[chat] Solar core unlocked: hold X to charge solar flare."));
        assertTrue(out.contains("[advancement] superman:living_solar_engine"));
        // The daylight use unlocks the solar core and raises 20 to 46, a reward of 26.
        assertEquals(46.0D, charge(), 1.0E-9);
    }

    @Test
    void fortressArchiveReportsProgress() {
        awakenedNearConsole();
        run("/setblock -3 64 -5 superman:fortress_archive");
        // With Genesis granted and no training done, the archive reports exactly that stage.
        assertTrue(run("useon -3 64 -5").contains("[chat] Jor-El archive: Genesis complete; training stations remain."));
    }

    @Test
    void suitArchiveRestoresMissingSuitPiecesFromLevelOne() {
        awakenedNearConsole();
        run("/setblock -5 64 -5 superman:suit_archive");
        // Below level 1 the archive refuses; the level command then lifts that gate.
        assertTrue(run("useon -5 64 -5").contains("Jor-El: The House of El suit unlocks at Kryptonian Power Level 1."));
        run("/superman level set 1");
        // Every inventory stack whose item is a SupermanArmorItem is emptied, and the archive then
        // reports 3 missing pieces.
        for (int slot = 0; slot < Launcher.player().m_150109_().m_6643_(); slot++) {
            if (Launcher.player().m_150109_().m_8020_(slot).m_41720_() instanceof SupermanArmorItem) {
                Launcher.player().m_150109_().m_6836_(slot, ItemStack.f_41583_);
            }
        }
        assertTrue(run("useon -5 64 -5").contains("[chat] House of El suit archive: 3 missing suit pieces restored."));
        assertTrue(SupermanPowerManager.hasItemAnywhere(Launcher.player(), SupermanRegistries.SUPERMAN_LEGGINGS.get()));
        // Once the pieces are back, a second use restores nothing.
        assertTrue(run("useon -5 64 -5").contains("your ceremonial suit is already complete."));
    }

    @Test
    void solarRestorationCrystalGivesSolarAndRegenerationThenRecalibrates() {
        awakenedNearConsole();
        run("/setblock -7 64 -5 superman:solar_restoration_crystal");
        SupermanPowerManager.setSolarCharge(Launcher.player(), 20.0D);
        assertTrue(run("useon -7 64 -5").contains("[chat] Solar Restoration restores 60 solar energy. Recalibration begins."));
        // The stated 60 is added to the 20 set before, giving 80, and regeneration is applied.
        assertEquals(80.0D, charge(), 1.0E-9);
        assertTrue(Launcher.player().m_21023_(MobEffects.f_19605_));
        // 20 ticks is one second, and the cooldown message then reads 89 seconds.
        assertTrue(run("tick 20", "useon -7 64 -5").contains("[chat] Solar Core recalibrating: 89 seconds remaining."));
        // Stone two blocks above the crystal blocks its aperture, and the daylight message is
        // returned.
        assertTrue(run("/setblock -7 66 -5 stone", "useon -7 64 -5")
                .contains("The Solar Restoration Crystal requires direct daylight through its roof aperture."));
    }
}

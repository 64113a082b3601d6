/*
 * Runs the /superman subcommands as the player through the server's dispatcher and checks both the
 * printed output lines and the resulting state through SupermanPowerManager and related classes.
 * The output is matched by prefixes such as "[chat]", "[error]" and "[advancement]". Most tests
 * begin from a new level-0 player. The last test also builds a console source with no entity and
 * lowers the player's permission level, so refusal paths are covered.
 */
package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import standin.Launcher;

/** The /superman commands, run as the player through the dispatcher the mod registers into. */
class CommandJobsTest extends GameTest {
    @Test
    void levelShowsANewPlayersLevelAndProgress() {
        // A new player is at level 0 with no progress, and the line shows the five minutes at full
        // solar that the next level needs.
        assertTrue(run("/superman level").contains("Level 0 - Emerging Kryptonian (0.0 / 5.0 minutes at full solar)"));
    }

    @Test
    void grantMakesAFullKryptonianAtLevelFourWithTheSuit() {
        String out = run("/superman grant @s");
        ServerPlayer player = Launcher.player();
        assertTrue(out.contains("[chat] You feel Kryptonian power surge through you."));
        assertTrue(out.contains("[advancement] superman:living_solar_engine"));
        assertTrue(SupermanPowerManager.isPermanentKryptonian(player));
        assertTrue(SupermanPowerManager.hasCompletedAllTraining(player));
        assertEquals(4, SupermanPowerManager.getPowerLevel(player));
        // After the grant the charge stands at exactly 80, not the full 100.
        assertEquals(80.0D, SupermanPowerManager.getSolarCharge(player), 1.0E-9);
        assertTrue(SupermanPowerManager.hasItemAnywhere(player, SupermanRegistries.SUPERMAN_BOOTS.get()));
    }

    @Test
    void revokeAndRitualResetClearTheAwakening() {
        run("/superman grant @s");
        String out = run("/superman revoke @s");
        assertTrue(out.contains("[chat] Your Kryptonian power has faded."));
        assertTrue(out.contains("[advancement] superman:fallen_from_grace"));
        assertFalse(SupermanPowerManager.isPermanentKryptonian(Launcher.player()));
        assertEquals(0, SupermanPowerManager.getPowerLevel(Launcher.player()));

        // Granting the fortress stage first gives the reset something to clear.
        run("/superman ritual grantstage fortress @s");
        assertTrue(run("/superman ritual reset @s").contains("[chat] Kryptonian awakening progress reset."));
        assertFalse(SupermanPowerManager.isFortressActivated(Launcher.player()));
    }

    @Test
    void forcedRitualRunsThirtySecondsWithoutTheHouseOfElFlags() {
        assertTrue(run("/superman ritual start @s")
                .contains("[chat] Genesis Chamber calibration started. Hold position for 30 seconds."));
        // A second start while one runs is refused with its own message rather than restarting the
        // timer.
        assertTrue(run("/superman ritual start @s").contains("[chat] Genesis calibration already in progress."));
        // 599 ticks is one short of 600, which is 30 seconds at 20 ticks a second, so completion
        // must wait for the next tick.
        assertFalse(run("tick 599").contains("Genesis sequence complete"));
        assertTrue(run("tick 1").contains("[chat] Genesis sequence complete."));
        assertTrue(SupermanPowerManager.isPermanentKryptonian(Launcher.player()));
    }

    @Test
    void grantStageFromGenesisOnMakesThePlayerPermanent() {
        // Granting a stage past genesis alone marks genesis complete and makes the player
        // permanent.
        String out = run("/superman ritual grantstage vision @s");
        assertTrue(out.contains("[chat] Awakening stage granted: vision"));
        assertTrue(out.contains("[advancement] superman:eyes_of_krypton"));
        assertTrue(SupermanPowerManager.isGenesisCompleted(Launcher.player()));
        assertTrue(SupermanPowerManager.isPermanentKryptonian(Launcher.player()));
    }

    @Test
    void fortressLocateFindsTheNearestAnchorBlock() {
        assertTrue(run("/superman fortress locate")
                .contains("[error] No Baby Pod, Fortress Console, or Genesis Crystal found in range."));
        // From the player near the origin, the console is about 50 blocks away and the pod 90, so
        // the console is the expected answer.
        run("/setblock 30 70 -40 superman:fortress_console", "/setblock 90 64 0 superman:baby_pod");
        assertTrue(run("/superman fortress locate").contains("[chat] Nearest Fortress anchor at 30, 70, -40"));
    }

    @Test
    void oneMillionTestingFormNeedsAPermanentKryptonian() {
        // Before the grant the player is not Kryptonian, so the form is refused.
        assertTrue(run("/superman OneMillion").contains("[error] One Million requires a Kryptonian player."));
        run("/superman grant @s");
        String out = run("/superman OneMillion");
        assertTrue(out.contains("[action bar] SUPERMAN PRIME ONE MILLION"));
        assertTrue(out.contains("[chat] One Million testing form activated for one minute."));
        assertTrue(SupermanOneMillionManager.isActive(Launcher.player()));
    }

    @Test
    void levelSetChangesTheLevelAndGivesTheSuitFromLevelOne() {
        // The player is named here instead of using @s, and the reply counts how many players were
        // set.
        assertTrue(run("/superman level set 1 Player").contains("[chat] Set Kryptonian level 1 for 1 player(s)."));
        assertEquals(1, SupermanPowerManager.getPowerLevel(Launcher.player()));
        assertTrue(SupermanPowerManager.hasItemAnywhere(Launcher.player(), SupermanRegistries.SUPERMAN_CHESTPLATE.get()));
        assertTrue(run("/superman level").contains("Level 1 - First Flight (0.0 / 10.0 minutes at full solar)"));
    }

    @Test
    void emergenciesToggleTheSavedSetting() {
        assertTrue(run("/superman emergencies status").contains("[chat] Superman emergencies are currently disabled."));
        assertTrue(run("/superman emergencies on").contains("[chat] Superman emergencies enabled."));
        assertTrue(SupermanEmergencySettingsData.isEnabled(Launcher.level()));
        assertTrue(run("/superman emergencies status").contains("are currently enabled."));
        run("/superman emergencies off");
        assertFalse(SupermanEmergencySettingsData.isEnabled(Launcher.level()));
    }

    @Test
    void commandsRefuseBadInputOtherSourcesAndMissingPermission() {
        // The argument's upper bound of 4 rejects 5 before the command runs, so the level stays 0.
        assertTrue(run("/superman level set 5").contains("[error] Integer must not be more than 4, found 5"));
        assertEquals(0, SupermanPowerManager.getPowerLevel(Launcher.player()));

        String unknown = run("/superman ritual grantstage wings @s");
        assertTrue(unknown.contains("Unknown stage: wings"));
        assertFalse(unknown.contains("Awakening stage granted"));

        // This source has no entity behind it and permission level 4, so only the player-only
        // checks can refuse it.
        CommandSourceStack console = new CommandSourceStack(Launcher.level().m_7654_(), Launcher.level(),
                new Vec3(0.0D, 64.0D, 0.0D), null, 4);
        // Remembering the output count lets the check read only the lines these two console
        // commands print.
        int before = printed().size();
        assertEquals(0, Launcher.level().m_7654_().m_129892_().performCommand(console, "superman fortress locate"));
        assertEquals(0, Launcher.level().m_7654_().m_129892_().performCommand(console, "superman OneMillion"));
        String consoleOut = String.join("\n", printed().subList(before, printed().size()));
        assertTrue(consoleOut.contains("[error] Only a player can use fortress locate."));
        assertTrue(consoleOut.contains("[error] Only a player can activate One Million."));

        // At permission level 0 the grant is refused, and the level report that follows still
        // works and still reads level 0.
        Launcher.player().permissionLevel = 0;
        assertFalse(run("/superman grant @s").contains("You feel Kryptonian power"));
        assertFalse(SupermanPowerManager.isPermanentKryptonian(Launcher.player()));
        assertTrue(run("/superman level").contains("Level 0 - Emerging Kryptonian"));
    }
}

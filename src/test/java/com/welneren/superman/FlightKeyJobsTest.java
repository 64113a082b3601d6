/*
 * Tests flight as driven by key scripts: a double jump asks the server for flight, holding sprint
 * with forward gives directional flight and then a boost, and at level 3 a boost can tunnel
 * through stone. The helpers doubleJump and boostThenDive must run in that order, since a boost
 * needs flight first. Results are checked through SupermanMovementManager flags, player position
 * and speed, the level's particle counts, and how many cells along x 0 turn up carved.
 * Launcher.restart resets the world when one test compares several levels.
 */
package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** K1: flight started by a double jump, its sprint and boost tiers, and tunnel flight. */
class FlightKeyJobsTest extends KeyJobsTest {
    /** Jumps, then presses jump again in the air: the client asks the server for flight. */
    private static void doubleJump() {
        // The first jump leaves the ground, and three ticks later the second jump comes while
        // still in the air.
        run("key jump", "tick 3", "key jump", "tick 3");
    }

    /** Boost flight (sprint held with forward) for the ticks, then a dive at 30 degrees. */
    private static void boostThenDive(int boostTicks, int diveTicks) {
        // The pitch of 30 points the flight downward into the ground below the start.
        run("press sprint+forward", "tick " + boostTicks, "look 0 30", "tick " + diveTicks, "release sprint+forward");
    }

    /**
     * This scans 200 columns along z at x 0, each from y 40 to 63, which is 4800 cells below the
     * surface.
     */
    private static int carvedBelowSurface() {
        int air = 0;
        for (int z = 0; z < 200; z++) {
            for (int y = 40; y < 64; y++) {
                if (Launcher.level().m_8055_(new BlockPos(0, y, z)).m_60795_()) {
                    air++;
                }
            }
        }
        return air;
    }

    @Test
    void doubleJumpHoversSprintFliesAndHeldSprintBoosts() {
        kryptonian(4);
        doubleJump();
        ServerPlayer player = Launcher.player();
        assertTrue(SupermanMovementManager.isFlightEnabled(player));
        assertTrue(player.m_20068_());
        assertFalse(SupermanMovementManager.isDirectionalFlight(player));
        run("press sprint+forward", "tick 6");
        assertTrue(SupermanMovementManager.isDirectionalFlight(player));
        // This is the speed after 6 ticks of sprint flight. Holding for 20 more ticks moves into
        // the boost tier, which must be faster.
        double sprintSpeed = player.m_20184_().m_82553_();
        run("tick 20");
        assertTrue(player.m_20184_().m_82553_() > sprintSpeed);
        assertTrue(Launcher.level().particleCounts.getOrDefault("minecraft:poof", 0) > 0, "the boost ring");
    }

    /** The flight loop's volume as `state` prints it. */
    private static double flightLoopVolume() {
        // numberAfter reads the number that follows this text in the state printout.
        return numberAfter(run("state"), "playing minecraft:item.elytra.flying (PLAYERS) volume ");
    }

    @Test
    void theFlightLoopGrowsLouderWithSpeedAndStopsOnLanding() {
        kryptonian(4);
        doubleJump();
        double hovering = flightLoopVolume();
        run("press sprint+forward", "tick 6");
        assertTrue(flightLoopVolume() > hovering);
        // Holding sneak for 40 ticks brings the player down, and 10 more ticks let the loop stop
        // after landing.
        assertFalse(run("release sprint+forward", "key sneak 40", "tick 10", "state").contains("playing"), "silent once landed");
    }

    @Test
    void boostFlightAtLevelThreeTunnelsThroughStone() {
        kryptonian(3);
        doubleJump();
        boostThenDive(20, 20);
        assertTrue(Launcher.player().m_20186_() < 60.0D);
        // More than 10 carved cells along x 0 below y 64 show that the dive cut a tunnel.
        assertTrue(carvedBelowSurface() > 10);
    }

    @Test
    void aOneBlockWallStopsBoostFlightBelowLevelThreeAndTunnelFlightBreaksIt() {
        // Each level gets a fresh world with a wall three blocks wide and six tall at z 12, in the
        // path of the forward flight.
        for (int level = 2; level <= 3; level++) {
            Launcher.restart();
            kryptonian(level);
            for (int y = 64; y < 70; y++) {
                run("/setblock -1 " + y + " 12 stone", "/setblock 0 " + y + " 12 stone", "/setblock 1 " + y + " 12 stone");
            }
            doubleJump();
            run("key sprint+forward 30");
            // Only at level 3 does the player pass z 13, beyond the wall, and only then is the
            // wall's cell at y 65 broken.
            assertEquals(level == 3, Launcher.player().m_20189_() > 13.0D, "level " + level);
            assertEquals(level == 3, run("block 0 65 12").contains("air"), "level " + level);
        }
    }

    @Test
    void flightTiersFollowLevelAndSolarCharge() {
        kryptonian(0);
        doubleJump();
        assertFalse(SupermanMovementManager.isFlightEnabled(Launcher.player()), "level 0 cannot fly");

        Launcher.restart();
        kryptonian(4);
        // The time is set to midnight and the charge to zero, so the player has no solar charge
        // when trying to fly.
        run("/time set 18000");
        SupermanPowerManager.setSolarCharge(Launcher.player(), 0.0D);
        doubleJump();
        assertFalse(SupermanMovementManager.isFlightEnabled(Launcher.player()), "no solar charge, no flight");

        Launcher.restart();
        kryptonian(1);
        doubleJump();
        run("key sprint+forward 20");
        // A poof count of zero means no boost ring was made at level 1.
        assertEquals(0, Launcher.level().particleCounts.getOrDefault("minecraft:poof", 0), "boost needs level 2");

        Launcher.restart();
        kryptonian(2);
        doubleJump();
        boostThenDive(20, 20);
        assertTrue(Launcher.level().particleCounts.getOrDefault("minecraft:poof", 0) > 0, "level 2 boosts");
        // The same boost and dive that tunnels at level 3 carves no cells at level 2.
        assertEquals(0, carvedBelowSurface(), "but does not tunnel");
    }
}

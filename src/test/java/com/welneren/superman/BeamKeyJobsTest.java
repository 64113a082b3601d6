/*
 * Exercises the beam powers chosen with the C key and scroll and fired with V: heat vision, strong
 * heat vision, frost breath and super breath. Each test makes the player a Kryptonian at a given
 * level with kryptonian, picks a beam by name with selectBeam, and then drives aim and keys
 * through run scripts such as "look yaw pitch" and "key face_beam N". The results are read back
 * from the Launcher's shared level and player. Launcher.restart gives a fresh world when one test
 * checks two setups.
 */
package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welneren.superman.client.SupermanClient;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** K3 to K5: the beam selected with C and scroll, used with V: heat vision, strong heat vision, breath. */
class BeamKeyJobsTest extends KeyJobsTest {
    /**
     * This is the spot where the first test places iron ore and then sand, and the block its "look
     * 0 25" aim is expected to reach.
     */
    private static final BlockPos AHEAD = new BlockPos(0, 64, 3);

    private static String blockAhead() {
        return Launcher.level().m_8055_(AHEAD).toString();
    }

    @Test
    void heatVisionBurnsWhatItMeetsAndChangesTheBlockAtItsEnd() {
        kryptonian(4);
        selectBeam("Heat Vision");
        // After 10 ticks of beam on the ore, the check counts item entities within 2 blocks of
        // AHEAD that match Items.f_42416_ and expects exactly one.
        run("/setblock 0 64 3 iron_ore", "look 0 25", "key face_beam 10");
        assertTrue(Launcher.level().m_6443_(ItemEntity.class, new AABB(AHEAD).m_82400_(2.0D),
                item -> item.m_32055_().m_150930_(Items.f_42416_)).size() == 1, "the ore drops its ingot");

        // The earlier aim still holds, so only the block under the beam changes.
        run("/setblock 0 64 3 sand", "key face_beam 10");
        assertTrue(blockAhead().contains("glass"), "sand melts to glass");

        // The zombie stands at z 5, two blocks past AHEAD on the same line, and "look 0 0" levels
        // the aim so the ray reaches it.
        LivingEntity zombie = (LivingEntity) summon("zombie 0 64 5");
        run("look 0 0", "key face_beam 10");
        // Health below its maximum shows the hit; the m_6060_ check that follows is the burning
        // the test name claims.
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
        assertTrue(zombie.m_6060_());

        // Water in its way stops the beam no more than it stops the ray test.
        LivingEntity behindWater = (LivingEntity) summon("zombie -5 64 0");
        // Yaw 90 turns the aim toward negative x. The water at x -3 lies between the player and
        // the zombie at x -5.
        run("/setblock -3 65 0 water", "look 90 0", "key face_beam 10");
        assertTrue(behindWater.m_21223_() < behindWater.m_21233_());

        // A ray passing a tenth of a block under a face still counts as a hit.
        run("/setblock 0 66 5 sand", "look 0 -3", "key face_beam 10");
        assertTrue(Launcher.level().m_8055_(new BlockPos(0, 66, 5)).toString().contains("glass"), "a grazed block heats");

        // Respawning ends the beam on the server; the key still held turns it on again.
        run("press face_beam", "tick 2", "respawn", "tick 2");
        assertTrue(HeatVisionManager.getServerState(Launcher.player().m_20148_()).twinEyesActive());
        // This releases the key so it is not left held after the test.
        run("release face_beam");
    }

    @Test
    void strongHeatVisionFiresAfterFortyHeldTicksAndMeltsACrater() {
        kryptonian(4);
        selectBeam("Strong Heat Vision");
        // Thirty held ticks fall short of the forty the charge needs, so the block under the aim
        // must still be intact.
        run("look 0 40", "key face_beam 30");
        assertFalse(Launcher.level().m_8055_(new BlockPos(0, 63, 3)).m_60795_(), "still charging");
        // A second hold of 50 ticks passes the forty-tick charge.
        run("key face_beam 50");
        assertTrue(Launcher.level().m_8055_(new BlockPos(0, 63, 3)).m_60795_());
        // Two cells at different depths are checked, so the blast leaves a crater rather than a
        // single hole.
        assertTrue(Launcher.level().m_8055_(new BlockPos(0, 62, 4)).m_60795_());

        // The respawned player's tick counter starts again, and the cooldown of the beam he
        // released before dying does not hold him.
        run("respawn", "look 90 40", "key face_beam 80");
        assertTrue(Launcher.level().m_8055_(new BlockPos(-3, 63, 0)).m_60795_());
    }

    @Test
    void frostBreathFreezesAndSuperBreathBlowsAway() {
        kryptonian(4);
        selectBeam("Frost Breath");
        LivingEntity zombie = (LivingEntity) summon("zombie 0 64 8");
        // The water lies on the aim line at z 4, and the two fires sit one block off it, at z 6
        // and z 4.
        run("/setblock 0 64 4 water", "/setblock 1 64 6 fire", "/setblock 1 64 4 fire", "look 0 15", "key face_beam 20");
        assertTrue(Launcher.level().m_8055_(new BlockPos(0, 64, 4)).m_60713_(Blocks.f_50449_), "water freezes");
        assertFalse(Launcher.level().m_8055_(new BlockPos(1, 64, 6)).m_60713_(Blocks.f_50083_), "fire is out");
        assertFalse(Launcher.level().m_8055_(new BlockPos(1, 64, 4)).m_60713_(Blocks.f_50083_), "off the axis too");
        // A positive m_146888_ value is what the test takes as frozen.
        assertTrue(zombie.m_146888_() > 0, "the zombie is frozen");

        selectBeam("Super Breath");
        // The aim and the zombie from the frost test are reused. The zombie starts at z 8, so an
        // m_20189_ past 20 means it was pushed at least 12 blocks.
        run("key face_beam 20");
        assertTrue(zombie.m_20189_() > 20.0D, "blown away");
    }

    @Test
    void beamsNeedTheirLevel() {
        kryptonian(3);
        selectBeam("Strong Heat Vision");
        // Sixty held ticks is longer than the charge, so the intact block shows that level 3 is
        // refused rather than still charging.
        run("look 0 40", "key face_beam 60");
        assertFalse(Launcher.level().m_8055_(new BlockPos(0, 63, 3)).m_60795_(), "strong heat vision needs level 4");

        Launcher.restart();
        kryptonian(1);
        selectBeam("Frost Breath");
        run("/setblock 0 64 4 water", "look 0 15", "key face_beam 20");
        // The water stays Blocks.f_49990_, so the frost breath had no effect at level 1.
        assertTrue(Launcher.level().m_8055_(new BlockPos(0, 64, 4)).m_60713_(Blocks.f_49990_), "breath needs level 2");
    }

    @Test
    void scrollingWithCHeldCyclesTheBeamBothWays() {
        kryptonian(4);
        selectBeam("Heat Vision");
        // While twin_eyes is held, scroll +1 moves backward through the list: from Heat Vision,
        // the first entry, it wraps to Super Breath, the last.
        run("press twin_eyes", "scroll 1");
        assertEquals("Super Breath", SupermanClient.selectedBeamAbilityName(), "up from the first wraps to the last");
        // Scroll -1 moves forward: from Super Breath it wraps to Heat Vision, and a second -1
        // reaches Strong Heat Vision.
        run("scroll -1", "scroll -1");
        assertEquals("Strong Heat Vision", SupermanClient.selectedBeamAbilityName());
        run("release twin_eyes", "scroll -1");
        assertEquals("Strong Heat Vision", SupermanClient.selectedBeamAbilityName(), "no change without C");
        // The hud printout names the current beam, which checks that the selection reaches the
        // overlay.
        assertTrue(run("hud").contains("[hud] Beam: Strong Heat Vision"));
    }
}

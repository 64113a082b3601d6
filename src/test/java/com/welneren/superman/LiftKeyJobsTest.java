/*
 * Drives the lift key through the launcher's text commands and checks the results on the server
 * player and in the world. Each test makes the player a Kryptonian of a set level and puts stone
 * at y 66 over the player's head. It then presses lift, jump or forward for given tick counts. The
 * second test checks the level rule and the overhead-block rule one after the other.
 */
package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** K13: M picks up the structure over the player's head; jump, sneak and WASD move it; M puts it down. */
class LiftKeyJobsTest extends KeyJobsTest {
    /**
     * Returns the launcher's printed report for one block, which the tests search for a block id
     * such as air.
     */
    private static String block(int x, int y, int z) {
        return run("block " + x + " " + y + " " + z);
    }

    @Test
    void mLiftsTheStructureOverheadAndJumpAndForwardMoveIt() {
        kryptonian(4);
        run("/setblock 0 66 0 minecraft:stone", "/setblock 1 66 0 minecraft:stone", "key lift 1");
        assertTrue(Launcher.player().m_20068_(), "the lifter hovers");
        run("key jump 4");
        assertTrue(block(0, 66, 0).contains("air") && block(1, 66, 0).contains("air"), "the cluster left its place");
        double y = Launcher.player().m_20186_();
        assertTrue(y > 65.0, "raised with the cluster: " + y);
        // The client draws the cluster itself once the world's chunk meshes have had 8 ticks to drop it.
        assertTrue(run("tick 4", "hud").contains("[hud] vertices solid"), "the lifted blocks are drawn");
        run("key forward 3");
        assertTrue(Launcher.player().m_20189_() > 1.0, "carried forward");
        run("key lift 1");
        assertFalse(Launcher.player().m_20068_(), "M again ends the lift and its flight");
        run("key jump 4");
        // The 1.5 tolerance allows some drift from the height y recorded while lifting, but a jump
        // that still raised the structure would go past it.
        assertEquals(y, Launcher.player().m_20186_(), 1.5, "the structure no longer follows jump");
    }

    @Test
    void liftNeedsLevelTwoAndABlockOverhead() {
        kryptonian(1);
        run("/setblock 0 66 0 minecraft:stone", "key lift 1");
        assertFalse(Launcher.player().m_20068_(), "level 1 cannot lift");
        // Clearing the block while raising the level leaves only the overhead rule to refuse the
        // lift; the three ticks pass before the key is pressed.
        run("/setblock 0 66 0 minecraft:air", "/superman level set 2", "tick 3", "key lift 1");
        assertFalse(Launcher.player().m_20068_(), "nothing overhead to lift");
        run("/setblock 0 66 0 minecraft:stone", "key lift 1");
        assertTrue(Launcher.player().m_20068_(), "level 2 lifts");
    }
}

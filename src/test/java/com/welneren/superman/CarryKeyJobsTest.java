/*
 * Tests for the carry key, where a "key carry 2" press counts as a tap and "key carry 10" as a
 * hold. After each press a few ticks pass, then carried checks the target's two flags and its
 * distance from the player. The per-level limits on how many entities and which kinds can be
 * carried are tested with Launcher.restart between setups.
 */
package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** K10: a tap of F picks up what is in front; holding F grabs what is near. */
class CarryKeyJobsTest extends KeyJobsTest {
    /** Carried entities float in the carrier's hands: no gravity, no physics, close by. */
    private static boolean carried(Entity entity) {
        // All three conditions must hold together, and a dropped entity fails at least the
        // distance test once it stays put.
        return entity.m_20068_() && entity.f_19794_ && entity.m_20270_(Launcher.player()) < 2.0F;
    }

    @Test
    void tapCarriesWhatIsAheadAndHoldGrabsWhatIsNear() {
        kryptonian(4);
        Entity ahead = summon("zombie 0 64 3");
        run("key carry 2", "tick 3");
        assertTrue(carried(ahead));

        // This zombie stands off to the side rather than ahead, so a tap would miss it and only
        // the hold's nearby grab picks it up.
        Entity near = summon("zombie 2 64 1");
        run("key carry 10", "tick 3");
        assertTrue(carried(near));
        assertTrue(carried(ahead), "level 2 and up hold two");
    }

    @Test
    void carryLimitsFollowLevel() {
        kryptonian(1);
        Entity ravager = summon("ravager 0 64 4");
        run("key carry 2", "tick 3");
        assertFalse(carried(ravager), "a two-arm target needs level 2");
        // Raising the level to 2 and tapping again picks up the ravager that level 1 refused.
        run("/superman level set 2", "tick 3", "key carry 2", "tick 3");
        assertTrue(carried(ravager));

        Launcher.restart();
        kryptonian(1);
        Entity first = summon("zombie 0 64 3");
        run("key carry 2", "tick 3");
        assertTrue(carried(first));
        // With one entity already carried at level 1, a second tap releases it instead of grabbing
        // more.
        run("key carry 2", "tick 3");
        assertFalse(carried(first), "at the one-entity limit a tap drops it");
    }
}

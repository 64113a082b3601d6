/*
 * Tests the Kryptonian punch by issuing "attack <entityId>" scripts against summoned zombies and
 * reading their health afterward. Zombies start at 20 health, so each damage claim is checked as a
 * health bound, and solar charge is read before and after. The tests rely on timing: a punch's
 * cooldown blocks an immediate follow-up, and ticks must pass before the next one lands.
 */
package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.monster.Zombie;
import standin.Launcher;

/** Vanilla attack on an entity (K20): SupermanCombatManager's punches. */
class CombatJobsTest extends GameTest {
    @Test
    void aKryptonianPunchHitsHardAndCostsSolar() {
        run("/superman grant @s", "/summon zombie 2 64 0", "tick 1");
        Zombie zombie = zombie();
        double solar = SupermanPowerManager.getSolarCharge(Launcher.player());
        run("attack " + zombie.m_19879_());
        // A zombie at 20 health left at 10 or below means the punch dealt at least 10, unless it
        // died outright.
        assertTrue(zombie.m_21223_() <= 10.0F || zombie.m_21224_());
        assertTrue(SupermanPowerManager.getSolarCharge(Launcher.player()) < solar);
    }

    @Test
    void punchesWaitOutTheirCooldownAndNeedPowers() {
        run("/summon zombie 2 64 0", "/summon zombie -2 64 0", "tick 1");
        // The two zombies are told apart by which side of x 0 they stand on.
        Zombie first = Launcher.level().m_6443_(Zombie.class, Launcher.player().m_20191_().m_82400_(10), z -> z.m_20185_() > 0).get(0);
        Zombie second = Launcher.level().m_6443_(Zombie.class, Launcher.player().m_20191_().m_82400_(10), z -> z.m_20185_() < 0).get(0);
        // Without powers the vanilla hit is left alone.
        run("attack " + first.m_19879_());
        // The zombie started at 20, so this difference is the damage a plain attack dealt.
        float vanilla = 20.0F - first.m_21223_();
        assertTrue(vanilla < 10.0F);
        run("/superman grant @s", "tick 1", "attack " + second.m_19879_());
        float afterPunch = second.m_21223_();
        // A second attack with no ticks in between falls inside the punch cooldown, so health must
        // stay the same.
        run("attack " + second.m_19879_());
        assertEquals(afterPunch, second.m_21223_());

        // A respawned player counts ticks from 0 again, and the cooldown of his last punch
        // before dying does not hold him.
        run("tick 60", "attack " + first.m_19879_(), "respawn", "tick 1");
        float beforeRespawnedPunch = second.m_21223_();
        run("attack " + second.m_19879_());
        assertTrue(second.m_21223_() < beforeRespawnedPunch);
    }

    @Test
    void aSneakingPunchIsHeavyAndAPunchInFlightIsAnAirStrike() {
        run("/superman grant @s", "/summon zombie 2 64 0", "/summon zombie -2 64 0", "tick 1");
        Zombie first = Launcher.level().m_6443_(Zombie.class, Launcher.player().m_20191_().m_82400_(10), z -> z.m_20185_() > 0).get(0);
        Zombie second = Launcher.level().m_6443_(Zombie.class, Launcher.player().m_20191_().m_82400_(10), z -> z.m_20185_() < 0).get(0);
        // 24 and more fells a zombie that a basic punch's 10 leaves standing.
        run("press sneak", "tick 1", "attack " + first.m_19879_(), "release sneak");
        assertTrue(first.m_21224_());
        // Thirty ticks after the heavy punch is still inside its 40-tick rest, so the second
        // zombie keeps all 20 health.
        run("tick 30", "attack " + second.m_19879_());
        assertEquals(20.0F, second.m_21223_(), "a heavy punch rests 40 ticks");

        // Ten more ticks end the 40-tick rest, and the jump keys then start flight through the
        // double-jump path.
        run("tick 10", "key jump 3", "key jump", "tick 5");
        assertTrue(SupermanMovementManager.isFlightEnabled(Launcher.player()));
        // "/summon zombie" with no coordinates places the zombie at the player. The second word of
        // its output is parsed as the new entity's id.
        Zombie aloft = (Zombie) Launcher.level().m_6815_(Integer.parseInt(run("/summon zombie").split(" ")[1]));
        run("attack " + aloft.m_19879_());
        // Ending at 6 or below from 20 means the air strike dealt at least 14.
        assertTrue(aloft.m_21223_() <= 6.0F || aloft.m_21224_(), "an air strike deals 14 and more");
    }

    private static Zombie zombie() {
        return Launcher.level().m_6443_(Zombie.class, Launcher.player().m_20191_().m_82400_(10), z -> true).get(0);
    }
}

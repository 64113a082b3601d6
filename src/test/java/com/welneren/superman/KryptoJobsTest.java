/*
 * Tests Krypto, its target keys, the collar and the whistle by playing them through a Kryptonian
 * player from KeyJobsTest. twoKryptos is the shared setup: it summons two wolves, tames them with
 * bones by interacting through their entity ids, collars them and returns every Krypto found
 * within 40 blocks by kryptos(). Later steps read each Krypto's target, seating and health to see
 * the effect of each key, whistle use or attack. Damage figures are checked against exact expected
 * values, so any change to bite or hit scaling shows up here.
 */
package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import standin.Launcher;

/** Krypto (E1), its target keys (K19), the Kryptonian collar (I2) and the House of El whistle (I3). */
class KryptoJobsTest extends KeyJobsTest {
    /**
     * Two wolves tamed with bones (the seeded random tames the first at its second bone, the second
     * at its third) and collared into Kryptos, which sit as the tamed wolves did.
     */
    private static List<KryptoEntity> twoKryptos() {
        // Wolves at x=2 and x=-2 are addressed by the entity ids their summons printed.
        String first = "interact " + summon("wolf 2 64 0").m_19879_();
        String second = "interact " + summon("wolf -2 64 0").m_19879_();
        // Five bones are given and spent two on the first wolf and three on the second; the state
        // dump's minecraft:heart=14 is the check that taming took place.
        assertTrue(run("/give bone 5", first, first, second, second, second, "state").contains("minecraft:heart=14"));
        // One collar per wolf, given as a stack of 2 and used on each in turn.
        run("/give superman:kryptonian_collar 2", first, second);
        return kryptos();
    }

    @Test
    void collarsTurnWolvesTamedWithBonesIntoKryptosAndAWildWolfIntoAWildOne() {
        List<KryptoEntity> kryptos = twoKryptos();
        assertEquals(2, kryptos.size());
        for (KryptoEntity krypto : kryptos) {
            assertTrue(krypto.m_21824_() && krypto.m_21827_(), "tamed and sitting");
            assertEquals(Launcher.player().m_20148_(), krypto.m_21805_());
            // Taming gives a wolf's 20 health, out of Krypto's 40.
            assertEquals(20.0F, krypto.m_21223_());
        }
        // A collar on an untamed wolf at 0 64 3 still makes a third Krypto, and that one's
        // m_21824_ is false.
        run("/give superman:kryptonian_collar", "interact " + summon("wolf 0 64 3").m_19879_());
        assertEquals(3, kryptos().size());
        assertFalse(kryptos().stream().allMatch(KryptoEntity::m_21824_), "the wild wolf's Krypto is wild");

        // A collar on a Krypto is refused and kept.
        run("/give superman:kryptonian_collar", "interact " + kryptos.get(0).m_19879_());
        // The Krypto given a second collar is still present, and the collar remains in the main
        // hand.
        assertFalse(kryptos.get(0).m_213877_());
        assertTrue(Launcher.player().m_21205_().m_41720_() instanceof KryptonianCollarItem);
    }

    @Test
    void kryptosFollowTheFlyingOwnerBiteItsTargetAndStandDown() {
        List<KryptoEntity> kryptos = twoKryptos();
        // One more interact on each Krypto before the flight; the follow check below needs every
        // one of them within 6 of the owner.
        kryptos.forEach(krypto -> run("interact " + krypto.m_19879_()));
        kryptonian(4);
        LivingEntity zombie = (LivingEntity) summon("zombie 0 64 8");
        run("look 0 0", "key jump 3", "key jump", "tick 10");
        assertTrue(kryptos.stream().allMatch(krypto -> krypto.m_20068_() && krypto.m_20270_(Launcher.player()) < 6.0F),
                "hovering behind the flying owner");
        // Each loop pass ticks once and stops at the first drop in the zombie's health, or after
        // 30 ticks.
        assertTrue(run("key krypto_target 1").contains("Kryptos target"));
        for (int tick = 0; tick < 30 && zombie.m_21223_() == zombie.m_21233_(); tick++) {
            run("tick 1");
        }
        // A bite deals the attack damage of 7 and, at most once per 14 ticks, 10 more.
        assertEquals(zombie.m_21233_() - 17.0F, zombie.m_21223_(), "bitten once");

        LivingEntity second = (LivingEntity) summon("zombie 0 64 8");
        run("key krypto_target 1", "tick 1");
        // Sneaking with the target key clears the order given for the second zombie, so no Krypto
        // keeps it as a target.
        assertTrue(run("key sneak+krypto_target 1").contains("Kryptos stand down."));
        assertTrue(kryptos.stream().allMatch(krypto -> krypto.m_5448_() == null || krypto.m_5448_() != second));
    }

    @Test
    void theWhistleRecallsSetsTargetsAndSeats() {
        ServerPlayer player = Launcher.player();
        KryptoEntity krypto = twoKryptos().get(0);
        // Once released from sitting, the Krypto is recalled by the whistle from the player's new
        // spot 20 blocks away to within 3.
        run("interact " + krypto.m_19879_(), "/give superman:house_of_el_whistle", "/tp 20 64 0");
        assertTrue(run("use").contains("returns to your side."));
        assertTrue(krypto.m_20270_(player) < 3.0F);
        // A second use inside the 40-tick cooldown prints no Krypto line.
        assertFalse(run("use").contains("Krypto"), "the whistle cools down for 40 ticks");

        LivingEntity zombie = (LivingEntity) summon("zombie 24 64 4");
        // The attack only marks the target and deals no damage itself: the zombie still has 20
        // health until Krypto reaches it.
        assertTrue(run("attack " + zombie.m_19879_()).contains("Kryptos target"));
        assertEquals(20.0F, zombie.m_21223_());
        run("tick 40");
        assertTrue(zombie.m_21223_() < 20.0F, "Krypto went for the target");
        assertTrue(run("press sneak", "tick 1", "attack", "release sneak").contains("Kryptos stand down."),
                "a sneaking left-click in the air");
        assertNull(krypto.m_5448_());

        // A sneaking use seats the Krypto and clears its target.
        assertTrue(run("press sneak", "tick 1", "use", "release sneak").contains("Kryptos stay."));
        assertTrue(krypto.m_21827_());
        assertNull(krypto.m_5448_());
    }

    @Test
    void kryptoShrugsOffHitsButNotKryptonite() {
        // Summoned directly rather than by collar, so it has the full 40 maximum health.
        KryptoEntity krypto = (KryptoEntity) summon("superman:krypto 2 64 0");
        run("tick 2");
        assertEquals(40.0F, krypto.m_21233_());
        float before = krypto.m_21223_();
        // A quarter of the player's bare-hand hit of 1, floored at 0.5.
        run("attack " + krypto.m_19879_());
        assertEquals(before - 0.5F, krypto.m_21223_(), 1e-4);
        // A kryptonite block 2 blocks from the Krypto applies the f_19613_ effect within 6 ticks.
        run("/setblock 4 64 0 superman:kryptonite_block", "tick 6");
        assertTrue(krypto.m_21023_(net.minecraft.world.effect.MobEffects.f_19613_));
    }

    /**
     * Every Krypto within 40 blocks of the player, which covers all those the tests spawn.
     */
    private static List<KryptoEntity> kryptos() {
        return Launcher.level().m_6443_(KryptoEntity.class, Launcher.player().m_20191_().m_82400_(40), k -> true);
    }
}

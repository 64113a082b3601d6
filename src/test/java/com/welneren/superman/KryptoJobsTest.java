package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import standin.Launcher;

/** Krypto (E1), the Kryptonian collar (I2) and the House of El whistle (I3). */
class KryptoJobsTest extends GameTest {
    @Test
    void aCollarTurnsATamedWolfIntoAKryptoOfTheSameOwner() {
        run("/give superman:kryptonian_collar", "/summon wolf 2 64 0");
        Wolf wolf = Launcher.level().m_6443_(Wolf.class, Launcher.player().m_20191_().m_82400_(10), w -> true).get(0);
        tame(wolf);
        run("interact " + wolf.m_19879_());
        assertTrue(wolf.m_213877_());
        KryptoEntity krypto = kryptos().get(0);
        assertTrue(krypto.m_21824_());
        assertEquals(Launcher.player().m_20148_(), krypto.m_21805_());
        assertTrue(Launcher.player().m_21205_().m_41619_());

        // A second collar on the Krypto is refused and kept.
        run("/give superman:kryptonian_collar", "interact " + krypto.m_19879_());
        assertFalse(krypto.m_213877_());
        assertFalse(Launcher.player().m_21205_().m_41619_());
    }

    @Test
    void theWhistleRecallsSeatsAndSetsTargets() {
        ServerPlayer player = Launcher.player();
        run("/give superman:house_of_el_whistle");
        assertTrue(run("use").contains("No tamed Kryptos answer the whistle."));
        run("/summon superman:krypto 20 64 0", "/summon zombie 4 64 4");
        KryptoEntity krypto = kryptos().get(0);
        tame(krypto);
        assertTrue(run("use").contains("Krypto returns to your side."));
        assertTrue(krypto.m_20270_(player) < 3.0F);
        assertFalse(run("use").contains("Krypto"), "the whistle cools down for 40 ticks");

        Zombie zombie = Launcher.level().m_6443_(Zombie.class, player.m_20191_().m_82400_(10), z -> true).get(0);
        assertTrue(run("attack " + zombie.m_19879_()).contains("Kryptos target"));
        assertEquals(20.0F, zombie.m_21223_());
        // Krypto dashes at the stored target.
        run("tick 3");
        assertTrue(krypto.m_20184_().m_82553_() > 0.5 || krypto.m_20270_(zombie) < 3.0F);

        run("tick 40");
        assertTrue(sneakUse().contains("Kryptos stay."));
        assertTrue(krypto.m_21827_());
    }

    @Test
    void kryptoShrugsOffHitsButNotKryptonite() {
        run("/summon superman:krypto 2 64 0", "tick 2");
        KryptoEntity krypto = kryptos().get(0);
        assertEquals(40.0F, krypto.m_21233_());
        float before = krypto.m_21223_();
        // A quarter of an ordinary hit.
        krypto.m_6469_(krypto.m_269291_().m_269264_(), 8.0F);
        assertEquals(before - 2.0F, krypto.m_21223_(), 1e-4);
        run("/setblock 4 64 0 superman:kryptonite_block", "tick 6");
        assertTrue(krypto.m_21023_(net.minecraft.world.effect.MobEffects.f_19613_));
    }

    private static void tame(net.minecraft.world.entity.TamableAnimal animal) {
        animal.m_7105_(true);
        animal.m_21816_(Launcher.player().m_20148_());
    }

    private static String sneakUse() {
        Launcher.player().m_20260_(true);
        String printed = run("use");
        Launcher.player().m_20260_(false);
        return printed;
    }

    private static List<KryptoEntity> kryptos() {
        return Launcher.level().m_6443_(KryptoEntity.class, Launcher.player().m_20191_().m_82400_(40), k -> true);
    }
}

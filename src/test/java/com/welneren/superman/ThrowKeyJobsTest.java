package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.welneren.superman.client.SupermanCarryVisualManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import standin.Launcher;

/**
 * K11 throw and K12 escape / tandem: keys on the local client, the packets they send, and what the
 * server's carry does with them.
 */
class ThrowKeyJobsTest extends KeyJobsTest {
    /** A second Kryptonian player, logged in at z: behind the first one (facing +z) or in front of it. */
    private static ServerPlayer secondPlayer(int z) {
        run("login Friend 0 64 " + z, "/superman grant Friend", "tick 1");
        return Launcher.level().m_6443_(ServerPlayer.class, Launcher.player().m_20191_().m_82400_(4), p -> p != Launcher.player()).get(0);
    }

    @Test
    void yThrowsTheCarriedEntityAndCostsTwoSolar() {
        kryptonian(4);
        Entity villager = summon("villager 0 64 2");
        run("look 0 0", "key carry 2");
        double solar = SupermanPowerManager.getSolarCharge(Launcher.player());
        run("key throw_entity 1", "tick 2");
        assertTrue(villager.m_20189_() > 10.0, "thrown along the look: " + villager);
        assertEquals(solar - 2.0, SupermanPowerManager.getSolarCharge(Launcher.player()), 0.5);
        assertFalse(villager.m_20068_(), "released from the carry");
    }

    @Test
    void aThrownMobLandsAndTakesTheImpactDamage() {
        kryptonian(1);
        LivingEntity villager = (LivingEntity) summon("villager 0 64 2");
        run("look 0 0", "key carry 2", "key throw_entity 1");
        float health = villager.m_21223_();
        run("tick 20");
        assertTrue(villager.m_20096_() && villager.m_20189_() > 10.0, "landed along the look: " + villager);
        // The impact's damage: 8 + 3 x speed, +2.5 for hitting the ground.
        assertTrue(villager.m_21223_() <= health - 10.5F, "hurt by the impact: " + villager.m_21223_());
    }

    /** K10 and K12: the first player carries the second, who, played, spams jump to break free. */
    @Test
    void aCarriedPlayerSpamsJumpToBreakFree() {
        kryptonian(4);
        ServerPlayer friend = secondPlayer(2);
        run("look 0 0", "key carry 2", "tick 2");
        assertTrue(friend.m_20068_() && friend.m_20270_(Launcher.player()) < 2.0F, "carried in the hands");
        run("control Friend", "tick 1");
        assertTrue(SupermanCarryVisualManager.isLocalPlayerCarried());
        assertTrue(run("hud").contains("Spam SPACE to break free"));
        for (int press = 0; press < 4; press++) {
            run("key jump 1");
        }
        assertTrue(friend.m_20068_(), "four presses are not enough");
        run("key jump 1");
        assertFalse(friend.m_20068_());
        assertFalse(SupermanCarryVisualManager.isLocalPlayerCarried());
    }

    /** K12: a held player without powers needs fifty presses, counted across the ticks between them. */
    @Test
    void aCarriedPlayerWithoutPowersBreaksFreeAfterFiftyJumps() {
        kryptonian(4);
        run("login Other 0 64 2", "tick 2", "look 0 0", "key carry 2", "tick 2", "control Other", "tick 1");
        for (int press = 0; press < 49; press++) {
            run("key jump 1");
        }
        assertTrue(SupermanCarryVisualManager.isLocalPlayerCarried(), "forty-nine presses are not enough");
        run("key jump 1");
        assertFalse(SupermanCarryVisualManager.isLocalPlayerCarried(), "released from the carry");
    }

    /** K12: U in sprint flight puts the carried player in tandem; that player, played, sneaks free. */
    @Test
    void uStartsTandemFlightAndTheHeldPlayerSneaksFree() {
        kryptonian(4);
        ServerPlayer friend = secondPlayer(2);
        run("look 0 0", "key carry 2", "key krypto_target 1");
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        assertNull(SupermanCarryVisualManager.getTandemAnimationState(local), "not in flight");
        run("press forward", "press sprint", "key jump 1", "tick 3", "key jump 1", "tick 3", "key krypto_target 1");
        assertEquals(SupermanAnimState.TANDEM_FLIGHT_CARRIER, SupermanCarryVisualManager.getTandemAnimationState(local));
        // The first player's client stops sending once the launcher plays the second, so it flies on.
        run("control Friend", "release forward", "release sprint", "tick 1");
        assertTrue(SupermanCarryVisualManager.isLocalPlayerTandemHeld(), "the client sees its tandem carrier");
        run("key sneak 1");
        assertFalse(friend.m_20068_(), "released from the carry");
        assertFalse(SupermanCarryVisualManager.isLocalPlayerCarried());
    }

    @Test
    void throwNeedsTwoSolarAndThrowsHarderFromLevelThree() {
        kryptonian(2);
        Entity villager = summon("villager 0 64 2");
        run("look 0 0", "key carry 2");
        SupermanPowerManager.setSolarCharge(Launcher.player(), 1.5);
        run("key throw_entity 1");
        assertTrue(villager.m_20068_(), "still held with under 2 solar");
        SupermanPowerManager.setSolarCharge(Launcher.player(), 80.0);
        run("key throw_entity 1");
        double normal = villager.m_20184_().m_82553_();
        Entity second = summon("villager 0 64 2");
        run("/superman level set 3", "tick 2", "key carry 2", "key throw_entity 1");
        assertTrue(second.m_20184_().m_82553_() > normal + 1.0, "a hard throw is faster");
    }
}

package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.welneren.superman.client.SupermanCarryVisualManager;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import standin.Launcher;

/**
 * K11 throw and K12 escape / tandem: keys on the local client, the packets they send, and what the
 * server's carry does with them.
 */
class ThrowKeyJobsTest extends GameTest {
    /** Runs a /summon line and returns the entity it made. */
    static Entity summon(String line) {
        String out = run(line);
        return Launcher.level().m_6815_(Integer.parseInt(out.substring(out.indexOf("[summon] ") + 9).split(" ")[0]));
    }

    /** A second Kryptonian player at z: behind the local one (facing +z) or in front of it. */
    private static ServerPlayer secondPlayer(double z) {
        ServerPlayer other = new ServerPlayer(Launcher.player().f_8924_, Launcher.level(), "Friend");
        other.m_6034_(0.5, 64.0, z);
        Launcher.level().m_7967_(other);
        Launcher.player().f_8924_.m_6846_().add(other);
        run("/superman grant Friend");
        return other;
    }

    @Test
    void yThrowsTheCarriedEntityAndCostsTwoSolar() {
        run("/superman grant @s", "tick 5");
        Entity villager = summon("/summon minecraft:villager 0 64 2");
        run("look 0 0", "key carry 2");
        double solar = SupermanPowerManager.getSolarCharge(Launcher.player());
        run("key throw_entity 1", "tick 2");
        assertTrue(villager.m_20189_() > 10.0, "thrown along the look: " + villager);
        assertEquals(solar - 2.0, SupermanPowerManager.getSolarCharge(Launcher.player()), 0.5);
        assertFalse(villager.m_20068_(), "released from the carry");
    }

    @Test
    void spammingJumpBreaksFreeFromAnotherPlayersCarry() {
        run("/superman grant @s", "tick 5");
        ServerPlayer friend = secondPlayer(-1.0);
        SupermanMovementManager.toggleCarry(friend);
        assertTrue(SupermanCarryVisualManager.isLocalPlayerCarried());
        assertTrue(run("hud").contains("Spam SPACE to break free"));
        for (int press = 0; press < 4; press++) {
            run("key jump 1");
        }
        assertTrue(Launcher.player().m_20068_(), "four presses are not enough");
        run("key jump 1");
        assertFalse(Launcher.player().m_20068_());
        assertFalse(SupermanCarryVisualManager.isLocalPlayerCarried());
    }

    @Test
    void uTogglesTandemFlightWhileCarryingAPlayerInDirectionalFlight() {
        run("/superman grant @s", "tick 5");
        secondPlayer(2.0);
        run("look 0 0", "key carry 2", "key krypto_target 1");
        Entity local = Minecraft.m_91087_().f_91074_;
        assertEquals(null, SupermanCarryVisualManager.getTandemAnimationState((net.minecraft.world.entity.player.Player) local), "not in flight");
        run("press forward", "press sprint", "key jump 1", "tick 3", "key jump 1", "tick 3", "key krypto_target 1");
        assertEquals(SupermanAnimState.TANDEM_FLIGHT_CARRIER,
                SupermanCarryVisualManager.getTandemAnimationState((net.minecraft.world.entity.player.Player) local));
        run("release forward", "release sprint");
    }
}

/*
 * Follows a Kryptonian player through the lifecycle events that move state between server and
 * client: relogin, tracking by another player's client, the respawn clone and quitting. Each test
 * builds its state with launcher lines, triggers the event and then checks the server-side
 * managers and the client-side SupermanHudState. Some checks run before the first tick after the
 * event and some after it, so the order of tick lines matters.
 */
package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.welneren.superman.client.SupermanHudState;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import standin.Launcher;

/** S13, the player lifecycle: login and tracking syncs, relogin, the respawn clone and server stop. */
class LifecycleJobsTest extends GameTest {
    @Test
    void reloginKeepsTheAwakeningDropsTheRitualAndBringsTheHudBack() {
        // Slot 3 holds the suit chestplate, which is put on with use before the relogin.
        run("/superman grant @s", "/superman ritual start @s", "select 3", "use", "tick 1", "relogin");
        ServerPlayer player = Launcher.player();
        assertTrue(player.m_6844_(EquipmentSlot.CHEST).m_150930_(SupermanRegistries.SUPERMAN_CHESTPLATE.get()), "the suit is still worn");
        assertTrue(SupermanPowerManager.isPermanentKryptonian(player));
        assertEquals(4, SupermanPowerManager.getPowerLevel(player));
        assertTrue(SupermanHudState.shouldRender());
        // The charge was dropped at logout, so the client sees suppressed powers until the first tick.
        assertTrue(SupermanHudState.isSuppressed());
        // The ritual start no longer reports a run in progress, so the relogin dropped the ritual.
        assertFalse(run("/superman ritual start @s").contains("already in progress"));
        // A Kryptonian's charge restarts at 72 once the player ticks again.
        run("tick 1");
        // 72.05 is the restarted 72 plus 0.05 gained in that one tick.
        assertEquals(72.05D, SupermanPowerManager.getSolarCharge(player), 1.0E-6);
        assertTrue(SupermanHudState.hasActivePowers());
        assertTrue(run("hud").contains("[hud] 4"));
    }

    @Test
    void anotherPlayersClientSeesTheOneMillionFormOfThePlayerItTracks() {
        // Lois logs in and takes control, and a relogin makes Lois's client newly track the first
        // player in the One Million form. The first player is then found as the other server
        // player within 8 blocks.
        run("/superman grant @s", "/superman OneMillion", "tick 1", "login Lois 3 64 0", "control Lois", "relogin", "tick 1");
        ServerPlayer first = Launcher.level().m_6443_(ServerPlayer.class, Launcher.player().m_20191_().m_82400_(8),
                p -> p != Launcher.player()).get(0);
        assertTrue(SupermanOneMillionManager.isActive(Minecraft.m_91087_().f_91073_.m_46003_(first.m_20148_())));
    }

    @Test
    void respawnCloneKeepsTheAwakeningAndTheRunningRitual() {
        // Gold kryptonite a few blocks away suppresses the powers, so the client drops its hearing.
        run("/superman grant @s", "tick 5", "key super_hearing", "/setblock 0 64 -5 superman:gold_kryptonite_block",
                "tick 5", "/setblock 0 64 -5 air", "tick 5", "/superman ritual start @s");
        // The client still shows suppression after the gold is removed, and the respawn below has
        // to lift it.
        assertTrue(SupermanHudState.isSuppressed());
        ServerPlayer original = Launcher.player();
        // The clone lifts the suppression and restores the hearing; its packets reach the new client.
        assertTrue(run("respawn", "hud").contains("[hud] Hearing"));
        run("tick 1");
        ServerPlayer respawned = Launcher.player();
        assertNotSame(original, respawned);
        assertTrue(original.m_21224_());
        assertTrue(SupermanPowerManager.isPermanentKryptonian(respawned));
        assertEquals(4, SupermanPowerManager.getPowerLevel(respawned));
        // The ritual started before the respawn still runs on the clone.
        assertTrue(run("/superman ritual start @s").contains("[chat] Genesis calibration already in progress."));
        assertTrue(SupermanHudState.hasActivePowers());
        assertTrue(run("hud").contains("[hud] 4"));
    }

    @Test
    void quitClosesEveryOpenDoor() {
        // Two door cells open for the key holder, and quitting puts the door block back at 2 64 2.
        run("/setblock 2 64 2 superman:fortress_door", "/setblock 3 64 2 superman:fortress_door",
                "/give superman:fortress_key_crystal", "tick 5");
        assertTrue(Launcher.level().m_8055_(new BlockPos(2, 64, 2)).m_60795_());
        run("quit");
        assertEquals(SupermanRegistries.FORTRESS_DOOR.get(), Launcher.level().m_8055_(new BlockPos(2, 64, 2)).m_60734_());
    }
}

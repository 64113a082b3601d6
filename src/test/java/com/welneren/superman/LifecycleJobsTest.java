package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.welneren.superman.client.SupermanHudState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import standin.Launcher;

/**
 * The player lifecycle events: login and tracking syncs, the respawn clone, logout and server stop.
 * Events the launcher has no line for are posted on the game bus as Forge would post them.
 */
class LifecycleJobsTest extends GameTest {
    @Test
    void loginAfterLogoutResyncsThePowerStatusToTheClient() {
        run("/superman grant @s");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(Launcher.player()));
        SupermanHudState.reset();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(Launcher.player()));
        assertTrue(SupermanHudState.shouldRender());
        assertEquals(4, SupermanHudState.powerLevel());
        // The charge was dropped at logout, so the client sees suppressed powers until the first tick.
        assertTrue(SupermanHudState.isSuppressed());
        run("tick 1");
        assertTrue(SupermanHudState.hasActivePowers());
    }

    @Test
    void trackingAnotherPlayerSendsItsOneMillionState() {
        ServerPlayer lois = new ServerPlayer(Launcher.level().m_7654_(), Launcher.level(), "Lois");
        Launcher.level().m_7967_(lois);
        Launcher.level().m_7654_().m_6846_().add(lois);
        run("/superman grant Lois");
        SupermanOneMillionManager.activateForTesting(lois);
        SupermanOneMillionManager.setClientState(lois.m_20148_(), false);
        LocalPlayer seenLois = new LocalPlayer(Minecraft.m_91087_().f_91073_, "Lois", lois.m_20148_());

        MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(Launcher.player(), lois));
        assertTrue(SupermanOneMillionManager.isActive(seenLois));
    }

    @Test
    void respawnCloneKeepsTheAwakeningAndTheRunningRitual() {
        run("/superman grant @s", "/superman ritual start @s");
        ServerPlayer original = Launcher.player();
        ServerPlayer respawned = new ServerPlayer(Launcher.level().m_7654_(), Launcher.level(), "Player");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, original, true));
        assertTrue(SupermanPowerManager.isPermanentKryptonian(respawned));
        assertEquals(4, SupermanPowerManager.getPowerLevel(respawned));
        assertEquals(80.0D, SupermanPowerManager.getSolarCharge(respawned), 1.0E-9);
        assertTrue(run("/superman ritual start @s").contains("[chat] Genesis calibration already in progress."));
    }

    @Test
    void logoutDropsRuntimeStateButKeepsTheSavedAwakening() {
        run("/superman grant @s", "/superman ritual start @s");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(Launcher.player()));
        assertEquals(0.0D, SupermanPowerManager.getSolarCharge(Launcher.player()), 1.0E-9);
        assertTrue(SupermanPowerManager.isPermanentKryptonian(Launcher.player()));
        assertFalse(run("/superman ritual start @s").contains("already in progress"));
        // A Kryptonian's charge restarts at 72 once the player ticks again.
        run("tick 1");
        assertEquals(72.05D, SupermanPowerManager.getSolarCharge(Launcher.player()), 1.0E-6);
    }

    @Test
    void serverStopClosesEveryOpenDoor() {
        run("/setblock 2 64 2 superman:fortress_door", "/setblock 3 64 2 superman:fortress_door",
                "/give superman:fortress_key_crystal", "tick 5");
        assertTrue(Launcher.level().m_8055_(new BlockPos(2, 64, 2)).m_60795_());
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(Launcher.level().m_7654_()));
        assertEquals(SupermanRegistries.FORTRESS_DOOR.get(), Launcher.level().m_8055_(new BlockPos(2, 64, 2)).m_60734_());
    }
}

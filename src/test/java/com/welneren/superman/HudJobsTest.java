package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.welneren.superman.client.SupermanClient;
import com.welneren.superman.client.SupermanEmergencyClientState;
import com.welneren.superman.client.SupermanFeedbackState;
import com.welneren.superman.client.SupermanHudState;
import com.welneren.superman.client.SupermanLiftVisualManager;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import standin.Launcher;

/** U1, the overlay the `hud` line draws, and the server's state packets reaching the client state. */
class HudJobsTest extends KeyJobsTest {
    private static final SupermanEmergencyMarker FIRE = new SupermanEmergencyMarker(HearingMarkerType.FIRE, 0.5, 65.6, 20.5, 2);

    @Test
    void hudDrawsSolarBarLevelSelectorsAndEmergencyMarkers() {
        assertFalse(run("tick 2", "hud").contains("Solar"), "no HUD for a human");
        kryptonian(4);
        String hud = run("hud");
        // About 80 of 100 solar fills 71 of the 88-pixel bar, in the active colour.
        assertTrue(hud.contains("[hud] 4") && hud.contains("[hud] Solar") && hud.contains("fill 327,198 398,208 #CCE9D45A"), hud);
        // C + scroll shows the selectors; scrolling back leaves the (persisted) selection as it was.
        hud = run("press twin_eyes", "scroll -1", "scroll 1", "release twin_eyes", "tick 1", "hud");
        assertTrue(hud.contains("[hud] Beam: ") && hud.contains("[hud] Vision: "), hud);
        SupermanNetwork.syncEmergencyMarkers(Launcher.player(), List.of(FIRE));
        hud = run("key super_hearing 1", "hud");
        assertTrue(hud.contains("[hud] Hearing") && hud.contains("[hud] FIRE") && hud.contains("[hud] 20m"), hud);
    }

    @Test
    void serverStatePacketsReachTheClientState() {
        kryptonian(4);
        ServerPlayer player = Launcher.player();
        UUID id = player.m_20148_();
        assertTrue(SupermanHudState.hasActivePowers() && SupermanHudState.powerLevel() == 4, "power status");
        SupermanNetwork.syncState(player, new PowerState(true, false));
        SupermanNetwork.syncBreathState(player, new BreathState(false, true));
        SupermanNetwork.syncMovementState(player, SupermanAnimState.TORNADO);
        SupermanNetwork.syncVisualState(player, new AbilityVisualState(12, 0, 0));
        SupermanNetwork.syncSuitState(player, true, true);
        SupermanNetwork.syncOneMillionState(player, true);
        SupermanNetwork.syncSuperHearingState(player, true);
        SupermanNetwork.syncEmergencyMarkers(player, List.of(FIRE));
        SupermanNetwork.sendImpactFeedback(player, 6, 1.0F);
        assertTrue(HeatVisionManager.getClientState(id).twinEyesActive(), "beam");
        assertTrue(SupermanBreathManager.getClientState(id).freezeBreathActive(), "breath");
        assertEquals(SupermanAnimState.TORNADO, SupermanAnimationManager.getClientState(id), "movement");
        assertEquals(12, SupermanVisualStateManager.getClientState(id).clapChargeTicks(), "visual");
        assertTrue(SupermanSuitManager.isChanging(id), "suit");
        assertTrue(SupermanOneMillionManager.isActive(Minecraft.m_91087_().f_91074_), "One Million");
        assertTrue(SupermanClient.isSuperHearingEnabled(), "super hearing");
        assertEquals(List.of(FIRE), SupermanEmergencyClientState.markers(), "emergency markers");
        assertTrue(SupermanFeedbackState.getFovBonusDegrees() > 0.0, "impact feedback");
        run("/setblock 0 66 0 minecraft:stone", "key lift 1");
        assertTrue(SupermanLiftVisualManager.shouldHideWorldBlock(new BlockPos(0, 66, 0)), "lift visual");
        run("/superman revoke @s", "tick 2");
        assertFalse(SupermanHudState.hasActivePowers(), "power status after revoke");
    }
}

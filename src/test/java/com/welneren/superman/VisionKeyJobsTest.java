/*
 * Checks the vision abilities on both client and server. A mode is chosen by name or by scrolling
 * with the mode key held, the night_vision key switches the chosen mode on, and the launcher's hud
 * report shows what was drawn. Super hearing is turned on with its own key and read from the
 * client's emergency markers and HUD labels. The level gates, and the rule that one vision mode
 * switches another off, are tested by raising the level between presses; restarting the launcher
 * gives a player to test at level 0.
 */
package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welneren.superman.client.SupermanClient;
import com.welneren.superman.client.SupermanEmergencyClientState;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** K6 to K9: the vision mode selected with G and scroll and toggled with H, and super hearing on J. */
class VisionKeyJobsTest extends KeyJobsTest {
    /** What the kryptonite vision renderer's last scan found (its private sightings list). */
    @Test
    void xrayTogglesOnTheClientAndTheServerAndOutlinesTheMobsAround() {
        kryptonian(4);
        run("/summon zombie 4 64 0", "/summon villager -4 64 0");
        // Before x-ray is on, the report has no outline vertices, so the outlines seen later come
        // from the mode.
        assertFalse(run("hud").contains("outline"));
        selectVision("X-Ray Vision");
        run("key night_vision");
        assertTrue(SupermanClient.isXrayVisionEnabled());
        // X-ray must be on both in the client flag and in the server's per-player state.
        assertTrue(SupermanVisionManager.isXrayVisionEnabled(Launcher.player()));
        String hud = run("hud");
        assertTrue(hud.contains("[hud] vertices outline entity minecraft:textures/entity/zombie.png")
                && hud.contains("[hud] vertices outline entity minecraft:textures/entity/villager.png"), hud);
    }

    @Test
    void kryptoniteVisionAtLevelThreeOutlinesOreUnderStone() {
        kryptonian(3);
        // The ore sits at y 50, below the player's y 64, so only the mode's box can show it.
        run("/setblock 15 50 15 superman:kryptonite_ore");
        selectVision("Kryptonite Vision");
        run("key night_vision", "tick 2");
        assertTrue(SupermanClient.isKryptoniteVisionEnabled());
        // One box: twelve edges, each two crossed strips drawn both ways round, four vertices a quad.
        assertTrue(run("hud").contains("[hud] vertices lightning 192"));
    }

    @Test
    void nightVisionIsTheSelectableMode() {
        kryptonian(4);
        selectVision("Night Vision");
        run("key night_vision");
        assertTrue(SupermanClient.isNightVisionEnabled());
    }

    @Test
    void superHearingBringsEmergencyMarkersToTheHud() {
        kryptonian(4);
        summon("villager 0 64 20");
        run("/setblock 2 64 20 fire", "key super_hearing", "tick 25");
        assertTrue(SupermanEmergencyClientState.markers().stream().anyMatch(marker -> marker.type() == HearingMarkerType.FIRE));
        assertTrue(run("hud").contains("[hud] FIRE"));
    }

    @Test
    void superHearingMarksTntExplodingNearby() {
        kryptonian(4);
        // One hundred ticks let the tnt go off; the broken block under it confirms the blast
        // before the HUD is checked.
        run("key super_hearing", "/summon tnt 10 64 0", "tick 100");
        assertTrue(run("block 10 63 0").contains("air"), "the blast broke the ground");
        assertTrue(run("hud").contains("[hud] DESTRUCTION"));
    }

    @Test
    void visionModesFollowLevelAndExcludeEachOther() {
        kryptonian(2);
        run("/setblock 15 50 15 superman:kryptonite_ore");
        selectVision("Kryptonite Vision");
        run("key night_vision", "tick 2");
        assertFalse(SupermanClient.isKryptoniteVisionEnabled(), "kryptonite vision needs level 3");
        assertFalse(run("hud").contains("vertices lightning"), "no boxes drawn");

        // Raising the level to 3 and pressing again with the same chosen mode turns kryptonite
        // vision on.
        run("/superman level set 3", "tick 2", "key night_vision");
        assertTrue(SupermanClient.isKryptoniteVisionEnabled());
        selectVision("X-Ray Vision");
        run("key night_vision");
        assertTrue(SupermanClient.isXrayVisionEnabled());
        assertFalse(SupermanClient.isKryptoniteVisionEnabled(), "x-ray turns kryptonite vision off");

        // Restarting gives a fresh player so level 0 can be set through kryptonian.
        Launcher.restart();
        kryptonian(0);
        run("key super_hearing");
        assertFalse(SupermanClient.isSuperHearingEnabled(), "hearing needs level 1");
    }

    @Test
    void scrollingWithGHeldCyclesTheVisionMode() {
        kryptonian(4);
        selectVision("X-Ray Vision");
        run("press xray_vision", "scroll 1");
        assertEquals("Night Vision", SupermanClient.selectedVisionAbilityName(), "up from the first wraps to the last");
        run("scroll -1");
        assertEquals("X-Ray Vision", SupermanClient.selectedVisionAbilityName());
        run("release xray_vision");
    }
}

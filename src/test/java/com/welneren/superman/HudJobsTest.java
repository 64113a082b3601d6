package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** U1, the overlay the `hud` line draws. */
class HudJobsTest extends KeyJobsTest {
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
        // A village fire staged near the suited player is heard.
        run("/superman emergencies on", "key suit_change");
        EmergencyJobsTest.village();
        hud = run("key super_hearing 1", "tick 80", "hud");
        assertTrue(hud.contains("[hud] Hearing") && hud.contains("[hud] FIRE") && hud.contains("[hud] 16m"), hud);
    }
}

package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * U2-U5: the client parts a frame runs (FOV events, render stages, renderers and layers, HUD
 * overlays), seen in what `hud` prints.
 */
class ClientPartsTest extends KeyJobsTest {
    private static double fov(String hud) {
        return numberAfter(hud, "[hud] fov ");
    }

    @Test
    void heldHeatVisionDrawsABeamPrismPairPerEye() {
        kryptonian(4);
        selectBeam("Heat Vision");
        // Two eyes, each an outer glow and a core prism of four quads: 2 x 2 x 16 vertices.
        assertTrue(run("press face_beam", "tick 3", "hud").contains("[hud] vertices lightning 64"));
        assertFalse(run("release face_beam", "tick 2", "hud").contains("lightning"), "no beam once it stops");
    }

    @Test
    void superRunWidensTheFieldOfView() {
        kryptonian(4);
        double standing = fov(run("hud"));
        assertTrue(fov(run("press sprint+forward", "tick 10", "hud")) > standing + 5.0);
        run("release sprint+forward");
    }

    @Test
    void aSuitedPlayerAndKryptoAreDrawnWithTheirCapes() throws InterruptedException {
        kryptonian(4);
        run("/summon superman:krypto 2 64 0", "key suit_change", "tick 40", "key togglePerspective");
        // The suit change animates by the wall clock (32 ticks of 50 ms); the suit shows from its midpoint on.
        Thread.sleep(1000);
        String hud = run("hud");
        // The outer layer's chest and boots: 13 boxes, the cape and its yoke among them.
        assertTrue(hud.contains("[hud] vertices armor superman:textures/models/armor/superman_layer_1.png 312"), hud);
        assertTrue(hud.contains("[hud] vertices armor superman:textures/models/armor/superman_layer_2.png"), hud);
        assertTrue(hud.contains("[hud] vertices entity superman:textures/entity/krypto_cape.png 48"), hud);
        assertFalse(run("key togglePerspective", "key togglePerspective", "hud").contains("armor"), "first person hides the own body");
    }

    @Test
    void potionIconsHideWhileTheSolarHudShows() {
        run("/superman grant @s", "/setblock -3 64 0 superman:silver_kryptonite_block", "tick 5");
        assertFalse(run("hud").contains("potion icon"));
        String hud = run("/superman revoke @s", "tick 2", "hud");
        assertTrue(hud.contains("[hud] potion icon superman:silver_kryptonite_poisoning"), hud);
    }
}

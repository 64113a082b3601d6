/*
 * Checks the Kryptonian player's solar charge tick by tick. The tests cover what daylight, a block
 * overhead, night and altitude give, and how the suit's reserve stores and returns charge. They
 * also check that five minutes at full charge raise the power level, and that a minute at height
 * 1000 in daylight starts the One Million form, which later ends. Each test grants powers by
 * command, sets charge or position directly, runs a tick count, then compares the charge, the HUD
 * state or the printed action bar and chat lines.
 */
package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.welneren.superman.client.SupermanHudState;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import standin.Launcher;

/** Solar charge with its level progression and HUD sync, and the One Million form high in the sun. */
class SolarJobsTest extends GameTest {
    /**
     * Reads the charge of the launcher's single player, the value most assertions here compare.
     */
    private static double charge() {
        return SupermanPowerManager.getSolarCharge(Launcher.player());
    }

    /**
     * Flies with the mod's double jump (after one tick, so the client holds the power status its
     * key handler reads) and hovers at the given height.
     */
    private static void flyAt(int y) {
        run("tick 1", "key jump 1", "key jump 1", "/tp 0 " + y + " 0");
    }

    @Test
    void daylightChargesAKryptonianAndTheHudIsToldEverySecond() {
        run("/superman ritual grantstage genesis @s");
        SupermanHudState.reset();
        run("tick 20");
        assertEquals(73.0D, charge(), 1.0E-6);
        assertEquals(0.73F, SupermanHudState.solarRatio(), 1.0E-4);
        assertTrue(SupermanHudState.hasActivePowers());
        assertTrue(run("hud").contains("[hud] Solar"));
    }

    @Test
    void chargeFollowsSkyDaylightAndAltitudeAndStaysZeroForOthers() {
        run("tick 20");
        assertEquals(0.0D, charge(), 1.0E-9);
        run("/superman ritual grantstage genesis @s", "/setblock 0 70 0 stone", "tick 20");
        assertEquals(72.0D, charge(), 1.0E-6);
        run("/setblock 0 70 0 air", "/time set 14000", "tick 60");
        assertEquals(73.0D, charge(), 1.0E-6);
        run("/time set 1000");
        flyAt(600);
        SupermanPowerManager.setSolarCharge(Launcher.player(), 20.0D);
        run("tick 10");
        assertEquals(25.0D, charge(), 1.0E-6);
    }

    @Test
    void theSuitStoresSunlightAboveTenAndFeedsItBackAtTenOrBelow() {
        run("/superman ritual grantstage genesis @s");
        ServerPlayer player = Launcher.player();
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(SupermanRegistries.SUPERMAN_CHESTPLATE.get()));
        SupermanPowerManager.setSolarCharge(player, 50.0D);
        run("tick 20");
        assertEquals(1.0F, SupermanPowerManager.getSuitSolarReserve(player), 1.0E-4);
        assertEquals(51.0D, charge(), 1.0E-6);

        run("/setblock 0 70 0 stone");
        SupermanPowerManager.setSolarCharge(player, 5.0D);
        run("tick 1");
        // With the stone blocking daylight and the charge at 5, one tick moves 0.5 from the suit's
        // 1.0 reserve into the charge: 5.0 + 0.5 = 5.5 and 1.0 - 0.5 = 0.5.
        assertEquals(5.5D, charge(), 1.0E-6);
        assertEquals(0.5F, SupermanPowerManager.getSuitSolarReserve(player), 1.0E-4);
    }

    @Test
    void fiveMinutesAtFullSolarReachLevelOneWithTheSuit() {
        run("/superman ritual grantstage genesis @s");
        SupermanPowerManager.setSolarCharge(Launcher.player(), 100.0D);
        // At 20 ticks a second, five minutes is 6000 ticks: after 5999 the level command shows 5.0
        // of 5.0 minutes, and the 6000th tick raises the level.
        assertFalse(run("tick 5999").contains("Power Level 1"));
        assertTrue(run("/superman level").contains("Level 0 - Emerging Kryptonian (5.0 / 5.0 minutes at full solar)"));
        assertTrue(run("tick 1").contains("[chat] Kryptonian Power Level 1 reached: First Flight."));
        assertEquals(1, SupermanPowerManager.getPowerLevel(Launcher.player()));
        assertTrue(SupermanPowerManager.hasItemAnywhere(Launcher.player(), SupermanRegistries.SUPERMAN_CHESTPLATE.get()));
        // Twenty more ticks let the once-a-second HUD update carry the new level.
        run("tick 20");
        assertEquals(1, SupermanHudState.powerLevel());
    }

    @Test
    void oneMinuteAtAltitudeThousandInDaylightAwakensOneMillion() {
        run("/superman grant @s");
        flyAt(1000);
        String charging = run("tick 1200");
        // 1200 ticks is one minute; the 50% line is printed on the way, at about 600.
        assertTrue(charging.contains("[action bar] Solar ascension: 50%"));
        assertTrue(charging.contains("[action bar] SUPERMAN PRIME ONE MILLION"));
        ServerPlayer player = Launcher.player();
        assertTrue(SupermanOneMillionManager.isActive(player));

        // While active the form pins the charge and heals fully.
        SupermanPowerManager.setSolarCharge(player, 30.0D);
        player.m_21153_(5.0F);
        run("tick 1");
        assertEquals(100.0D, charge(), 1.0E-9);
        assertEquals(player.m_21233_(), player.m_21223_(), 1.0E-6);

        // Another 1200 ticks run the form out, and in the 100 ticks after that no new ascension
        // progress is printed.
        assertTrue(run("tick 1200").contains("[action bar] Superman Prime One Million has faded."));
        assertFalse(run("tick 100").contains("Solar ascension"));
    }

    @Test
    void oneMillionChargeNeedsLevelFourAndUnbrokenDaylight() {
        run("/superman grant @s", "/superman level set 3");
        flyAt(1000);
        assertFalse(run("tick 100").contains("Solar ascension"));
        run("/superman level set 4");
        // 100 of the 1200 ticks needed is 8.3%, printed as 8%.
        assertTrue(run("tick 100").contains("[action bar] Solar ascension: 8%"));
        run("/time set 14000", "tick 1", "/time set 1000");
        // One tick of night breaks the daylight: the next 100 ticks print 8% again, so the count
        // restarted rather than going on to 16%.
        assertTrue(run("tick 100").contains("[action bar] Solar ascension: 8%"));
        run("/tp 0 990 0");
        // At y 990, below 1000, no progress is printed.
        assertFalse(run("tick 100").contains("Solar ascension"));
    }
}

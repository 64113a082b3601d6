/*
 * Exercises five power keys (drill, tornado, clap, solar flare and suit change) by holding each
 * for a tick count, then reading mob health and position, solar charge, blocks and the chest slot.
 * Mobs are summoned at fixed offsets from the player, so each power is tested against known
 * positions. The last two tests check the gates: the power level each key needs, the solar charge
 * the clap and flare need, and the clap's cooldown. Each gate is set before the key press and read
 * after the listed ticks.
 */
package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import standin.Launcher;

/** K14-K18: drill, tornado, clap, solar flare and suit change from their keys. */
class PowerKeyJobsTest extends KeyJobsTest {
    /**
     * Casts whatever summon returns to LivingEntity, so it is used only for mobs whose health is
     * read.
     */
    private static LivingEntity mob(String what) {
        return (LivingEntity) summon(what);
    }

    @Test
    void carryWithSneakDrillsDownAndWithJumpDrillsBackUp() {
        kryptonian(3);
        run("key carry+sneak 10");
        assertTrue(run("block 0 62 0").contains("air"), "the column is drilled");
        // The lowest height reached is kept so the upward drill can be measured from it.
        double bottom = Launcher.player().m_20186_();
        assertTrue(bottom < 60.0, "went down: " + bottom);
        run("key carry+jump 30");
        assertTrue(Launcher.player().m_20186_() > bottom + 4.0, "went up");
    }

    @Test
    void holdingRSpinsATornadoThatLiftsMobs() {
        kryptonian(4);
        LivingEntity villager = mob("villager 3 64 0");
        String out = run("key tornado 30", "state");
        assertTrue(villager.m_20186_() > 65.0, "lifted by the vortex: " + villager);
        assertTrue(out.contains("minecraft:cloud"), out);
    }

    @Test
    void zClapsAShockwaveThatHurtsAndBreaksGlass() {
        kryptonian(3);
        LivingEntity villager = mob("villager 0 64 4");
        run("/setblock 1 64 3 minecraft:glass", "look 0 0", "key shockwave_clap 1", "tick 42");
        assertTrue(villager.m_21223_() < villager.m_21233_(), "hurt: " + villager.m_21223_());
        assertTrue(run("block 1 64 3").contains("air"), "fragile block broken");
    }

    @Test
    void holdingXFiftyTicksReleasesASolarFlare() {
        kryptonian(4);
        ServerPlayer player = Launcher.player();
        LivingEntity villager = mob("villager 5 64 0");
        double solar = SupermanPowerManager.getSolarCharge(player);
        run("key solar_flare 52", "tick 45");
        assertFalse(villager.m_6084_(), "the flare kills it");
        // The charge is read before the press, so a drop of more than 60 confirms the 65 cost with
        // a margin of 5.
        assertTrue(SupermanPowerManager.getSolarCharge(player) < solar - 60.0, "costs 65 solar");
        assertTrue(run("block 3 63 0").contains("air"), "terrain blasted");
    }

    @Test
    void nChangesIntoTheSuitAndBackStoringTheArmorWorn() {
        kryptonian(1);
        ServerPlayer player = Launcher.player();
        run("/give superman:kryptonite_chestplate", "select 6", "use", "key suit_change 1", "tick 20");
        assertTrue(player.m_6844_(EquipmentSlot.CHEST).toString().contains("superman_chestplate"));
        run("key suit_change 1", "tick 20");
        // The second press comes 20 ticks after the first, inside the 32-tick cooldown; the third
        // comes about 40 ticks after the first, past it.
        assertTrue(player.m_6844_(EquipmentSlot.CHEST).toString().contains("superman_chestplate"), "no second change within the 32-tick cooldown");
        run("key suit_change 1", "tick 20");
        assertTrue(player.m_6844_(EquipmentSlot.CHEST).toString().contains("kryptonite_chestplate"), "suit put away, armor back");
    }

    @Test
    void powerKeysAreGatedByLevel() {
        kryptonian(2);
        LivingEntity villager = mob("villager 0 64 3");
        // All three keys are tried at level 2 before any check, so one unchanged villager health
        // covers both the tornado and the clap.
        run("key carry+sneak 10", "key tornado 20", "key shockwave_clap 1", "tick 42");
        assertTrue(run("block 0 63 0").contains("stone"), "no drill below level 3");
        assertEquals(villager.m_21233_(), villager.m_21223_(), "no tornado or clap below their levels");
        // Level 3 gives the drill and the clap, but the villager must stay alive and below 64.5,
        // so neither tornado nor flare may act.
        run("/superman level set 3", "tick 3", "key tornado 20", "key solar_flare 52");
        assertTrue(villager.m_6084_() && villager.m_20186_() < 64.5, "no tornado or flare below level 4");
        run("/superman level set 0", "tick 3", "key suit_change 1", "tick 20");
        assertTrue(Launcher.player().m_6844_(EquipmentSlot.CHEST).m_41619_(), "no suit below level 1");
    }

    @Test
    void clapAndFlareNeedSolarChargeAndTheClapCoolsDown() {
        kryptonian(4);
        ServerPlayer player = Launcher.player();
        LivingEntity villager = mob("villager 0 64 4");
        // 40 lies between the clap's 11.2 threshold and the flare's 65, so one charge tests a
        // refusal and a success.
        SupermanPowerManager.setSolarCharge(player, 40.0);
        run("tick 2", "key solar_flare 52", "tick 45");
        assertTrue(villager.m_6084_(), "no flare under 65% solar");
        run("look 0 0", "key shockwave_clap 1", "tick 42");
        assertTrue(villager.m_21223_() < villager.m_21233_(), "the clap works at 40% solar");
        LivingEntity second = mob("villager 0 64 4");
        run("key shockwave_clap 1", "tick 42");
        assertEquals(second.m_21233_(), second.m_21223_(), "the second clap waits out the cooldown");
        // Eighty ticks let the clap cooldown run out, so the last refusal comes from the low
        // charge alone, 8 being below 11.2.
        run("tick 80");
        SupermanPowerManager.setSolarCharge(player, 8.0);
        run("tick 2", "key shockwave_clap 1", "tick 42");
        assertEquals(second.m_21233_(), second.m_21223_(), "no clap under 11.2% solar");
    }
}

/*
 * Exercises the mod's items through launcher lines and direct inspection of the player, inventory
 * and nearby entities. The tests cover the mini sun's charging and pull, a kryptonite arrow, the
 * guide books, the disguise glasses and the Krypto spawn egg. Each test reads the results from the
 * state the items leave behind, such as the solar charge, the entity positions and the NBT of the
 * books.
 */
package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import standin.Launcher;

/** The items I2–I11 other than the star map's fortress search. */
class ItemJobsTest extends GameTest {
    @Test
    void aHeldMiniSunChargesAndADroppedOnePulls() {
        // The time is set to 18000 so that daylight cannot explain the charge rising from 20 to at
        // least 30 within 10 ticks; the held sun in slot 6 must supply it.
        run("/superman grant @s", "/give superman:mini_sun", "select 6", "tick 1");
        ServerPlayer player = Launcher.player();
        SupermanPowerManager.setSolarCharge(player, 20.0);
        run("/time set 18000", "tick 10");
        assertTrue(SupermanPowerManager.getSolarCharge(player) >= 30.0);

        assertTrue(run("look -90 0", "drop").contains("[drop] 1 superman:mini_sun"));
        // The zombie is summoned at x=7. Finding it at x below 7.5 after 8 ticks shows it was
        // pulled toward the dropped sun.
        run("/summon zombie 7 64 0", "tick 8");
        assertTrue(Launcher.level().m_6443_(net.minecraft.world.entity.monster.Zombie.class,
                player.m_20191_().m_82400_(20), z -> z.m_20185_() < 7.5).size() == 1);
        // It floats: forty ticks on, it has not come down from the eyes it was thrown from.
        run("tick 40");
        // The first item entity within 40 blocks is taken to be the sun, the only item dropped in
        // this test.
        ItemEntity sun = Launcher.level().m_6443_(ItemEntity.class, player.m_20191_().m_82400_(40), item -> true).get(0);
        assertTrue(sun.m_20186_() > player.m_20188_() - 0.4D && !sun.m_20096_(), "floating: " + sun);
    }

    @Test
    void aKryptoniteArrowShotFromABowHitsAKryptonianHarderAndPoisons() {
        // Friend stands 8 blocks ahead. Holding use for 25 ticks with the bow in slot 0 gives the
        // full draw the damage figure below assumes.
        run("login Friend 0 64 8", "/superman grant Friend", "/give bow", "/give superman:kryptonite_arrow 2", "select 0",
                "look 0 0", "use 25", "tick 5");
        ServerPlayer friend = Launcher.player().f_8924_.m_6846_().m_11314_().get(1);
        // A full draw deals 6; the kryptonite arrow lands on a charged Kryptonian and adds 4, of which
        // Resistance III leaves two fifths.
        assertTrue(friend.m_21223_() < 17.0F, "health " + friend.m_21223_());
        assertTrue(friend.m_21023_(SupermanRegistries.GREEN_KRYPTONITE_POISONING.get()));
        // The stack of 2 arrows in slot 1 drops to 1, so exactly one was shot.
        assertTrue(run("state").contains("[state] slot 1 1 superman:kryptonite_arrow"), "one arrow was shot");
    }

    @Test
    void guidesAreGivenAndOutdatedOnesReplaced() {
        // Granting powers hands out three books with a title, and only one of them carries
        // supermanGuideVersion. Setting that tag back to 1 makes the book outdated, and within 100
        // ticks some slot holds version 5 again.
        run("/superman grant @s", "tick 1");
        ServerPlayer player = Launcher.player();
        int found = 0;
        ItemStack power = null;
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_41782_() && stack.m_41783_().m_128441_("title")) {
                found++;
                if (stack.m_41783_().m_128441_("supermanGuideVersion")) {
                    power = stack;
                }
            }
        }
        assertEquals(3, found);
        assertNotNull(power);
        power.m_41783_().m_128405_("supermanGuideVersion", 1);
        run("tick 100");
        boolean refreshed = false;
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            refreshed |= stack.m_41782_() && stack.m_41783_().m_128451_("supermanGuideVersion") == 5;
        }
        assertTrue(refreshed);
    }

    @Test
    void glassesPutOnByUseHideTheSuit() {
        // Using the glasses wears them on HEAD, and the suit manager then hides the suit.
        run("/give superman:disguise_glasses", "use");
        assertTrue(run("state").contains("[state] HEAD 1 superman:disguise_glasses"));
        assertTrue(SupermanSuitManager.shouldHideSuit(Launcher.player()));
    }

    @Test
    void theSpawnEggSpawnsAWildKrypto() {
        // The egg used on 2 63 0 yields exactly one Krypto within 10 blocks, and its m_21824_ is
        // false.
        run("/give superman:krypto_spawn_egg", "useon 2 63 0");
        var kryptos = Launcher.level().m_6443_(KryptoEntity.class, Launcher.player().m_20191_().m_82400_(10), k -> true);
        assertEquals(1, kryptos.size());
        assertTrue(!kryptos.get(0).m_21824_());
    }
}

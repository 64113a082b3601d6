package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import standin.Launcher;

/** The items I2–I11 other than the star map's fortress search. */
class ItemJobsTest extends GameTest {
    @Test
    void aHeldMiniSunChargesAndADroppedOnePulls() {
        run("/give superman:mini_sun", "/superman grant @s", "tick 1");
        ServerPlayer player = Launcher.player();
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(SupermanRegistries.MINI_SUN.get()));
        SupermanPowerManager.setSolarCharge(player, 20.0);
        run("/time set 18000", "tick 10");
        assertTrue(SupermanPowerManager.getSolarCharge(player) >= 30.0);

        ItemEntity sun = new ItemEntity(Launcher.level(), 6.5, 64, 0.5, new ItemStack(SupermanRegistries.MINI_SUN.get()));
        Launcher.level().m_7967_(sun);
        run("/summon zombie 10 64 0", "tick 8");
        assertTrue(Launcher.level().m_6443_(net.minecraft.world.entity.monster.Zombie.class,
                player.m_20191_().m_82400_(20), z -> z.m_20185_() < 10.5).size() == 1);
    }

    @Test
    void aKryptoniteArrowIsTagged() {
        ItemStack ammo = new ItemStack(SupermanRegistries.KRYPTONITE_ARROW.get());
        var arrow = ((KryptoniteArrowItem) SupermanRegistries.KRYPTONITE_ARROW.get()).m_6394_(Launcher.level(), ammo, Launcher.player());
        assertTrue(KryptoniteArrowItem.isKryptoniteArrow(arrow));
    }

    @Test
    void guidesAreGivenAndOutdatedOnesReplaced() {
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
    void glassesHideTheSuit() {
        ServerPlayer player = Launcher.player();
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(SupermanRegistries.DISGUISE_GLASSES.get()));
        assertTrue(SupermanSuitManager.shouldHideSuit(player));
    }

    @Test
    void theSpawnEggSpawnsAWildKrypto() {
        run("/give superman:krypto_spawn_egg", "useon 2 63 0");
        var kryptos = Launcher.level().m_6443_(KryptoEntity.class, Launcher.player().m_20191_().m_82400_(10), k -> true);
        assertEquals(1, kryptos.size());
        assertTrue(!kryptos.get(0).m_21824_());
    }
}

/*
 * Checks how each kryptonite source acts on a Kryptonian player and on mobs, through placed
 * blocks, dropped items, worn armour, held items and weapon hits. Each test grants powers, stages
 * the source near the player, advances a few ticks and then reads effects, the power-manager state
 * or exact health losses. The sources come from SupermanRegistries, and SupermanKryptoniteExposure
 * is queried directly for exposure intensity and item types. Some tests depend on each other's
 * outcomes through the order of steps. The platinum test clears a temporary status before the
 * close piece, and the gold test checks suppression before the held piece revokes the powers.
 */
package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import standin.Launcher;

/** Kryptonite exposure (S5), the weapon bonus (S6), armored mobs (S11) and Bizarro mobs (S12). */
class KryptoniteJobsTest extends GameTest {
    @Test
    void placedGreenKryptoniteWeakensAKryptonian() {
        // A green block 2 blocks away poisons and weakens the player within 5 ticks.
        run("/superman grant @s", "/setblock 2 64 0 superman:kryptonite_block", "tick 5");
        ServerPlayer player = Launcher.player();
        assertTrue(player.m_21023_(SupermanRegistries.GREEN_KRYPTONITE_POISONING.get()));
        assertTrue(SupermanPowerManager.isKryptoniteWeakened(player));
    }

    @Test
    void eachTypeActsOnKryptoniansByItsOwnRule() {
        // Red, silver and pink blocks sit 3 blocks away in different directions, with a villager
        // at x=14 to show pink's pull.
        run("/superman grant @s", "/setblock 3 64 0 superman:red_kryptonite_block",
                "/setblock -3 64 0 superman:silver_kryptonite_block", "/setblock 0 64 3 superman:pink_kryptonite_block",
                "/summon villager 14 64 0", "tick 3");
        ServerPlayer player = Launcher.player();
        assertTrue(player.m_21023_(SupermanRegistries.RED_KRYPTONITE_POISONING.get()));
        assertTrue(player.m_21023_(SupermanRegistries.SILVER_KRYPTONITE_POISONING.get()));
        // Silver's sound is checked through the count of the amethyst resonate sound in the state
        // dump.
        assertTrue(run("tick 1", "state").contains("minecraft:block.amethyst_block.resonate=1"), "silver's eerie sound plays");
        assertTrue(player.m_21023_(SupermanRegistries.PINK_KRYPTONITE_POISONING.get()));
        // Pink pulls the villager toward the player.
        assertTrue(Launcher.level().m_6443_(net.minecraft.world.entity.npc.Villager.class,
                player.m_20191_().m_82400_(30), v -> v.m_20185_() < 14.5).size() == 1);

        // Gold a few blocks away only suppresses; held, it revokes for good.
        run("/setblock 0 64 -5 superman:gold_kryptonite_block", "tick 5");
        // At this distance gold suppresses the powers but leaves the player permanently
        // Kryptonian.
        assertTrue(SupermanPowerManager.isSuppressed(player));
        assertTrue(SupermanPowerManager.isPermanentKryptonian(player));
        // Gold placed straight into the offhand counts as held, and within 6 ticks it revokes the
        // powers for good.
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(SupermanRegistries.GOLD_KRYPTONITE.get()));
        assertTrue(run("tick 6").contains("Gold kryptonite has permanently removed your Kryptonian powers."));
        assertFalse(SupermanPowerManager.isPermanentKryptonian(player));
    }

    @Test
    void platinumAwakensOnlyWhenCloseAndOtherwiseLends() {
        ServerPlayer player = Launcher.player();
        // A dropped piece within reach is permanent; one further off would lend powers for a while.
        ItemEntity far = new ItemEntity(Launcher.level(), 5.5, 64, 0.5, new ItemStack(SupermanRegistries.PLATINUM_KRYPTONITE.get()));
        Launcher.level().m_7967_(far);
        run("tick 1");
        assertTrue(SupermanPowerManager.isTemporarilyKryptonian(player));
        assertFalse(SupermanPowerManager.isPermanentKryptonian(player));
        // Only a player who is not Kryptonian, even for a while, can be awakened.
        far.m_146870_();
        SupermanPowerManager.clearTemporaryKryptonian(player);
        // This piece at x=1.5 is within reach, and 6 ticks later the awakening is permanent.
        Launcher.level().m_7967_(new ItemEntity(Launcher.level(), 1.5, 64, 0.5,
                new ItemStack(SupermanRegistries.PLATINUM_KRYPTONITE.get())));
        assertTrue(run("tick 6").contains("Platinum kryptonite has permanently awakened Kryptonian power."));
        assertTrue(SupermanPowerManager.isPermanentKryptonian(player));
    }

    @Test
    void aDroppedGreenPiecePoisonsAKryptonianBesideIt() {
        // The piece is dropped before powers are granted, so it lies on the ground rather than in
        // the inventory, as the next line confirms; the poisoning comes from the item entity.
        run("/give superman:kryptonite", "drop", "/superman grant @s", "tick 5");
        assertFalse(SupermanPowerManager.hasItemAnywhere(Launcher.player(), SupermanRegistries.KRYPTONITE.get()));
        assertTrue(Launcher.player().m_21023_(SupermanRegistries.GREEN_KRYPTONITE_POISONING.get()));
    }

    @Test
    void wornKryptoniteArmorAndHeldItemsAreGreenSources() {
        ServerPlayer player = Launcher.player();
        // The boots land in slot 6 and are worn by using them; worn alone they give a green
        // intensity of 0.875 within radius 20.
        run("/superman grant @s", "/give superman:kryptonite_boots", "select 6", "use");
        assertTrue(player.m_6844_(EquipmentSlot.FEET).m_150930_(SupermanRegistries.KRYPTONITE_BOOTS.get()));
        assertEquals(0.875, SupermanKryptoniteExposure.intensityAround(player, KryptoniteType.GREEN, 20.0), 1e-9);
        run("tick 1");
        assertTrue(player.m_21023_(SupermanRegistries.GREEN_KRYPTONITE_POISONING.get()));
        // A kryptonite arrow is classed as a green source.
        assertEquals(KryptoniteType.GREEN, SupermanKryptoniteExposure.typeOfItem(new ItemStack(SupermanRegistries.KRYPTONITE_ARROW.get())));
    }

    @Test
    void aKryptoniteSwordHitsAKryptonianHarderAndPoisons() {
        run("login Friend 2 64 0", "/superman grant Friend", "/give superman:kryptonite_sword", "tick 1");
        ServerPlayer friend = Launcher.player().f_8924_.m_6846_().m_11314_().get(1);
        float before = friend.m_21223_();
        run("attack " + friend.m_19879_());
        // The hand's 1 and the sword's 6, plus 5 for kryptonite, unscaled by the Kryptonian's
        // durability; only the game's Resistance III takes three fifths off.
        assertEquals(before - 4.8F, friend.m_21223_(), 1e-4);
        assertTrue(friend.m_21023_(SupermanRegistries.GREEN_KRYPTONITE_POISONING.get()));
    }

    @Test
    void aFinalizedZombieOrSkeletonSometimesWearsKryptonite() {
        // The roll is 1 in 100; 3000 spawns miss it all with a chance of about 1e-13.
        Zombie armored = null;
        // Up to 3000 summons; the id is the second space-separated field of the printed line. A
        // filled chest slot marks the armoured spawn, and the head and feet must then hold the
        // kryptonite pieces.
        for (int i = 0; i < 3000 && armored == null; i++) {
            String printed = run("/summon zombie 3 64 0");
            Zombie zombie = (Zombie) Launcher.level().m_6815_(Integer.parseInt(printed.split(" ")[1]));
            if (!zombie.m_6844_(EquipmentSlot.CHEST).m_41619_()) {
                armored = zombie;
            }
        }
        assertNotNull(armored);
        assertTrue(armored.m_6844_(EquipmentSlot.HEAD).m_150930_(SupermanRegistries.KRYPTONITE_HELMET.get()));
        assertTrue(armored.m_6844_(EquipmentSlot.FEET).m_150930_(SupermanRegistries.KRYPTONITE_BOOTS.get()));
    }

    @Test
    void aMobNamedBizarroSuffersBlueKryptoniteAndAnUnnamedOneDoesNot() {
        // Both zombies stand 2 blocks from the blue block, so only the custom name can explain why
        // one is affected and the other is not.
        run("/summon zombie 4 64 0 {CustomName:\"Bizarro\"}", "/summon zombie 6 64 2", "/setblock 6 64 0 superman:blue_kryptonite_block",
                "tick 20");
        String state = run("state");
        assertTrue(state.contains("Zombie[Bizarro #"), state);
        // The named zombie must have lost health (0.0 to 19.9 of 20) and carry at least one
        // effect, while the unnamed one stays at 20.0 with no effects.
        assertTrue(state.matches("(?s).*Zombie\\[Bizarro #.*health 1?\\d\\.\\d/20\\.0 effects \\[[^\\]].*"), state);
        assertTrue(state.contains("Zombie[entity.minecraft.zombie #") && state.contains("health 20.0/20.0 effects []"), state);
    }

    private static Zombie zombie() {
        return Launcher.level().m_6443_(Zombie.class, Launcher.player().m_20191_().m_82400_(20), z -> true).get(0);
    }
}

package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import standin.Launcher;

/** S10: a staged village emergency near a suited Kryptonian with emergencies on. */
class EmergencyJobsTest extends GameTest {
    /** Two villagers in one 32-block cell, with planks beside them for a fire to catch on. */
    static void village() {
        run("/summon minecraft:villager 10 64 10", "/summon minecraft:villager 12 64 10",
                "/setblock 11 64 12 minecraft:oak_planks");
    }

    private static boolean burning() {
        return run("block 11 65 12").contains("minecraft:fire");
    }

    /** Any of the three staged events: the fire, a cell walled around either villager, or raiders. */
    private static boolean staged() {
        return burning() || run("block 11 64 9").contains("minecraft:cobblestone")
                || !Launcher.level().m_6443_(Monster.class, Launcher.player().m_20191_().m_82400_(40), e -> true).isEmpty();
    }

    @Test
    void aVillageNearTheSuitedPlayerCatchesFire() {
        run("/superman emergencies on", "/superman grant @s", "key suit_change");
        village();
        run("tick 40");
        assertTrue(burning());
    }

    @Test
    void emergenciesNeedTheSettingAndTheSuitAndWaitOutTheCooldown() {
        run("/superman grant @s", "key suit_change");
        village();
        run("tick 40");
        assertFalse(burning(), "emergencies are off by default");
        run("key suit_change", "tick 20", "/superman emergencies on", "tick 40");
        assertFalse(burning(), "no suit, no emergency");
        run("key suit_change", "tick 40");
        assertTrue(burning());
        run("/setblock 11 65 12 minecraft:air", "tick 1000");
        assertFalse(staged(), "the 2400-tick cooldown holds the next one back");
        run("tick 1400");
        assertTrue(run("block 10 64 9").contains("minecraft:cobblestone"), "a villager walled in");

        // Freed (an opening in the wall, no fire on the roof), the village is next raided.
        run("/setblock 10 64 9 minecraft:air", "/setblock 10 65 9 minecraft:air", "/setblock 10 68 10 minecraft:air", "tick 2420");
        List<Monster> raiders = Launcher.level().m_6443_(Monster.class, Launcher.player().m_20191_().m_82400_(40), e -> true);
        assertTrue(raiders.size() >= 3 && raiders.stream().allMatch(raider -> raider.m_5448_() instanceof Villager), raiders.toString());
    }
}

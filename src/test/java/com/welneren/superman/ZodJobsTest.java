/*
 * Summons Zod next to the player and uses the HUD report and entity state to check three things:
 * he attacks, his boss bar drops when he is hit, and a nearby kryptonite block poisons and hurts
 * him.
 */
package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import standin.Launcher;

/** Zod (E2): summoned, shown on a boss bar, attacking his target, weakened by green kryptonite. */
class ZodJobsTest extends GameTest {
    @Test
    void zodAttacksThePlayerNearHimAndHisBossBarFallsAsHeIsHit() {
        ServerPlayer player = Launcher.player();
        run("/summon superman:zod 4 64 0", "tick 40");
        assertTrue(player.m_21223_() < 20.0F, "attacked");
        assertTrue(run("hud").contains("[hud] boss bar entity.superman.zod 100%"));
        String id = String.valueOf(zod().m_19879_());
        // Eleven ticks between attacks let each of the three hits land on its own; together they
        // take the bar from 100% to 96%.
        for (int hit = 0; hit < 3; hit++) {
            run("attack " + id, "tick 11");
        }
        assertTrue(run("hud").contains("[hud] boss bar entity.superman.zod 96%"));
    }

    @Test
    void greenKryptoniteWeakensAndHurtsZod() {
        run("/summon superman:zod 4 64 0", "/setblock 6 64 0 superman:kryptonite_block");
        ZodEntity zod = zod();
        float before = zod.m_21223_();
        run("tick 21");
        assertTrue(zod.m_21023_(SupermanRegistries.GREEN_KRYPTONITE_POISONING.get()));
        assertTrue(zod.m_21223_() < before);
    }

    /**
     * Takes the first Zod within 20 blocks of the player's box; both tests summon him 4 blocks
     * away.
     */
    private static ZodEntity zod() {
        return Launcher.level().m_6443_(ZodEntity.class, Launcher.player().m_20191_().m_82400_(20), z -> true).get(0);
    }
}

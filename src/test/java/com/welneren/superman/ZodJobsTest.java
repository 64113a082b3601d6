package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import standin.Launcher;

/** Zod (E2): summoned, shown on a boss bar, attacking his target, weakened by green kryptonite. */
class ZodJobsTest extends GameTest {
    @Test
    void zodFightsHisTargetUnderABossBar() throws ReflectiveOperationException {
        run("/summon superman:zod 4 64 0");
        ServerPlayer player = Launcher.player();
        ZodEntity zod = zod();
        zod.m_6710_(player);
        run("tick 40");
        assertTrue(player.m_21223_() < 20.0F || player.m_21224_());
        assertEquals(List.of(player), bossBar(zod).getPlayers());
        zod.m_146870_();
        run("tick 1");
        assertEquals(List.of(), bossBar(zod).getPlayers());
    }

    /** Zod's private boss bar, whose players the host lists. */
    private static ServerBossEvent bossBar(ZodEntity zod) throws ReflectiveOperationException {
        Field field = ZodEntity.class.getDeclaredField("bossEvent");
        field.setAccessible(true);
        return (ServerBossEvent) field.get(zod);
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

    private static ZodEntity zod() {
        return Launcher.level().m_6443_(ZodEntity.class, Launcher.player().m_20191_().m_82400_(20), z -> true).get(0);
    }
}

/*
 * Checks the super-run moves on the server player: the fixed sprint speed, the jump that follows,
 * the slide on sneak, the rush after a long sprint that clears blocks and hurts mobs, and the
 * toggle that turns super run off. Movement keys are held with press/release across ticks, or
 * pressed for a set number of ticks with key.
 */
package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** K2: super run, the slide, the super jump and the rush that breaks the path. */
class RunKeyJobsTest extends KeyJobsTest {
    /**
     * Compared with 1.33 for a super run and with under 0.5 for a plain sprint.
     */
    private static double horizontalSpeed(ServerPlayer player) {
        return player.m_20184_().m_165924_();
    }

    @Test
    void sprintingForwardRunsAtSuperSpeedAndJumpLeaps() {
        kryptonian(4);
        ServerPlayer player = Launcher.player();
        run("press sprint+forward", "tick 3");
        assertEquals(1.33D, horizontalSpeed(player), 1.0E-6);
        run("key jump");
        assertTrue(player.m_20184_().f_82480_ > 2.5D, "the super jump");
        run("release sprint+forward");
    }

    @Test
    void sneakingDuringSuperRunSlidesIntoWhatIsAhead() {
        kryptonian(4);
        LivingEntity zombie = (LivingEntity) summon("zombie 0 64 12");
        // Five ticks build up the run before sneak joins for six more, so the slide starts at
        // speed, with the zombie at z 12.
        run("key sprint+forward 5", "key sprint+forward+sneak 6");
        assertTrue(zombie.m_21223_() < zombie.m_21233_() || !zombie.m_6084_());
        assertTrue(zombie.m_20186_() > 66.0D, "launched upward");
    }

    @Test
    void holdingSprintTwentyTicksRushesThroughAWall() {
        kryptonian(4);
        run("/setblock 0 64 30 stone", "/setblock 0 65 30 stone");
        LivingEntity zombie = (LivingEntity) summon("zombie 0 64 36");
        // Thirty ticks of sprint cover the twenty the rush needs; the stones at z 30 and the
        // zombie at z 36 lie where the later checks expect the path.
        run("key sprint+forward 30");
        assertTrue(Launcher.level().m_8055_(new BlockPos(0, 64, 30)).m_60795_());
        assertTrue(Launcher.level().m_8055_(new BlockPos(0, 65, 30)).m_60795_());
        assertTrue(Launcher.player().m_20189_() > 31.0D);
        assertTrue(zombie.m_21223_() < zombie.m_21233_(), "the run's path hurts what stands in it");
    }

    @Test
    void superRunNeedsItsToggle() {
        kryptonian(4);
        assertTrue(run("key super_run_toggle").contains("[action bar] Super run disabled"));
        run("press sprint+forward", "tick 3");
        assertTrue(horizontalSpeed(Launcher.player()) < 0.5D, "toggled off: a plain sprint");
        run("release sprint+forward");
    }
}

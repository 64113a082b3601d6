package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.phys.Vec3;
import standin.Launcher;

/** Invulnerability and healing (S7), fall immunity and super mining (S8) and the fall slam (S9). */
class DefenceJobsTest extends GameTest {
    @Test
    void aChargedKryptonianShrugsOffHitsArrowsAndKnockback() {
        run("/superman grant @s", "/summon zombie 3 64 0", "tick 1");
        ServerPlayer player = Launcher.player();
        Zombie zombie = zombie();
        player.m_6469_(player.m_269291_().m_269333_(zombie), 10.0F);
        player.m_147240_(2.0, 1.0, 0.0);
        Arrow arrow = new Arrow(Launcher.level(), zombie);
        arrow.m_6034_(2.0, 64.5, 0.5);
        arrow.m_20256_(new Vec3(-1.0, 0.0, 0.0));
        Launcher.level().m_7967_(arrow);
        run("tick 1");
        assertEquals(20.0F, player.m_21223_());
        assertEquals(0.0, player.m_20184_().f_82479_, 1e-9);
        // The arrow bounced back instead of sticking.
        assertFalse(arrow.m_213877_());
        assertTrue(arrow.m_20184_().f_82479_ > 0.0);
    }

    @Test
    void durabilityFollowsTheChargeAndLetsKryptoniteAndThreatsThrough() {
        run("/superman grant @s", "/summon zombie 3 64 0", "tick 1");
        ServerPlayer player = Launcher.player();
        Zombie zombie = zombie();
        // Below the invulnerable charge a hit lands, scaled down.
        SupermanPowerManager.setSolarCharge(player, 60.0);
        player.m_6469_(player.m_269291_().m_269333_(zombie), 10.0F);
        float scaled = 20.0F - player.m_21223_();
        assertTrue(scaled > 0.0F && scaled < 10.0F);
        // Healing above half charge brings it back.
        run("tick 40");
        assertTrue(player.m_21223_() > 20.0F - scaled);
        assertTrue(player.m_21023_(MobEffects.f_19606_));

        player.m_21153_(20.0F);
        // At full charge a kryptonite sword and a super-tier threat still land, less only Resistance.
        SupermanPowerManager.setSolarCharge(player, 100.0);
        zombie.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                new net.minecraft.world.item.ItemStack(SupermanRegistries.KRYPTONITE_SWORD.get()));
        player.m_6469_(player.m_269291_().m_269333_(zombie), 1.0F);
        assertEquals(17.6F, player.m_21223_(), 1e-4);
        // Zod comes only now: he would fight the player during the ticks above.
        run("tick 11", "/summon superman:zod 6 64 0");
        ZodEntity zod = Launcher.level().m_6443_(ZodEntity.class, player.m_20191_().m_82400_(20), z -> true).get(0);
        float before = player.m_21223_();
        player.m_6469_(player.m_269291_().m_269333_(zod), 4.0F);
        // By now the full charge has raised Resistance to IV, which leaves a fifth.
        assertEquals(before - 0.8F, player.m_21223_(), 1e-4);
    }

    @Test
    void aKryptonianFallsUnhurtAndMinesFast() {
        run("/superman grant @s", "/tp 0 90 0", "tick 60");
        ServerPlayer player = Launcher.player();
        assertTrue(player.m_20096_());
        assertEquals(20.0F, player.m_21223_());
        // Haste 40 from the first tick of digging on.
        assertTrue(run("mine 2 63 0").contains("[mine] Block{minecraft:stone} broken after 5 ticks"));
        assertEquals(39, player.m_21124_(MobEffects.f_19598_).m_19564_());
    }

    @Test
    void anOrdinaryPlayerMinesAtTheGamesSpeed() {
        // Stone (hardness 1.5) by hand: 1 / 1.5 / 30 a tick, from the click on.
        assertTrue(run("tick 1", "mine 2 63 0").contains("[mine] Block{minecraft:stone} broken after 44 ticks"));
    }

    @Test
    void sneakingThroughALongFallSlamsTheGround() {
        run("/superman grant @s", "/summon zombie 2 64 0", "/tp 0 100 0");
        Zombie zombie = zombie();
        float before = zombie.m_21223_();
        run("key sneak 80");
        assertTrue(Launcher.player().m_20096_());
        assertTrue(zombie.m_21223_() < before || zombie.m_213877_());
    }

    private static Zombie zombie() {
        return Launcher.level().m_6443_(Zombie.class, Launcher.player().m_20191_().m_82400_(40), z -> true).get(0);
    }
}

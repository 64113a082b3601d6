/*
 * Checks the static geometry helpers BeamGeometry and CarryGeometry directly with hand-built
 * boxes, points and times, without any command lines. Only the carry test needs the launcher, for
 * its player and for a zombie created in its level.
 */
package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import standin.Launcher;

/** The beam and carry geometry that heat vision, breath, carrying and the tornado rest on. */
class GeometryRulesTest extends GameTest {
    @Test
    void beamHitsBoxesItCrossesAndMeasuresDistanceToTheirSurface() {
        AABB box = new AABB(0, 0, 0, 1, 1, 1);
        // The point lies 2 beyond the box's face at x=1, so the squared distance is 4. A point
        // inside the box gives 0.
        assertEquals(4.0D, BeamGeometry.distanceToAabbSquared(box, new Vec3(3, 0.5, 0.5)), 1.0E-9);
        assertEquals(0.0D, BeamGeometry.distanceToAabbSquared(box, new Vec3(0.5, 0.5, 0.5)), 1.0E-9);
        // A beam along y=0.5 crosses the box even with radius 0. At y=3 it passes 2 above the top
        // face and misses with radius 0.5. At y=1.4 it is only 0.4 above, inside the 0.5 radius,
        // and hits.
        assertTrue(BeamGeometry.intersectsHitbox(box, new Vec3(-5, 0.5, 0.5), new Vec3(5, 0.5, 0.5), 0.0D));
        assertFalse(BeamGeometry.intersectsHitbox(box, new Vec3(-5, 3, 0.5), new Vec3(5, 3, 0.5), 0.5D));
        assertTrue(BeamGeometry.intersectsHitbox(box, new Vec3(-5, 1.4, 0.5), new Vec3(5, 1.4, 0.5), 0.5D));
    }

    @Test
    void playersAreCarriedInOneArmAndHeavyMobsInTwo() {
        // The player and a fresh zombie both take one arm; raising the zombie's f_22276_ base
        // value to 400 moves it to two.
        assertFalse(CarryGeometry.usesTwoArms(Launcher.player()));
        Zombie zombie = EntityType.f_20501_.m_20615_(Launcher.level());
        assertFalse(CarryGeometry.usesTwoArms(zombie));
        zombie.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(400.0D);
        assertTrue(CarryGeometry.usesTwoArms(zombie));
    }

    @Test
    void tornadoSpinRampsUpThenTurnsAtAConstantRate() {
        // A negative time gives no spin. At 60 the angle is 3540 mod 360, and the step to 61 adds
        // 100 degrees, the constant rate after the ramp.
        assertEquals(0.0F, CarryGeometry.tornadoSpinDegrees(-4.0F), 1.0E-4);
        assertEquals(3540.0F % 360.0F, CarryGeometry.tornadoSpinDegrees(60.0F), 1.0E-3);
        assertEquals((3540.0F + 100.0F) % 360.0F, CarryGeometry.tornadoSpinDegrees(61.0F), 1.0E-3);
    }
}

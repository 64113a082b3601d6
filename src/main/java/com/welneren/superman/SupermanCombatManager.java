/*
 * Turns attacks and ability calls from a player with active powers into scripted hits and a
 * charged clap shockwave, replacing the normal melee hit. handleAttack and the public try methods
 * all go through tryContextAttack, which picks an attack from the movement state (flying, super
 * running or on foot), finds a target and pays solar charge. Then one perform method applies
 * damage, knockback, sound and particles. performClapShockwave builds a cone from a look-aligned
 * frame, hits entities and blocks inside it and spawns rings of particles. Two static maps shared
 * across calls hold the tick at which each player's punch or clap cooldown ends.
 */
package com.welneren.superman;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public final class SupermanCombatManager {
    /**
     * Base values for the on-foot punches. Movement impact, speed and the prime scale add to
     * these, so they are minimums, not fixed results.
     */
    private static final float BASE_PUNCH_DAMAGE = 12.0F;
    private static final double BASE_PUNCH_KNOCKBACK = 2.4;
    private static final double BASE_PUNCH_REACH = 3.8;
    private static final double BASE_PUNCH_RADIUS = 1.2;
    private static final float HEAVY_PUNCH_DAMAGE = 24.0F;
    private static final double HEAVY_PUNCH_KNOCKBACK = 5.4;
    private static final double HEAVY_PUNCH_REACH = 5.0;
    private static final double HEAVY_PUNCH_RADIUS = 1.6;
    /**
     * Charge above CLAP_MAX_CHARGE_TICKS adds nothing, since the charge is clamped to it before
     * progress is derived. The clap cooldown happens to use the same number of ticks.
     */
    private static final int CLAP_MAX_CHARGE_TICKS = 60;
    private static final int CLAP_COOLDOWN_TICKS = 60;
    /**
     * Solar costs are charged only after a target is found, so a whiff with no target costs
     * nothing.
     */
    private static final double BASIC_PUNCH_SOLAR_COST = 0.35;
    private static final double HEAVY_PUNCH_SOLAR_COST = 1.00;
    private static final double SHOULDER_CHECK_SOLAR_COST = 0.75;
    private static final double AIR_STRIKE_SOLAR_COST = 0.50;
    private static final double FLY_BY_SOLAR_COST = 1.00;
    private static final double DIVE_STRIKE_SOLAR_COST = 1.25;
    /**
     * Keyed by the player's m_20148_ value, each entry holds the f_19797_ count at which the
     * cooldown ends. Entries are only ever added or overwritten, and clearAll is the only place
     * that removes them. Concurrent maps let event threads and server ticks share them without
     * extra locking.
     */
    private static final Map<UUID, Integer> CLAP_COOLDOWN_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> PUNCH_COOLDOWN_UNTIL = new ConcurrentHashMap<>();

    private SupermanCombatManager() {
    }

    /**
     * Cancels the normal attack whenever the attacker is a ServerPlayer with active powers and the
     * target is living. The cancel stands even when tryContextAttack then refuses, for example on
     * cooldown, so the hit deals no damage at all in that case. The m_6144_ result picks the heavy
     * path on foot.
     */
    public static void handleAttack(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getTarget() instanceof LivingEntity target) || !SupermanPowerManager.hasActivePowers(player)) {
            return;
        }

        event.setCanceled(true);
        tryContextAttack(player, target, player.m_6144_());
    }

    /**
     * A null hinted target makes tryContextAttack search along the look line instead of using a
     * clicked entity.
     */
    public static boolean tryBasicPunch(ServerPlayer player) {
        if (!SupermanPowerManager.hasActivePowers(player)) {
            return false;
        }
        return tryContextAttack(player, null, false);
    }

    /**
     * Only adds the hasMomentumPunch gate. After it, the path is the same as tryBasicPunch, and
     * flight or running still chooses the actual attack.
     */
    public static boolean tryMomentumPunch(ServerPlayer player) {
        if (!SupermanPowerManager.hasActivePowers(player) || !SupermanMovementManager.hasMomentumPunch(player)) {
            return false;
        }
        return tryContextAttack(player, null, false);
    }

    /**
     * Requests the heavy variant, but the flag only has an effect on foot, because the flight and
     * running branches of tryContextAttack ignore it.
     */
    public static boolean tryHeavyPunch(ServerPlayer player) {
        if (!SupermanPowerManager.hasActivePowers(player)) {
            return false;
        }
        return tryContextAttack(player, null, true);
    }

    /**
     * Needs power level 3 and a positive charge. Order matters: cooldown, then drain, then hits,
     * world effects and finally the cooldown write. A refused drain leaves no cooldown, and a clap
     * that hits nothing still pays and starts its cooldown.
     */
    public static void performClapShockwave(ServerPlayer player, int chargeTicks) {
        if (!SupermanPowerManager.hasActivePowers(player) || !SupermanPowerManager.hasPowerLevel(player, 3) || chargeTicks <= 0) {
            return;
        }
        // The cooldown is checked before any solar charge is drained. A player with no stored
        // entry is compared against the negative default.
        // A remaining time longer than the cooldown itself is left over from an earlier entity
        // with a higher tick counter, so it is ignored.
        int clapRemaining = CLAP_COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), -536870912) - player.f_19797_;
        // With the cooldown written at tick 100 as 160, a call at tick 130 leaves 30 remaining and
        // returns. At tick 160 the remaining time is 0 and the clap fires.
        if (clapRemaining > 0 && clapRemaining <= CLAP_COOLDOWN_TICKS) {
            return;
        }

        // For example, a charge of 30 gives progress 0.5, and a charge of 100 is clamped to 60 and
        // gives progress 1.0.
        int clampedCharge = Mth.m_14045_(chargeTicks, 1, CLAP_MAX_CHARGE_TICKS);
        double progress = clampedCharge / (double) CLAP_MAX_CHARGE_TICKS;
        // Every size, damage and cost below is derived from progress with its own pair of bounds.
        // The cost here runs between 4.8 and 11.2.
        double solarCost = Mth.m_14139_(progress, 4.8D, 11.2D);
        if (!SupermanPowerManager.tryDrainSolarCharge(player, solarCost)) {
            return;
        }

        double range = Mth.m_14139_(progress, 6.12D, 22.95D);
        double startRadius = Mth.m_14139_(progress, 1.95D, 4.42D);
        double endRadius = Mth.m_14139_(progress, 3.4D, 11.56D);
        // The prime scale widens the geometry only. Damage uses the power factor instead, and
        // knockback and lift use neither.
        double primeScale = SupermanOneMillionManager.abilityScale(player);
        range *= primeScale;
        startRadius *= primeScale;
        endRadius *= primeScale;
        float damage = (float) (Mth.m_14139_(progress, 5.1D, 20.4D) * SupermanPowerManager.getPowerFactor(player));
        double knockback = Mth.m_14139_(progress, 1.5D, 7.0D);
        double lift = Mth.m_14139_(progress, 0.18D, 1.10D);

        Vec3 origin = BeamGeometry.faceOrigin(player);
        Vec3 look = BeamGeometry.look(player);
        Vec3 right = computePerpendicularRight(player, look);
        // right and up are unit vectors perpendicular to look, so dot products with them give
        // sideways and vertical offsets in the player's view frame.
        Vec3 up = right.m_82537_(look).m_82541_();
        ServerLevel level = player.m_284548_();

        // A coarse search box from the origin to the far end, padded by endRadius + 1 sideways and
        // 2 vertically. The precise cone test follows per entity.
        AABB box = new AABB(origin, origin.m_82549_(look.m_82490_(range))).m_82377_(endRadius + 1.0D, 2.0D, endRadius + 1.0D);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, box, entity -> entity.m_6084_() && entity != player)) {
            Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(origin);
            double forwardDistance = toTarget.m_82526_(look);
            // Targets behind the player or closer than 0.25 along the look line are skipped, as
            // are those past the far end.
            if (forwardDistance < 0.25D || forwardDistance > range) {
                continue;
            }

            // The shockwave is a widening cone along the look direction
            double allowedHorizontal = Mth.m_14139_(forwardDistance / range, startRadius, endRadius) * 1.18D;
            // The vertical allowance never drops below 0.65, so small targets near the origin can
            // still be hit even though the starting radius is small.
            double allowedVertical = Math.max(0.65D, allowedHorizontal * 0.82D);
            double localRight = Math.abs(toTarget.m_82526_(right));
            double localUp = Math.abs(toTarget.m_82526_(up));
            // Part of each target's m_20205_ and m_20206_ values is added to the allowance, so
            // larger entities whose centre is just outside the cone are still caught.
            if (localRight > allowedHorizontal + target.m_20205_() * 0.35D || localUp > allowedVertical + target.m_20206_() * 0.20D) {
                continue;
            }

            double distanceFactor = 1.0D - Mth.m_14008_(forwardDistance / range, 0.0D, 1.0D);
            // distanceFactor is 1 at the origin and 0 at full range. A target at the far end takes
            // 72% of the damage and 75% of the knockback, and one at the origin takes the full
            // amounts.
            float finalDamage = (float) (damage * (0.72D + distanceFactor * 0.28D));
            double finalKnockback = knockback * (0.75D + distanceFactor * 0.25D);
            target.m_6469_(player.m_269291_().m_269075_(player), finalDamage);
            // The push follows the horizontal parts of look only, and every hit target gets the
            // same upward lift whatever its distance.
            target.m_5997_(look.f_82479_ * finalKnockback, lift, look.f_82481_ * finalKnockback);
            // Marks the target so the new velocity reaches clients.
            target.f_19864_ = true;
        }

        applyClapWorldEffects(level, player, origin, look, right, up, range, startRadius, endRadius);
        // Written only after a successful clap, so the early returns above never start the
        // cooldown.
        CLAP_COOLDOWN_UNTIL.put(player.m_20148_(), player.f_19797_ + CLAP_COOLDOWN_TICKS);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.40F + (float) progress * 0.55F, 1.18F - (float) progress * 0.30F);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 0.18F + (float) progress * 0.35F, 1.45F - (float) progress * 0.35F);
        spawnClapShockwaveParticles(level, player, origin, look, right, up, range, progress, endRadius);
    }

    private static void applyClapWorldEffects(ServerLevel level, ServerPlayer player, Vec3 origin, Vec3 look, Vec3 right, Vec3 up, double range, double startRadius, double endRadius) {
        Vec3 end = origin.m_82549_(look.m_82490_(range));
        // The scan covers every block position in the box around the cone, from 2 below to 2.5
        // above the origin height. Its cost grows with range and endRadius, so a long, wide clap
        // checks many positions.
        BlockPos min = BlockPos.m_274561_(Math.min(origin.f_82479_, end.f_82479_) - endRadius - 1.0D, origin.f_82480_ - 2.0D, Math.min(origin.f_82481_, end.f_82481_) - endRadius - 1.0D);
        BlockPos max = BlockPos.m_274561_(Math.max(origin.f_82479_, end.f_82479_) + endRadius + 1.0D, origin.f_82480_ + 2.5D, Math.max(origin.f_82481_, end.f_82481_) + endRadius + 1.0D);
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            BlockState state = level.m_8055_(pos);
            // States that m_60795_ accepts are skipped before any geometry is done.
            if (state.m_60795_()) {
                continue;
            }

            Vec3 center = Vec3.m_82512_(pos);
            Vec3 toBlock = center.m_82546_(origin);
            double forwardDistance = toBlock.m_82526_(look);
            // Unlike the entity test, blocks are accepted right from the origin, with no 0.25 dead
            // zone.
            if (forwardDistance < 0.0D || forwardDistance > range) {
                continue;
            }

            // Blocks get a wider cone than entities (×1.55 plus 0.35). Math.max guards the
            // division against a range of zero.
            double allowedHorizontal = Mth.m_14139_(forwardDistance / Math.max(0.001D, range), startRadius, endRadius) * 1.55D + 0.35D;
            double allowedVertical = Math.max(0.90D, allowedHorizontal * 0.95D);
            if (Math.abs(toBlock.m_82526_(right)) > allowedHorizontal || Math.abs(toBlock.m_82526_(up)) > allowedVertical) {
                continue;
            }

            // Only the first matching branch runs. The two listed blocks are removed with m_7471_,
            // a campfire whose f_51227_ property is true has that property set false, and fragile
            // blocks go through m_46953_ with the player as the breaker. Any other block is left
            // as it is.
            if (state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_50084_)) {
                level.m_7471_(pos, false);
            } else if (state.m_61138_(CampfireBlock.f_51227_) && state.m_61143_(CampfireBlock.f_51227_)) {
                // Blow out lit campfires instead of breaking them
                level.m_46597_(pos, state.m_61124_(CampfireBlock.f_51227_, false));
            } else if (isClapFragileBlock(state)) {
                level.m_46953_(pos, false, player);
            }
        }
    }

    private static void spawnClapShockwaveParticles(ServerLevel level, ServerPlayer player, Vec3 origin, Vec3 look, Vec3 right, Vec3 up, double range, double progress, double endRadius) {
        // Gives 4 rings at progress 0, 6 at progress 0.5 and 8 at full charge.
        int rings = 4 + (int) (progress * 4.0D);
        for (int ring = 0; ring < rings; ring++) {
            // Ring fractions run from 1/rings up to exactly 1, so the last ring sits at the full
            // range and at 95% of endRadius.
            double ringProgress = (ring + 1.0D) / rings;
            Vec3 center = origin.m_82549_(look.m_82490_(Mth.m_14139_(ringProgress, 0.9D, range)));
            double horizontalRadius = Mth.m_14139_(ringProgress, 0.75D, endRadius * 0.95D);
            double verticalRadius = Mth.m_14139_(ringProgress, 0.18D, 0.48D + progress * 0.20D);
            // At full charge, ring 0 has 26 points and ring 7 has 40, so farther rings are drawn
            // denser.
            int particles = 12 + (int) (progress * 14.0D) + ring * 2;
            for (int i = 0; i < particles; i++) {
                double angle = Math.PI * 2.0D * i / particles;
                // Points trace an ellipse in the right/up plane around the ring centre. Each point
                // moves along look and also outward from that centre.
                Vec3 offset = right.m_82490_(Math.cos(angle) * horizontalRadius).m_82549_(up.m_82490_(Math.sin(angle) * verticalRadius));
                Vec3 point = center.m_82549_(offset);
                Vec3 velocity = look.m_82490_(0.16D + progress * 0.12D).m_82549_(offset.m_82490_(0.08D));
                level.m_8767_(ParticleTypes.f_123796_, point.f_82479_, point.f_82480_, point.f_82481_, 1, velocity.f_82479_, velocity.f_82480_, velocity.f_82481_, 0.0D);
                // The second particle type goes on every other point. Adding the ring index shifts
                // that pattern by one between neighbouring rings.
                if ((i + ring) % 2 == 0) {
                    level.m_8767_(ParticleTypes.f_123759_, point.f_82479_, point.f_82480_, point.f_82481_, 1, velocity.f_82479_ * 0.65D, velocity.f_82480_ * 0.40D, velocity.f_82481_ * 0.65D, 0.0D);
                }
            }
        }
        // The burst just ahead of the player scales with charge, from 2 particles at zero progress
        // to 8 at full.
        level.m_8767_(ParticleTypes.f_123813_, origin.f_82479_ + look.f_82479_ * 1.2D, origin.f_82480_, origin.f_82481_ + look.f_82481_ * 1.2D, 2 + (int) (progress * 6.0D), endRadius * 0.08D, 0.12D, endRadius * 0.08D, 0.0D);
    }

    /**
     * True when the state matches any of the four tags or any block listed. Only listed blocks and
     * tags can break in a clap, so a new fragile block has to be added to this expression.
     */
    private static boolean isClapFragileBlock(BlockState state) {
        return state.m_204336_(BlockTags.f_13035_)
            || state.m_204336_(BlockTags.f_13041_)
            || state.m_204336_(BlockTags.f_13104_)
            || state.m_204336_(BlockTags.f_13073_)
            || state.m_60713_(Blocks.f_50359_)
            || state.m_60713_(Blocks.f_50034_)
            || state.m_60713_(Blocks.f_50035_)
            || state.m_60713_(Blocks.f_50360_)
            || state.m_60713_(Blocks.f_50036_)
            || state.m_60713_(Blocks.f_50191_)
            || state.m_60713_(Blocks.f_50033_)
            || state.m_60713_(Blocks.f_50685_)
            || state.m_60713_(Blocks.f_50125_)
            || state.m_60713_(Blocks.f_271445_)
            || state.m_60713_(Blocks.f_50037_)
            || state.m_60713_(Blocks.f_50038_)
            || state.m_60713_(Blocks.f_50575_)
            || state.m_60713_(Blocks.f_50576_)
            || state.m_60713_(Blocks.f_50130_)
            || state.m_60713_(Blocks.f_50571_)
            || state.m_60713_(Blocks.f_50570_)
            || state.m_60713_(Blocks.f_50128_)
            || state.m_60713_(Blocks.f_50072_)
            || state.m_60713_(Blocks.f_50073_)
            || state.m_60713_(Blocks.f_50196_)
            || state.m_60713_(Blocks.f_50058_)
            || state.m_60713_(Blocks.f_152498_)
            || state.m_60713_(Blocks.f_50185_)
            || state.m_60713_(Blocks.f_50147_)
            || state.m_60713_(Blocks.f_50148_)
            || state.m_60713_(Blocks.f_50202_)
            || state.m_60713_(Blocks.f_50203_)
            || state.m_60713_(Blocks.f_50204_)
            || state.m_60713_(Blocks.f_50205_)
            || state.m_60713_(Blocks.f_50206_)
            || state.m_60713_(Blocks.f_50207_)
            || state.m_60713_(Blocks.f_50208_)
            || state.m_60713_(Blocks.f_50209_)
            || state.m_60713_(Blocks.f_50210_)
            || state.m_60713_(Blocks.f_50211_)
            || state.m_60713_(Blocks.f_50212_)
            || state.m_60713_(Blocks.f_50213_)
            || state.m_60713_(Blocks.f_50214_)
            || state.m_60713_(Blocks.f_50215_)
            || state.m_60713_(Blocks.f_50303_)
            || state.m_60713_(Blocks.f_50304_)
            || state.m_60713_(Blocks.f_50305_)
            || state.m_60713_(Blocks.f_50306_)
            || state.m_60713_(Blocks.f_50307_)
            || state.m_60713_(Blocks.f_50361_)
            || state.m_60713_(Blocks.f_50362_)
            || state.m_60713_(Blocks.f_50363_)
            || state.m_60713_(Blocks.f_50364_)
            || state.m_60713_(Blocks.f_50365_)
            || state.m_60713_(Blocks.f_50366_)
            || state.m_60713_(Blocks.f_50367_)
            || state.m_60713_(Blocks.f_50368_)
            || state.m_60713_(Blocks.f_50369_)
            || state.m_60713_(Blocks.f_50370_)
            || state.m_60713_(Blocks.f_50371_);
    }

    /**
     * Returns a unit vector to the player's right of look, found by crossing look with world up.
     */
    private static Vec3 computePerpendicularRight(ServerPlayer player, Vec3 look) {
        Vec3 right = look.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
        // Looking straight up or down leaves no usable cross product
        if (right.m_82556_() < 1.0E-5D) {
            // Falls back to BeamGeometry.horizontalRight when the cross product is close to zero.
            // The result is normalised either way.
            right = BeamGeometry.horizontalRight(player);
        }
        return right.m_82541_();
    }

    /**
     * Chooses the attack from state in a fixed order: sliding refuses, then the cooldown, then
     * flight, super running and finally on foot. A hinted target skips the reach search in every
     * branch. The method returns true only when solar charge was paid and a perform method ran.
     */
    private static boolean tryContextAttack(ServerPlayer player, LivingEntity hintedTarget, boolean heavyRequested) {
        if (SupermanMovementManager.isSliding(player)) {
            return false;
        }
        // A remaining time longer than the longest punch cooldown (40 ticks) is left over from an
        // earlier entity with a higher tick counter, so it is ignored.
        int punchRemaining = PUNCH_COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), -536870912) - player.f_19797_;
        // Capping at 40, the longest cooldown set below, matches setPunchCooldown's values. The
        // default of -536870912 makes a player with no entry always ready.
        if (punchRemaining > 0 && punchRemaining <= 40) {
            return false;
        }

        if (SupermanMovementManager.isFlightEnabled(player)) {
            // Flight searches a longer, wider line (5.6 reach, 2.05 radius) than the basic punch
            // does without bonuses.
            LivingEntity target = hintedTarget != null ? hintedTarget : findPunchTarget(player, 5.6D, 2.0500000000000003D);
            if (target == null) {
                return false;
            }
            // A dive strike needs both a downward velocity below -0.28 and a look pointing down
            // past -0.20. Otherwise a movement speed above 1.05 gives a fly-by hit, and anything
            // slower gives an air strike.
            if (player.m_20184_().f_82480_ < -0.28D && BeamGeometry.look(player).f_82480_ < -0.20D) {
                if (!SupermanPowerManager.tryDrainSolarCharge(player, DIVE_STRIKE_SOLAR_COST)) {
                    return false;
                }
                performDiveStrike(player, target);
            } else if (SupermanMovementManager.getMovementSpeed(player) > 1.05D) {
                if (!SupermanPowerManager.tryDrainSolarCharge(player, FLY_BY_SOLAR_COST)) {
                    return false;
                }
                performFlyByHit(player, target);
            } else {
                if (!SupermanPowerManager.tryDrainSolarCharge(player, AIR_STRIKE_SOLAR_COST)) {
                    return false;
                }
                performAirStrike(player, target);
            }
            // All three flight attacks share the 20-tick cooldown, even though dive and fly-by
            // cost more charge.
            setPunchCooldown(player, 20);
            return true;
        }

        if (SupermanMovementManager.isSuperRunning(player)) {
            // While super running, the heavy flag is ignored and the only outcome is a shoulder
            // check.
            LivingEntity target = hintedTarget != null ? hintedTarget : findPunchTarget(player, 5.0D, 1.6D);
            if (target == null) {
                return false;
            }
            if (!SupermanPowerManager.tryDrainSolarCharge(player, SHOULDER_CHECK_SOLAR_COST)) {
                return false;
            }
            performShoulderCheck(player, target);
            setPunchCooldown(player, 20);
            return true;
        }

        // The heavy search uses its fixed reach and radius. The basic search grows with movement
        // impact and the reach bonus.
        LivingEntity target = hintedTarget != null
            ? hintedTarget
            : heavyRequested
            ? findPunchTarget(player, HEAVY_PUNCH_REACH, HEAVY_PUNCH_RADIUS)
            : findPunchTarget(player);
        if (target == null) {
            return false;
        }

        if (heavyRequested) {
            if (!SupermanPowerManager.tryDrainSolarCharge(player, HEAVY_PUNCH_SOLAR_COST)) {
                return false;
            }
            performHeavyPunch(player, target);
            // Heavy punches lock out further punches for 40 ticks, twice the other attacks.
            setPunchCooldown(player, 40);
        } else {
            if (!SupermanPowerManager.tryDrainSolarCharge(player, BASIC_PUNCH_SOLAR_COST)) {
                return false;
            }
            performPunch(player, target);
            setPunchCooldown(player, 20);
        }
        return true;
    }

    private static void setPunchCooldown(ServerPlayer player, int ticks) {
        // Overwrites any earlier entry, so the latest attack fixes when the next one may happen.
        PUNCH_COOLDOWN_UNTIL.put(player.m_20148_(), player.f_19797_ + ticks);
    }

    /**
     * Drops every stored cooldown. Afterwards every player falls back to the default entry and can
     * punch or clap at once.
     */
    public static void clearAll() {
        CLAP_COOLDOWN_UNTIL.clear();
        PUNCH_COOLDOWN_UNTIL.clear();
    }

    private static LivingEntity findPunchTarget(ServerPlayer player) {
        double impact = SupermanMovementManager.getImpactStrength(player);
        double reach = BASE_PUNCH_REACH + SupermanMovementManager.getPunchReachBonus(player);
        // The extra radius is capped at 1.9. For example, impact 10 gives 1.2 + 1.2 = 2.4, and any
        // impact above about 15.8 gives the maximum of 3.1.
        double radius = BASE_PUNCH_RADIUS + Math.min(1.9D, impact * 0.12D);
        return findPunchTarget(player, reach, radius);
    }

    /**
     * Uses a box around the segment from the face origin along look for the broad search. Each
     * candidate's bounding-box centre must then be within radius of the segment, and the winner is
     * the one nearest the player, not nearest the line. Returns null when nothing qualifies.
     */
    private static LivingEntity findPunchTarget(ServerPlayer player, double reach, double radius) {
        Vec3 start = BeamGeometry.faceOrigin(player);
        Vec3 look = BeamGeometry.look(player);
        Vec3 end = start.m_82549_(look.m_82490_(reach));
        AABB box = new AABB(start, end).m_82400_(radius);

        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (LivingEntity entity : player.m_284548_().m_6443_(LivingEntity.class, box, candidate -> candidate.m_6084_() && candidate != player)) {
            double lineDistance = distanceToSegmentSquared(entity.m_20191_().m_82399_(), start, end);
            // Squared values are compared on both sides, so no square root is needed.
            if (lineDistance > radius * radius) {
                continue;
            }
            double distance = entity.m_20280_(player);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = entity;
            }
        }
        return best;
    }

    private static void performPunch(ServerPlayer player, LivingEntity target) {
        Vec3 look = BeamGeometry.look(player);
        double speed = SupermanMovementManager.getMovementSpeed(player);
        double impact = SupermanMovementManager.getImpactStrength(player);
        // Impact and speed are capped only for damage. Knockback, lift and feedback use the
        // uncapped values.
        double damageImpact = Math.min(2.5D, impact);
        double damageSpeed = Math.min(1.2D, speed);
        // With impact 1 and speed 0.5, damage is 10 + 2.2 + 0.8 = 13.0, or 19.5 with the prime
        // multiplier. The capped inputs limit base damage to 17.42.
        float damage = (float) ((BASE_PUNCH_DAMAGE - 2.0D + damageImpact * 2.2D + damageSpeed * 1.6D) * (SupermanOneMillionManager.isActive(player) ? 1.50F : 1.0F));
        double knockback = BASE_PUNCH_KNOCKBACK + impact * 0.35D + speed * 0.55D;
        double lift = 0.50D + Math.min(1.1D, impact * 0.08D + speed * 0.10D);
        boolean downwardSpike = false;
        // Looking up past 0.38 trades knockback for a large lift. When m_20096_ is false and the
        // look points down past -0.34, the hit becomes a spike with almost no lift and a forced
        // drop.
        if (look.f_82480_ > 0.38D) {
            knockback *= 0.70D;
            lift = lift + 0.85D + look.f_82480_ * 0.65D;
        } else if (!player.m_20096_() && look.f_82480_ < -0.34D) {
            knockback *= 0.58D;
            lift = 0.08D;
            downwardSpike = true;
        }

        target.m_6469_(player.m_269291_().m_269075_(player), damage);
        SupermanMovementManager.triggerPunchAnimation(player);
        target.m_5997_(look.f_82479_ * knockback, lift, look.f_82481_ * knockback);
        if (downwardSpike) {
            // Vertical speed is set to whichever is more downward, a floor that grows with speed
            // or the current value minus 0.65. A target already falling fast keeps falling faster.
            target.m_20334_(target.m_20184_().f_82479_, Math.min(-0.95D - speed * 0.25D, target.m_20184_().f_82480_ - 0.65D), target.m_20184_().f_82481_);
        }
        target.f_19864_ = true;
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 0.38F + (float) impact * 0.03F, 0.72F);
        player.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_12057_, SoundSource.PLAYERS, 0.42F + (float) impact * 0.06F, 0.78F);
        player.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.24F + (float) impact * 0.05F, 0.62F);
        // Impact feedback is sent only at impact 2.25 or above. The tick count starts at 2 and
        // grows with impact past that point, kept within 2 to 4, and the strength combines impact
        // and speed within 0.36 to 0.95.
        if (impact >= 2.25D) {
            int hitStopTicks = Mth.m_14045_(2 + Mth.m_14143_((float) ((impact - 2.25D) * 0.25D)), 2, 4);
            float hitStopStrength = (float) Mth.m_14008_(0.36D + impact * 0.045D + speed * 0.05D, 0.36D, 0.95D);
            SupermanNetwork.sendImpactFeedback(player, hitStopTicks, hitStopStrength);
        }

        // Particles spawn only when the level is a ServerLevel. Damage and knockback above apply
        // regardless.
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123813_, target.m_20185_(), target.m_20227_(0.5D), target.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
            level.m_8767_(ParticleTypes.f_123796_, target.m_20185_(), target.m_20227_(0.5D), target.m_20189_(), 22 + (int) Math.min(28.0D, impact * 2.5D), 0.55D, 0.18D, 0.55D, 0.08D);
            level.m_8767_(ParticleTypes.f_123759_, target.m_20185_(), target.m_20227_(0.5D), target.m_20189_(), 22 + (int) Math.min(18.0D, impact * 1.8D), 0.42D, 0.12D, 0.42D, 0.05D);
        }
    }

    private static void performHeavyPunch(ServerPlayer player, LivingEntity target) {
        Vec3 look = BeamGeometry.look(player);
        double speed = SupermanMovementManager.getMovementSpeed(player);
        double impact = SupermanMovementManager.getImpactStrength(player);
        // Unlike the basic punch, heavy damage has no caps on impact or speed and no prime
        // multiplier. For example, impact 1 and speed 0.5 give 24 + 4.6 + 1.7 = 30.3.
        float damage = (float) (HEAVY_PUNCH_DAMAGE + impact * 4.6D + speed * 3.4D);
        double knockback = HEAVY_PUNCH_KNOCKBACK + impact * 1.0D + speed * 1.6D;
        double lift = 0.85D + Math.min(1.4D, impact * 0.10D + speed * 0.14D);
        boolean downwardSpike = false;
        if (look.f_82480_ > 0.38D) {
            knockback *= 0.70D;
            lift = lift + 1.0D + look.f_82480_ * 0.65D;
        } else if (!player.m_20096_() && look.f_82480_ < -0.34D) {
            knockback *= 0.58D;
            lift = 0.08D;
            downwardSpike = true;
        } else {
            // A level heavy punch gets 0.15 extra lift, which the basic punch lacks.
            lift += 0.15D;
        }

        target.m_6469_(player.m_269291_().m_269075_(player), damage);
        SupermanMovementManager.triggerPunchAnimation(player);
        target.m_5997_(look.f_82479_ * knockback, lift, look.f_82481_ * knockback);
        if (downwardSpike) {
            target.m_20334_(target.m_20184_().f_82479_, Math.min(-1.15D - speed * 0.28D, target.m_20184_().f_82480_ - 0.80D), target.m_20184_().f_82481_);
        }
        target.f_19864_ = true;
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12314_, SoundSource.PLAYERS, 0.70F, 0.58F);
        player.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_12057_, SoundSource.PLAYERS, 0.95F, 0.56F);
        player.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.50F, 0.55F);
        // Heavy punches always send impact feedback, kept within 3 to 5 ticks and 0.55 to 1.0
        // strength, so they always feel stronger than a basic hit.
        int hitStopTicks = Mth.m_14045_(3 + Mth.m_14143_((float) (impact * 0.18D)), 3, 5);
        float hitStopStrength = (float) Mth.m_14008_(0.55D + impact * 0.05D + speed * 0.06D, 0.55D, 1.0D);
        SupermanNetwork.sendImpactFeedback(player, hitStopTicks, hitStopStrength);

        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123812_, target.m_20185_(), target.m_20227_(0.5D), target.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
            level.m_8767_(ParticleTypes.f_123796_, target.m_20185_(), target.m_20227_(0.5D), target.m_20189_(), 32 + (int) Math.min(30.0D, impact * 3.0D), 0.65D, 0.22D, 0.65D, 0.11D);
            level.m_8767_(ParticleTypes.f_123797_, target.m_20185_(), target.m_20227_(0.6D), target.m_20189_(), 16, 0.45D, 0.22D, 0.45D, 0.0D);
        }
    }

    private static void performShoulderCheck(ServerPlayer player, LivingEntity target) {
        // Uses the horizontal look, so the push stays level whatever the player's pitch, and
        // vertical lift grows only with speed.
        Vec3 look = BeamGeometry.horizontalLook(player);
        double speed = SupermanMovementManager.getMovementSpeed(player);
        double impact = SupermanMovementManager.getImpactStrength(player);
        float damage = (float) (15.0D + impact * 3.8D + speed * 3.1D);
        double knockback = 6.4D + impact * 0.9D + speed * 1.4D;
        target.m_6469_(player.m_269291_().m_269075_(player), damage);
        target.m_5997_(look.f_82479_ * knockback, 0.45D + speed * 0.08D, look.f_82481_ * knockback);
        target.f_19864_ = true;
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        player.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_12057_, SoundSource.PLAYERS, 0.88F, 0.70F);
        player.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.34F, 0.76F);
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123796_, target.m_20185_(), target.m_20227_(0.45D), target.m_20189_(), 20, 0.42D, 0.12D, 0.42D, 0.05D);
        }
    }

    private static void performAirStrike(ServerPlayer player, LivingEntity target) {
        Vec3 look = BeamGeometry.look(player);
        double speed = SupermanMovementManager.getMovementSpeed(player);
        // Depends only on speed, with no impact term. For example, speed 1 gives 17.2 damage and
        // 6.1 knockback.
        float damage = (float) (14.0D + speed * 3.2D);
        double knockback = 4.8D + speed * 1.3D;
        target.m_6469_(player.m_269291_().m_269075_(player), damage);
        target.m_5997_(look.f_82479_ * knockback, 0.65D + speed * 0.10D, look.f_82481_ * knockback);
        target.f_19864_ = true;
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        player.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_12057_, SoundSource.PLAYERS, 0.76F, 0.82F);
    }

    private static void performFlyByHit(ServerPlayer player, LivingEntity target) {
        // Knockback follows the player's normalised velocity rather than the look direction, so
        // the target is pushed along the flight path.
        Vec3 motion = player.m_20184_().m_82541_();
        double speed = SupermanMovementManager.getMovementSpeed(player);
        float damage = (float) (18.0D + speed * 4.8D + SupermanMovementManager.getImpactStrength(player) * 1.8D);
        double knockback = 7.0D + speed * 1.9D;
        target.m_6469_(player.m_269291_().m_269075_(player), damage);
        target.m_5997_(motion.f_82479_ * knockback, 0.55D + speed * 0.08D, motion.f_82481_ * knockback);
        target.f_19864_ = true;
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        player.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.42F, 0.82F);
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123759_, target.m_20185_(), target.m_20227_(0.45D), target.m_20189_(), 16, 0.35D, 0.18D, 0.35D, 0.04D);
        }
    }

    private static void performDiveStrike(ServerPlayer player, LivingEntity target) {
        Vec3 look = BeamGeometry.look(player);
        double speed = SupermanMovementManager.getMovementSpeed(player);
        // The strongest flight attack in base damage (20). Its modest knockback is paired with a
        // forced downward velocity, as in the spike branch of the punches.
        float damage = (float) (20.0D + speed * 5.0D + SupermanMovementManager.getImpactStrength(player) * 1.5D);
        double knockback = 3.0D + speed * 0.8D;
        target.m_6469_(player.m_269291_().m_269075_(player), damage);
        target.m_5997_(look.f_82479_ * knockback, 0.15D, look.f_82481_ * knockback);
        // Vertical speed becomes at most -1.25 minus a speed term, or the current value minus 0.85
        // if that is more downward.
        target.m_20334_(target.m_20184_().f_82479_, Math.min(-1.25D - speed * 0.30D, target.m_20184_().f_82480_ - 0.85D), target.m_20184_().f_82481_);
        target.f_19864_ = true;
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        player.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_12057_, SoundSource.PLAYERS, 0.95F, 0.56F);
        player.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.52F, 0.68F);
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123813_, target.m_20185_(), target.m_20227_(0.45D), target.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
            level.m_8767_(ParticleTypes.f_123796_, target.m_20185_(), target.m_20227_(0.45D), target.m_20189_(), 24, 0.40D, 0.18D, 0.40D, 0.06D);
        }
    }

    /**
     * Returns the squared distance from point to the segment from start to end. A segment shorter
     * than about 3e-4 is treated as the single point start.
     */
    private static double distanceToSegmentSquared(Vec3 point, Vec3 start, Vec3 end) {
        Vec3 segment = end.m_82546_(start);
        double lengthSquared = segment.m_82556_();
        if (lengthSquared <= 1.0E-7D) {
            return point.m_82557_(start);
        }
        double progress = point.m_82546_(start).m_82526_(segment) / lengthSquared;
        // Clamping progress to 0..1 keeps the closest point on the segment. A raw value of 1.5,
        // beyond the end, is clamped to 1 and measures to end itself.
        progress = Math.max(0.0D, Math.min(1.0D, progress));
        Vec3 closest = start.m_82549_(segment.m_82490_(progress));
        return point.m_82557_(closest);
    }
}

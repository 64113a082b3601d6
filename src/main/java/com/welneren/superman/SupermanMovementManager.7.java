package com.welneren.superman;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Per-player launch lists and per-entity impact cooldowns, held in concurrent maps keyed by UUID.
 */
public final class SupermanMovementManager {
    private static final Map<UUID, List<ForcedLaunch>> FORCED_LAUNCHES = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> LAST_IMPACT_TICKS = new ConcurrentHashMap<>();

    /**
     * Immutable; each tick builds a new record with the decayed velocity and one fewer forced
     * tick.
     */
    private record ForcedLaunch(UUID targetId, Vec3 velocity, int ticksRemaining, int expireTick, Vec3 lastVelocity, float craterDamage, boolean createCrater) {
    }

    private static void applyRunTerrainInteraction(ServerPlayer player, Vec3 horizonal, double powerFactor) {
        ServerLevel level = player.m_284548_();
        Vec3 direction = new Vec3(horizonal.f_82479_, 0.0, horizonal.f_82481_);
        // Guards normalising a near-zero vector; only the horizontal part is used.
        if (direction.m_82556_() < 1.0E-6) {
            return;
        }
        direction = direction.m_82541_();
        double speed = horizonal.m_165924_();

        // Ground particles only on even values of f_19797_.
        if (player.m_20096_() && player.f_19797_ % 2 == 0) {
            BlockPos below = BlockPos.m_274561_(player.m_20185_(), player.m_20186_() - 0.15, player.m_20189_());
            BlockState belowState = level.m_8055_(below);
            if (!belowState.m_60795_()) {
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, belowState), player.m_20185_(), player.m_20186_() + 0.05, player.m_20189_(), 8, 0.24, 0.04, 0.24, 0.0);
            } else {
                level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 0.05, player.m_20189_(), 6, 0.24, 0.04, 0.24, 0.02);
            }
        }

        int destroyed = shatterRunPath(level, player, direction, speed, powerFactor);

        if (destroyed > 0) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 0.28f + (float) destroyed * 0.03f, 0.92f);
            level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20227_(0.3), player.m_20189_(), 6 + destroyed * 3, 0.42, 0.1, 0.42, 0.03);
            level.m_8767_(ParticleTypes.f_123759_, player.m_20185_(), player.m_20227_(0.3), player.m_20189_(), 3 + destroyed, 0.28, 0.08, 0.28, 0.02);
        }
    }

    private static int shatterRunPath(ServerLevel level, ServerPlayer player, Vec3 direction, double speed, double powerFactor) {
        // Never below 1.3; powerFactor 2 at speed 1 gives 3.0.
        double strength = Math.max(1.3, powerFactor * 1.05 + speed * 0.9);
        Vec3 start = BeamGeometry.flightEffectBodyCenter(player).m_82549_(direction.m_82490_(0.58));
        double primeScale = SupermanOneMillionManager.abilityScale(player);
        // At least 5 before scaling; speed 1 gives 6.7.
        double pathLength = Math.max(5.0, 3.8 + speed * 2.9) * primeScale;

        return shatterRectangularPath(level, player, start, direction, BeamGeometry.horizontalRight(player), new Vec3(0.0, 1.0, 0.0),
                pathLength, 1.0 * primeScale, 1.0 * primeScale, strength, false);
    }

    private static boolean canShatterRunBlock(ServerLevel level, BlockPos pos, BlockState state, double powerFactor) {
        // These rejections run before the burst-clear shortcut, so they apply even to clearable
        // blocks.
        if (state.m_60795_() || !state.m_60819_().m_76178_() || state.m_155947_() || isUnbreakable(state)) {
            return false;
        }
        if (canBurstClear(level, pos, state)) {
            return true;
        }

        float hardness = state.m_60800_(level, pos);
        // Negative hardness is rejected; the limit is 2.1 scaled by powerFactor but never below
        // 2.1, and the block must then also be in the list or tags below.
        if (!(hardness >= 0.0f && hardness <= 2.1f * Math.max(1.0, powerFactor))) {
            return false;
        }

        return state.m_60713_(Blocks.f_50058_)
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
            || state.m_60713_(Blocks.f_50371_)
            || state.m_204336_(BlockTags.f_13035_)
            || state.m_204336_(BlockTags.f_13041_)
            || state.m_204336_(BlockTags.f_13104_)
            || state.m_204336_(BlockTags.f_13073_);
    }

    /**
     * Unlike the run check, any block within 10.5·strength hardness qualifies, with no block list.
     */
    private static boolean canShatterRunTunnelBlock(ServerLevel level, BlockPos pos, BlockState state, double strength) {
        if (state.m_60795_() || !state.m_60819_().m_76178_() || state.m_155947_() || isUnbreakable(state)) {
            return false;
        }
        if (canBurstClear(level, pos, state)) {
            return true;
        }

        float hardness = state.m_60800_(level, pos);
        return hardness >= 0.0f && hardness <= 10.5 * strength;
    }

    private static void triggerFallSlam(ServerPlayer player, double charge) {
        if (!SupermanPowerManager.hasPowerLevel(player, 3)) {
            return;
        }
        // Both checks must pass before anything is hit; charge 10 drains 5.5.
        if (!SupermanPowerManager.tryDrainSolarCharge(player, 2.0 + charge * 0.35)) {
            return;
        }

        ServerLevel level = player.m_284548_();
        BlockPos center = player.m_20183_().m_7495_();
        // Charge 10 gives 5.5; charges under about 0.6 are raised to the 2.3 floor.
        double radius = Mth.m_14008_(2.1 + charge * 0.34, 2.3, 6.8) * SupermanOneMillionManager.abilityScale(player);
        double verticalLift = 0.6 + charge * 0.08;
        float maxDamage = (float) (8.0 + charge * 2.8);
        double maxKnockback = 1.9 + charge * 0.42;
        int blockRadius = Mth.m_14165_(radius);
        int destroyed = 0;
        int hitEntities = 0;
        // Solid breaking starts only above charge 4: the factor is 0 at 4 and 1 at 14, and the
        // solid radius grows from 35% to 100% of the slam radius.
        double solidBreakFactor = Mth.m_14008_((charge - 4.0) / 10.0, 0.0, 1.0);
        boolean canBreakSolidBlocks = solidBreakFactor > 0.0;
        double solidBreakRadius = radius * (0.35 + solidBreakFactor * 0.65);

        for (LivingEntity target : level.m_6443_(LivingEntity.class, player.m_20191_().m_82377_(radius, 1.8, radius),
            entity -> entity.m_6084_() && entity != player)) {
            Vec3 offset = target.m_20182_().m_82546_(player.m_20182_());
            // Floored at 0.1 so the push division below cannot divide by zero.
            double horizontalDistance = Math.max(0.1, new Vec3(offset.f_82479_, 0.0, offset.f_82481_).m_82553_());
            // The entity query box is square; this trims it to a circle widened by half the
            // target's width.
            if (horizontalDistance > radius + target.m_20205_() * 0.5) {
                continue;
            }

            double distanceFactor = 1.0 - Mth.m_14008_(horizontalDistance / Math.max(0.1, radius), 0.0, 1.0);
            // 45% of maxDamage at the edge up to 100% at the centre, never under 3.
            float damage = (float) Math.max(3.0, maxDamage * (0.45 + distanceFactor * 0.55));
            double knockback = maxKnockback * (0.4 + distanceFactor * 0.6);
            // Targets almost straight below the player get no usable offset direction, so the
            // player's own horizontal look is used.
            Vec3 push = horizontalDistance < 0.15
                ? BeamGeometry.horizontalLook(player)
                    : new Vec3(offset.f_82479_ / horizontalDistance, 0.0, offset.f_82481_ / horizontalDistance);

            target.m_6469_(player.m_269291_().m_269075_(player), damage);
            target.m_5997_(push.f_82479_ * knockback, verticalLift * (0.45 + distanceFactor * 0.55), push.f_82481_ * knockback);
            target.f_19864_ = true;
            hitEntities++;
        }

        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-blockRadius, -1, -blockRadius),
                center.m_7918_(blockRadius, 1, blockRadius))) {
            Vec3 blockCenter = Vec3.m_82512_(pos);
            double horizontalDistance = new Vec3(blockCenter.f_82479_ - player.m_20185_(), 0.0,
                    blockCenter.f_82481_ - player.m_20189_()).m_82553_();
            if (horizontalDistance > radius) {
                continue;
            }

            double distanceFactor = 1.0 - Mth.m_14008_(horizontalDistance / Math.max(0.1, radius), 0.0, 1.0);
            if (pos.m_123342_() <= center.m_123342_() + 1 && pos.m_123342_() >= center.m_123342_() - 1) {
                BlockState state = level.m_8055_(pos);
                boolean withinSolidRadius = horizontalDistance <= solidBreakRadius;
                if (canShatterFromSlam(level, pos, state, charge, distanceFactor, canBreakSolidBlocks, withinSolidRadius, solidBreakFactor)) {
                    level.m_46953_(pos, false, player);
                    destroyed++;
                }
            }
        }

        level.m_5594_(null, center, SoundEvents.f_11913_, SoundSource.PLAYERS, 0.8f + (float) charge * 0.06f, 0.72f);

        level.m_5594_(null, center, SoundEvents.f_215771_, SoundSource.PLAYERS, 0.45f + (float) charge * 0.03f, 1.1f);
        level.m_8767_(ParticleTypes.f_123812_, player.m_20185_(), player.m_20227_(0.1), player.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20227_(0.15), player.m_20189_(),
                26 + destroyed / 2 + hitEntities * 4, radius * 0.28, 0.18, radius * 0.28, 0.1);
        level.m_8767_(ParticleTypes.f_123759_, player.m_20185_(), player.m_20227_(0.15), player.m_20189_(),
                20 + destroyed / 3 + hitEntities * 3, radius * 0.24, 0.12, radius * 0.24, 0.05);
        // Heavy feedback when charge is at least 4 or at least 8 blocks broke.
        sendImpactFeedback(player, charge * 1.15, Math.max(1.0, charge * 0.38), charge >= 4.0 || destroyed >= 8);
    }

    private static boolean canShatterFromSlam(ServerLevel level, BlockPos pos, BlockState state, double charge,
                                              double distanceFactor, boolean canBreakSolidBlocks,
                                              boolean withinSolidRadius, double solidBreakFactor) {
        // Negative hardness is rejected before the burst-clear shortcut.
        if (state.m_60795_() || state.m_60800_(level, pos) < 0.0f || state.m_155947_() || isUnbreakable(state)) {
            return false;
        }
        if (canBurstClear(level, pos, state)) {
            return true;
        }
        // Blocks that are not burst-clearable need solid breaking enabled and must lie within the
        // solid radius.
        if (!canBreakSolidBlocks || !withinSolidRadius) {
            return false;
        }

        float hardness = state.m_60800_(level, pos);
        // Charge 10 with factor 0.6 at the centre gives 6, allowing hardness up to 7.1.
        double effectiveStrength = charge * solidBreakFactor * (0.35 + distanceFactor * 0.65);
        return hardness <= 0.5 + effectiveStrength * 1.1;
    }

    private static void applyFlightCollision(ServerPlayer player, boolean tunnelFlight, boolean boosting,
                                             boolean carriedTunnel, double powerFactor) {
        double speed = SupermanMovementManager.getMovementSpeed(player);
        double impact = SupermanMovementManager.getImpactStrength(player);
        boolean active = tunnelFlight || boosting;
        // Needs tunnel flight or boosting and speed of at least 0.32.
        if (!active || speed < 0.32) {
            return;
        }

        ServerLevel level = player.m_284548_();
        Vec3 motion = player.m_20184_();
        // Boosted tunnel flight follows the player's facing; otherwise motion is used unless it is
        // near zero.
        Vec3 direction = boosting && tunnelFlight ? player.m_20154_().m_82541_() : (motion.m_82556_() > 1.0E-6 ? motion.m_82541_() : player.m_20154_().m_82541_());
        player.m_20191_().m_82377_(0.6, 0.95, 0.6).m_82369_(direction.m_82490_(3.4 + speed * 2.8));

        boolean cratered = false;
        int destroyedBlocks = 0;
        if (tunnelFlight) {
            destroyedBlocks = carriedTunnel
                ? shatterCarriedFlightPaths(level, player, direction, speed, impact, powerFactor)
                    : shatterFlightPath(level, player, direction, speed, impact, powerFactor, boosting);
        }

        // No broken blocks means no sound or particles.
        if (destroyedBlocks <= 0 && !cratered) {
            return;
        }

        if (boosting && !cratered) {
            // Boosting feedback is throttled by f_19797_ to every 6th and 4th tick and skips the
            // impact feedback.
            if (player.f_19797_ % 6 == 0) {
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.28f, 0.92f);
            }
            if (player.f_19797_ % 4 == 0) {
                level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20227_(0.55), player.m_20189_(), 6 + Math.min(8, destroyedBlocks / 2), 0.35, 0.1, 0.35, 0.05);
                level.m_8767_(ParticleTypes.f_123759_, player.m_20185_(), player.m_20227_(0.55), player.m_20189_(), 3, 0.24, 0.06, 0.24, 0.02);
            }
            return;
        }

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.55f + (float) speed * 0.1f, cratered ? 0.78f : 1.05f);
        level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20227_(0.55), player.m_20189_(), 20 + destroyedBlocks, 0.5, 0.14, 0.5, 0.1);
        level.m_8767_(ParticleTypes.f_123759_, player.m_20185_(), player.m_20227_(0.55), player.m_20189_(), 16, 0.4, 0.12, 0.4, 0.05);
        sendImpactFeedback(player, impact + (cratered ? 2.0 : 0.0), speed, cratered || destroyedBlocks >= 8);
    }

    private static void tickForcedLaunches(ServerPlayer player) {
        // The list is taken out of the map for the whole pass and only survivors are put back, so
        // a player whose launches all end is left with no map entry at all.
        List<ForcedLaunch> launches = FORCED_LAUNCHES.remove(player.m_20148_());
        if (launches == null || launches.isEmpty()) {
            return;
        }

        List<ForcedLaunch> remaining = new ArrayList<>();
        for (ForcedLaunch launch : launches) {
            Entity entity = player.m_284548_().m_8791_(launch.targetId());
            if (entity instanceof LivingEntity target && target.m_6084_()) {
                // A crater uses the velocity recorded on the previous tick, not the target's
                // current one.
                if (target.m_20096_() || target.f_19862_) {
                    if (launch.createCrater()) {
                        createImpactCrater(player.m_284548_(), player, target, launch.lastVelocity(), launch.craterDamage());
                    }
                    continue;
                }

                Vec3 lastVelocity;
                Vec3 nextVelocity;
                // While ticksRemaining is positive the stored velocity is forced every tick and
                // decays by 0.91, e.g. 2.0 → 1.82 → 1.656; afterwards the target's own velocity is
                // only tracked for the crater.
                if (launch.ticksRemaining() > 0) {
                    target.m_20256_(launch.velocity());
                    target.f_19864_ = true;
                    lastVelocity = launch.velocity();
                    nextVelocity = launch.velocity().m_82490_(0.91);
                } else {
                    lastVelocity = target.m_20184_();
                    nextVelocity = lastVelocity;
                }
                // A launch survives only while the target's f_19797_ is below expireTick; a
                // missing or dead target drops out with no crater.
                if (target.f_19797_ < launch.expireTick()) {
                    // Clamped so ticksRemaining stays at 0 instead of going negative.
                    remaining.add(new ForcedLaunch(launch.targetId(), nextVelocity, Math.max(0, launch.ticksRemaining() - 1),
                            launch.expireTick(), lastVelocity, launch.craterDamage(), launch.createCrater()));
                }
            }
        }

        if (!remaining.isEmpty()) {
            FORCED_LAUNCHES.put(player.m_20148_(), remaining);
        }
    }

    /**
     * Drops pending launches without any crater.
     */
    private static void clearForcedLaunches(ServerPlayer player) {
        FORCED_LAUNCHES.remove(player.m_20148_());
    }

    private static boolean createImpactCrater(ServerLevel level, ServerPlayer owner, Entity impactEntity, Vec3 velocity, float craterDamage) {
        double speed = velocity.m_82553_();
        // Below speed 1.1 nothing happens and no cooldown is recorded.
        if (speed < 1.1) {
            return false;
        }

        // The default sits far below any real tick so the first impact always passes the cooldown;
        // Integer.MIN_VALUE itself would overflow the subtraction below and wrap negative.
        int lastImpact = LAST_IMPACT_TICKS.getOrDefault(impactEntity.m_20148_(), Integer.MIN_VALUE / 4);
        // Ten-tick cooldown per impacting entity, stamped before any damage so a second call in
        // the same window returns false.
        if (impactEntity.f_19797_ - lastImpact < 10) {
            return false;
        }
        LAST_IMPACT_TICKS.put(impactEntity.m_20148_(), impactEntity.f_19797_);

        Vec3 direction = velocity.m_82556_() > 1.0E-6 ? velocity.m_82541_() : new Vec3(0.0, -1.0, 0.0);
        // The centre is pushed ahead by speed·0.08, capped at 0.75; speed 5 gives 0.4.
        Vec3 impactCenter = impactEntity.m_20191_().m_82399_().m_82549_(direction.m_82490_(Math.min(0.75, speed * 0.08)));
        float impactDamage = craterDamage;
        double primeScale = SupermanOneMillionManager.abilityScale(owner);
        // The owner impacting always uses mass scale 1.0.
        double massScale = impactEntity == owner ? 1.0 : getImpactMassScale(impactEntity);
        // Speed 4 gives 3.4 before scaling; the 2–8 clamp applies before primeScale and massScale,
        // so the final radius can exceed 8.
        double damageRadius = Mth.m_14008_(2.0 + speed * 0.35, 2.0, 8.0) * primeScale * massScale;
        boolean breaksBlocks = speed >= 2.4;

        // The impacting entity is excluded from the area loop below, so it is damaged only here.
        if (impactEntity instanceof LivingEntity living && impactEntity != owner) {
            applyGuaranteedCraterDamage(owner, living, impactDamage);
        }

        AABB damageArea = new AABB(impactCenter, impactCenter).m_82400_(damageRadius);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, damageArea,
                entity -> entity.m_6084_() && entity != impactEntity && entity != owner && entity.m_20238_(impactCenter) <= damageRadius * damageRadius)) {
            double distanceFactor = 1.0 - Mth.m_14008_(Math.sqrt(target.m_20238_(impactCenter)) / damageRadius, 0.0, 1.0);
            // Falls from 75% of craterDamage at the centre to 30% at the edge, never below 2.
            target.m_6469_(owner.m_269291_().m_269075_(owner), Math.max(2.0f, impactDamage * (float) (0.30 + distanceFactor * 0.45)));
            // Horizontal push fades to zero at the edge; the upward part does not depend on
            // distance.
            target.m_5997_(direction.f_82479_ * (1.2 + speed * 0.12) * distanceFactor, 0.25 + speed * 0.04, direction.f_82481_ * (1.2 + speed * 0.12) * distanceFactor);
            target.f_19864_ = true;
        }

        if (breaksBlocks) {
            // Speed 4 gives 1.25 + 1.6·0.55 = 2.13 before scaling.
            double craterRadius = Mth.m_14008_(1.25 + (speed - 2.4) * 0.55, 1.25, 7.5) * primeScale * massScale;
            double strength = Math.max(1.0, speed * 0.8);
            BlockPos center = BlockPos.m_274446_(impactCenter);
            // The +1 margin leaves room for localRadius growing with forward depth; the scan is a
            // full cube and the shape test below trims it.
            int range = Mth.m_14165_(craterRadius + 1.0);
            for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-range, -range, -range), center.m_7918_(range, range, range))) {
                if (!level.m_46805_(pos)) {
                    continue;
                }
                BlockState state = level.m_8055_(pos);
                if (!canCraterShatter(level, pos, state, strength)) {
                    continue;
                }
                Vec3 offset = Vec3.m_82512_(pos).m_82546_(impactCenter);
                double forwardDepth = Math.max(0.0, offset.m_82526_(direction));
                double localRadius = craterRadius + forwardDepth * 0.28;
                // A block ahead at depth d is measured from a point 0.45·d along the travel axis
                // against a radius grown by 0.28·d, so the crater reaches deeper in the direction
                // of travel than sideways.
                Vec3 lateral = offset.m_82546_(direction.m_82490_(forwardDepth * 0.45));
                if (lateral.m_82553_() <= localRadius) {
                    level.m_46953_(pos, false, owner);
                }
            }
        }

        level.m_5594_(null, BlockPos.m_274446_(impactCenter), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.5f + (float) Math.min(0.5, speed * 0.04), breaksBlocks ? 0.68f : 0.86f);
        level.m_8767_(ParticleTypes.f_123796_, impactCenter.f_82479_, impactCenter.f_82480_, impactCenter.f_82481_, breaksBlocks ? 32 : 12, 0.75, 0.2, 0.75, 0.07);
        if (breaksBlocks) {
            level.m_8767_(ParticleTypes.f_123812_, impactCenter.f_82479_, impactCenter.f_82480_, impactCenter.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        }
        return true;
    }

    private static double getImpactMassScale(Entity entity) {
        // Width is squared; the 0.05 floor keeps tiny boxes from collapsing the scale.
        double volume = Math.max(0.05, entity.m_20205_() * entity.m_20205_() * entity.m_20206_());
        double wardenVolume = 2.349;
        // Cube root of volume relative to the 2.349 reference, which maps to 1.0; a 0.6×0.6×1.8
        // box gives about 0.65. Clamped to 0.35–1.75.
        return Mth.m_14008_(Math.cbrt(volume / wardenVolume), 0.35, 1.75);
    }
}

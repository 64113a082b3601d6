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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class SupermanMovementManager {
    /**
     * Each map is keyed by UUID; the first two hold a tick value, the third holds a running count
     * of destroyed blocks.
     */
    private static final Map<UUID, Integer> LAST_CRATER_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> LAST_RUN_STEP_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> CARRIED_TUNNEL_BLOCK_COUNTS = new ConcurrentHashMap<>();

    private static void applyGuaranteedCraterDamage(ServerPlayer owner, LivingEntity target, float damage) {
        // Players that match this check never take crater damage, not even through the direct
        // fallback.
        if (target instanceof Player player && player.m_7500_()) {
            return;
        }

        // Health is compared before and after the hit so the fallback below runs only when this
        // sum did not drop.
        float durabilityBefore = target.m_21223_() + target.m_6103_();
        target.f_19802_ = 0;
        boolean applied = target.m_6469_(owner.m_269291_().m_269075_(owner), damage);

        float durabilityAfter = target.m_21223_() + target.m_6103_();
        if (applied && durabilityAfter < durabilityBefore) {
            return;
        }

        // The hit was cancelled or fully absorbed, so reduce health directly.
        target.m_21153_(Math.max(0.0F, target.m_21223_() - damage));
        target.f_19864_ = true;
    }

    private static int shatterFlightPath(ServerLevel level,
                                         ServerPlayer player,
                                         Vec3 direction,
                                         double speed,
                                         double impact,
                                         double powerFactor,
                                         boolean boosting) {
        // The strength floor is 1.65. For example, impact 4, powerFactor 1 and speed 2 give 4 *
        // 1.35 + 1.64 = 7.04.
        double strength = Math.max(1.65, impact * (powerFactor + 0.35) + speed * 0.82);
        Vec3 start = BeamGeometry.flightEffectBodyCenter(player).m_82549_(direction.m_82490_(0.65));
        // The length is at least 5.4. Speed 2 gives 3.4 + 9.6 = 13.0.
        double basePathLength = Math.max(5.4, 3.4 + speed * 4.8);
        // When boosting, the length is clamped to 7..18. Speed 2 gives 8.2, and any speed up to
        // about 1.11 gives 7.0.
        double pathLength = boosting ? Mth.m_14008_(5.5 + speed * 1.35, 7.0, 18.0) : basePathLength;
        Vec3 right = computeFlightPrismRight(player, direction);
        Vec3 up = right.m_82537_(direction).m_82541_();

        double primeScale = SupermanOneMillionManager.abilityScale(player);
        // The boosted cross-section is 5.5 wide by 3 high before scaling.
        double halfWidth = (boosting ? 2.75 : 1.0) * primeScale;
        double halfHeight = (boosting ? 1.5 : 1.0) * primeScale;
        return shatterRectangularPath(level, player, start, direction, right, up, pathLength, halfWidth, halfHeight, strength, false, boosting);
    }

    private static int shatterCarriedFlightPaths(ServerLevel level,
                                                 ServerPlayer player,
                                                 Vec3 direction,
                                                 double speed,
                                                 double impact,
                                                 double powerFactor) {
        double strength = Math.max(1.65, impact * (powerFactor + 0.35) + speed * 0.82);
        double pathLength = Mth.m_14008_(5.5 + speed * 1.35, 7.0, 18.0);
        Vec3 right = computeFlightPrismRight(player, direction);
        Vec3 up = right.m_82537_(direction).m_82541_();

        int totalDestroyed = 0;

        for (Entity carried : getCarriedEntities(player)) {
            Vec3 start = carried.m_20191_().m_82399_().m_82549_(direction.m_82490_(0.18));
            // The radius is half the larger dimension plus 0.45, and at least 1.0. A 0.6 by 1.8
            // entity gives 1.35.
            double entityRadius = Math.max(1.0, Math.max(carried.m_20205_() * 0.5, carried.m_20206_() * 0.5) + 0.45);

            int destroyed = shatterRectangularPath(
                    level,
                    player,
                    start,
                    direction,
                    right,
                    up,
                    pathLength,
                    entityRadius,
                    entityRadius,
                    strength,
                    false,
                    true
            );
            totalDestroyed += destroyed;
            applyCarriedTunnelDamage(player, carried, destroyed);
        }

        // The player's own boosted path is swept after every carried entity's path and added to
        // the same total.
        totalDestroyed += shatterFlightPath(level, player, direction, speed, impact, powerFactor, true);

        return totalDestroyed;
    }

    private static void applyCarriedTunnelDamage(ServerPlayer player, Entity carried, int destroyedBlocks) {
        if (!(carried instanceof LivingEntity living) || destroyedBlocks <= 0) {
            return;
        }

        // Blocks are counted across calls, and each full 10 gives one hit, with at most 4 hits per
        // call. Stored 7 plus 25 destroyed gives 32, so 3 hits, 1.05 charge and 15 damage, and 2
        // is kept.
        int accumulated = CARRIED_TUNNEL_BLOCK_COUNTS.getOrDefault(carried.m_20148_(), 0) + destroyedBlocks;
        int hits = Math.min(4, accumulated / 10);
        if (hits <= 0) {
            CARRIED_TUNNEL_BLOCK_COUNTS.put(carried.m_20148_(), accumulated);
            return;
        }

        double solarCost = 0.35D * hits;
        // If the charge cannot be drained, nothing is stored and no damage is dealt.
        if (!SupermanPowerManager.tryDrainSolarCharge(player, solarCost)) {
            return;
        }

        // Only the blocks spent on hits are removed, so a leftover past the 4-hit cap carries
        // over. For example, 55 leaves 15.
        CARRIED_TUNNEL_BLOCK_COUNTS.put(carried.m_20148_(), accumulated - hits * 10);
        living.m_6469_(player.m_269291_().m_269075_(player), 5.0F * hits);
        living.f_19864_ = true;
        player.m_284548_().m_8767_(
                ParticleTypes.f_123759_,
                living.m_20185_(),
                living.m_20227_(0.5D),
                living.m_20189_(),
                3 + hits * 2,
                0.24D,
                0.16D,
                0.24D,
                0.025D
        );
    }

    private static Vec3 computeFlightPrismRight(ServerPlayer player, Vec3 direction) {
        // Crossing with world up gives a zero vector when the direction is vertical, so the
        // player's horizontal right is used instead. The test is on squared length.
        Vec3 right = direction.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
        if (right.m_82556_() < 1.0E-5D) {
            right = BeamGeometry.horizontalRight(player);
        }
        return right.m_82541_();
    }

    private static int shatterRectangularPath(ServerLevel level,
                                              ServerPlayer player,
                                              Vec3 start,
                                              Vec3 direction,
                                              Vec3 right,
                                              Vec3 up,
                                              double pathLength,
                                              double halfWidth,
                                              double halfHeight,
                                              double strength,
                                              boolean runRules) {
        // Same as the full overload with cleanBreaks false.
        return shatterRectangularPath(level, player, start, direction, right, up, pathLength, halfWidth, halfHeight, strength, runRules, false);
    }

    private static int shatterRectangularPath(ServerLevel level,
                                              ServerPlayer player,
                                              Vec3 start,
                                              Vec3 direction,
                                              Vec3 right,
                                              Vec3 up,
                                              double pathLength,
                                              double halfWidth,
                                              double halfHeight,
                                              double strength,
                                              boolean runRules,
                                              boolean cleanBreaks) {
        // Inputs are normalized here, so callers may pass vectors of any length.
        Vec3 normalizedDirection = direction.m_82541_();
        Vec3 normalizedRight = right.m_82541_();
        Vec3 normalizedUp = up.m_82541_();
        Vec3 end = start.m_82549_(normalizedDirection.m_82490_(pathLength));
        // Only blocks inside this axis-aligned box are tested, whatever the prism filters below
        // would allow.
        double inflate = Math.max(halfWidth, halfHeight) + 0.26;
        AABB prismBounds = new AABB(start, end).m_82400_(inflate);
        // The short front is cleared before the full sweep. It is 2.15 long and 0.08 wider on each
        // side.
        int destroyedBlocks = clearImmediateTunnelFront(level, player, start, normalizedDirection, normalizedRight, normalizedUp, halfWidth, halfHeight, strength, runRules, cleanBreaks);

        for (BlockPos pos : BlockPos.m_121940_(
                BlockPos.m_274561_(prismBounds.f_82288_, prismBounds.f_82289_, prismBounds.f_82290_),
                BlockPos.m_274561_(prismBounds.f_82291_, prismBounds.f_82292_, prismBounds.f_82293_)
        )) {
            Vec3 blockCenter = Vec3.m_82512_(pos);
            Vec3 offset = blockCenter.m_82546_(start);
            double forwardDistance = offset.m_82526_(normalizedDirection);
            // A 0.08 margin keeps block centers sitting just on either end cap.
            if (forwardDistance < -0.08D || forwardDistance > pathLength + 0.08D) {
                continue;
            }

            double lateralDistance = offset.m_82526_(normalizedRight);
            double verticalDistance = offset.m_82526_(normalizedUp);
            // Clean breaks use a round cross-section of radius halfWidth, and halfHeight is
            // ignored. Otherwise the cross-section is a rectangle.
            if (cleanBreaks) {
                if (lateralDistance * lateralDistance + verticalDistance * verticalDistance > halfWidth * halfWidth) {
                    continue;
                }
            } else if (Math.abs(lateralDistance) > halfWidth || Math.abs(verticalDistance) > halfHeight) {
                continue;
            }

            destroyedBlocks += runRules
                    ? tryShatterRunTunnelBlock(level, player, pos, strength)
                    : tryShatterFlightBlock(level, player, pos, strength, cleanBreaks);
        }

        // Entities are damaged only in run mode, and only after the blocks are broken.
        if (runRules) {
            damageEntitiesInDestructivePath(level, player, start, normalizedDirection, normalizedRight, normalizedUp, pathLength, halfWidth, halfHeight, strength);
        }
        return destroyedBlocks;
    }

    private static void damageEntitiesInDestructivePath(ServerLevel level,
                                                        ServerPlayer player,
                                                        Vec3 start,
                                                        Vec3 direction,
                                                        Vec3 right,
                                                        Vec3 up,
                                                        double pathLength,
                                                        double halfWidth,
                                                        double halfHeight,
                                                        double strength) {
        Vec3 end = start.m_82549_(direction.m_82490_(pathLength));
        // The entity box is inflated by 2.0, which is wider than the block sweep, to match the
        // looser limits below.
        double inflate = Math.max(halfWidth, halfHeight) + 2.0;
        AABB bounds = new AABB(start, end).m_82400_(inflate);

        for (LivingEntity target : level.m_6443_(LivingEntity.class, bounds, entity -> entity.m_6084_() && entity != player)) {
            Vec3 center = target.m_20191_().m_82399_();
            Vec3 offset = center.m_82546_(start);
            double forwardDistance = offset.m_82526_(direction);
            if (forwardDistance < -0.2D || forwardDistance > pathLength + 0.6D) {
                continue;
            }

            double lateralDistance = Math.abs(offset.m_82526_(right));
            double verticalDistance = Math.abs(offset.m_82526_(up));
            // The side tolerance grows with target size. A 0.6-wide target passes up to halfWidth
            // + 1.9.
            if (lateralDistance > halfWidth + target.m_20205_() * 1.5D + 1.0D
                    || verticalDistance > halfHeight + target.m_20206_() * 1.0D + 1.0D) {
                continue;
            }

            // Damage reaches its 48 cap at strength about 44.4. Knockback reaches its 8 cap at
            // about 21.4.
            float damage = (float) Math.min(48.0D, 8.0D + strength * 0.9D);
            double knockback = Math.min(8.0D, 2.0D + strength * 0.28D);
            target.m_6469_(player.m_269291_().m_269075_(player), damage);
            // The upward push is 0.5 plus up to 1.0, and the full amount is reached at strength
            // 25.
            target.m_5997_(direction.f_82479_ * knockback, 0.5D + Math.min(1.0D, strength * 0.04D), direction.f_82481_ * knockback);
            target.f_19864_ = true;
        }
    }

    private static int clearImmediateTunnelFront(ServerLevel level,
                                                 ServerPlayer player,
                                                 Vec3 start,
                                                 Vec3 direction,
                                                 Vec3 right,
                                                 Vec3 up,
                                                 double halfWidth,
                                                 double halfHeight,
                                                 double strength,
                                                 boolean runRules,
                                                 boolean cleanBreaks) {
        double frontLength = 2.15;
        Vec3 frontEnd = start.m_82549_(direction.m_82490_(frontLength));
        double frontHalfWidth = halfWidth + 0.08;
        double frontHalfHeight = halfHeight + 0.08;
        double inflate = Math.max(frontHalfWidth, frontHalfHeight) + 0.18;
        AABB frontBounds = new AABB(start, frontEnd).m_82400_(inflate);
        int destroyedBlocks = 0;

        for (BlockPos pos : BlockPos.m_121940_(
                BlockPos.m_274561_(frontBounds.f_82288_, frontBounds.f_82289_, frontBounds.f_82290_),
                BlockPos.m_274561_(frontBounds.f_82291_, frontBounds.f_82292_, frontBounds.f_82293_)
        )) {
            Vec3 blockCenter = Vec3.m_82512_(pos);
            Vec3 offset = blockCenter.m_82546_(start);
            double forwardDistance = offset.m_82526_(direction);
            if (forwardDistance < -0.08D || forwardDistance > frontLength + 0.08D) {
                continue;
            }

            double lateralDistance = offset.m_82526_(right);
            double verticalDistance = offset.m_82526_(up);
            if (cleanBreaks) {
                if (lateralDistance * lateralDistance + verticalDistance * verticalDistance > frontHalfWidth * frontHalfWidth) {
                    continue;
                }
            } else if (Math.abs(lateralDistance) > frontHalfWidth || Math.abs(verticalDistance) > frontHalfHeight) {
                continue;
            }

            destroyedBlocks += runRules
                    ? tryShatterRunTunnelBlock(level, player, pos, strength)
                    : tryShatterFlightBlock(level, player, pos, strength, cleanBreaks);
        }

        return destroyedBlocks;
    }

    private static int tryShatterFlightBlock(ServerLevel level, ServerPlayer player, BlockPos pos, double strength, boolean cleanBreak) {
        BlockState state = level.m_8055_(pos);
        if (!canShatterInFlight(level, pos, state, strength)) {
            return 0;
        }

        if (cleanBreak) {
            level.m_7471_(pos, false);
        } else {
            level.m_46953_(pos, false, player);
        }
        return 1;
    }

    private static int tryShatterRunTunnelBlock(ServerLevel level, ServerPlayer player, BlockPos pos, double strength) {
        BlockState state = level.m_8055_(pos);
        if (!canShatterRunTunnelBlock(level, pos, state, strength)) {
            return 0;
        }

        level.m_46953_(pos, false, player);
        return 1;
    }

    private static boolean canShatterInFlight(ServerLevel level, BlockPos pos, BlockState state, double strength) {
        // Blocks with negative hardness are always rejected, as are blocks matching isUnbreakable.
        if (state.m_60795_() || !state.m_60819_().m_76178_() || state.m_60800_(level, pos) < 0.0F || isUnbreakable(state)) {
            return false;
        }

        if (state.m_155947_()) {
            return false;
        }

        float hardness = state.m_60800_(level, pos);
        // With the 1.65 strength floor used by flight paths, any block with hardness up to 23.1
        // breaks. Harder blocks pass only through the list below.
        if (hardness <= 14.0D * strength) {
            return true;
        }

        // This list applies only when hardness exceeds the strength limit.
        return hardness <= 7.5F
                || state.m_204336_(BlockTags.f_13035_)
                || state.m_204336_(BlockTags.f_13041_)
                || state.m_60713_(Blocks.f_50359_)
                || state.m_60713_(Blocks.f_50034_)
                || state.m_60713_(Blocks.f_50035_)
                || state.m_60713_(Blocks.f_50360_)
                || state.m_60713_(Blocks.f_50037_)
                || state.m_60713_(Blocks.f_50038_)
                || state.m_60713_(Blocks.f_50130_)
                || state.m_60713_(Blocks.f_50575_)
                || state.m_60713_(Blocks.f_50576_)
                || state.m_60713_(Blocks.f_50685_)
                || state.m_60713_(Blocks.f_50571_)
                || state.m_60713_(Blocks.f_50570_)
                || state.m_60713_(Blocks.f_50128_)
                || state.m_60713_(Blocks.f_50092_)
                || state.m_60713_(Blocks.f_50249_)
                || state.m_60713_(Blocks.f_50250_)
                || state.m_60713_(Blocks.f_50444_)
                || state.m_60713_(Blocks.f_50200_)
                || state.m_60713_(Blocks.f_50072_)
                || state.m_60713_(Blocks.f_50073_)
                || state.m_60713_(Blocks.f_50058_)
                || state.m_60713_(Blocks.f_152498_)
                || state.m_60713_(Blocks.f_50126_)
                || state.m_60713_(Blocks.f_50354_)
                || state.m_60713_(Blocks.f_50568_)
                || state.m_60713_(Blocks.f_50191_)
                || state.m_60713_(Blocks.f_50033_)
                || state.m_60713_(Blocks.f_50083_)
                || state.m_60713_(Blocks.f_50084_)
                || state.m_60713_(Blocks.f_50125_)
                || state.m_60713_(Blocks.f_50036_)
                || state.m_60713_(Blocks.f_271445_);
    }

    private static boolean tryCreateImpactCrater(ServerPlayer player, Vec3 look, double speed, double impact, double powerFactor) {
        // Weak or slow impacts never form a crater and never start the cooldown.
        if (impact < 4.5 || speed < 1.15) {
            return false;
        }

        // Integer.MIN_VALUE / 4 (-536,870,912) makes the first crater pass the cooldown, and the
        // subtraction below cannot overflow while the tick count stays under about 1.6 billion.
        int lastCrater = LAST_CRATER_TICKS.getOrDefault(player.m_20148_(), Integer.MIN_VALUE / 4);
        // Craters are at least 8 ticks apart for each player.
        if (player.f_19797_ - lastCrater < 8) {
            return false;
        }

        ServerLevel level = player.m_284548_();
        Vec3 start = player.m_146892_();
        // The probe length grows with impact. Impact 5 reaches 5.2 ahead.
        Vec3 end = start.m_82549_(look.m_82490_(3.2 + impact * 0.4));
        BlockHitResult hit = level.m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));
        if (hit.m_6662_() == HitResult.Type.MISS) {
            return false;
        }

        BlockPos center = hit.m_82425_();
        BlockState centerState = level.m_8055_(center);
        // A powerFactor below 1 never weakens the crater.
        double strength = impact * Math.max(1.0, powerFactor);
        // If the block that was hit cannot be shattered, no crater forms, even when its neighbours
        // could be.
        if (!canCraterShatter(level, center, centerState, strength)) {
            return false;
        }

        // The radius is clamped to 0.9..2.0. Impact 5 and speed 2 give 0.9 + 0.4 + 0.36 = 1.66.
        double radius = Mth.m_14008_(0.9 + impact * 0.08 + speed * 0.18, 0.9, 2.0);
        int range = Mth.m_14165_(radius + 1.5);
        // The center is pushed 0.25 past the hit point along the look direction.
        Vec3 craterCenter = hit.m_82450_().m_82549_(look.m_82490_(0.25));
        int destroyed = 0;

        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-range, -range, -range), center.m_7918_(range, range, range))) {
            BlockState state = level.m_8055_(pos);
            if (!canCraterShatter(level, pos, state, strength)) {
                continue;
            }

            Vec3 offset = Vec3.m_82512_(pos).m_82546_(craterCenter);
            // Only the part of the offset ahead of the center is shortened by 45% and widens the
            // limit by 0.10 per block, so the crater stretches along the look direction.
            double forwardBias = Math.max(0.0, offset.m_82526_(look));
            Vec3 shapedOffset = offset.m_82546_(look.m_82490_(forwardBias * 0.45));
            // Blocks above the center lose 0.18 of allowed radius per block of height, which keeps
            // the crater shallow upward.
            double verticalPenalty = Math.max(0.0, offset.f_82480_) * 0.18;
            double allowedRadius = radius + forwardBias * 0.10 - verticalPenalty;
            if (shapedOffset.m_82553_() <= allowedRadius) {
                level.m_46953_(pos, false, player);
                destroyed++;
            }
        }

        // The cooldown is recorded only when at least one block broke.
        if (destroyed <= 0) {
            return false;
        }
        LAST_CRATER_TICKS.put(player.m_20148_(), player.f_19797_);
        player.m_20256_(player.m_20184_().m_82490_(0.76));
        player.f_19812_ = true;
        level.m_5594_(null, center, SoundEvents.f_11913_, SoundSource.PLAYERS, 0.9F, 0.72F);
        level.m_8767_(ParticleTypes.f_123812_, craterCenter.f_82479_, craterCenter.f_82480_, craterCenter.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123796_, craterCenter.f_82479_, craterCenter.f_82480_, craterCenter.f_82481_, 45 + destroyed / 3, radius * 0.35, radius * 0.2, radius * 0.35, 0.14);
        level.m_8767_(ParticleTypes.f_123759_, craterCenter.f_82479_, craterCenter.f_82480_, craterCenter.f_82481_, 32 + destroyed / 4, radius * 0.25, radius * 0.15, radius * 0.25, 0.09);
        return true;
    }

    private static boolean canCraterShatter(ServerLevel level, BlockPos pos, BlockState state, double strength) {
        if (state.m_60795_() || !state.m_60819_().m_76178_() || state.m_60800_(level, pos) < 0.0F || state.m_155947_() || isUnbreakable(state)) {
            return false;
        }

        // Craters allow hardness up to 24x strength, compared with 14x for flight paths.
        return state.m_60800_(level, pos) <= 24.0 * strength;
    }

    private static boolean isUnbreakable(BlockState state) {
        return state.m_60713_(Blocks.f_50752_)
                || state.m_60713_(Blocks.f_220863_)
                || state.m_60713_(Blocks.f_50258_)
                || state.m_60713_(Blocks.f_50257_)
                || state.m_60713_(Blocks.f_50142_);
    }

    private static boolean canBurstClear(ServerLevel level, BlockPos pos, BlockState state) {
        if (state.m_60795_() || state.m_155947_() || isUnbreakable(state)) {
            return false;
        }

        float hardness = state.m_60800_(level, pos);

        // A block with negative hardness passes only through the listed tags and blocks.
        return state.m_204336_(BlockTags.f_13035_)
                || state.m_204336_(BlockTags.f_13041_)
                || state.m_60713_(Blocks.f_50191_)
                || state.m_60713_(Blocks.f_50033_)
                || state.m_60713_(Blocks.f_50083_)
                || state.m_60713_(Blocks.f_50084_)
                || state.m_60713_(Blocks.f_50125_)
                || state.m_60713_(Blocks.f_50036_)
                || (hardness >= 0.0F && hardness <= 0.2F);
    }

    private static void playSuperRunSteps(ServerPlayer player, double horizontalSpeed) {
        if (horizontalSpeed < 0.18) {
            return;
        }

        UUID id = player.m_20148_();
        // The step interval shrinks with speed and is clamped to 9..22 ticks. Speed 1 gives 19,
        // and speed 4 or more gives 9.
        int interval = Mth.m_14045_(22 - Mth.m_14143_((float) (horizontalSpeed * 3.4)), 9, 22);
        int lastStep = LAST_RUN_STEP_TICKS.getOrDefault(id, Integer.MIN_VALUE / 4);
        // The step sounds are throttled per player to one per interval.
        if (player.f_19797_ - lastStep < interval) {
            return;
        }

        player.m_284548_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                SoundEvents.f_12361_,
                SoundSource.PLAYERS,
                1.12F + (float) Math.min(0.5, horizontalSpeed * 0.14),
                0.56F
        );
        player.m_284548_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                SoundEvents.f_12010_,
                SoundSource.PLAYERS,
                0.63F + (float) Math.min(0.3, horizontalSpeed * 0.08),
                0.62F
        );
        LAST_RUN_STEP_TICKS.put(id, player.f_19797_);
    }

    private static void sendImpactFeedback(ServerPlayer player, double impact, double speed, boolean major) {
        // Duration is clamped to 2..5 ticks for major impacts and 2..4 otherwise. A major impact
        // with impact 5 and speed 2 gives round(4.0) = 4.
        int durationTicks = Mth.m_14045_((int) Math.round((major ? 2.0 : 1.0) + impact * 0.18 + speed * 0.55), 2, major ? 5 : 4);
        // Strength is clamped to 0.25..1.0 for major impacts and 0.25..0.8 otherwise.
        float strength = (float) Mth.m_14008_((major ? 0.42 : 0.28) + impact * 0.03 + speed * 0.04, 0.25, major ? 1.0 : 0.8);
        SupermanNetwork.sendImpactFeedback(player, durationTicks, strength);
    }
}

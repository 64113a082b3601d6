/*
 * Keeps a breath mode state per player on the server and a mirrored copy on the client, and each
 * tick turns the active mode into effects in a widening cone in front of the player. setServerMode
 * checks power and solar charge, merges the mode into the stored BreathState, and syncs through
 * SupermanNetwork only when the stored state changes. tickServerPlayer must run each server tick
 * for the effects and the per-tick charge drain to happen. When a mode is active, affectEntities
 * pushes living entities in the cone and affectBlocks changes blocks along it.
 */
package com.welneren.superman;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.level.block.AbstractCandleBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SupermanBreathManager {
    /**
     * Base reach in blocks, which the apply methods scale by the kryptonite control factor and the
     * ability scale; for example, a control factor of 0.5 with scale 1 gives 16 * (0.60 + 0.20) =
     * 12.8 for super breath.
     */
    private static final double BREATH_RANGE = 16.0D;
    private static final double FREEZE_RANGE = 28.0D;
    private static final double SUPER_PUSH = 0.65D;
    private static final double FREEZE_PUSH = 0.25D;
    /**
     * breathRadius uses these as base + distance * growth, so at full base reach the super cone is
     * 0.45 + 16 * 0.18 = 3.33 wide in radius and the freeze cone is 0.30 + 28 * 0.10 = 3.10.
     */
    private static final double SUPER_CONE_BASE_RADIUS = 0.45D;
    private static final double SUPER_CONE_GROWTH = 0.18D;
    private static final double FREEZE_CONE_BASE_RADIUS = 0.30D;
    private static final double FREEZE_CONE_GROWTH = 0.10D;
    /**
     * Each value is both the charge taken per tick and the minimum charge setServerMode requires
     * before a mode can be switched on.
     */
    private static final double FREEZE_BREATH_SOLAR_DRAIN_PER_TICK = 0.18D;
    private static final double SUPER_BREATH_SOLAR_DRAIN_PER_TICK = 0.18D;

    /**
     * Both maps are keyed by player UUID, and a missing key reads as BreathState.NONE; entries are
     * put only when a state has a mode active, so clearing means removal.
     */
    private static final Map<UUID, BreathState> SERVER_STATES = new ConcurrentHashMap<>();
    private static final Map<UUID, BreathState> CLIENT_STATES = new ConcurrentHashMap<>();

    private SupermanBreathManager() {
    }

    public static BreathState getServerState(UUID playerId) {
        return SERVER_STATES.getOrDefault(playerId, BreathState.NONE);
    }

    public static BreathState getClientState(UUID playerId) {
        return CLIENT_STATES.getOrDefault(playerId, BreathState.NONE);
    }

    /**
     * Turning a mode off skips the charge check, so a player with no charge can still stop
     * breathing; any failed check clears the whole state and syncs NONE rather than only the
     * requested mode.
     */
    public static void setServerMode(ServerPlayer player, BreathMode mode, boolean active) {
        if (!SupermanPowerManager.canUseBreath(player)) {
            clearServerState(player, true);
            return;
        }

        double activationCost = mode == BreathMode.FREEZE_BREATH
                ? FREEZE_BREATH_SOLAR_DRAIN_PER_TICK
                : SUPER_BREATH_SOLAR_DRAIN_PER_TICK;
        if (active && !SupermanPowerManager.hasSolarCharge(player, activationCost)) {
            clearServerState(player, true);
            return;
        }

        BreathState next = SERVER_STATES.getOrDefault(player.m_20148_(), BreathState.NONE).with(mode, active);

        if (!next.anyActive()) {
            clearServerState(player, true);
            return;
        }

        // put returns null on first activation, which never equals next, so the first state always
        // syncs, while repeated identical requests send nothing.
        BreathState previous = SERVER_STATES.put(player.m_20148_(), next);
        if (!next.equals(previous)) {
            SupermanNetwork.syncBreathState(player, next);
        }
    }

    /**
     * NONE is sent only when an active state was actually removed, so clearing a player with no
     * entry causes no network traffic.
     */
    public static void clearServerState(ServerPlayer player, boolean sync) {
        BreathState removed = SERVER_STATES.remove(player.m_20148_());
        if (sync && removed != null && removed.anyActive()) {
            SupermanNetwork.syncBreathState(player, BreathState.NONE);
        }
    }

    /**
     * Clears without syncing; clients keep their copies until they are told otherwise.
     */
    public static void clearAllServerStates() {
        SERVER_STATES.clear();
    }

    /**
     * Sends each stored active state to one receiver, so that player's client map matches the
     * server's for every breathing player.
     */
    public static void syncAllStatesTo(ServerPlayer receiver) {
        for (Map.Entry<UUID, BreathState> entry : SERVER_STATES.entrySet()) {
            if (entry.getValue().anyActive()) {
                SupermanNetwork.syncBreathStateTo(receiver, entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * An inactive state removes the entry instead of storing it, which keeps getClientState
     * falling back to NONE.
     */
    public static void setClientState(UUID playerId, BreathState state) {
        if (state.anyActive()) {
            CLIENT_STATES.put(playerId, state);
        } else {
            CLIENT_STATES.remove(playerId);
        }
    }

    public static void setClientMode(UUID playerId, BreathMode mode, boolean active) {
        setClientState(playerId, CLIENT_STATES.getOrDefault(playerId, BreathState.NONE).with(mode, active));
    }

    public static void clearClientStates() {
        CLIENT_STATES.clear();
    }

    /**
     * Freeze is checked first and returns, so when both modes are active only freeze breath drains
     * charge and takes effect that tick.
     */
    public static void tickServerPlayer(ServerPlayer player) {
        BreathState state = SERVER_STATES.get(player.m_20148_());
        if (state == null || !state.anyActive()) {
            return;
        }

        // If any of these player checks fails, the state is cleared and synced before any charge
        // is drained.
        if (!player.m_6084_() || player.m_5833_() || !SupermanPowerManager.canUseBreath(player)) {
            clearServerState(player, true);
            return;
        }

        if (state.freezeBreathActive()) {
            if (!SupermanPowerManager.tryDrainSolarCharge(player, FREEZE_BREATH_SOLAR_DRAIN_PER_TICK)) {
                clearServerState(player, true);
                return;
            }
            applyFreezeBreath(player);
            return;
        }
        if (state.superBreathActive()) {
            if (!SupermanPowerManager.tryDrainSolarCharge(player, SUPER_BREATH_SOLAR_DRAIN_PER_TICK)) {
                clearServerState(player, true);
                return;
            }
            applySuperBreath(player);
        }
    }

    /**
     * Range here already includes primeScale; the cone width is scaled again by the same factor
     * inside affectEntities and affectBlocks.
     */
    private static void applySuperBreath(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        double powerFactor = SupermanPowerManager.getPowerFactor(player);
        double primeScale = SupermanOneMillionManager.abilityScale(player);
        double range = BREATH_RANGE * (0.60D + SupermanPowerManager.getKryptoniteControlFactor(player) * 0.40D) * primeScale;
        SupermanSoundManager.playPlayerSound(player, "breath_super_loop", 4, SoundEvents.f_12230_, SoundSource.PLAYERS, 0.34F, 1.42F);

        Vec3 origin = mouthOrigin(player);
        Vec3 look = BeamGeometry.look(player);
        affectEntities(player, origin, look, range, false, powerFactor, primeScale);
        affectBlocks(level, player, origin, look, range, false, primeScale);
    }

    /**
     * Same sequence as super breath, with the longer freeze reach, a different looping sound key,
     * and the freeze flag set for entities and blocks.
     */
    private static void applyFreezeBreath(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        double powerFactor = SupermanPowerManager.getPowerFactor(player);
        double primeScale = SupermanOneMillionManager.abilityScale(player);
        double range = FREEZE_RANGE * (0.60D + SupermanPowerManager.getKryptoniteControlFactor(player) * 0.40D) * primeScale;
        SupermanSoundManager.playPlayerSound(player, "breath_freeze_loop", 4, SoundEvents.f_11937_, SoundSource.PLAYERS, 0.28F, 1.45F);

        Vec3 origin = mouthOrigin(player);
        Vec3 look = BeamGeometry.look(player);
        affectEntities(player, origin, look, range, true, powerFactor, primeScale);
        affectBlocks(level, player, origin, look, range, true, primeScale);
    }

    /**
     * A cheap box query from the origin to the end of the ray, widened by the widest cone radius
     * plus one block, finds candidates; intersectsBreathCone then keeps only those actually in the
     * cone.
     */
    private static void affectEntities(ServerPlayer player, Vec3 origin, Vec3 look, double range, boolean freeze, double powerFactor, double scale) {
        double maximumRadius = breathRadius(range, freeze) * scale;
        AABB box = new AABB(origin, origin.m_82549_(look.m_82490_(range))).m_82400_(maximumRadius + 1.0D);
        List<LivingEntity> entities = player.m_9236_().m_6443_(
                LivingEntity.class,
                box,
                candidate -> candidate.m_6084_() && candidate != player && !candidate.m_5833_()
        );

        for (LivingEntity entity : entities) {
            if (!intersectsBreathCone(entity.m_20191_(), origin, look, range, freeze, scale)) {
                continue;
            }

            // Freeze adds an effect for 60 ticks at amplifier 5, raises a counter to at least 200
            // without lowering a higher value, and pushes along look with a fixed 0.04 lift; Blaze
            // and MagmaCube also take 5 * powerFactor damage attributed to the player.
            if (freeze) {
                entity.m_20095_();
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 5, false, true, true));
                entity.m_146917_(Math.max(entity.m_146888_(), 200));
                entity.m_5997_(look.f_82479_ * FREEZE_PUSH * powerFactor, 0.04D, look.f_82481_ * FREEZE_PUSH * powerFactor);
                if (entity instanceof Blaze || entity instanceof MagmaCube) {
                    entity.m_6469_(player.m_269291_().m_269075_(player), (float) (5.0D * powerFactor));
                }
            } else {
                // The direction is taken from the player's position to the entity's; when they
                // nearly coincide (squared length below 1.0E-4), look is used so that normalising
                // never meets a zero vector.
                Vec3 away = entity.m_20182_().m_82546_(player.m_20182_());
                if (away.m_82556_() < 1.0E-4D) {
                    away = look;
                }
                away = away.m_82541_();
                // The push adds the look direction scaled by power and a fixed 0.45 away from the
                // player; with look and away both along +x and powerFactor 1, x gets 0.65 + 0.45 =
                // 1.10 and y gets 0.20.
                entity.m_5997_(
                        look.f_82479_ * SUPER_PUSH * powerFactor + away.f_82479_ * 0.45D,
                        0.20D,
                        look.f_82481_ * SUPER_PUSH * powerFactor + away.f_82481_ * 0.45D
                );
            }

            // Set for every entity that passed the cone test, after either branch.
            entity.f_19864_ = true;
        }
    }

    /**
     * The box centre is projected onto look, treated as a unit vector, to get the forward
     * distance, and the perpendicular distance squared is |offset|² minus forward²; half of one
     * box dimension serves as the entity's radius so that boxes touching the cone edge count.
     */
    private static boolean intersectsBreathCone(AABB box, Vec3 origin, Vec3 look, double range, boolean freeze, double scale) {
        Vec3 center = box.m_82399_();
        Vec3 offset = center.m_82546_(origin);
        double forwardDistance = offset.m_82526_(look);
        double entityRadius = box.m_82309_() * 0.5D;
        if (forwardDistance < -entityRadius || forwardDistance > range + entityRadius) {
            return false;
        }

        // Clamped at zero because rounding can make the subtraction slightly negative when the
        // centre lies on the axis.
        double radialDistanceSqr = Math.max(0.0D, offset.m_82556_() - forwardDistance * forwardDistance);
        // Example: super breath with scale 1, forward 10 and an entity radius of 0.3 gives 0.45 +
        // 1.8 + 0.3 = 2.55, so radial distances up to 2.55 are accepted.
        double coneRadius = breathRadius(Math.max(0.0D, forwardDistance), freeze) * scale + entityRadius;
        return radialDistanceSqr <= coneRadius * coneRadius;
    }

    /**
     * Samples points along the ray, starting at 0.55 and stepping 0.45 for super or 0.55 for
     * freeze, and at each point checks a cube of blocks of half-size ceil(radius) against the cone
     * radius plus some slack; freeze over 28 blocks takes about 50 samples.
     */
    private static void affectBlocks(ServerLevel level, ServerPlayer player, Vec3 origin, Vec3 look, double range, boolean freeze, double scale) {
        Set<BlockPos> visited = new HashSet<>();
        double step = freeze ? 0.55D : 0.45D;
        for (double distance = 0.55D; distance <= range; distance += step) {
            Vec3 sample = origin.m_82549_(look.m_82490_(distance));
            double radius = breathRadius(distance, freeze) * scale;
            BlockPos center = BlockPos.m_274446_(sample);
            int blockRadius = (int) Math.ceil(radius);

            for (BlockPos pos : BlockPos.m_121940_(
                    center.m_7918_(-blockRadius, -blockRadius, -blockRadius),
                    center.m_7918_(blockRadius, blockRadius, blockRadius)
            )) {
                BlockPos immutablePos = pos.m_7949_();
                Vec3 centerVec = Vec3.m_82512_(immutablePos);
                // The slack (0.90 for freeze, 0.55 for super) lets blocks whose centres lie just
                // outside the radius still be reached.
                if (centerVec.m_82554_(sample) > radius + (freeze ? 0.90D : 0.55D)) {
                    continue;
                }

                // Cubes from neighbouring samples overlap, so the visited set makes sure each
                // block is changed at most once per tick.
                if (!visited.add(immutablePos)) {
                    continue;
                }

                if (freeze) {
                    applyFreezeToBlock(level, immutablePos);
                } else {
                    applySuperBreathToBlock(level, player, immutablePos);
                }
            }
        }
    }

    private static double breathRadius(double distance, boolean freeze) {
        return freeze
                ? FREEZE_CONE_BASE_RADIUS + distance * FREEZE_CONE_GROWTH
                : SUPER_CONE_BASE_RADIUS + distance * SUPER_CONE_GROWTH;
    }

    /**
     * Only the first matching rule applies: five listed blocks are removed, lit candles and
     * campfires are put out, and blocks matching the listed tags or blocks are destroyed.
     */
    private static void applySuperBreathToBlock(ServerLevel level, ServerPlayer player, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            return;
        }

        if (state.m_60713_(Blocks.f_50083_)
                || state.m_60713_(Blocks.f_50084_)
                || state.m_60713_(Blocks.f_50033_)
                || state.m_60713_(Blocks.f_50125_)
                || state.m_60713_(Blocks.f_50127_)) {
            level.m_7471_(pos, false);
            return;
        }

        if (state.m_61138_(AbstractCandleBlock.f_151895_) && state.m_61143_(AbstractCandleBlock.f_151895_)) {
            level.m_46597_(pos, state.m_61124_(AbstractCandleBlock.f_151895_, false));
            return;
        }

        if (state.m_61138_(CampfireBlock.f_51227_) && state.m_61143_(CampfireBlock.f_51227_)) {
            level.m_46597_(pos, state.m_61124_(CampfireBlock.f_51227_, false));
            // Level event 1009 is raised at the campfire, and the sound key includes the packed
            // position so that each campfire gets its own sound entry.
            level.m_46796_(1009, pos, 0);
            SupermanSoundManager.playAt(level, pos, "breath_super_campfire_" + pos.m_121878_(), 6, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.25F, 1.20F);
            return;
        }

        if (state.m_204336_(BlockTags.f_13041_)
                || state.m_204336_(BlockTags.f_13104_)
                || state.m_204336_(BlockTags.f_13035_)
                || state.m_60713_(Blocks.f_50034_)
                || state.m_60713_(Blocks.f_50359_)
                || state.m_60713_(Blocks.f_50035_)
                || state.m_60713_(Blocks.f_50360_)
                || state.m_60713_(Blocks.f_50036_)
                || state.m_60713_(Blocks.f_50191_)
                || state.m_60713_(Blocks.f_152475_)
                || state.m_60713_(Blocks.f_50196_)) {
            level.m_46953_(pos, false, player);
        }
    }

    /**
     * Only the first matching rule applies; an empty position may gain a placed block on top of a
     * supporting block, while listed blocks and fluids are replaced with other blocks.
     */
    private static void applyFreezeToBlock(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            BlockPos below = pos.m_7495_();
            BlockState belowState = level.m_8055_(below);
            // A block is placed only when the block below is not empty, passes the upward-face
            // check, and a 16% roll succeeds.
            if (!belowState.m_60795_() && belowState.m_60783_(level, below, Direction.UP) && level.m_213780_().m_188501_() < 0.16F) {
                level.m_46597_(pos, Blocks.f_50125_.m_49966_());
            }
            return;
        }

        if (state.m_60713_(Blocks.f_49990_) && state.m_60819_().m_76170_()) {
            level.m_46597_(pos, Blocks.f_50449_.m_49966_());
            return;
        }

        if (state.m_60713_(Blocks.f_49991_)) {
            // The replacement depends on the fluid-state check, and a sound keyed by position
            // plays either way.
            level.m_46597_(pos, state.m_60819_().m_76170_() ? Blocks.f_50080_.m_49966_() : Blocks.f_50652_.m_49966_());
            SupermanSoundManager.playAt(level, pos, "breath_freeze_lava_" + pos.m_121878_(), 6, SoundEvents.f_12031_, SoundSource.BLOCKS, 0.30F, 1.35F);
            return;
        }

        if (state.m_60713_(Blocks.f_152477_)) {
            level.m_46597_(pos, Blocks.f_50256_.m_49966_());
            return;
        }

        if (state.m_60713_(Blocks.f_50450_)) {
            level.m_46597_(pos, Blocks.f_50730_.m_49966_());
            return;
        }

        if (state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_50084_)) {
            level.m_7471_(pos, false);
            SupermanSoundManager.playAt(level, pos, "breath_freeze_fire_" + pos.m_121878_(), 4, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.24F, 1.30F);
            return;
        }

        if (state.m_61138_(AbstractCandleBlock.f_151895_) && state.m_61143_(AbstractCandleBlock.f_151895_)) {
            level.m_46597_(pos, state.m_61124_(AbstractCandleBlock.f_151895_, false));
            return;
        }

        if (state.m_61138_(CampfireBlock.f_51227_) && state.m_61143_(CampfireBlock.f_51227_)) {
            level.m_46597_(pos, state.m_61124_(CampfireBlock.f_51227_, false));
            level.m_46796_(1009, pos, 0);
            SupermanSoundManager.playAt(level, pos, "breath_freeze_campfire_" + pos.m_121878_(), 6, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.25F, 1.05F);
            return;
        }

        // These four blocks are left unchanged; instead, a block is placed above them only when
        // the space above is empty and a 22% roll succeeds.
        if ((state.m_60713_(Blocks.f_50440_)
                || state.m_60713_(Blocks.f_50493_)
                || state.m_60713_(Blocks.f_50069_)
                || state.m_60713_(Blocks.f_49992_))
                && level.m_8055_(pos.m_7494_()).m_60795_()
                && level.m_213780_().m_188501_() < 0.22F) {
            level.m_46597_(pos.m_7494_(), Blocks.f_50125_.m_49966_());
        }
    }

    /**
     * Lowered by 0.08 from the face origin, so the entity cone and the block sampling both start
     * from this point.
     */
    private static Vec3 mouthOrigin(ServerPlayer player) {
        return BeamGeometry.faceOrigin(player).m_82520_(0.0D, -0.08D, 0.0D);
    }
}

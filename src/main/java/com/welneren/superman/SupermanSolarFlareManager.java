/*
 * Runs a solar flare as a sphere that expands over several server ticks. activate validates the
 * player, pays the solar cost and stores a FlareState keyed by the player's UUID. tickServerPlayer
 * then grows the radius each tick, drawing particles, hitting living entities and removing blocks
 * inside it. The state fixes center, range and power at activation, so the flare stays where it
 * started. hitEntities lets each entity be hit once, and processedBlockRadius makes every integer
 * shell of terrain be handled once, in order, until EXPANSION_TICKS pass or the owner fails the
 * liveness checks.
 */
package com.welneren.superman;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SupermanSolarFlareManager {
    /**
     * Ticks to reach full range; a flare lasts exactly this many ticks unless it is cancelled.
     */
    private static final int EXPANSION_TICKS = 45;
    private static final double BASE_RANGE = 18.0D;
    private static final float BASE_DAMAGE = 84.0F;
    private static final double BASE_KNOCKBACK = 5.2D;
    private static final double SOLAR_COST = 65.0D;

    private static final Map<UUID, FlareState> ACTIVE_FLARES = new ConcurrentHashMap<>();

    private SupermanSolarFlareManager() {
    }

    public static void activate(ServerPlayer player) {
        // The map check runs before the drain, so a second activation during a running flare costs
        // no charge.
        if (!player.m_6084_() || player.m_5833_() || !SupermanPowerManager.canUseSolarFlare(player) || ACTIVE_FLARES.containsKey(player.m_20148_())) {
            return;
        }
        if (!SupermanPowerManager.tryDrainSolarCharge(player, SOLAR_COST)) {
            return;
        }

        // Power is floored at 0.85; range is 18 blocks, or 18 × 1.65 = 29.7 while the one-million
        // state is active.
        double powerFactor = Math.max(0.85D, SupermanPowerManager.getPowerFactor(player));
        double range = BASE_RANGE * SupermanOneMillionManager.abilityScale(player);
        // Center sits 0.55 of a player dimension above its position and is never updated
        // afterwards.
        Vec3 center = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.55D, 0.0D);
        ACTIVE_FLARES.put(player.m_20148_(), new FlareState(center, range, powerFactor));

        ServerLevel level = player.m_284548_();
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.4F, 0.65F);
        level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_, center.f_82481_, 2, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    public static void tickServerPlayer(ServerPlayer player) {
        FlareState state = ACTIVE_FLARES.get(player.m_20148_());
        if (state == null) {
            return;
        }
        if (!player.m_6084_() || player.m_5833_()) {
            ACTIVE_FLARES.remove(player.m_20148_());
            return;
        }

        // Ease-out growth: radius = range × (1 − (1 − age/45)^2.25), at least 0.8. With range 18,
        // age 1 gives about 0.89, age 15 about 10.8, and age 45 the full 18.
        state.age++;
        double progress = Mth.m_14008_(state.age / (double) EXPANSION_TICKS, 0.0D, 1.0D);
        double expandedRadius = state.range * (1.0D - Math.pow(1.0D - progress, 2.25D));
        double radius = Math.max(0.8D, expandedRadius);

        ServerLevel level = player.m_284548_();
        renderBlastFront(level, state.center, radius, progress);
        damageReachedEntities(level, player, state, radius);
        processTerrainShell(level, player, state, radius);

        // One-off burst sounds and particles on the fourth tick.
        if (state.age == 4) {
            level.m_5594_(null, BlockPos.m_274446_(state.center), SoundEvents.f_11913_, SoundSource.PLAYERS, 2.0F, 0.62F);
            level.m_5594_(null, BlockPos.m_274446_(state.center), SoundEvents.f_11705_, SoundSource.PLAYERS, 1.6F, 0.52F);
            level.m_8767_(ParticleTypes.f_123812_, state.center.f_82479_, state.center.f_82480_, state.center.f_82481_, 2, 0.0D, 0.0D, 0.0D, 0.0D);
        }

        // Removal comes after the full-radius tick has been processed, so the last ring of
        // entities and blocks is still handled.
        if (state.age >= EXPANSION_TICKS) {
            ACTIVE_FLARES.remove(player.m_20148_());
        }
    }

    private static void renderBlastFront(ServerLevel level, Vec3 center, double radius, double progress) {
        // Point count grows from 42 at the start to 76 at full size; y steps evenly from near 1 to
        // near -1 and ring is the circle radius at that height, placing points on a unit sphere
        // that is then scaled by radius.
        int points = 42 + (int) Math.round(progress * 34.0D);
        for (int i = 0; i < points; i++) {
            double y = 1.0D - (2.0D * (i + 0.5D) / points);
            double ring = Math.sqrt(Math.max(0.0D, 1.0D - y * y));
            // golden angle spreads the points evenly over the sphere
            double angle = 2.399963229728653D * i;
            // Turns the pattern by 0.08 radians per game tick so the points drift between ticks.
            angle += level.m_46467_() * 0.08D;
            double x = Math.cos(angle) * ring;
            double z = Math.sin(angle) * ring;
            level.m_8767_(ParticleTypes.f_123810_,
                    center.f_82479_ + x * radius,
                    center.f_82480_ + y * radius,
                    center.f_82481_ + z * radius,
                    1,
                    x * 0.035D,
                    y * 0.035D,
                    z * 0.035D,
                    0.008D);
        }
        // Central cloud of 12 particles spread over 12% of the radius, with floors of 0.25
        // horizontally and 0.35 vertically.
        level.m_8767_(ParticleTypes.f_175827_,
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                12,
                Math.max(0.25D, radius * 0.12D),
                Math.max(0.35D, radius * 0.12D),
                Math.max(0.25D, radius * 0.12D),
                0.035D);
    }

    private static void damageReachedEntities(ServerLevel level, ServerPlayer owner, FlareState state, double radius) {
        // The query box is padded 2 blocks past the radius; the exact distance test below decides
        // the hit.
        AABB box = new AABB(state.center, state.center).m_82400_(radius + 2.0D);
        List<LivingEntity> targets = level.m_6443_(
                LivingEntity.class,
                box,
                entity -> entity.m_6084_() && entity != owner && !entity.m_5833_() && !state.hitEntities.contains(entity.m_20148_()));

        for (LivingEntity target : targets) {
            Vec3 targetCenter = target.m_20191_().m_82399_();
            double distance = targetCenter.m_82554_(state.center);
            // Targets farther than the radius plus one of their dimensions stay unmarked and can
            // be hit on a later tick as the front grows.
            if (distance > radius + target.m_20205_()) {
                continue;
            }

            // Marked before damage is applied, so each entity gets at most one hit per flare
            // whatever the damage call does.
            state.hitEntities.add(target.m_20148_());
            // Falloff runs from 1.0 at the center to 0.45 at range. Example: distance 9, range 18,
            // power 1 gives falloff 0.725, damage 84 × 0.725 ≈ 60.9 and knockback 5.2 × 0.725 ≈
            // 3.77.
            double falloff = 1.0D - Mth.m_14008_(distance / state.range, 0.0D, 1.0D) * 0.55D;
            Vec3 away = targetCenter.m_82546_(state.center);
            // A target at the center has no direction of its own, so the push direction comes from
            // a vector of the owner instead.
            if (away.m_82556_() < 1.0E-5D) {
                away = owner.m_20154_();
            }
            Vec3 launch = away.m_82541_().m_82490_(BASE_KNOCKBACK * state.powerFactor * falloff);

            target.m_6469_(owner.m_269291_().m_269075_(owner), (float) (BASE_DAMAGE * state.powerFactor * falloff));
            target.m_20254_(10);
            // Vertical launch is the computed value plus 0.5, never below 0.65.
            target.m_20334_(launch.f_82479_, Math.max(0.65D, launch.f_82480_ + 0.5D), launch.f_82481_);
            target.f_19864_ = true;
            target.f_19812_ = true;
        }
    }

    private static void processTerrainShell(ServerLevel level, ServerPlayer owner, FlareState state, double radius) {
        // Caps shells at the whole-block range. The loop catches up on every shell the radius
        // passed this tick: with 3 processed and a target of 6, it destroys shells 4, 5 and 6 in
        // that order.
        int targetRadius = Math.min(Mth.m_14165_(state.range), Mth.m_14107_(radius));
        while (state.processedBlockRadius < targetRadius) {
            destroyShell(level, owner, state, ++state.processedBlockRadius);
        }
    }

    private static void destroyShell(ServerLevel level, ServerPlayer owner, FlareState state, int shell) {
        BlockPos center = BlockPos.m_274446_(state.center);
        // Shell n covers squared distances from (n−1)² to (n+0.7)², e.g. shell 5 takes distances 4
        // to 5.7; consecutive bands overlap, so a block kept by one shell can be tried again by
        // the next.
        double innerSqr = Math.max(0, shell - 1) * Math.max(0, shell - 1);
        double outerSqr = (shell + 0.70D) * (shell + 0.70D);
        double normalized = shell / state.range;
        // hardnessLimit is computed from normalized with the bounds 22 and 5, so it changes from
        // shell to shell.
        float hardnessLimit = (float) Mth.m_14139_(normalized, 22.0D, 5.0D);

        for (BlockPos cursor : BlockPos.m_121940_(center.m_7918_(-shell, -shell, -shell), center.m_7918_(shell, shell, shell))) {
            BlockPos pos = cursor.m_7949_();
            double distanceSqr = Vec3.m_82512_(pos).m_82557_(state.center);
            if (distanceSqr < innerSqr || distanceSqr > outerSqr) {
                continue;
            }

            BlockState blockState = level.m_8055_(pos);
            // Skips positions whose state fails either block-state check.
            if (blockState.m_60795_() || !blockState.m_60819_().m_76178_()) {
                continue;
            }
            float hardness = blockState.m_60800_(level, pos);
            // Negative hardness and hardness above the limit are left in place.
            if (hardness < 0.0F || hardness > hardnessLimit) {
                continue;
            }

            // Keep probability grows with distance and hardness: at shell 9 of range 18,
            // normalized is 0.5, giving 0.21 plus up to 0.18 for a block at the limit.
            double preserveChance = normalized * 0.42D + Math.max(0.0D, hardness / hardnessLimit) * 0.18D;
            if (level.f_46441_.m_188500_() < preserveChance) {
                continue;
            }

            level.m_46953_(pos, false, owner);
            // One in eight removed positions may get fire, placed only if the position now passes
            // both the level check and the fire state's own check.
            if (level.f_46441_.m_188503_(8) == 0) {
                BlockState fire = BaseFireBlock.m_49245_(level, pos);
                if (level.m_8055_(pos).m_60795_() && fire.m_60710_(level, pos)) {
                    level.m_46597_(pos, fire);
                }
            }
        }
    }

    /**
     * Dropping the entry ends the flare at once, with no further ticks.
     */
    public static void clearPlayer(ServerPlayer player) {
        ACTIVE_FLARES.remove(player.m_20148_());
    }

    public static void clearAll() {
        ACTIVE_FLARES.clear();
    }

    /**
     * Per-flare mutable state used by activate and tickServerPlayer; age counts ticks since
     * activation and processedBlockRadius is the last shell destroyed.
     */
    private static final class FlareState {
        private final Vec3 center;
        private final double range;
        private final double powerFactor;
        private final Set<UUID> hitEntities = new HashSet<>();
        private int age;
        private int processedBlockRadius;

        private FlareState(Vec3 center, double range, double powerFactor) {
            this.center = center;
            this.range = range;
            this.powerFactor = powerFactor;
        }
    }
}

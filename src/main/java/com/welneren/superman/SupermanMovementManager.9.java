package com.welneren.superman;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Holds all carry, flight and thrown-impact state in static concurrent maps, so it is shared
 * across every player and level. Most maps are keyed by player id; CARRIED_STATES,
 * CARRY_ESCAPE_PRESSES, THROWN_IMPACTS and CARRIED_TUNNEL_BLOCK_COUNTS are keyed by the carried or
 * thrown entity's id.
 */
public final class SupermanMovementManager {
    /**
     * Each list is ordered oldest first and replaced with an immutable copy on change, never
     * mutated in place. Empty lists are removed rather than stored.
     */
    private static final Map<UUID, List<UUID>> CARRIED_ENTITIES = new ConcurrentHashMap<>();
    private static final Map<UUID, CarryState> CARRIED_STATES = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> CARRY_ESCAPE_PRESSES = new ConcurrentHashMap<>();
    private static final Set<UUID> TANDEM_FLIGHT_PLAYERS = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, Integer> TORNADO_CHARGE_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> THROW_ANIMATION_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, FlightControls> FLIGHT_CONTROLS = new ConcurrentHashMap<>();
    private static final Map<UUID, FlightTier> FLIGHT_TIERS = new ConcurrentHashMap<>();
    private static final Map<UUID, ThrownImpactState> THROWN_IMPACTS = new ConcurrentHashMap<>();
    /**
     * Keyed by dimension string, so impacts in each dimension are processed at most once per game
     * tick.
     */
    private static final Map<String, Long> LAST_THROWN_IMPACT_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> CARRIED_TUNNEL_BLOCK_COUNTS = new ConcurrentHashMap<>();

    public enum FlightTier {
        HOVER,
        SPRINT,
        BOOST;

        /**
         * Zero or negative gives HOVER, 1 gives SPRINT, and any value of 2 or more gives BOOST.
         */
        public static FlightTier fromIndex(int index) {
            if (index <= 0) {
                return HOVER;
            }
            return index == 1 ? SPRINT : BOOST;
        }
    }

    private record FlightControls(
            boolean ascending,
            boolean descending,
            boolean sprinting,
            boolean sprintHeld,
            boolean drilling,
            boolean reverseDrilling,
            boolean tornado,
            int dashDirection,
            float forwardImpulse,
            float strafeImpulse
    ) {
        private static final FlightControls NONE = new FlightControls(false, false, false, false, false, false, false, 0, 0.0F, 0.0F);

        /**
         * Uses a 0.05 dead zone on both impulses, so tiny analog drift does not count as movement.
         */
        private boolean hasMovementInput() {
            return Math.abs(this.forwardImpulse) > 0.05F || Math.abs(this.strafeImpulse) > 0.05F || this.ascending || this.descending;
        }

        private boolean hasHorizontalInput() {
            return Math.abs(this.forwardImpulse) > 0.05F || Math.abs(this.strafeImpulse) > 0.05F;
        }

        private int verticalDirection() {
            // Pressing both or neither vertical key cancels to 0.
            if (this.ascending == this.descending) {
                return 0;
            }
            return this.ascending ? 1 : -1;
        }
    }

    /**
     * Snapshot of the entity's flags taken before the first carried tick, written back on release.
     */
    private record CarryState(boolean noGravity, boolean noPhysics, boolean noAi) {
    }

    private record ThrownImpactState(
            UUID ownerId,
            String dimensionKey,
            int expireTick,
            float baseDamage,
            double baseKnockback,
            boolean createCrater,
            float craterDamage,
            Vec3 craterDirection,
            double craterSpeed
    ) {
    }

    /**
     * Forward reach is 11 blocks only in non-hover flight. Otherwise the segment collapses to a
     * point, and the search is a 3-block radius around the player's centre.
     */
    private static Entity findNearestAutoCarryTarget(ServerPlayer player, boolean requireOneArm) {
        boolean directionalFlight = isFlightEnabled(player)
                && FLIGHT_TIERS.getOrDefault(player.m_20148_(), FlightTier.HOVER) != FlightTier.HOVER;
        double forwardRange = directionalFlight ? 11.0 : 0.0;
        Vec3 start = player.m_20191_().m_82399_();
        Vec3 end = forwardRange > 0.0 ? start.m_82549_(player.m_20154_().m_82541_().m_82490_(forwardRange)) : start;
        // Inflated by 3.0 so the box covers the whole 3-block corridor checked below.
        AABB box = forwardRange > 0.0 ? new AABB(start, end).m_82400_(3.0) : player.m_20191_().m_82400_(3.0);
        Entity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity entity : player.m_284548_().m_6249_(null, box, candidate -> candidate.m_6084_()
                && candidate.m_6087_()
                && candidate != player
                && !CARRIED_STATES.containsKey(candidate.m_20148_()))) {
            if (entity instanceof LivingEntity living && living.m_5833_()) {
                continue;
            }
            if (requireOneArm && CarryGeometry.usesTwoArms(entity)) {
                continue;
            }
            Vec3 entityCenter = entity.m_20191_().m_82399_();
            // 9.0 is 3 blocks squared, matching the box inflation.
            if (distanceToSegmentSquared(entityCenter, start, end) > 9.0) {
                continue;
            }
            // Among candidates in the corridor, the one closest to the start point wins, not the
            // one closest to the line.
            double playerDistance = entityCenter.m_82557_(start);
            if (playerDistance < bestDistance) {
                bestDistance = playerDistance;
                best = entity;
            }
        }
        return best;
    }

    /**
     * Picks along a 6-block line from the face. The 1.5 box inflation covers the 1.35-block radius
     * tested below.
     */
    private static Entity findCarryTarget(ServerPlayer player) {
        Vec3 start = BeamGeometry.faceOrigin(player);
        Vec3 end = start.m_82549_(player.m_20154_().m_82490_(6.0));
        AABB box = new AABB(start, end).m_82400_(1.5);
        Entity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity entity : player.m_284548_().m_6249_(null, box, candidate -> candidate.m_6084_()
                && candidate.m_6087_()
                && candidate != player
                && !CARRIED_STATES.containsKey(candidate.m_20148_()))) {
            if (entity instanceof LivingEntity living && living.m_5833_()) {
                continue;
            }
            double distanceToLine = distanceToSegmentSquared(entity.m_20191_().m_82399_(), start, end);
            // 1.8225 is 1.35 squared.
            if (distanceToLine > 1.8225000000000002) {
                continue;
            }
            double playerDistance = entity.m_20280_(player);
            if (playerDistance < bestDistance) {
                bestDistance = playerDistance;
                best = entity;
            }
        }
        return best;
    }

    private static void tickCarriedEntities(ServerPlayer player) {
        // Pruning runs first so the hand slots passed below are numbered over live entities only.
        pruneInvalidCarriedEntities(player);
        List<Entity> carried = getCarriedEntities(player);
        if (TANDEM_FLIGHT_PLAYERS.contains(player.m_20148_()) && !areTandemPlayers(carried)) {
            TANDEM_FLIGHT_PLAYERS.remove(player.m_20148_());
            syncCarryVisual(player);
        }
        for (int handSlot = 0; handSlot < carried.size(); handSlot++) {
            tickCarriedEntity(player, carried.get(handSlot), handSlot, carried.size());
        }
        // Resyncs every 20 ticks while carrying, as well as on each change.
        if (!carried.isEmpty() && player.f_19797_ % 20 == 0) {
            syncCarryVisual(player);
        }
    }

    private static List<Entity> getCarriedEntities(ServerPlayer player) {
        List<UUID> carriedIds = CARRIED_ENTITIES.getOrDefault(player.m_20148_(), List.of());
        List<Entity> carried = new ArrayList<>(carriedIds.size());
        for (UUID carriedId : carriedIds) {
            Entity entity = player.m_284548_().m_8791_(carriedId);
            if (entity != null) {
                carried.add(entity);
            }
        }
        return carried;
    }

    private static boolean isCarrying(ServerPlayer player) {
        return !CARRIED_ENTITIES.getOrDefault(player.m_20148_(), List.of()).isEmpty();
    }

    /**
     * Ids that no longer resolve in this player's level cannot be restored, so only their saved
     * state is dropped. The map is rewritten and a sync sent only when something was removed.
     */
    private static void pruneInvalidCarriedEntities(ServerPlayer player) {
        List<UUID> current = CARRIED_ENTITIES.getOrDefault(player.m_20148_(), List.of());
        if (current.isEmpty()) {
            return;
        }
        List<UUID> valid = new ArrayList<>(current.size());
        for (UUID carriedId : current) {
            Entity entity = player.m_284548_().m_8791_(carriedId);
            if (entity != null && entity.m_6084_()) {
                valid.add(carriedId);
                continue;
            }
            if (entity != null) {
                restoreCarryState(entity);
            } else {
                CARRIED_STATES.remove(carriedId);
            }
        }
        if (valid.size() == current.size()) {
            return;
        }
        if (valid.isEmpty()) {
            CARRIED_ENTITIES.remove(player.m_20148_());
        } else {
            CARRIED_ENTITIES.put(player.m_20148_(), List.copyOf(valid));
        }
        syncCarryVisual(player);
    }

    private static void tickCarriedEntity(ServerPlayer player, Entity carriedEntity, int handSlot, int heldCount) {
        Vec3 holdPos = getCarryHoldPosition(player, carriedEntity, handSlot, heldCount);
        Vec3 carryVelocity = player.m_20184_();
        applyCarryState(carriedEntity);
        // Carried players are repositioned through a separate call, and their rotation is left
        // alone. Other entities are turned to the carrier's yaw.
        if (carriedEntity instanceof ServerPlayer targetPlayer) {
            targetPlayer.m_6034_(holdPos.f_82479_, holdPos.f_82480_, holdPos.f_82481_);
        } else {
            carriedEntity.m_6021_(holdPos.f_82479_, holdPos.f_82480_, holdPos.f_82481_);
            carriedEntity.m_146922_(player.m_146908_());
            carriedEntity.f_19859_ = player.m_146908_();
            if (carriedEntity instanceof LivingEntity living) {
                living.m_5618_(player.m_146908_());
                living.f_20884_ = player.m_146908_();
                living.m_5616_(player.m_146908_());
                living.f_20886_ = player.m_146908_();
            }
        }
        // Everything from here runs every tick while held, overriding anything the entity did on
        // its own. Velocity is matched to the carrier.
        carriedEntity.m_6853_(false);
        carriedEntity.m_20256_(carryVelocity);
        carriedEntity.f_19789_ = 0.0F;
        carriedEntity.f_19864_ = true;
        carriedEntity.f_19812_ = true;
    }

    private static Vec3 getCarryHoldPosition(ServerPlayer player, Entity carriedEntity, int handSlot, int heldCount) {
        // Precedence is tornado spin, then tandem flight, then the normal hold.
        if (isTornadoSpinning(player)) {
            int chargeTicks = TORNADO_CHARGE_TICKS.getOrDefault(player.m_20148_(), 0);
            return CarryGeometry.tornadoHoldPosition(player, carriedEntity, handSlot, heldCount, 1.0F, CarryGeometry.tornadoSpinDegrees(chargeTicks));
        }
        FlightControls controls = FLIGHT_CONTROLS.getOrDefault(player.m_20148_(), FlightControls.NONE);
        boolean tandemFlight = TANDEM_FLIGHT_PLAYERS.contains(player.m_20148_())
                && carriedEntity instanceof ServerPlayer
                && isFlightEnabled(player)
                && FLIGHT_TIERS.getOrDefault(player.m_20148_(), FlightTier.HOVER) != FlightTier.HOVER
                && controls.forwardImpulse() > 0.05F;
        if (tandemFlight) {
            return CarryGeometry.tandemHoldPosition(
                    player,
                    carriedEntity,
                    1.0F,
                    player.m_146909_(),
                    player.m_146908_(),
                    0.0F,
                    handSlot,
                    heldCount
            );
        }
        return CarryGeometry.holdPosition(
                player,
                carriedEntity,
                CarryGeometry.usesTwoArms(carriedEntity),
                isFlightEnabled(player),
                1.0F,
                player.m_146909_(),
                player.m_146908_(),
                0.0F,
                handSlot,
                heldCount
        );
    }

    private static void dropAllCarriedEntities(ServerPlayer player) {
        // Removed from the map before releasing, so later lookups see this player as carrying
        // nothing.
        List<UUID> carriedIds = CARRIED_ENTITIES.remove(player.m_20148_());
        if (carriedIds == null || carriedIds.isEmpty()) {
            return;
        }
        for (UUID carriedId : carriedIds) {
            Entity entity = player.m_284548_().m_8791_(carriedId);
            if (entity != null) {
                releaseCarriedEntity(entity, Vec3.f_82478_);
            } else {
                CARRIED_STATES.remove(carriedId);
            }
        }
        syncCarryVisual(player);
        // Each released player gets its own sync after the release. The id is resolved again in
        // case the release changed the entity.
        for (UUID carriedId : carriedIds) {
            if (player.m_284548_().m_8791_(carriedId) instanceof ServerPlayer releasedPlayer) {
                syncCarryVisualTo(releasedPlayer, player);
            }
        }
    }

    private static void dropOldestCarriedEntity(ServerPlayer player) {
        UUID carriedId = removeOldestCarriedId(player);
        if (carriedId == null) {
            return;
        }
        Entity entity = player.m_284548_().m_8791_(carriedId);
        if (entity != null) {
            releaseCarriedEntity(entity, Vec3.f_82478_);
        }
        syncCarryVisual(player);
        if (entity instanceof ServerPlayer releasedPlayer) {
            syncCarryVisualTo(releasedPlayer, player);
        }
    }

    private static UUID removeOldestCarriedId(ServerPlayer player) {
        List<UUID> current = CARRIED_ENTITIES.getOrDefault(player.m_20148_(), List.of());
        if (current.isEmpty()) {
            return null;
        }
        // Index 0 is the oldest entry because new ids are appended to the end of the list.
        UUID oldest = current.get(0);
        if (current.size() == 1) {
            CARRIED_ENTITIES.remove(player.m_20148_());
        } else {
            CARRIED_ENTITIES.put(player.m_20148_(), List.copyOf(current.subList(1, current.size())));
        }
        return oldest;
    }

    private static void throwOldestCarriedEntity(ServerPlayer player, boolean hardThrow) {
        // The charge is checked before the id is removed. It is only drained once the entity
        // resolves, so a vanished entity is still dropped but costs nothing.
        if (!SupermanPowerManager.hasSolarCharge(player, 2.0)) {
            return;
        }
        UUID carriedId = removeOldestCarriedId(player);
        if (carriedId == null) {
            return;
        }
        Entity entity = player.m_284548_().m_8791_(carriedId);
        if (entity == null) {
            CARRIED_STATES.remove(carriedId);
            syncCarryVisual(player);
            return;
        }
        SupermanPowerManager.tryDrainSolarCharge(player, 2.0);
        Vec3 look = BeamGeometry.look(player);
        Vec3 carry = player.m_20184_().m_82490_(isFlightEnabled(player) ? 0.82 : 0.58);
        // Base speed is 5.0 in flight and 4.0 on foot. A hard throw adds 2.75 or 2.0, giving 7.75
        // or 6.0.
        double throwSpeed = isFlightEnabled(player) ? 5.0 : 4.0;
        if (hardThrow) {
            throwSpeed += isFlightEnabled(player) ? 2.75 : 2.0;
        }
        Vec3 launch = look.m_82490_(throwSpeed).m_82549_(carry);
        // Looking steeply up or down exaggerates the vertical launch; otherwise a small lift is
        // added.
        if (look.f_82480_ > 0.4) {
            launch = launch.m_82520_(0.0, hardThrow ? 0.95 : 0.42, 0.0);
        } else if (look.f_82480_ < -0.4) {
            launch = launch.m_82520_(0.0, hardThrow ? -0.75 : -0.28, 0.0);
        } else {
            launch = launch.m_82520_(0.0, hardThrow ? 0.35 : 0.10, 0.0);
        }
        releaseCarriedEntity(entity, launch);
        // Forces the same flag that restoreCarryState writes back, setting it false whatever the
        // saved value was.
        entity.m_20242_(false);
        syncCarryVisual(player);
        if (entity instanceof ServerPlayer releasedPlayer) {
            syncCarryVisualTo(releasedPlayer, player);
        }
        // A normal throw does 8 base damage and a hard throw 15.5. Crater damage is 1.6 times
        // that, giving 12.8 or 24.8.
        float impactDamage = 8.0F + (hardThrow ? 7.5F : 0.0F);
        THROWN_IMPACTS.put(entity.m_20148_(), new ThrownImpactState(
                player.m_20148_(),
                player.m_9236_().m_46472_().m_135782_().toString(),
                entity.f_19797_ + 60,
                impactDamage,
                1.8 + (hardThrow ? 1.2 : 0.0),
                true,
                impactDamage * 1.6F,
                launch.m_82556_() > 1.0E-6 ? launch.m_82541_() : look,
                launch.m_82553_()
        ));
        // Uses the player's tick counter, 10 ticks ahead.
        THROW_ANIMATION_UNTIL.put(player.m_20148_(), player.f_19797_ + 10);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12314_, SoundSource.PLAYERS, 0.78F, hardThrow ? 0.72F : 0.92F);
        player.m_284548_().m_8767_(
                ParticleTypes.f_123796_,
                entity.m_20185_(),
                entity.m_20227_(0.5),
                entity.m_20189_(),
                8,
                0.28,
                0.18,
                0.28,
                0.03
        );
    }

    private static void applyCarryState(Entity entity) {
        if (entity == null) {
            return;
        }
        // computeIfAbsent keeps the first snapshot. Re-reading on later ticks would record the
        // values this method has just set, and restoring those would leave the entity stuck.
        CARRIED_STATES.computeIfAbsent(entity.m_20148_(), id -> new CarryState(
                entity.m_20068_(),
                entity.f_19794_,
                entity instanceof Mob mob && mob.m_21525_()
        ));
        entity.m_20242_(true);
        entity.f_19794_ = true;
        if (entity instanceof Mob mob) {
            mob.m_21557_(true);
        }
    }

    private static void tickThrownImpacts(ServerLevel level) {
        String dimensionKey = level.m_46472_().m_135782_().toString();
        long gameTime = level.m_46467_();
        // Long.MIN_VALUE as the default ensures the first call in each dimension always runs.
        long lastTick = LAST_THROWN_IMPACT_TICKS.getOrDefault(dimensionKey, Long.MIN_VALUE);
        if (lastTick == gameTime) {
            return;
        }
        LAST_THROWN_IMPACT_TICKS.put(dimensionKey, gameTime);
        THROWN_IMPACTS.entrySet().removeIf(entry -> {
            ThrownImpactState state = entry.getValue();
            // Entries from other dimensions are left for their own level's pass.
            if (!state.dimensionKey.equals(dimensionKey)) {
                return false;
            }
            Entity entity = level.m_8791_(entry.getKey());
            // An entry is dropped when its entity is gone or dead, has passed its expiry, or has
            // been picked up again.
            if (entity == null || !entity.m_6084_() || entity.f_19797_ > state.expireTick || CARRIED_STATES.containsKey(entry.getKey())) {
                return true;
            }
            // The entry is kept while neither contact flag is set. The first tick with contact
            // applies the impact once and removes the entry.
            if (!entity.m_20096_() && !entity.f_19862_) {
                return false;
            }
            ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(state.ownerId);
            applyThrownImpact(level, owner, entity, state);
            return true;
        });
    }

    private static void applyThrownImpact(ServerLevel level, ServerPlayer owner, Entity entity, ThrownImpactState state) {
        Vec3 motion = entity.m_20184_();
        double speed = motion.m_82553_();
        if (speed < 0.28 && !entity.f_19862_ && !entity.m_20096_()) {
            return;
        }
        boolean wallSlam = entity.f_19862_ && Math.abs(motion.f_82480_) < 1.2;
        boolean groundSpike = entity.m_20096_() || motion.f_82480_ < -0.45;
        // Example: a hard throw moving at speed 1.0 into a wall gives 15.5 + 3 + 4 = 22.5 damage,
        // and knockback 3.0 + 0.7 = 3.7.
        float damage = state.baseDamage + (float) (speed * 3.0) + (wallSlam ? 4.0F : 0.0F) + (groundSpike ? 2.5F : 0.0F);
        double knockback = state.baseKnockback + speed * 0.70;
        Vec3 direction = motion.m_82556_() > 1.0E-6 ? motion.m_82541_() : null;
        if (direction == null) {
            // For a near-zero motion vector, direction falls back to the owner's look, then the
            // nearest player within 24 blocks, then +Z.
            Player fallback = owner != null ? owner : level.m_45930_(entity, 24.0);
            direction = fallback != null ? BeamGeometry.look(fallback) : new Vec3(0.0, 0.0, 1.0);
        }
        if (entity instanceof LivingEntity living) {
            living.m_6469_(owner != null ? owner.m_269291_().m_269075_(owner) : level.m_269111_().m_269264_(), damage);
            if (wallSlam) {
                living.m_5997_(direction.f_82479_ * knockback * 0.35, 0.25, direction.f_82481_ * knockback * 0.35);
            } else if (groundSpike) {
                living.m_5997_(direction.f_82479_ * knockback * 0.20, 0.75, direction.f_82481_ * knockback * 0.20);
            }
            living.f_19864_ = true;
        }
        if (groundSpike) {
            AABB shockwave = entity.m_20191_().m_82377_(1.8, 0.8, 1.8);
            for (LivingEntity nearby : level.m_6443_(LivingEntity.class, shockwave, target -> target.m_6084_() && target != entity && target != owner)) {
                // Bystander damage is 35% of the impact damage, with a floor of 4. The floor
                // applies whenever impact damage is below about 11.4.
                nearby.m_6469_(owner != null ? owner.m_269291_().m_269075_(owner) : level.m_269111_().m_269264_(), Math.max(4.0F, damage * 0.35F));
                nearby.m_5997_(direction.f_82479_ * knockback * 0.28, 0.45, direction.f_82481_ * knockback * 0.28);
                nearby.f_19864_ = true;
            }
        }
        // Craters need an online owner. The launch speed is raised to at least 2.55.
        if (state.createCrater && owner != null) {
            Vec3 craterDirection = state.craterDirection.m_82556_() > 1.0E-6 ? state.craterDirection.m_82541_() : direction;
            double craterSpeed = Math.max(2.55, state.craterSpeed);
            createImpactCrater(level, owner, entity, craterDirection.m_82490_(craterSpeed), state.craterDamage);
        }
        level.m_5594_(null, entity.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, wallSlam ? 0.72F : 0.62F, groundSpike ? 0.74F : 0.86F);
        level.m_8767_(wallSlam ? ParticleTypes.f_123813_ : ParticleTypes.f_123759_, entity.m_20185_(), entity.m_20227_(0.45), entity.m_20189_(), wallSlam ? 2 : 12, 0.35, 0.20, 0.35, 0.02);
        level.m_8767_(ParticleTypes.f_123796_, entity.m_20185_(), entity.m_20227_(0.2), entity.m_20189_(), groundSpike ? 18 : 10, 0.45, 0.12, 0.45, groundSpike ? 0.08 : 0.03);
    }

    private static void restoreCarryState(Entity entity) {
        // These counters are cleared even when no saved state exists, so stale entries do not
        // outlive the carry.
        CARRIED_TUNNEL_BLOCK_COUNTS.remove(entity.m_20148_());
        CARRY_ESCAPE_PRESSES.remove(entity.m_20148_());
        CarryState state = CARRIED_STATES.remove(entity.m_20148_());
        if (state == null) {
            return;
        }
        entity.m_20242_(state.noGravity);
        entity.f_19794_ = state.noPhysics;
        if (entity instanceof Mob mob) {
            mob.m_21557_(state.noAi);
        }
    }
}

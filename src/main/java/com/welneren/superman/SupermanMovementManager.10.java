package com.welneren.superman;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SupermanMovementManager {
    private static final Set<UUID> FLIGHT_EXIT_FALL_PLAYERS = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, Integer> FLIGHT_ENABLE_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> LAST_LANDING_TICKS = new ConcurrentHashMap<>();
    private static final Set<UUID> TANDEM_FLIGHT_PLAYERS = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, Integer> THROW_ANIMATION_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> PUNCH_ANIMATION_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, FlightControls> FLIGHT_CONTROLS = new ConcurrentHashMap<>();
    private static final Map<UUID, FlightTier> FLIGHT_TIERS = new ConcurrentHashMap<>();
    private static final Map<UUID, Float> LAST_FLY_SPEED = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> LAST_SUPER_JUMP_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> LAST_GROUNDED_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> FLIGHT_VISUAL_GRACE_UNTIL = new ConcurrentHashMap<>();

    /**
     * The entity is placed back at its current position and given the new velocity, whatever
     * restoreCarryState resets.
     */
    private static void releaseCarriedEntity(Entity entity, Vec3 velocity) {
        // The position is read before restoreCarryState runs, so the entity is released where it
        // was carried.
        Vec3 releasePosition = entity.m_20182_();
        restoreCarryState(entity);
        if (entity instanceof ServerPlayer releasedPlayer) {
            releasedPlayer.f_8906_.m_9774_(
                releasePosition.f_82479_,
                releasePosition.f_82480_,
                releasePosition.f_82481_,
                releasedPlayer.m_146908_(),
                releasedPlayer.m_146909_()
            );
        } else {
            entity.m_6021_(releasePosition.f_82479_, releasePosition.f_82480_, releasePosition.f_82481_);
        }
        entity.m_20256_(velocity);
        entity.m_6853_(false);
        entity.f_19789_ = 0.0F;
        entity.f_19864_ = true;
        entity.f_19812_ = true;
    }

    private static Vec3 computeGroundRunVelocity(Player player, Vec3 currentVelocity, double forwardSpeed, double strafeSpeed, double blend) {
        Vec3 forward = BeamGeometry.horizontalLook(player).m_82490_(forwardSpeed);
        // The sign of f_20900_ is flipped before scaling horizontalRight, so a positive value
        // pushes toward the look's left side.
        Vec3 strafe = BeamGeometry.horizontalRight(player).m_82490_(-player.f_20900_ * strafeSpeed);
        Vec3 desired = forward.m_82549_(strafe);
        // Only the horizontal parts are blended. The vertical velocity passes through unchanged.
        Vec3 horizontal = new Vec3(currentVelocity.f_82479_, 0.0, currentVelocity.f_82481_);
        Vec3 nextHorizontal = horizontal.m_165921_(desired, blend);
        return new Vec3(nextHorizontal.f_82479_, currentVelocity.f_82480_, nextHorizontal.f_82481_);
    }

    private static void applyFlightState(ServerPlayer player, boolean enabled) {
        Abilities abilities = player.m_150110_();
        if (enabled) {
            abilities.f_35936_ = true;
            abilities.f_35935_ = false;
            setFlyingSpeed(player, 0.0F);
        } else {
            boolean allowedToKeepFlight = player.m_7500_() || player.m_5833_();
            abilities.f_35936_ = allowedToKeepFlight;
            // Flying stays on only if it was already on and the player is allowed to keep flight.
            abilities.f_35935_ = allowedToKeepFlight && abilities.f_35935_;
            abilities.m_35943_(0.05F);
            // The cached speed is dropped so the next setFlyingSpeed call on enable always sends
            // its value.
            LAST_FLY_SPEED.remove(player.m_20148_());
        }

        player.m_20242_(enabled);
        player.m_6885_();
    }

    private static void setFlyingSpeed(ServerPlayer player, float speed) {
        Float previous = LAST_FLY_SPEED.get(player.m_20148_());
        // Speeds within 0.001 of the last sent value are skipped, so the same value is not re-sent
        // every tick.
        if (previous != null && Math.abs(previous - speed) < 0.001F) {
            return;
        }
        player.m_150110_().m_35943_(speed);
        LAST_FLY_SPEED.put(player.m_20148_(), speed);
        player.m_6885_();
    }

    private static void updateAnimationState(ServerPlayer player) {
        SupermanAnimState nextState = SupermanAnimState.NONE;
        UUID playerId = player.m_20148_();
        List<Entity> carried = getCarriedEntities(player);

        // The branch order sets priority: lift, drill, reverse drill, tornado, throw, punch,
        // carry, flight, then ground states.
        if (SupermanLiftManager.isLifting(player)) {
            nextState = SupermanLiftManager.usesTwoHandedLift(player)
                ? SupermanAnimState.LIFT_HEAVY
                : SupermanAnimState.LIFT;
        } else if (isDrilling(player)) {
            nextState = SupermanAnimState.DRILL_DOWN;
        } else if (isReverseDrilling(player)) {
            nextState = SupermanAnimState.DRILL_UP;
        } else if (isTornadoSpinning(player)) {
            nextState = SupermanAnimState.TORNADO;
        } else if (
            carried.isEmpty()
                && player.f_19797_ <= THROW_ANIMATION_UNTIL.getOrDefault(playerId, -536870912)
        ) {
            nextState = SupermanAnimState.THROW;
        } else if (
            carried.isEmpty()
                && player.f_19797_ <= PUNCH_ANIMATION_UNTIL.getOrDefault(playerId, -536870912)
        ) {
            nextState = SupermanAnimState.PUNCH;
        } else if (!carried.isEmpty()) {
            // carried is non-empty in this branch, so get(0) exists. More than one carried entity
            // always counts as heavy.
            boolean heavy = carried.size() > 1 || CarryGeometry.usesTwoArms(carried.get(0));
            if (isFlightEnabled(player)) {
                FlightControls controls = FLIGHT_CONTROLS.getOrDefault(playerId, FlightControls.NONE);
                FlightTier tier = FLIGHT_TIERS.getOrDefault(playerId, FlightTier.HOVER);
                // Cruising needs a tier above HOVER and a forward impulse over 0.05.
                boolean cruising = tier != FlightTier.HOVER && controls.forwardImpulse() > 0.05F;
                boolean tandem = cruising
                    && TANDEM_FLIGHT_PLAYERS.contains(playerId)
                    && areTandemPlayers(carried);

                if (tandem) {
                    nextState = SupermanAnimState.TANDEM_FLIGHT_CARRIER;
                } else if (cruising) {
                    nextState = heavy ? SupermanAnimState.CARRY_FLIGHT_HEAVY : SupermanAnimState.CARRY_FLIGHT;
                } else {
                    nextState = heavy ? SupermanAnimState.CARRY_HOVER_HEAVY : SupermanAnimState.CARRY_HOVER;
                }
            } else {
                nextState = heavy ? SupermanAnimState.CARRY_HEAVY : SupermanAnimState.CARRY;
            }
        } else if (isFlightEnabled(player)) {
            Integer enabledTick = FLIGHT_ENABLE_TICKS.get(playerId);
            FlightControls controls = FLIGHT_CONTROLS.getOrDefault(playerId, FlightControls.NONE);
            FlightTier tier = FLIGHT_TIERS.getOrDefault(playerId, FlightTier.HOVER);
            // TAKEOFF shows for 12 ticks after enabling, and only while the tier is HOVER. Enabled
            // at 200, it lasts through f_19797_ = 212.
            boolean justStarted = enabledTick != null
                && player.f_19797_ - enabledTick <= 12
                && tier == FlightTier.HOVER;
            // During the visual grace window, a SPRINT or BOOST tier shows CRUISE or BURST
            // straight away, without checking the controls.
            boolean launchingToCruise = player.f_19797_ <= FLIGHT_VISUAL_GRACE_UNTIL.getOrDefault(playerId, -536870912)
                && tier != FlightTier.HOVER;
            FlightMode visualMode = launchingToCruise
                ? (tier == FlightTier.BOOST ? FlightMode.BOOST : FlightMode.CRUISE)
                : determineFlightMode(tier, controls, false, false);
            boolean braking = isBraking(controls, player.m_20184_());

            if (justStarted) {
                nextState = SupermanAnimState.TAKEOFF;
            } else if (braking) {
                nextState = SupermanAnimState.BRAKE;
            } else {
                // This switch must cover every FlightMode. Adding a constant needs a case here or
                // it will not compile.
                nextState = switch (visualMode) {
                    case BOOST -> SupermanAnimState.BURST;
                    case CRUISE -> SupermanAnimState.CRUISE;
                    case HOVER -> SupermanAnimState.HOVER;
                    case CARRY -> SupermanAnimState.CARRY;
                    case LIFT -> SupermanAnimState.LIFT;
                };
            }
        } else {
            // This branch is reached only after the throw and punch windows have passed, so their
            // entries are cleaned up.
            THROW_ANIMATION_UNTIL.remove(playerId);
            if (player.f_19797_ > PUNCH_ANIMATION_UNTIL.getOrDefault(playerId, -536870912)) {
                PUNCH_ANIMATION_UNTIL.remove(playerId);
            }
            FlightControls controls = FLIGHT_CONTROLS.getOrDefault(playerId, FlightControls.NONE);
            boolean recentlyGrounded = !player.m_20096_()
                && player.f_19797_ - LAST_GROUNDED_TICKS.getOrDefault(playerId, player.f_19797_) < 10;
            boolean inWater = player.m_20072_();
            boolean superRunning = !inWater && isSuperRunEnabled(player)
                && (player.m_20096_() || recentlyGrounded)
                && controls.sprinting()
                && controls.forwardImpulse() > 0.05F;
            boolean superJumping = !inWater && !player.m_20096_()
                && player.f_19797_ - LAST_SUPER_JUMP_TICKS.getOrDefault(playerId, -536870912) <= 80;
            boolean falling = !inWater
                && !player.m_20096_()
                && !superJumping
                && player.f_19797_ - LAST_GROUNDED_TICKS.getOrDefault(playerId, player.f_19797_) >= 10
                && player.m_20184_().f_82480_ < 0.0;
            Integer landingTick = LAST_LANDING_TICKS.get(playerId);
            // LANDING lasts 10 ticks after the recorded tick. After that the entry is removed.
            if (landingTick != null && player.f_19797_ - landingTick > 10) {
                LAST_LANDING_TICKS.remove(playerId);
                landingTick = null;
            }
            // This is read before the flag is cleared below. Touching ground or water ends the
            // exit fall.
            boolean falling_after_exit = FLIGHT_EXIT_FALL_PLAYERS.contains(playerId)
                && !player.m_20096_()
                && !inWater;
            if (player.m_20096_() || inWater) {
                FLIGHT_EXIT_FALL_PLAYERS.remove(playerId);
            }

            if (falling_after_exit) {
                nextState = SupermanAnimState.FLIGHT_EXIT_FALL;
            } else if (superJumping) {
                nextState = SupermanAnimState.SUPER_JUMP;
            } else if (superRunning) {
                nextState = SupermanAnimState.SUPER_RUN;
            } else if (falling) {
                nextState = SupermanAnimState.FALLING;
            } else if (landingTick != null) {
                nextState = SupermanAnimState.LANDING;
            }
        }

        if (nextState == SupermanAnimState.NONE) {
            SupermanAnimationManager.clearServerState(player, true);
        } else {
            SupermanAnimationManager.setServerState(player, nextState);
        }
    }

    private static boolean areTandemPlayers(List<Entity> carried) {
        // Tandem means one or two carried entities, all of them server players.
        return !carried.isEmpty()
            && carried.size() <= 2
            && carried.stream().allMatch(ServerPlayer.class::isInstance);
    }

    private static boolean isBraking(FlightControls controls, Vec3 velocity) {
        // Braking depends only on input: a forward impulse below -0.15.
        boolean reverseInput = controls.forwardImpulse() < -0.15F;
        return reverseInput;
    }

    private static boolean isRecentSuperJump(ServerPlayer player) {
        return player.f_19797_ - LAST_SUPER_JUMP_TICKS.getOrDefault(
            player.m_20148_(),
            -536870912
        ) <= 16;
    }

    private static boolean isGroundedForSuperJump(ServerPlayer player) {
        return player.m_20096_()
            || player.f_19797_ - LAST_GROUNDED_TICKS.getOrDefault(
                player.m_20148_(),
                -536870912
            ) <= 2;
    }

    private static boolean isAirborneLongEnough(ServerPlayer player) {
        // A missing entry gives a difference of 0, so the player does not count as airborne.
        return !player.m_20096_()
            && player.f_19797_
                - LAST_GROUNDED_TICKS.getOrDefault(
                    player.m_20148_(),
                    player.f_19797_
                ) >= 1;
    }

    private static boolean isFlightGrounded(ServerPlayer player) {
        if (player.m_20096_()) {
            return true;
        }

        // Rising by more than 0.08 never counts as grounded, whatever lies below.
        if (player.m_20184_().f_82480_ > 0.08) {
            return false;
        }

        AABB probe = player.m_20191_()
            .m_82386_(0.0, -0.08, 0.0)
            .m_82406_(0.02);
        return !player.m_9236_().m_45756_(player, probe);
    }

    private static void spawnFlightStreakLine(
        ServerPlayer source,
        Vec3 emitter,
        Vec3 forward,
        double velocity,
        double length,
        int points,
        ParticleOptions particle
    ) {
        // Math.max keeps the divisor at least 1 when points is 0 or 1. With length 3.0 and 4
        // points, the step is 1.0.
        Vec3 step = forward.m_82490_(length / Math.max(1, points - 1));
        Vec3 motion = forward.m_82490_(-velocity);
        Vec3 start = BeamGeometry.flightStreakStart(emitter, forward);

        for (int i = 0; i < points; i++) {
            // Points run backward from start, against forward. Zero points draws nothing.
            Vec3 point = start.m_82546_(step.m_82490_(i));
            sendFlightParticleToOtherPlayers(source, particle, point, motion);
        }
    }

    private static void sendFlightParticleToOtherPlayers(
        ServerPlayer source,
        ParticleOptions particle,
        Vec3 pos,
        Vec3 velocity
    ) {
        ServerLevel level = source.m_284548_();

        // The source player is skipped, so only other viewers get these particles.
        for (ServerPlayer viewer : level.m_6907_()) {
            // Only broadcast them to other players.
            if (viewer == source) {
                continue;
            }

            level.m_8624_(
                viewer,
                particle,
                false,
                pos.f_82479_,
                pos.f_82480_,
                pos.f_82481_,
                0,
                velocity.f_82479_,
                velocity.f_82480_,
                velocity.f_82481_,
                1.0
            );
        }
    }

    private static Vec3 approachVelocity(Vec3 current, Vec3 desired, double maxAccel, double blend) {
        Vec3 blended = current.m_165921_(desired, blend);
        Vec3 delta = blended.m_82546_(current);
        double deltaLength = delta.m_82553_();
        // The change is capped at maxAccel. A change of length 5 with maxAccel 2 is scaled to
        // length 2.
        if (deltaLength > maxAccel) {
            delta = delta.m_82490_(maxAccel / deltaLength);
        }
        Vec3 next = current.m_82549_(delta);
        // A result with squared length below 1.0E-6, which is length under 0.001, snaps to
        // Vec3.f_82478_.
        return next.m_82556_() < 1.0E-6 ? Vec3.f_82478_ : next;
    }

    private static double distanceToSegmentSquared(Vec3 point, Vec3 start, Vec3 end) {
        Vec3 segment = end.m_82546_(start);
        double lengthSquared = segment.m_82556_();
        // A segment whose squared length is at most 1.0E-7 is treated as the single point start.
        // This also avoids dividing by nearly zero.
        if (lengthSquared <= 1.0E-7) {
            return point.m_82557_(start);
        }

        double projection = point.m_82546_(start).m_82526_(segment) / lengthSquared;
        // Clamping to 0..1 keeps the closest point on the segment. A point past end measures to
        // end.
        projection = Math.max(0.0, Math.min(1.0, projection));
        Vec3 closest = start.m_82549_(segment.m_82490_(projection));
        return point.m_82557_(closest);
    }

    private enum FlightMode {
        HOVER,
        CRUISE,
        BOOST,
        CARRY,
        LIFT,
    }

    public enum FlightTier {
        HOVER,
        SPRINT,
        BOOST;

        public static FlightTier fromIndex(int index) {
            // Negative indexes give HOVER, 1 gives SPRINT, and every index of 2 or more gives
            // BOOST. No index throws.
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
        private static final FlightControls NONE = new FlightControls(
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            0,
            0.0F,
            0.0F
        );

        private boolean hasMovementInput() {
            // Impulses within 0.05 of zero count as no input.
            return Math.abs(forwardImpulse) > 0.05F || Math.abs(strafeImpulse) > 0.05F || ascending || descending;
        }

        private boolean hasHorizontalInput() {
            return Math.abs(forwardImpulse) > 0.05F || Math.abs(strafeImpulse) > 0.05F;
        }

        private int verticalDirection() {
            // Pressing both vertical inputs, or neither, gives 0.
            if (ascending == descending) {
                return 0;
            }
            return ascending ? 1 : -1;
        }
    }

    private record CarryState(
        boolean noGravity,
        boolean noPhysics,
        boolean noAi
    ) {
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

    private record ForcedLaunch(
        UUID targetId,
        Vec3 velocity,
        int ticksRemaining,
        int expireTick,
        Vec3 lastVelocity,
        float craterDamage,
        boolean createCrater
    ) {
    }
}

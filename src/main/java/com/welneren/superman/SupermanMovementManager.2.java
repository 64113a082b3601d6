package com.welneren.superman;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Server-side flight, super-run, carry and tandem state for superpowered players.
 */
public final class SupermanMovementManager {
    /**
     * All state is kept in concurrent maps keyed by UUID, one entry per concern; updates that
     * touch several maps are not atomic as a group.
     */
    private static final Set<UUID> FLIGHT_PLAYERS = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> FLIGHT_EXIT_FALL_PLAYERS = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, Integer> FLIGHT_ENABLE_TICKS = new ConcurrentHashMap<>();
    /**
     * Carrier UUID to an immutable list of carried entity UUIDs, oldest first, never longer than
     * two; every change replaces the whole list.
     */
    private static final Map<UUID, List<UUID>> CARRIED_ENTITIES = new ConcurrentHashMap<>();
    /**
     * Keyed by the carried entity; addCarriedEntity refuses any target already present here, so no
     * entity sits in two carriers' lists.
     */
    private static final Map<UUID, CarryState> CARRIED_STATES = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> CARRY_ESCAPE_PRESSES = new ConcurrentHashMap<>();
    private static final Set<UUID> TANDEM_FLIGHT_PLAYERS = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, Integer> PUNCH_ANIMATION_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, FlightControls> FLIGHT_CONTROLS = new ConcurrentHashMap<>();
    private static final Map<UUID, FlightTier> FLIGHT_TIERS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> FLIGHT_TIER_LOCK_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Double> MOMENTUM = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> BOOST_HOLD_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> LAST_BOOST_STATE = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> LAST_GROUNDED_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> LAST_ASCEND_INPUT = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> SLIDE_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> WATER_RUN_BOOST_RESUME_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> WATER_RUN_BOOST_HOLD_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> SUPER_RUN_ENABLED = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> DESTRUCTION_HOLD_TICKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> FLIGHT_VISUAL_GRACE_UNTIL = new ConcurrentHashMap<>();

    /**
     * Gives a short, strong effect while a powered player mines; negative destroy speed and the
     * other listed cases get nothing.
     */
    public static void handleBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        if (player == null || player.m_7500_() || event.getState().m_60795_() || !SupermanPowerManager.hasActivePowers(player)) {
            return;
        }

        float destroySpeed = event.getState().m_60800_(player.m_9236_(), event.getPosition().orElse(player.m_20183_()));
        if (destroySpeed < 0.0F) {
            return;
        }

        if (player instanceof ServerPlayer serverPlayer) {
            MobEffectInstance current = serverPlayer.m_21124_(MobEffects.f_19598_);
            // Refresh only when the current instance fails these checks, so repeated break-speed
            // events in the 6-tick window don't replace it every call.
            if (current == null || current.m_19564_() < 39 || current.m_19557_() <= 2) {
                serverPlayer.m_7292_(new MobEffectInstance(
                    MobEffects.f_19598_,
                    6,
                    39,
                    false,
                    false,
                    false
                ));
            }
        }
    }

    public static void handleLivingHurt(LivingHurtEvent event) {
        // Hits under 6 damage never break a carry.
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() < 6.0F) {
            return;
        }

        List<Entity> carried = getCarriedEntities(player);
        if (carried.isEmpty()) {
            return;
        }

        Entity attacker = event.getSource().m_7639_();
        Entity directAttacker = event.getSource().m_7640_();
        // Only damage from something this player is carrying, as source or direct source, makes
        // them drop everything.
        if (!carried.contains(attacker) && !carried.contains(directAttacker)) {
            return;
        }

        dropAllCarriedEntities(player);
    }

    public static void setFlightControls(
        ServerPlayer player,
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
        // The previous ascend input must be read before it is overwritten, so the super jump fires
        // on the press edge only and not while held.
        boolean wasAscending = LAST_ASCEND_INPUT.getOrDefault(player.m_20148_(), false);
        LAST_ASCEND_INPUT.put(player.m_20148_(), ascending);
        FLIGHT_CONTROLS.put(player.m_20148_(), new FlightControls(
            ascending,
            descending,
            sprinting,
            sprintHeld,
            drilling,
            reverseDrilling,
            tornado,
            dashDirection,
            forwardImpulse,
            strafeImpulse
        ));
        // Super jump only from the ground-side path: not flying, not drilling, sprinting, and with
        // forward input above the 0.05 dead zone.
        if (!wasAscending && ascending && !drilling && !reverseDrilling && !isFlightEnabled(player) && sprinting && forwardImpulse > 0.05F) {
            applySuperJumpBoost(player);
        }
    }

    public static void toggleFlight(ServerPlayer player) {
        if (!SupermanPowerManager.canUseFlight(player)) {
            return;
        }

        if (isFlightEnabled(player)) {
            disableFlight(player, player.m_20096_());
        } else {
            enableFlight(player);
        }
    }

    /**
     * Losing flight ability always forces flight off, whatever was requested.
     */
    public static void setFlightEnabled(ServerPlayer player, boolean enabled, int tierIndex) {
        if (!SupermanPowerManager.canUseFlight(player)) {
            disableFlight(player, player.m_20096_());
            return;
        }

        if (enabled) {
            if (!isFlightEnabled(player)) {
                if (!isAirborneLongEnough(player)) {
                    return;
                }
                // A player with no recorded grounded tick gets a difference of 0 and is refused.
                // Grounded at tick 100: refused at 101, allowed from 102.
                if (player.f_19797_ - LAST_GROUNDED_TICKS.getOrDefault(player.m_20148_(), player.f_19797_) < 2) {
                    return;
                }
                boolean resumingFlightExit = FLIGHT_EXIT_FALL_PLAYERS.contains(player.m_20148_());
                FlightTier requestedTier = FlightTier.fromIndex(tierIndex);
                boolean restrictedSuperJumpStart = isRecentSuperJump(player);
                // Re-entering flight during a flight-exit fall always resumes at SPRINT; BOOST is
                // kept as asked; other tiers follow velocity unless the start comes from a recent
                // super jump.
                if (resumingFlightExit) {
                    requestedTier = FlightTier.SPRINT;
                } else if (requestedTier != FlightTier.BOOST && !restrictedSuperJumpStart) {
                    requestedTier = resolveVelocityFlightTier(player, requestedTier, true);
                }
                enableFlight(player, requestedTier);
            }
        } else if (isFlightEnabled(player) && FLIGHT_TIERS.getOrDefault(player.m_20148_(), FlightTier.HOVER) != FlightTier.HOVER) {
            disableFlight(player, player.m_20096_());
        }
    }

    public static void enableFlight(ServerPlayer player) {
        enableFlight(player, FlightTier.HOVER);
    }

    public static void disableFlightAfterLift(ServerPlayer player) {
        if (isFlightEnabled(player)) {
            disableFlight(player, player.m_20096_());
        }
    }

    public static void enableFlight(ServerPlayer player, FlightTier tier) {
        if (!SupermanPowerManager.canUseFlight(player)) {
            return;
        }

        FLIGHT_EXIT_FALL_PLAYERS.remove(player.m_20148_());
        FLIGHT_PLAYERS.add(player.m_20148_());
        FLIGHT_ENABLE_TICKS.put(player.m_20148_(), player.f_19797_);
        FLIGHT_TIERS.put(player.m_20148_(), tier);
        // HOVER gets a tick far below any tick count, so its lock and grace are already over. The
        // value is a quarter of Integer.MIN_VALUE, leaving room to subtract without wrapping.
        // Other tiers lock for 6 ticks and get 4 ticks of visual grace.
        FLIGHT_TIER_LOCK_UNTIL.put(player.m_20148_(), tier == FlightTier.HOVER ? -536870912 : player.f_19797_ + 6);
        FLIGHT_VISUAL_GRACE_UNTIL.put(player.m_20148_(), tier == FlightTier.HOVER ? -536870912 : player.f_19797_ + 4);
        int waterResumeUntil = WATER_RUN_BOOST_RESUME_UNTIL.getOrDefault(player.m_20148_(), -536870912);
        // Within the water-run window a non-hover start begins already boosted, with both hold
        // counters at least 10.
        if (tier != FlightTier.HOVER && player.f_19797_ <= waterResumeUntil) {
            int preservedHoldTicks = WATER_RUN_BOOST_HOLD_TICKS.getOrDefault(player.m_20148_(), 10);
            BOOST_HOLD_TICKS.put(player.m_20148_(), Math.max(10, preservedHoldTicks));
            DESTRUCTION_HOLD_TICKS.put(
                player.m_20148_(),
                Math.max(10, DESTRUCTION_HOLD_TICKS.getOrDefault(player.m_20148_(), 0))
            );
            LAST_BOOST_STATE.put(player.m_20148_(), true);
        }
        // The window and its saved hold are cleared on every enable, used or not, so one water run
        // feeds at most one flight start.
        WATER_RUN_BOOST_RESUME_UNTIL.remove(player.m_20148_());
        WATER_RUN_BOOST_HOLD_TICKS.remove(player.m_20148_());
        // Runs last so the maps above are in place before abilities are applied.
        applyFlightState(player, true);
    }

    public static boolean isFlightEnabled(Player player) {
        return FLIGHT_PLAYERS.contains(player.m_20148_());
    }

    public static boolean isDirectionalFlight(Player player) {
        if (!isFlightEnabled(player) || FLIGHT_TIERS.getOrDefault(player.m_20148_(), FlightTier.HOVER) == FlightTier.HOVER) {
            return false;
        }
        FlightControls controls = FLIGHT_CONTROLS.getOrDefault(player.m_20148_(), FlightControls.NONE);
        // Counts as directional with forward input or while the last boost state is set, even
        // without input.
        return controls.forwardImpulse() > 0.05F || LAST_BOOST_STATE.getOrDefault(player.m_20148_(), false);
    }

    public static double getMomentum(Player player) {
        return MOMENTUM.getOrDefault(player.m_20148_(), 0.0);
    }

    public static double getMovementSpeed(Player player) {
        return player.m_20184_().m_82553_();
    }

    public static double getImpactStrength(Player player) {
        // Example: momentum 4 and speed 2 give 5.4 + 5.2 = 10.6; the result never exceeds 22.
        return Math.min(22.0, getMomentum(player) * 1.35 + getMovementSpeed(player) * 2.6);
    }

    public static boolean isSuperRunning(Player player) {
        return isSuperRunEnabled(player)
            && player.m_20142_()
            && player.f_20902_ > 0.0F
            && !isFlightEnabled(player)
            && !player.m_20159_();
    }

    public static boolean isSliding(Player player) {
        return SLIDE_TICKS.getOrDefault(player.m_20148_(), 0) >= 4;
    }

    public static boolean hasMomentumPunch(Player player) {
        return getImpactStrength(player) >= 1.15;
    }

    public static double getPunchReachBonus(Player player) {
        // Impact 3 gives (3 − 0.9) × 0.75 = 1.575; impact of about 7.23 or more reaches the 4.75
        // cap.
        return Math.min(4.75, Math.max(0.0, getImpactStrength(player) - 0.9) * 0.75);
    }

    public static void toggleCarry(ServerPlayer player) {
        if (!SupermanPowerManager.hasActivePowers(player)) {
            return;
        }

        List<Entity> carried = getCarriedEntities(player);
        // Level 2 allows two carried entities, otherwise one; at the limit a press drops the
        // oldest instead.
        int carryLimit = SupermanPowerManager.hasPowerLevel(player, 2) ? 2 : 1;
        if (carried.size() >= carryLimit) {
            dropOldestCarriedEntity(player);
            return;
        }

        Entity target = findCarryTarget(player);
        // Holding one: a second is added only if neither uses two arms; with no target the press
        // drops the one held. Lifting is not checked on this branch.
        if (carried.size() == 1) {
            if (target != null) {
                boolean pairLooksTaken = CarryGeometry.usesTwoArms(carried.get(0)) || CarryGeometry.usesTwoArms(target);
                if (!pairLooksTaken) {
                    addCarriedEntity(player, target);
                } else {
                    syncCarryVisual(player);
                }
            } else {
                dropOldestCarriedEntity(player);
            }
            return;
        }

        if (target == null || SupermanLiftManager.isLifting(player)) {
            return;
        }

        // Below level 2, two-arm targets can't be picked up at all.
        if (!SupermanPowerManager.hasPowerLevel(player, 2) && CarryGeometry.usesTwoArms(target)) {
            return;
        }

        addCarriedEntity(player, target);
    }

    public static void tryAutoCarry(ServerPlayer player) {
        if (!SupermanPowerManager.hasActivePowers(player) || SupermanLiftManager.isLifting(player)) {
            return;
        }

        List<Entity> carried = getCarriedEntities(player);
        int carryLimit = SupermanPowerManager.hasPowerLevel(player, 2) ? 2 : 1;
        if (carried.size() >= carryLimit) {
            return;
        }
        // A two-arm entity fills both hands, so nothing else is picked up automatically.
        if (!carried.isEmpty() && CarryGeometry.usesTwoArms(carried.get(0))) {
            return;
        }

        boolean requireOneArm = !carried.isEmpty() || !SupermanPowerManager.hasPowerLevel(player, 2);
        Entity target = findNearestAutoCarryTarget(player, requireOneArm);
        if (target == null) {
            return;
        }

        addCarriedEntity(player, target);
    }

    public static void throwCarriedEntity(ServerPlayer player) {
        if (!SupermanPowerManager.hasActivePowers(player) || !SupermanPowerManager.hasPowerLevel(player, 1) || !isCarrying(player)) {
            return;
        }

        // Level 3 changes how the throw is done.
        throwOldestCarriedEntity(player, SupermanPowerManager.hasPowerLevel(player, 3));
    }

    public static void triggerPunchAnimation(ServerPlayer player) {
        PUNCH_ANIMATION_UNTIL.put(player.m_20148_(), player.f_19797_ + 12);
    }

    private static void addCarriedEntity(ServerPlayer player, Entity target) {
        // Stored lists are immutable, so a mutable copy is edited and stored again.
        List<UUID> carried = new ArrayList<>(CARRIED_ENTITIES.getOrDefault(player.m_20148_(), List.of()));
        if (carried.contains(target.m_20148_()) || carried.size() >= 2 || CARRIED_STATES.containsKey(target.m_20148_())) {
            return;
        }

        if (!carried.isEmpty()) {
            Entity first = player.m_284548_().m_8791_(carried.get(0));
            // If the first carried entity can't be found in this level, the new one is refused
            // rather than added beside an unknown.
            if (first == null
                || CarryGeometry.usesTwoArms(first)
                || CarryGeometry.usesTwoArms(target)) {
                return;
            }
        }

        carried.add(target.m_20148_());
        CARRIED_ENTITIES.put(player.m_20148_(), List.copyOf(carried));
        // A fresh pickup always restarts the escape count at 0.
        CARRY_ESCAPE_PRESSES.put(target.m_20148_(), 0);
        applyCarryState(target);
        syncCarryVisual(player);
        SupermanSoundManager.playPlayerSound(
            player,
            "carry_grab",
            4,
            SoundEvents.f_11674_,
            SoundSource.PLAYERS,
            0.42F,
            1.25F
        );
    }

    public static void syncPlayerAbilities(ServerPlayer player) {
        applyFlightState(player, isFlightEnabled(player) && SupermanPowerManager.canUseFlight(player));
    }

    public static void attemptCarryEscape(ServerPlayer heldPlayer, boolean tandemRelease) {
        UUID heldPlayerId = heldPlayer.m_20148_();
        for (Map.Entry<UUID, List<UUID>> entry : CARRIED_ENTITIES.entrySet()) {
            if (!entry.getValue().contains(heldPlayerId)) {
                continue;
            }

            ServerPlayer carrier = heldPlayer.m_20194_() == null ? null : heldPlayer.m_20194_().m_6846_().m_11259_(entry.getKey());
            // A tandem release works only while the carrier has tandem flight on, and skips press
            // counting.
            if (tandemRelease && (carrier == null || !TANDEM_FLIGHT_PLAYERS.contains(carrier.m_20148_()))) {
                return;
            }
            if (!tandemRelease) {
                // Five presses with powers, fifty without; the count keeps growing across calls
                // until reached.
                int requiredPresses = SupermanPowerManager.hasActivePowers(heldPlayer) ? 5 : 50;
                int presses = CARRY_ESCAPE_PRESSES.merge(heldPlayerId, 1, Integer::sum);
                if (presses < requiredPresses) {
                    return;
                }
            }
            // With the carrier gone, the held player is restored and the carrier's whole entry is
            // dropped.
            if (carrier == null) {
                restoreCarryState(heldPlayer);
                CARRIED_ENTITIES.remove(entry.getKey());
                return;
            }

            List<UUID> carried = new ArrayList<>(entry.getValue());
            carried.remove(heldPlayerId);
            if (carried.isEmpty()) {
                CARRIED_ENTITIES.remove(entry.getKey());
            } else {
                CARRIED_ENTITIES.put(entry.getKey(), List.copyOf(carried));
            }

            // The released entity leaves with the carrier's velocity plus 0.12 upward.
            releaseCarriedEntity(heldPlayer, carrier.m_20184_().m_82520_(0.0, 0.12, 0.0));
            syncCarryVisual(carrier);
            // The held player also gets the new carry visual for their former carrier.
            syncCarryVisualTo(heldPlayer, carrier);
            return;
        }

        // Reached only when no carrier holds this player.
        CARRY_ESCAPE_PRESSES.remove(heldPlayerId);
    }

    public static void syncCarryVisualTo(ServerPlayer receiver, ServerPlayer carrier) {
        List<Entity> carried = getCarriedEntities(carrier);
        // Slot 0 is the oldest entity and slot 1 the second; -1 marks an empty slot.
        Entity left = carried.isEmpty() ? null : carried.get(0);
        Entity right = carried.size() < 2 ? null : carried.get(1);
        SupermanNetwork.syncCarryVisualTo(
            receiver,
            carrier.m_20148_(),
            left == null ? -1 : left.m_19879_(),
            left != null && CarryGeometry.usesTwoArms(left),
            right == null ? -1 : right.m_19879_(),
            right != null && CarryGeometry.usesTwoArms(right),
            TANDEM_FLIGHT_PLAYERS.contains(carrier.m_20148_())
        );
    }

    private static void syncCarryVisual(ServerPlayer carrier) {
        List<Entity> carried = getCarriedEntities(carrier);
        // Tandem is cleared as soon as the carried set no longer qualifies, before the state is
        // sent.
        if (!areTandemPlayers(carried)) {
            TANDEM_FLIGHT_PLAYERS.remove(carrier.m_20148_());
        }
        Entity left = carried.isEmpty() ? null : carried.get(0);
        Entity right = carried.size() < 2 ? null : carried.get(1);
        SupermanNetwork.syncCarryVisual(
            carrier,
            left == null ? -1 : left.m_19879_(),
            left != null && CarryGeometry.usesTwoArms(left),
            right == null ? -1 : right.m_19879_(),
            right != null && CarryGeometry.usesTwoArms(right),
            TANDEM_FLIGHT_PLAYERS.contains(carrier.m_20148_())
        );
        updateAnimationState(carrier);
    }

    public static void toggleTandemFlight(ServerPlayer player) {
        List<Entity> carried = getCarriedEntities(player);
        FlightControls controls = FLIGHT_CONTROLS.getOrDefault(player.m_20148_(), FlightControls.NONE);
        // Needs real forward input, not the boost fallback that isDirectionalFlight accepts.
        boolean directionalFlight = isFlightEnabled(player)
            && FLIGHT_TIERS.getOrDefault(player.m_20148_(), FlightTier.HOVER) != FlightTier.HOVER
            && controls.forwardImpulse() > 0.05F;
        if (!directionalFlight || !areTandemPlayers(carried)) {
            return;
        }

        // A false from remove means tandem was off, so this flips the flag.
        if (!TANDEM_FLIGHT_PLAYERS.remove(player.m_20148_())) {
            TANDEM_FLIGHT_PLAYERS.add(player.m_20148_());
        }
        syncCarryVisual(player);
    }

    public static void syncAllCarryVisualsTo(ServerPlayer receiver) {
        if (receiver.m_20194_() == null) {
            return;
        }

        for (ServerPlayer carrier : receiver.m_20194_().m_6846_().m_11314_()) {
            syncCarryVisualTo(receiver, carrier);
        }
    }

    public static boolean isSuperRunEnabled(Player player) {
        // Super run is on unless a player turned it off.
        return SUPER_RUN_ENABLED.getOrDefault(player.m_20148_(), true);
    }

    public static void setSuperRunEnabled(ServerPlayer player, boolean enabled) {
        SUPER_RUN_ENABLED.put(player.m_20148_(), enabled);
    }

    public enum FlightTier {
        HOVER,
        SPRINT,
        BOOST;

        /**
         * 0 or below is HOVER, 1 is SPRINT, and anything from 2 up is BOOST.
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

        private boolean hasMovementInput() {
            // 0.05 is the dead zone for both impulses.
            return Math.abs(forwardImpulse) > 0.05F || Math.abs(strafeImpulse) > 0.05F || ascending || descending;
        }

        private boolean hasHorizontalInput() {
            return Math.abs(forwardImpulse) > 0.05F || Math.abs(strafeImpulse) > 0.05F;
        }

        private int verticalDirection() {
            // Both or neither pressed cancel out to 0.
            if (ascending == descending) {
                return 0;
            }
            return ascending ? 1 : -1;
        }
    }

}

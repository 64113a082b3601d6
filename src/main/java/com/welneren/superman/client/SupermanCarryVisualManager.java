package com.welneren.superman.client;

import com.welneren.superman.CarryGeometry;
import com.welneren.superman.SupermanAnimState;
import com.welneren.superman.SupermanAnimationManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side state for carry visuals, keyed by carrier UUID. Each carrier holds one or two
 * targets, and slot order (primary first) decides hold geometry. While a target is held its
 * f_19794_ flag is forced on; the value it had before is kept in ORIGINAL_NO_PHYSICS until
 * restored.
 */
public final class SupermanCarryVisualManager {
    private static final Map<UUID, List<CarryVisualState>> CARRIES = new ConcurrentHashMap<>();
    /**
     * Keyed by entity id. Holds the flag value from before the first disable, so repeated
     * per-frame disables never overwrite it with true.
     */
    private static final Map<Integer, Boolean> ORIGINAL_NO_PHYSICS = new ConcurrentHashMap<>();
    private static final Set<UUID> TANDEM_FLIGHT_CARRIERS = ConcurrentHashMap.newKeySet();
    private static int localEscapePresses;

    private SupermanCarryVisualManager() {}

    /**
     * Update the carried-target state. A negative target id means the slot is
     * empty. The two booleans are per-slot. {@code tandemFlight} is a
     * carrier-side mode flag.
     */
    public static void setCarry(
            UUID carrierId,
            int primaryTargetEntityId,
            boolean primaryTwoArms,
            int secondaryTargetEntityId,
            boolean secondaryTwoArms,
            boolean tandemFlight) {
        // Drop any previous set for this carrier, re-enabling collision on
        // targets that are no longer in the new set.
        List<CarryVisualState> previous = CARRIES.remove(carrierId);
        // Slot indices are positional: if only the secondary id is valid, it becomes slot 0.
        List<CarryVisualState> next = new ArrayList<>(2);
        if (primaryTargetEntityId >= 0) {
            next.add(new CarryVisualState(primaryTargetEntityId, primaryTwoArms));
        }
        if (secondaryTargetEntityId >= 0) {
            next.add(new CarryVisualState(secondaryTargetEntityId, secondaryTwoArms));
        }
        Set<Integer> nextIds = new HashSet<>();
        for (CarryVisualState s : next) {
            nextIds.add(s.targetEntityId());
        }
        // Targets kept across the update are not restored, so their saved original survives and
        // the later putIfAbsent leaves it alone.
        if (previous != null) {
            for (CarryVisualState old : previous) {
                if (!nextIds.contains(old.targetEntityId())) {
                    restoreClientCollision(old.targetEntityId());
                }
            }
        }
        // With no targets the carrier gets no CARRIES entry at all. The pose is reset only if it
        // is a carry clip, so other states such as TORNADO are left alone.
        if (next.isEmpty()) {
            TANDEM_FLIGHT_CARRIERS.remove(carrierId);
            SupermanAnimState current = SupermanAnimationManager.getClientState(carrierId);
            if (isCarryAnimation(current)) {
                SupermanAnimationManager.setClientState(carrierId, SupermanAnimState.NONE);
            }
            return;
        }
        // Stored as an unmodifiable copy so readers iterating on other calls always see a fixed
        // one- or two-entry list.
        CARRIES.put(carrierId, List.copyOf(next));
        if (tandemFlight) {
            TANDEM_FLIGHT_CARRIERS.add(carrierId);
        } else {
            TANDEM_FLIGHT_CARRIERS.remove(carrierId);
        }
        // Targets not loaded yet are picked up later by tick or the render paths, which disable
        // collision again.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level != null) {
            for (CarryVisualState entry : next) {
                Entity target = level.m_6815_(entry.targetEntityId());
                if (target != null) {
                    disableClientCollision(target);
                }
            }
        }
    }

    /**
     * Returns the shift to add to the target's interpolated render position so it lands at the
     * hold position. For example, desired (10, 65, 4) and rendered (9.5, 64, 4) give (0.5, 1, 0).
     * Zero means no shift: no level, target not held, carrier not loaded, or carrier equal to
     * target. The first carrier found holding the target wins.
     */
    public static Vec3 getRenderOffset(Entity target, float partialTick) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return Vec3.f_82478_;
        }
        for (Map.Entry<UUID, List<CarryVisualState>> set : CARRIES.entrySet()) {
            List<CarryVisualState> entries = set.getValue();
            // Find this target's slot index; it is passed on to the hold geometry.
            for (int slot = 0; slot < entries.size(); slot++) {
                CarryVisualState entry = entries.get(slot);
                if (entry.targetEntityId() != target.m_19879_()) {
                    continue;
                }
                // Re-applied every frame in case the flag was reset since the last call.
                disableClientCollision(target);
                Player carrier = level.m_46003_(set.getKey());
                if (carrier == null || carrier == target) {
                    return Vec3.f_82478_;
                }
                SupermanAnimState animState = SupermanAnimationManager.getClientState(carrier.m_20148_());
                boolean isLocalCarrier = carrier == Minecraft.m_91087_().f_91074_;
                boolean isFlightPose = animState == SupermanAnimState.CARRY_FLIGHT
                        || animState == SupermanAnimState.CARRY_FLIGHT_HEAVY
                        || animState == SupermanAnimState.TANDEM_FLIGHT_CARRIER
                        || (isLocalCarrier && SupermanClient.isLocalDirectionalFlightActive());
                Vec3 desired;
                // Tornado overrides every carry variant: the held target follows the
                // carrier's spin.
                if (animState == SupermanAnimState.TORNADO && carrier instanceof AbstractClientPlayer tornadoPlayer) {
                    desired = CarryGeometry.tornadoHoldPosition(carrier, target, slot, entries.size(), partialTick,
                            SupermanPlayerAnimationFallback.getTornadoSpinDegrees(tornadoPlayer, partialTick));
                } else if (isFlightPose
                        && TANDEM_FLIGHT_CARRIERS.contains(carrier.m_20148_())
                        && target instanceof Player
                        && arePlayerTargets(entries)
                        && carrier instanceof AbstractClientPlayer cliPlayerForPitch) {
                    // Tandem flight: pitch, yaw and bank come from the carrier's
                    // rendered flight pose so the held players rotate with it.
                    float pitch = cliPlayerForPitch.m_5686_(partialTick);
                    float rawYaw = SupermanPlayerAnimationFallback.getRenderedFlightYaw(cliPlayerForPitch, partialTick);
                    float bankDeg = SupermanPlayerAnimationFallback.getRenderedFlightBankDegrees(cliPlayerForPitch, partialTick);
                    desired = CarryGeometry.tandemHoldPosition(carrier, target, partialTick, pitch, rawYaw, bankDeg, slot, entries.size());
                } else if (isFlightPose && carrier instanceof AbstractClientPlayer cliPlayer) {
                    float carrierPitch = cliPlayer.m_5686_(partialTick);
                    float renderedYaw = SupermanPlayerAnimationFallback.getRenderedFlightYaw(cliPlayer, partialTick);
                    float bankDeg = SupermanPlayerAnimationFallback.getRenderedFlightBankDegrees(cliPlayer, partialTick);
                    desired = CarryGeometry.holdPosition(
                            carrier, target, entry.twoArms(), true, partialTick, carrierPitch, renderedYaw, bankDeg, slot, entries.size());
                } else {
                    // Ground pose: plain interpolated view angles and no bank.
                    float carrierPitch = Mth.m_14189_(partialTick, carrier.f_19860_, carrier.m_146909_());
                    float carrierYaw = Mth.m_14189_(partialTick, carrier.f_19859_, carrier.m_146908_());
                    desired = CarryGeometry.holdPosition(
                            carrier, target, entry.twoArms(), false, partialTick, carrierPitch, carrierYaw, 0.0F, slot, entries.size());
                }
                // Vertical bob for hover carry poses so the target follows the
                // carrier's hover.
                if (animState == SupermanAnimState.CARRY_HOVER
                        || animState == SupermanAnimState.CARRY_HOVER_HEAVY) {
                    desired = desired.m_82520_(0.0D, CarryGeometry.hoverBob(carrier, partialTick), 0.0D);
                }
                Vec3 renderedTarget = new Vec3(
                        Mth.m_14139_(partialTick, target.f_19854_, target.m_20185_()),
                        Mth.m_14139_(partialTick, target.f_19855_, target.m_20186_()),
                        Mth.m_14139_(partialTick, target.f_19856_, target.m_20189_()));
                return desired.m_82546_(renderedTarget);
            }
        }
        return Vec3.f_82478_;
    }

    /**
     * Yaw lock for non-player targets held by a carrier, so the held entity
     * keeps facing along the carrier's direction.
     *
     * <p>Player targets are never locked.
     *
     * <p>Returns {@code null} when no lock applies, leaving the entity's
     * own yaw untouched.
     */
    public static Float getRenderYaw(Entity target, float partialTick) {
        // Player targets are never locked, so there is no need to scan the carry sets.
        if (target instanceof Player) {
            return null;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return null;
        }
        for (Map.Entry<UUID, List<CarryVisualState>> set : CARRIES.entrySet()) {
            boolean match = set.getValue().stream().anyMatch(entry -> entry.targetEntityId() == target.m_19879_());
            if (!match) {
                continue;
            }
            Player carrier = level.m_46003_(set.getKey());
            if (carrier == null) {
                return null;
            }
            // Tornado carrier: the held entity follows the spin.
            SupermanAnimState state = SupermanAnimationManager.getClientState(carrier.m_20148_());
            if (state == SupermanAnimState.TORNADO && carrier instanceof AbstractClientPlayer tornadoCli) {
                // Interpolated carrier yaw minus the current spin angle.
                return Mth.m_14189_(partialTick, carrier.f_19859_, carrier.m_146908_())
                        - SupermanPlayerAnimationFallback.getTornadoSpinDegrees(tornadoCli, partialTick);
            }
            // In directional flight the held entity follows the rendered flight
            // yaw rather than the raw view yaw.
            boolean localCarrier = carrier == Minecraft.m_91087_().f_91074_;
            boolean isFlightPose = state == SupermanAnimState.CARRY_FLIGHT
                    || state == SupermanAnimState.CARRY_FLIGHT_HEAVY
                    || (localCarrier && SupermanClient.isLocalDirectionalFlightActive());
            if (isFlightPose && carrier instanceof AbstractClientPlayer cli) {
                return SupermanPlayerAnimationFallback.getRenderedFlightYaw(cli, partialTick);
            }
            // Otherwise follow the carrier's interpolated yaw.
            return Mth.m_14189_(partialTick, carrier.f_19859_, carrier.m_146908_());
        }
        return null;
    }

    /**
     * Pose state for the carrier, used to pick the carry clip. Returns
     * {@code null} if the player isn't carrying anything.
     */
    public static SupermanAnimState getLocalCarrierAnimationState(Player carrier) {
        // Uses the local flight flags whatever player is passed, so the result is only meaningful
        // for the local carrier.
        List<CarryVisualState> entries = CARRIES.get(carrier.m_20148_());
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        // Heavy when holding two targets, or a single target held with both arms.
        boolean heavy = entries.size() > 1 || entries.get(0).twoArms();
        if (SupermanClient.isLocalFlightActive()) {
            // Flight poses only while directional flight is active; otherwise the
            // carrier is hovering.
            if (SupermanClient.isLocalDirectionalFlightActive()) {
                // Player-player carry in tandem mode switches to the tandem clip.
                if (TANDEM_FLIGHT_CARRIERS.contains(carrier.m_20148_()) && arePlayerTargets(entries)) {
                    return SupermanAnimState.TANDEM_FLIGHT_CARRIER;
                }
                return heavy ? SupermanAnimState.CARRY_FLIGHT_HEAVY : SupermanAnimState.CARRY_FLIGHT;
            }
            return heavy ? SupermanAnimState.CARRY_HOVER_HEAVY : SupermanAnimState.CARRY_HOVER;
        }
        return heavy ? SupermanAnimState.CARRY_HEAVY : SupermanAnimState.CARRY;
    }

    /**
     * Tandem flight clip for a player: the carrier clip for an active tandem
     * carrier, the held clip for a player held by an active tandem carrier,
     * otherwise {@code null}.
     */
    public static SupermanAnimState getTandemAnimationState(Player player) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return null;
        }
        // A player who is both a tandem carrier and held by another carrier gets the carrier clip,
        // since this check runs first.
        if (TANDEM_FLIGHT_CARRIERS.contains(player.m_20148_())) {
            List<CarryVisualState> carrying = CARRIES.get(player.m_20148_());
            SupermanAnimState carrierState = SupermanAnimationManager.getClientState(player.m_20148_());
            // Active tandem flight if EITHER the broadcast state has been seen OR
            // the local player is the carrier and they're doing directional flight.
            boolean active = carrierState == SupermanAnimState.TANDEM_FLIGHT_CARRIER
                    || (player == Minecraft.m_91087_().f_91074_
                            && SupermanClient.isLocalDirectionalFlightActive());
            if (active && arePlayerTargets(carrying)) {
                return SupermanAnimState.TANDEM_FLIGHT_CARRIER;
            }
        }
        // Held player: look for a tandem carrier that targets this player.
        for (UUID carrierId : TANDEM_FLIGHT_CARRIERS) {
            List<CarryVisualState> carrying = CARRIES.get(carrierId);
            if (!arePlayerTargets(carrying)) {
                continue;
            }
            boolean isTarget = carrying.stream().anyMatch(entry -> entry.targetEntityId() == player.m_19879_());
            if (!isTarget) {
                continue;
            }
            Player carrier = level.m_46003_(carrierId);
            // A carrier not loaded in the level counts as inactive.
            SupermanAnimState carrierState = carrier == null
                    ? SupermanAnimState.NONE
                    : SupermanAnimationManager.getClientState(carrierId);
            boolean active = carrierState == SupermanAnimState.TANDEM_FLIGHT_CARRIER
                    || (carrier == Minecraft.m_91087_().f_91074_
                            && SupermanClient.isLocalDirectionalFlightActive());
            return active ? SupermanAnimState.TANDEM_FLIGHT_HELD : null;
        }
        return null;
    }

    /**
     * Whether the local carrier can toggle tandem flight: all held targets are
     * players and directional flight is active.
     */
    public static boolean canToggleLocalTandemFlight(Player carrier) {
        List<CarryVisualState> carrying = CARRIES.get(carrier.m_20148_());
        return arePlayerTargets(carrying) && SupermanClient.isLocalDirectionalFlightActive();
    }

    /**
     * Tandem carrier (the player whose hands hold these targets) for a held
     * player. Returns null if the held player isn't part of a tandem set.
     */
    public static AbstractClientPlayer getTandemCarrier(Player heldPlayer) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return null;
        }
        for (UUID carrierId : TANDEM_FLIGHT_CARRIERS) {
            List<CarryVisualState> carrying = CARRIES.get(carrierId);
            if (!arePlayerTargets(carrying)) {
                continue;
            }
            boolean isTarget = carrying.stream().anyMatch(entry -> entry.targetEntityId() == heldPlayer.m_19879_());
            if (!isTarget) {
                continue;
            }
            Player carrier = level.m_46003_(carrierId);
            return carrier instanceof AbstractClientPlayer cliPlayer ? cliPlayer : null;
        }
        return null;
    }

    /**
     * Number of currently-held tandem targets (1 or 2), or 0 if the carrier
     * isn't holding only players.
     */
    public static int getTandemHeldCount(Player carrier) {
        List<CarryVisualState> carrying = CARRIES.get(carrier.m_20148_());
        // The size is always 1 or 2 here, because arePlayerTargets rejects empty and larger lists.
        return arePlayerTargets(carrying) ? carrying.size() : 0;
    }

    /**
     * Slot index of the held player within its tandem carrier's set, or 0 if
     * not found.
     */
    public static int getTandemHandSlot(Player heldPlayer) {
        // Returns 0 both for slot 0 and for no match, so callers cannot tell them apart.
        for (UUID carrierId : TANDEM_FLIGHT_CARRIERS) {
            List<CarryVisualState> carrying = CARRIES.get(carrierId);
            if (!arePlayerTargets(carrying)) {
                continue;
            }
            for (int i = 0; i < carrying.size(); i++) {
                if (carrying.get(i).targetEntityId() == heldPlayer.m_19879_()) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * False for null, empty or more than two entries, and false if any target is not currently
     * loaded, since an unloaded id is not a Player.
     */
    private static boolean arePlayerTargets(List<CarryVisualState> entries) {
        if (entries == null || entries.isEmpty() || entries.size() > 2) {
            return false;
        }
        return entries.stream().allMatch(SupermanCarryVisualManager::isPlayerTarget);
    }

    private static boolean isPlayerTarget(CarryVisualState entry) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        return level != null && level.m_6815_(entry.targetEntityId()) instanceof Player;
    }

    /**
     * Also disables collision on a match, so this query has a side effect.
     */
    public static boolean isCarriedTarget(Entity target) {
        for (List<CarryVisualState> entries : CARRIES.values()) {
            for (CarryVisualState entry : entries) {
                if (entry.targetEntityId() == target.m_19879_()) {
                    disableClientCollision(target);
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isLocalPlayerCarried() {
        Player local = Minecraft.m_91087_().f_91074_;
        return local != null && isCarriedTarget(local);
    }

    private static boolean isCarryAnimation(SupermanAnimState state) {
        return state == SupermanAnimState.CARRY
                || state == SupermanAnimState.CARRY_HEAVY
                || state == SupermanAnimState.CARRY_HOVER
                || state == SupermanAnimState.CARRY_HOVER_HEAVY
                || state == SupermanAnimState.CARRY_FLIGHT
                || state == SupermanAnimState.CARRY_FLIGHT_HEAVY
                || state == SupermanAnimState.TANDEM_FLIGHT_CARRIER;
    }

    public static boolean isLocalPlayerTandemHeld() {
        Player local = Minecraft.m_91087_().f_91074_;
        return local != null && getTandemCarrier(local) != null;
    }

    public static void recordLocalEscapePress() {
        // Cap is 5 presses with active powers, 50 without. The count is clamped to whichever cap
        // applies now.
        int maxPresses = SupermanHudState.hasActivePowers() ? 5 : 50;
        localEscapePresses = Math.min(maxPresses, localEscapePresses + 1);
    }

    public static float localEscapeProgress() {
        int maxPresses = SupermanHudState.hasActivePowers() ? 5 : 50;
        // Three presses give 0.6 with powers and 0.06 without. If the cap drops from 50 to 5 while
        // the count is above 5, the clamp keeps progress at 1.
        return Mth.m_14036_((float) localEscapePresses / (float) maxPresses, 0.0F, 1.0F);
    }

    public static void tick() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            // Progress resets whenever the local player is not held, so it never carries over from
            // an earlier capture.
            localEscapePresses = 0;
            return;
        }
        if (!isLocalPlayerCarried()) {
            localEscapePresses = 0;
        }
        // Re-disables collision each tick for targets that only became loaded after setCarry ran.
        for (List<CarryVisualState> entries : CARRIES.values()) {
            for (CarryVisualState entry : entries) {
                Entity target = level.m_6815_(entry.targetEntityId());
                if (target != null) {
                    disableClientCollision(target);
                }
            }
        }
    }

    /**
     * Apply the render offset to the local carried player's actual position,
     * with the offset at full strength (partialTick=1.0).
     *
     * <p>Uses delta-position arithmetic so any motion already applied to the
     * player is preserved on the new position.
     */
    public static void anchorLocalCarriedPlayer() {
        Minecraft mc = Minecraft.m_91087_();
        Player local = mc.f_91074_;
        if (local == null || !isCarriedTarget(local)) {
            return;
        }
        // The held-target check above means this offset is computed against a carrier that is
        // currently holding the local player.
        Vec3 offset = getRenderOffset(local, 1.0F);
        // Skip negligible offsets.
        if (offset.m_82556_() > 1.0e-8D) {
            local.m_6034_(local.m_20185_() + offset.f_82479_, local.m_20186_() + offset.f_82480_, local.m_20189_() + offset.f_82481_);
        }
    }

    public static void clear() {
        // Iterates over a copy because restoreClientCollision removes entries from
        // ORIGINAL_NO_PHYSICS. Restore runs before the maps are cleared so saved values are still
        // available.
        for (Integer targetId : Set.copyOf(ORIGINAL_NO_PHYSICS.keySet())) {
            restoreClientCollision(targetId);
        }
        CARRIES.clear();
        TANDEM_FLIGHT_CARRIERS.clear();
        ORIGINAL_NO_PHYSICS.clear();
        localEscapePresses = 0;
    }

    private static void disableClientCollision(Entity target) {
        // Only the first call for an id stores a value, so it is the value from before the carry
        // began.
        ORIGINAL_NO_PHYSICS.putIfAbsent(target.m_19879_(), target.f_19794_);
        target.f_19794_ = true;
    }

    private static void restoreClientCollision(int targetEntityId) {
        // The saved value is removed even when the entity is not loaded; in that case the entity's
        // flag is not written back.
        Boolean original = ORIGINAL_NO_PHYSICS.remove(targetEntityId);
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (original == null || level == null) {
            return;
        }
        Entity target = level.m_6815_(targetEntityId);
        if (target != null) {
            target.f_19794_ = original;
        }
    }

    /**
     * twoArms applies per slot. Two entries, or one two-armed entry, select the heavy carry clips.
     */
    private record CarryVisualState(int targetEntityId, boolean twoArms) {}
}

/*
 * Sets up a single Forge SimpleChannel for the mod and wraps every packet send in a static helper.
 * register() gives each packet class a numeric ID in call order, along with its direction,
 * encoder, decoder and main-thread handler, and it has to run before any helper sends anything.
 * Helpers named send go from the client to the server through sendToServer and only pack their
 * arguments into a packet. Helpers named sync go from the server outward: the plain form
 * broadcasts a player's state to that player and every client tracking it, and the To form
 * delivers one player's state to a single receiver. The carry visual sync also forwards its packet
 * directly to any players being held.
 */
package com.welneren.superman;

import com.welneren.superman.network.BeamInputPacket;
import com.welneren.superman.network.BeamStatePacket;
import com.welneren.superman.network.BreathInputPacket;
import com.welneren.superman.network.BreathStatePacket;
import com.welneren.superman.network.CarryEscapePacket;
import com.welneren.superman.network.CarryThrowPacket;
import com.welneren.superman.network.CarryTogglePacket;
import com.welneren.superman.network.CarryVisualPacket;
import com.welneren.superman.network.ClapShockwavePacket;
import com.welneren.superman.network.EmergencyMarkersPacket;
import com.welneren.superman.network.FlightTogglePacket;
import com.welneren.superman.network.ImpactFeedbackPacket;
import com.welneren.superman.network.KryptoTargetPacket;
import com.welneren.superman.network.LiftControlPacket;
import com.welneren.superman.network.LiftTogglePacket;
import com.welneren.superman.network.LiftVisualPacket;
import com.welneren.superman.network.MovementStatePacket;
import com.welneren.superman.network.OneMillionStatePacket;
import com.welneren.superman.network.PowerStatusPacket;
import com.welneren.superman.network.PunchAttemptPacket;
import com.welneren.superman.network.SolarFlarePacket;
import com.welneren.superman.network.SuitChangePacket;
import com.welneren.superman.network.SuitStatePacket;
import com.welneren.superman.network.SuperHearingStatePacket;
import com.welneren.superman.network.SuperRunTogglePacket;
import com.welneren.superman.network.TandemFlightTogglePacket;
import com.welneren.superman.network.VisionTogglePacket;
import com.welneren.superman.network.VisualStateInputPacket;
import com.welneren.superman.network.VisualStatePacket;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Static holder for the channel, the registration guard and the ID counter, all shared by every
 * caller in the process.
 */
public final class SupermanNetwork {
    /**
     * Both sides accept only this exact string. Changing it whenever a packet's fields or the
     * registration order change makes clients and servers with different values refuse each other
     * instead of misreading packets.
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * The channel ID is superman:main, and both version predicates compare with equals against
     * PROTOCOL_VERSION, so any other reported string fails the check on either side.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder.named(
            ResourceLocation.fromNamespaceAndPath("superman", "main"))
            .networkProtocolVersion(() -> PROTOCOL_VERSION)
            .clientAcceptedVersions(version -> PROTOCOL_VERSION.equals(version))
            .serverAcceptedVersions(version -> PROTOCOL_VERSION.equals(version))
            .simpleChannel();
    /**
     * Makes a second register() call return before anything is added again, and it is set only
     * after the last registration.
     */
    private static boolean registered;
    /**
     * Next discriminator to hand out; each messageBuilder call takes the current value and
     * advances it, so IDs run from 0 to 28 in the order of the calls in register().
     */
    private static int packetIndex;

    /**
     * Not instantiable; every member is static.
     */
    private SupermanNetwork() {
    }

    /**
     * Must run on both client and server with the same sequence of calls, because a packet is
     * identified on the wire only by its index: BeamInputPacket gets 0, BeamStatePacket 1, and so
     * on up to SuitStatePacket at 28. Inserting or removing an entry in the middle shifts every
     * later ID, while appending at the end keeps the existing IDs.
     */
    public static void register() {
        if (registered) {
            return;
        }

        // Each entry pairs a class with its direction, encoder, decoder and handler.
        // consumerMainThread runs the handler on the game's main thread rather than the network
        // thread, so handlers can change world and player state directly.
        CHANNEL.messageBuilder(BeamInputPacket.class, packetIndex++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(BeamInputPacket::encode)
                .decoder(BeamInputPacket::decode)
                .consumerMainThread(BeamInputPacket::handle)
                .add();
        CHANNEL.messageBuilder(BeamStatePacket.class, packetIndex++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(BeamStatePacket::encode)
                .decoder(BeamStatePacket::decode)
                .consumerMainThread(BeamStatePacket::handle)
                .add();
        CHANNEL.messageBuilder(BreathInputPacket.class, packetIndex++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(BreathInputPacket::encode)
                .decoder(BreathInputPacket::decode)
                .consumerMainThread(BreathInputPacket::handle)
                .add();
        CHANNEL.messageBuilder(BreathStatePacket.class, packetIndex++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(BreathStatePacket::encode)
                .decoder(BreathStatePacket::decode)
                .consumerMainThread(BreathStatePacket::handle)
                .add();
        // FlightTogglePacket (4) through VisionTogglePacket (8) mix directions; each entry's own
        // NetworkDirection decides which side receives it, and only the position in this list sets
        // the ID.
        CHANNEL.messageBuilder(FlightTogglePacket.class, packetIndex++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(FlightTogglePacket::encode)
                .decoder(FlightTogglePacket::decode)
                .consumerMainThread(FlightTogglePacket::handle)
                .add();
        CHANNEL.messageBuilder(LiftTogglePacket.class, packetIndex++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(LiftTogglePacket::encode)
                .decoder(LiftTogglePacket::decode)
                .consumerMainThread(LiftTogglePacket::handle)
                .add();
        CHANNEL.messageBuilder(LiftControlPacket.class, packetIndex++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(LiftControlPacket::encode)
                .decoder(LiftControlPacket::decode)
                .consumerMainThread(LiftControlPacket::handle)
                .add();
        CHANNEL.messageBuilder(LiftVisualPacket.class, packetIndex++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(LiftVisualPacket::encode)
                .decoder(LiftVisualPacket::decode)
                .consumerMainThread(LiftVisualPacket::handle)
                .add();
        CHANNEL.messageBuilder(VisionTogglePacket.class, packetIndex++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(VisionTogglePacket::encode)
                .decoder(VisionTogglePacket::decode)
                .consumerMainThread(VisionTogglePacket::handle)
                .add();
        // EmergencyMarkersPacket sits between the vision and carry packets, so its ID is 9; both
        // sides must agree on that position, not just on the class.
        CHANNEL.messageBuilder(EmergencyMarkersPacket.class, packetIndex++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(EmergencyMarkersPacket::encode)
                .decoder(EmergencyMarkersPacket::decode)
                .consumerMainThread(EmergencyMarkersPacket::handle)
                .add();
        CHANNEL.messageBuilder(CarryTogglePacket.class, packetIndex++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CarryTogglePacket::encode)
                .decoder(CarryTogglePacket::decode)
                .consumerMainThread(CarryTogglePacket::handle)
                .add();
        CHANNEL.messageBuilder(CarryThrowPacket.class, packetIndex++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CarryThrowPacket::encode)
                .decoder(CarryThrowPacket::decode)
                .consumerMainThread(CarryThrowPacket::handle)
                .add();
        CHANNEL.messageBuilder(CarryVisualPacket.class, packetIndex++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CarryVisualPacket::encode)
                .decoder(CarryVisualPacket::decode)
                .consumerMainThread(CarryVisualPacket::handle)
                .add();
        CHANNEL.messageBuilder(CarryEscapePacket.class, packetIndex++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CarryEscapePacket::encode)
                .decoder(CarryEscapePacket::decode)
                .consumerMainThread(CarryEscapePacket::handle)
                .add();
        CHANNEL.messageBuilder(TandemFlightTogglePacket.class, packetIndex++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TandemFlightTogglePacket::encode)
                .decoder(TandemFlightTogglePacket::decode)
                .consumerMainThread(TandemFlightTogglePacket::handle)
                .add();
        CHANNEL.messageBuilder(ClapShockwavePacket.class, packetIndex++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ClapShockwavePacket::encode)
                .decoder(ClapShockwavePacket::decode)
                .consumerMainThread(ClapShockwavePacket::handle)
                .add();
        CHANNEL.messageBuilder(SolarFlarePacket.class, packetIndex++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SolarFlarePacket::encode)
                .decoder(SolarFlarePacket::decode)
                .consumerMainThread(SolarFlarePacket::handle)
                .add();
        CHANNEL.messageBuilder(SuperRunTogglePacket.class, packetIndex++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SuperRunTogglePacket::encode)
                .decoder(SuperRunTogglePacket::decode)
                .consumerMainThread(SuperRunTogglePacket::handle)
                .add();
        CHANNEL.messageBuilder(VisualStateInputPacket.class, packetIndex++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(VisualStateInputPacket::encode)
                .decoder(VisualStateInputPacket::decode)
                .consumerMainThread(VisualStateInputPacket::handle)
                .add();
        CHANNEL.messageBuilder(PunchAttemptPacket.class, packetIndex++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PunchAttemptPacket::encode)
                .decoder(PunchAttemptPacket::decode)
                .consumerMainThread(PunchAttemptPacket::handle)
                .add();
        CHANNEL.messageBuilder(ImpactFeedbackPacket.class, packetIndex++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ImpactFeedbackPacket::encode)
                .decoder(ImpactFeedbackPacket::decode)
                .consumerMainThread(ImpactFeedbackPacket::handle)
                .add();
        CHANNEL.messageBuilder(PowerStatusPacket.class, packetIndex++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PowerStatusPacket::encode)
                .decoder(PowerStatusPacket::decode)
                .consumerMainThread(PowerStatusPacket::handle)
                .add();
        CHANNEL.messageBuilder(SuperHearingStatePacket.class, packetIndex++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SuperHearingStatePacket::encode)
                .decoder(SuperHearingStatePacket::decode)
                .consumerMainThread(SuperHearingStatePacket::handle)
                .add();
        CHANNEL.messageBuilder(MovementStatePacket.class, packetIndex++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(MovementStatePacket::encode)
                .decoder(MovementStatePacket::decode)
                .consumerMainThread(MovementStatePacket::handle)
                .add();
        CHANNEL.messageBuilder(VisualStatePacket.class, packetIndex++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(VisualStatePacket::encode)
                .decoder(VisualStatePacket::decode)
                .consumerMainThread(VisualStatePacket::handle)
                .add();
        // KryptoTargetPacket (25) is client input placed among server state packets; grouping has
        // no effect, and only the order matters.
        CHANNEL.messageBuilder(KryptoTargetPacket.class, packetIndex++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(KryptoTargetPacket::encode)
                .decoder(KryptoTargetPacket::decode)
                .consumerMainThread(KryptoTargetPacket::handle)
                .add();
        CHANNEL.messageBuilder(OneMillionStatePacket.class, packetIndex++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OneMillionStatePacket::encode)
                .decoder(OneMillionStatePacket::decode)
                .consumerMainThread(OneMillionStatePacket::handle)
                .add();
        CHANNEL.messageBuilder(SuitChangePacket.class, packetIndex++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SuitChangePacket::encode)
                .decoder(SuitChangePacket::decode)
                .consumerMainThread(SuitChangePacket::handle)
                .add();
        CHANNEL.messageBuilder(SuitStatePacket.class, packetIndex++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SuitStatePacket::encode)
                .decoder(SuitStatePacket::decode)
                .consumerMainThread(SuitStatePacket::handle)
                .add();
        registered = true;
    }

    /**
     * Client-to-server helpers start here. Each builds its packet from the arguments and hands it
     * to sendToServer, which uses the client's connection, so these helpers are meant for
     * client-side code.
     */
    public static void sendBeamInput(BeamMode mode, boolean active) {
        CHANNEL.sendToServer(new BeamInputPacket(mode, active));
    }

    public static void sendBreathInput(BreathMode mode, boolean active) {
        CHANNEL.sendToServer(new BreathInputPacket(mode, active));
    }

    /**
     * No range check happens here; tierIndex goes into the packet as given.
     */
    public static void sendFlightToggle(boolean enabled, int tierIndex) {
        CHANNEL.sendToServer(new FlightTogglePacket(enabled, tierIndex));
    }

    /**
     * Built with the no-argument constructor, so the request carries nothing from the caller.
     */
    public static void sendLiftToggle() {
        CHANNEL.sendToServer(new LiftTogglePacket());
    }

    /**
     * The ten arguments go into LiftControlPacket in their declared order. Callers must pass them
     * by position, for example ascending before descending; swapping two booleans or the two float
     * impulses still compiles but sends the wrong controls.
     */
    public static void sendLiftControl(
            boolean ascending, boolean descending, boolean sprinting, boolean sprintHeld, boolean drilling,
            boolean reverseDrilling, boolean tornado, int dashDirection, float forwardImpulse, float strafeImpulse)
    {
        CHANNEL.sendToServer(new LiftControlPacket(
                ascending, descending, sprinting, sprintHeld, drilling, reverseDrilling, tornado, dashDirection,
                forwardImpulse, strafeImpulse
        ));
    }

    /**
     * The three vision flags travel together in one packet, so each call reports the full set
     * rather than a single change.
     */
    public static void sendVisionState(boolean xrayVision, boolean nightVision, boolean superHearing) {
        CHANNEL.sendToServer(new VisionTogglePacket(xrayVision, nightVision, superHearing));
    }

    /**
     * Uses the same CarryTogglePacket as sendCarryToggle and differs only in the boolean: true
     * here, false there.
     */
    public static void sendAutoCarryRequest() {
        CHANNEL.sendToServer(new CarryTogglePacket(true));
    }

    public static void sendCarryToggle() {
        CHANNEL.sendToServer(new CarryTogglePacket(false));
    }

    public static void sendCarryThrow() {
        CHANNEL.sendToServer(new CarryThrowPacket());
    }

    /**
     * Shares CarryEscapePacket with sendTandemCarryRelease: false goes with the escape attempt and
     * true with the tandem release.
     */
    public static void sendCarryEscapeAttempt() {
        CHANNEL.sendToServer(new CarryEscapePacket(false));
    }

    public static void sendTandemCarryRelease() {
        CHANNEL.sendToServer(new CarryEscapePacket(true));
    }

    public static void sendTandemFlightToggle() {
        CHANNEL.sendToServer(new TandemFlightTogglePacket());
    }

    /**
     * chargeTicks is passed through untouched, so a zero or negative value reaches the server as
     * it is.
     */
    public static void sendClapShockwave(int chargeTicks) {
        CHANNEL.sendToServer(new ClapShockwavePacket(chargeTicks));
    }

    public static void sendSolarFlare() {
        CHANNEL.sendToServer(new SolarFlarePacket());
    }

    public static void sendSuperRunToggle(boolean enabled) {
        CHANNEL.sendToServer(new SuperRunTogglePacket(enabled));
    }

    public static void sendVisualState(AbilityVisualState state) {
        CHANNEL.sendToServer(new VisualStateInputPacket(state));
    }

    /**
     * heavy is the only payload, so both kinds of punch share one packet type.
     */
    public static void sendPunchAttempt(boolean heavy) {
        CHANNEL.sendToServer(new PunchAttemptPacket(heavy));
    }

    /**
     * clear is the only payload; both values use the same packet type.
     */
    public static void sendKryptoTarget(boolean clear) {
        CHANNEL.sendToServer(new KryptoTargetPacket(clear));
    }

    public static void sendSuitChange() {
        CHANNEL.sendToServer(new SuitChangePacket());
    }

    /**
     * Server-to-client helpers start here. TRACKING_ENTITY_AND_SELF delivers to this player and
     * every client tracking it, and the packet is built from player.m_20148_(), so every receiver
     * gets the same identifying value for whose suit changed.
     */
    public static void syncSuitState(ServerPlayer player, boolean hidden, boolean animate) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new SuitStatePacket(player.m_20148_(), hidden, animate));
    }

    /**
     * Single-receiver form: sends the state for playerId to receiver only. The ID comes from the
     * caller, not from receiver, so one client can be given another player's state outside the
     * tracking broadcast.
     */
    public static void syncSuitStateTo(ServerPlayer receiver, UUID playerId, boolean hidden, boolean animate) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> receiver), new SuitStatePacket(playerId, hidden, animate));
    }

    /**
     * Goes only to the given player, not to trackers, and the packet constructor gets no player
     * ID.
     */
    public static void sendImpactFeedback(ServerPlayer player, int durationTicks, float strength) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ImpactFeedbackPacket(durationTicks, strength));
    }

    public static void syncSuperHearingState(ServerPlayer player, boolean enabled) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SuperHearingStatePacket(enabled));
    }

    /**
     * The twelve values after player go into PowerStatusPacket in their declared order and reach
     * that player only. Mixing up adjacent floats such as suitReserve and suitCapacity compiles
     * without error.
     */
    public static void syncPowerStatus(
            ServerPlayer player, boolean permanentKryptonian, boolean activePowers, boolean suppressed,
            boolean flightAvailable, boolean visionAvailable, boolean breathAvailable, boolean solarFlareAvailable, float solarRatio,
            float suitReserve, float suitCapacity, int powerLevel, float levelProgress)
    {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new PowerStatusPacket(
                        permanentKryptonian, activePowers, suppressed, flightAvailable, visionAvailable, breathAvailable,
                        solarFlareAvailable, solarRatio, suitReserve, suitCapacity, powerLevel, levelProgress
                ));
    }

    /**
     * Despite its generic name, this sends the PowerState as a BeamStatePacket, broadcast to the
     * player and its trackers.
     */
    public static void syncState(ServerPlayer player, PowerState state) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new BeamStatePacket(player.m_20148_(), state));
    }

    /**
     * Same BeamStatePacket as syncState, but sent to a single receiver with the caller-chosen
     * playerId.
     */
    public static void syncStateTo(ServerPlayer receiver, UUID playerId, PowerState state) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> receiver),
                new BeamStatePacket(playerId, state));
    }

    public static void syncBreathState(ServerPlayer player, BreathState state) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new BreathStatePacket(player.m_20148_(), state));
    }

    public static void syncBreathStateTo(ServerPlayer receiver, UUID playerId, BreathState state) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> receiver),
                new BreathStatePacket(playerId, state));
    }

    /**
     * The beam, breath, movement and one-million pairs each send one packet class from both forms;
     * only the distributor and the source of the ID differ.
     */
    public static void syncMovementState(ServerPlayer player, SupermanAnimState state) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new MovementStatePacket(player.m_20148_(), state));
    }

    public static void syncMovementStateTo(ServerPlayer receiver, UUID playerId, SupermanAnimState state) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> receiver),
                new MovementStatePacket(playerId, state));
    }

    /**
     * Payload is a bare active flag plus the player's ID, sent to the player and its trackers.
     */
    public static void syncOneMillionState(ServerPlayer player, boolean active) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new OneMillionStatePacket(player.m_20148_(), active));
    }

    public static void syncOneMillionStateTo(ServerPlayer receiver, UUID playerId, boolean active) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> receiver),
                new OneMillionStatePacket(playerId, active));
    }

    /**
     * Builds one packet keyed by the carrier and sends it up to three ways: to the carrier and its
     * trackers, then directly to whatever player sits in each target slot. Example: a primary ID
     * of 42 that resolves to another player and a secondary ID of -1 give one broadcast plus one
     * extra copy to player 42, because negative IDs are skipped.
     */
    public static void syncCarryVisual(
            ServerPlayer carrier, int primaryTargetEntityId, boolean primaryTwoArms, int secondaryTargetEntityId,
            boolean secondaryTwoArms, boolean tandemFlight)
    {
        CarryVisualPacket packet = new CarryVisualPacket(
                carrier.m_20148_(), primaryTargetEntityId, primaryTwoArms, secondaryTargetEntityId, secondaryTwoArms, tandemFlight);
        // The same packet object is used for every send, so all receivers get identical data.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> carrier), packet);
        sendCarryVisualToHeldPlayer(carrier, primaryTargetEntityId, packet);
        sendCarryVisualToHeldPlayer(carrier, secondaryTargetEntityId, packet);
    }

    /**
     * A held player who also tracks the carrier gets this direct copy in addition to the broadcast
     * one, so it can receive the same packet twice.
     */
    private static void sendCarryVisualToHeldPlayer(ServerPlayer carrier, int entityId, CarryVisualPacket packet) {
        // Negative IDs return before any lookup, so a caller can pass one for an empty slot.
        if (entityId < 0) {
            return;
        }

        // The entity found through m_284548_().m_6815_ must be a ServerPlayer to get a copy, so a
        // non-player target gets no direct send. The carrier check skips the carrier, which
        // TRACKING_ENTITY_AND_SELF already covers.
        if (carrier.m_284548_().m_6815_(entityId) instanceof ServerPlayer heldPlayer && heldPlayer != carrier) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> heldPlayer), packet);
        }
    }

    /**
     * Single-receiver form of syncCarryVisual; it does not forward anything to held players.
     */
    public static void syncCarryVisualTo(
            ServerPlayer receiver, UUID carrierId, int primaryTargetEntityId, boolean primaryTwoArms,
            int secondaryTargetEntityId, boolean secondaryTwoArms, boolean tandemFlight)
    {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> receiver),
                new CarryVisualPacket(carrierId, primaryTargetEntityId, primaryTwoArms, secondaryTargetEntityId, secondaryTwoArms, tandemFlight));
    }

    /**
     * anchor and blockCount go in as given, and the carrier's ID is taken from carrier itself.
     */
    public static void syncLiftVisual(ServerPlayer carrier, LiftVisualPacket.Action action, BlockPos anchor, int blockCount) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> carrier),
                new LiftVisualPacket(carrier.m_20148_(), action, anchor, blockCount));
    }

    /**
     * Unlike the other To helpers, this one takes the carrier as a ServerPlayer and derives its ID
     * from it, instead of accepting a UUID.
     */
    public static void syncLiftVisualTo(ServerPlayer receiver, ServerPlayer carrier, LiftVisualPacket.Action action, BlockPos anchor, int blockCount) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> receiver), new LiftVisualPacket(carrier.m_20148_(), action, anchor, blockCount));
    }

    /**
     * Broadcasts an AbilityVisualState as VisualStatePacket. sendVisualState carries the same kind
     * of state the other way, inside a VisualStateInputPacket.
     */
    public static void syncVisualState(ServerPlayer player, AbilityVisualState state) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new VisualStatePacket(player.m_20148_(), state));
    }

    public static void syncVisualStateTo(ServerPlayer receiver, UUID playerId, AbilityVisualState state) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> receiver), new VisualStatePacket(playerId, state));
    }

    /**
     * Sent only to this player. The list goes into the packet as given, so an empty list still
     * produces a packet.
     */
    public static void syncEmergencyMarkers(ServerPlayer player, List<SupermanEmergencyMarker> markers) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new EmergencyMarkersPacket(markers));
    }
}

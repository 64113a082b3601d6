/*
 * Runs a player's server-side progression through Fortress blocks and a timed Genesis ritual.
 * Right-click block and item events are routed by block type or held item to a use method. Each
 * use method checks progression flags kept by SupermanPowerManager, sends chat feedback and a
 * sound, and may grant items, solar charge or stages. startGenesisRitual records a GenesisRitual
 * in a static per-UUID map, and tickServerPlayer advances that ritual on each call until it
 * completes or is cancelled. Many stations first resolve a Fortress anchor, from recorded-site
 * data or by scanning nearby blocks, and refuse to act when the station is too far from it.
 */
package com.welneren.superman;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public final class SupermanAwakeningManager {
    /**
     * 20 * 30 = 600 ticks of game time, the 30 seconds the start message asks the player to hold
     * position; compared against the time elapsed since the ritual's recorded start.
     */
    private static final int GENESIS_DURATION_TICKS = 20 * 30;
    /**
     * Compared with the player's squared distance to the centre of the ritual block, so moving
     * more than 4 blocks away cancels the ritual.
     */
    private static final double GENESIS_MAX_DISTANCE_SQR = 16.0D;
    /**
     * Radius that resolveFortressContext passes to locateFortressAnchor; the fallback block scan
     * covers this many blocks on X and Z and half of it (48) on Y.
     */
    private static final int FORTRESS_CONTEXT_RADIUS = 96;
    /**
     * 8100; a station whose block centre is more than 90 blocks from the resolved anchor is
     * reported as not synchronized.
     */
    private static final double FORTRESS_SYNC_RANGE_SQR = 90.0D * 90.0D;
    /**
     * 1800 ticks, or 90 seconds of game time between one player's Solar Restoration uses.
     */
    private static final long SOLAR_RESTORATION_COOLDOWN_TICKS = 20L * 90L;
    /**
     * Structure tag superman:house_of_el_destinations, searched first by the Star Map before it
     * falls back to recorded Fortress sites.
     */
    private static final TagKey<Structure> HOUSE_OF_EL_DESTINATIONS = TagKey.m_203882_(
            Registries.f_256944_,
            ResourceLocation.fromNamespaceAndPath("superman", "house_of_el_destinations"));

    /**
     * Active Genesis rituals keyed by player UUID, static and shared by every player; an entry is
     * what makes tickServerPlayer do any work, and startGenesisRitual refuses to add a second one
     * for the same key.
     */
    private static final Map<UUID, GenesisRitual> ACTIVE_RITUALS = new ConcurrentHashMap<>();
    /**
     * Game time at which each player may next use the Solar Restoration Crystal; a missing entry
     * means the crystal is available now.
     */
    private static final Map<UUID, Long> SOLAR_RESTORATION_COOLDOWNS = new ConcurrentHashMap<>();

    /**
     * Not instantiable; all state and behaviour are static.
     */
    private SupermanAwakeningManager() {
    }

    /**
     * Runs once per tick for each player. It does nothing unless a ritual is active, then
     * re-checks every start condition that was applied at start and cancels on the first failure.
     */
    public static void tickServerPlayer(ServerPlayer player) {
        GenesisRitual ritual = ACTIVE_RITUALS.get(player.m_20148_());
        if (ritual == null) {
            return;
        }

        // This check also applies to forced rituals, as does the distance check below; the later
        // authorization, contamination and solar checks are skipped when the ritual was started
        // with force.
        if (!player.m_6084_()) {
            cancelRitual(player, "Genesis interrupted.");
            return;
        }

        // Measured to the centre of the origin block; e.g. origin (10, 64, 10) and a player at
        // (13, 64.5, 12.5) give 2.5² + 0 + 2² = 10.25, under 16, so the ritual continues.
        if (player.m_20275_(ritual.origin().m_123341_() + 0.5D, ritual.origin().m_123342_() + 0.5D,
                ritual.origin().m_123343_() + 0.5D) > GENESIS_MAX_DISTANCE_SQR) {
            cancelRitual(player, "Genesis interrupted: you left the chamber.");
            return;
        }

        if (!ritual.forced() && (!SupermanPowerManager.isRecognizedKryptonian(player)
                || !SupermanPowerManager.isFortressActivated(player))) {
            cancelRitual(player, "Genesis interrupted: House of El authorization lost.");
            return;
        }

        if (!ritual.forced() && (SupermanPowerManager.hasNearbyGreenKryptonite(player)
                || SupermanPowerManager.hasNearbyGoldAura(player))) {
            cancelRitual(player, "Genesis interrupted: kryptonite contamination detected.");
            return;
        }

        // Solar input is re-evaluated at the ritual origin on every call, so losing it partway
        // through cancels the ritual instead of only blocking the start.
        if (!ritual.forced() && !hasValidSolarInput(player.m_284548_(), ritual.origin())) {
            cancelRitual(player, "Genesis interrupted: insufficient solar calibration.");
            return;
        }

        // Reapplied on every call with a 10-tick duration and amplifier 4, so the effect lapses
        // shortly after the ritual completes or is cancelled.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 4, false, false, false));
        player.m_20256_(player.m_20184_().m_82490_(0.15D));
        player.f_19864_ = true;

        // Ticks since the ritual began; e.g. started at game time 1000 and now 1250 gives 250,
        // which progressStage maps to stage 2.
        long elapsed = player.m_284548_().m_46467_() - ritual.startedGameTime();
        int stage = progressStage(elapsed);
        // Each stage is announced once; lastAnnouncedStage starts at -1, so the stage 0 line
        // appears on the first call.
        if (stage > ritual.lastAnnouncedStage()) {
            ritual.setLastAnnouncedStage(stage);
            player.m_5661_(Component.m_237113_(progressMessage(stage)), true);
        }

        // The ritual keeps running until 600 ticks; stage 4 is reached at 520, so its message
        // shows for the last 80 ticks.
        if (elapsed < GENESIS_DURATION_TICKS) {
            return;
        }

        // The entry is removed before granting; otherwise every later call would pass the elapsed
        // check again and repeat completion and the 45 solar charge.
        ACTIVE_RITUALS.remove(player.m_20148_());
        SupermanPowerManager.completeGenesis(player, false);
        SupermanPowerManager.addSolarCharge(player, 45.0D);
        player.m_284548_().m_5594_(null, ritual.origin(), SoundEvents.f_11736_, SoundSource.BLOCKS, 1.0F,
                1.1F);
        player.m_213846_(Component.m_237113_(
                "Genesis sequence complete. Use the training stations around the Fortress hall, then return here when Jor-El calls you back."));
    }

    /**
     * Only server-side players are handled. The clicked block is tested against each station type
     * in a fixed order; on the first match the event is cancelled with a SUCCESS result, so the
     * block's normal interaction does not run, and that station's handler is called. Any other
     * block returns PASS and leaves the event as it was.
     */
    public static InteractionResult handleRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return InteractionResult.PASS;
        }

        ServerLevel level = player.m_284548_();
        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);

        if (state.m_60713_(SupermanRegistries.BABY_POD.get())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            useBabyPod(player, pos);
            return InteractionResult.SUCCESS;
        }

        if (state.m_60713_(SupermanRegistries.FORTRESS_CONSOLE.get())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            useFortressConsole(player, pos);
            return InteractionResult.SUCCESS;
        }

        // Clicking the Genesis Crystal always starts an unforced ritual; the boolean result is
        // ignored because the ritual code reports to the player itself.
        if (state.m_60713_(SupermanRegistries.GENESIS_CRYSTAL.get())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            startGenesisRitual(player, pos, false);
            return InteractionResult.SUCCESS;
        }

        if (state.m_60713_(SupermanRegistries.HOUSE_OF_EL_TERMINAL.get())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            useHouseOfElTerminal(player, pos);
            return InteractionResult.SUCCESS;
        }

        if (state.m_60713_(SupermanRegistries.TRAINING_EMITTER.get())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            useTrainingEmitter(player, pos);
            return InteractionResult.SUCCESS;
        }

        if (state.m_60713_(SupermanRegistries.SOLAR_LENS.get())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            useSolarLens(player, pos);
            return InteractionResult.SUCCESS;
        }

        if (state.m_60713_(SupermanRegistries.FORTRESS_ARCHIVE.get())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            useFortressArchive(player, pos);
            return InteractionResult.SUCCESS;
        }

        if (state.m_60713_(SupermanRegistries.SUIT_ARCHIVE.get())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            useSuitArchive(player, pos);
            return InteractionResult.SUCCESS;
        }

        if (state.m_60713_(SupermanRegistries.SOLAR_RESTORATION_CRYSTAL.get())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            useSolarRestorationCrystal(player, pos);
            return InteractionResult.SUCCESS;
        }

        return InteractionResult.PASS;
    }

    /**
     * Handles only the House of El Star Map; any other item, or a non-server-side player, gets
     * PASS and the event is left alone.
     */
    public static InteractionResult handleRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return InteractionResult.PASS;
        }

        // Only the stack in the hand named by the event is tested, so a map held in the other hand
        // does not trigger.
        ItemStack stack = player.m_21120_(event.getHand());
        if (!stack.m_150930_(SupermanRegistries.HOUSE_OF_EL_STAR_MAP.get())) {
            return InteractionResult.PASS;
        }

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        useHouseOfElStarMap(player);
        return InteractionResult.SUCCESS;
    }

    /**
     * Has three outcomes: first recognition with starter items, reissue of lost guidance items
     * before the Fortress is active, or a plain solar recharge.
     */
    public static void useBabyPod(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.m_284548_();

        // First contact marks the player recognized and hands over one Pod Core and one Star Map,
        // each only if the player does not already hold one anywhere.
        if (!SupermanPowerManager.isRecognizedKryptonian(player)) {
            SupermanPowerManager.recognizeKryptonian(player);
            giveOneIfMissing(player, SupermanRegistries.POD_CORE.get());
            giveOneIfMissing(player, SupermanRegistries.HOUSE_OF_EL_STAR_MAP.get());
            level.m_5594_(null, pos, SoundEvents.f_12376_, SoundSource.BLOCKS, 0.9F, 1.15F);
            player.m_213846_(Component.m_237113_("The pod recognizes you as the last son of Krypton."));
            return;
        }

        // Both giveOneIfMissing calls always run because their results are stored separately. The
        // sound and message fire only when at least one item was actually given.
        if (!SupermanPowerManager.isFortressActivated(player)) {
            boolean restoredCore = giveOneIfMissing(player, SupermanRegistries.POD_CORE.get());
            boolean restoredMap = giveOneIfMissing(player, SupermanRegistries.HOUSE_OF_EL_STAR_MAP.get());
            if (restoredCore || restoredMap) {
                level.m_5594_(null, pos, SoundEvents.f_12376_, SoundSource.BLOCKS, 0.8F, 1.05F);
                player.m_213846_(
                        Component.m_237113_("The pod restores House of El guidance so your path cannot be lost."));
                return;
            }
        }

        // Reached once the Fortress is active, or before that when nothing was missing; adds 12
        // solar charge on every use with no cooldown.
        SupermanPowerManager.addSolarCharge(player, 12.0D);
        level.m_5594_(null, pos, SoundEvents.f_11739_, SoundSource.BLOCKS, 0.75F, 1.2F);
        player.m_213846_(Component.m_237113_("The pod stabilizes your cells and restores solar reserves."));
    }

    /**
     * The console activates the Fortress by spending a Pod Core; after activation it only reissues
     * the Key Crystal.
     */
    public static void useFortressConsole(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.m_284548_();

        if (!SupermanPowerManager.isRecognizedKryptonian(player)) {
            player.m_213846_(
                    Component.m_237113_("The console remains dormant. The pod has not recognized you."));
            return;
        }

        // Already active: no core is needed, and the Key Crystal is given again only if the player
        // has lost it.
        if (SupermanPowerManager.isFortressActivated(player)) {
            level.m_5594_(null, pos, SoundEvents.f_144052_, SoundSource.BLOCKS, 0.8F, 1.2F);
            giveOneIfMissing(player, SupermanRegistries.FORTRESS_KEY_CRYSTAL.get());
            player.m_213846_(
                    Component.m_237113_("The Fortress recognizes you. Carry the Key Crystal to the door."));
            return;
        }

        // The core is consumed before activation, so a missing core leaves the Fortress state
        // unchanged; consumeOne reports success without taking anything when the player's f_35937_
        // flag is set.
        if (!consumeOne(player, SupermanRegistries.POD_CORE.get())) {
            player.m_213846_(Component.m_237113_("The fortress console requires a Pod Core."));
            return;
        }

        SupermanPowerManager.activateFortress(player);
        giveOneIfMissing(player, SupermanRegistries.FORTRESS_KEY_CRYSTAL.get());
        level.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.0F, 0.9F);
        player.m_213846_(Component.m_237113_(
                "The Fortress of Solitude awakens. The Key Crystal will open its doors as you approach."));
    }

    /**
     * Requires recognition and an active Fortress, then resolves the anchor. With a Key Crystal
     * the terminal opens the roof apertures; without one it gives 8 charge and a hint toward the
     * next step.
     */
    public static void useHouseOfElTerminal(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.m_284548_();

        if (!SupermanPowerManager.isRecognizedKryptonian(player)) {
            player.m_213846_(Component.m_237113_("The terminal remains dark. Kryptonian recognition required."));
            return;
        }

        if (!SupermanPowerManager.isFortressActivated(player)) {
            player.m_213846_(Component.m_237113_("The terminal awaits Fortress activation."));
            return;
        }

        // Both messages are identical, so the player sees the same text whether no anchor was
        // found or the anchor is out of range.
        Optional<BlockPos> anchor = resolveFortressContext(player, pos,
                "This archive terminal is not synchronized with the active Fortress.",
                "This archive terminal is not synchronized with the active Fortress.");
        if (anchor.isEmpty()) {
            return;
        }

        if (SupermanPowerManager.hasItemAnywhere(player, SupermanRegistries.FORTRESS_KEY_CRYSTAL.get())) {
            // The two roof results are computed as separate statements, so both roofs are
            // attempted even when the first one opens; a combined || would skip the second.
            boolean openedGenesis = openGenesisRoof(level, anchor.get());
            boolean openedSolarCore = openSolarCoreRoof(level, anchor.get());
            // Both are false when neither station block lies within the scan volume around the
            // anchor, or when every position in their shafts was skipped by openSkyShaft.
            if (!openedGenesis && !openedSolarCore) {
                player.m_213846_(Component.m_237113_("House of El archive: solar apertures are already open."));
                return;
            }
            level.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 0.95F, 1.2F);
            player.m_213846_(Component.m_237113_(
                    "House of El archive: rear solar apertures opened above Genesis and the Solar Lens."));
            return;
        }

        // The 8 charge is granted on every use without a cooldown, before the progress hints
        // below.
        SupermanPowerManager.addSolarCharge(player, 8.0D);
        level.m_5594_(null, pos, SoundEvents.f_276532_, SoundSource.BLOCKS, 0.7F, 1.15F);

        if (!SupermanPowerManager.isGenesisCompleted(player)) {
            player.m_213846_(Component.m_237113_(
                    "House of El archive: proceed to the rear Genesis station when yellow-sun calibration is stable."));
            return;
        }

        if (!SupermanPowerManager.hasCompletedAllTraining(player)) {
            player.m_213846_(Component.m_237113_(
                    "House of El archive: complete each training station around the hall, then return to Genesis."));
            return;
        }

        player.m_213846_(Component.m_237113_(
                "House of El archive: all training stations report ready. Return to Genesis for your final inheritance."));
    }

    /**
     * Returns true only when a ritual was recorded. force bypasses the completed-Genesis branch
     * and every eligibility check, and it is stored on the ritual so tickServerPlayer skips the
     * same checks; a forced call is still refused while a ritual is active.
     */
    public static boolean startGenesisRitual(ServerPlayer player, BlockPos pos, boolean force) {
        if (ACTIVE_RITUALS.containsKey(player.m_20148_())) {
            player.m_213846_(Component.m_237113_("Genesis calibration already in progress."));
            return false;
        }

        // Once Genesis is done, an unforced click only hands out the ceremonial suit and never
        // starts another ritual; every branch below returns false.
        if (SupermanPowerManager.isGenesisCompleted(player) && !force) {
            if (!SupermanPowerManager.hasCompletedAllTraining(player)) {
                player.m_213846_(Component.m_237113_("Jor-El: Complete all of your training first, then come back."));
                return false;
            }

            if (SupermanPowerManager.grantCeremonialSuit(player)) {
                player.m_284548_().m_5594_(null, pos, SoundEvents.f_11739_, SoundSource.BLOCKS, 1.0F, 1.25F);
                player.m_213846_(Component.m_237113_("Jor-El: You have earned the mantle. Wear it with honor, my son."));
            } else {
                // grantCeremonialSuit returned false; the message depends on whether the player
                // has reached power level 1.
                player.m_213846_(Component.m_237113_(
                        SupermanPowerManager.hasPowerLevel(player, 1)
                                ? "The Genesis Chamber has already bestowed the House of El suit."
                                : "Jor-El: The House of El suit will unlock when you reach Kryptonian Power Level 1."));
            }
            return false;
        }

        // The first failing condition in this order decides which refusal message is sent.
        if (!force) {
            if (!SupermanPowerManager.isRecognizedKryptonian(player)) {
                player.m_213846_(Component.m_237113_("The Genesis Chamber rejects you. Pod recognition required."));
                return false;
            }
            if (!SupermanPowerManager.isFortressActivated(player)) {
                player.m_213846_(Component.m_237113_("The Genesis Chamber remains locked until the Fortress is awakened."));
                return false;
            }
            if (SupermanPowerManager.hasNearbyGreenKryptonite(player) || SupermanPowerManager.hasNearbyGoldAura(player)) {
                player.m_213846_(Component.m_237113_("Genesis Chamber blocked by kryptonite contamination."));
                return false;
            }
            if (!hasValidSolarInput(player.m_284548_(), pos)) {
                player.m_213846_(Component.m_237113_("Genesis Chamber requires direct yellow-sun calibration."));
                return false;
            }
        }

        // The origin is taken from the clicked position, and tickServerPlayer measures distance
        // and solar input against it; the start time is the level's game time.
        ACTIVE_RITUALS.put(player.m_20148_(), new GenesisRitual(pos.m_7949_(), player.m_284548_().m_46467_(), force));
        player.m_284548_().m_5594_(null, pos, SoundEvents.f_12326_, SoundSource.BLOCKS, 0.95F, 1.05F);
        player.m_213846_(Component.m_237113_("Genesis Chamber calibration started. Hold position for 30 seconds."));
        return true;
    }

    /**
     * Requires an active Fortress and completed Genesis, then picks one of three trainings from
     * the emitter's position relative to the anchor.
     */
    public static void useTrainingEmitter(ServerPlayer player, BlockPos pos) {
        if (!ensureFortressTrainingContext(player)) {
            return;
        }

        Optional<BlockPos> anchor = resolveFortressContext(player, pos,
                "House of El systems cannot resolve the Fortress hall from here.",
                "This training emitter is not synchronized with the active Fortress hall.");
        if (anchor.isEmpty()) {
            return;
        }

        // The emitter's role follows from its X offset to the anchor: west is flight, east is vision, center is breath.
        int dx = pos.m_123341_() - anchor.get().m_123341_();
        boolean unlocked;
        String message;
        // Both thresholds are inclusive. With the anchor at x = 100, an emitter at x = 88 gives dx
        // = -12 (flight), at x = 109 gives 9 (breath), and at x = 110 gives 10 (vision).
        if (dx <= -10) {
            unlocked = SupermanPowerManager.completeFlightTraining(player);
            message = unlocked
                    ? "Aerial station complete. Controlled flight pathways stabilized."
                    : "Aerial station already complete.";
        } else if (dx >= 10) {
            unlocked = SupermanPowerManager.completeVisionTraining(player);
            message = unlocked
                    ? "Vision station complete. Kryptonian sight fully aligned."
                    : "Vision station already complete.";
        } else {
            unlocked = SupermanPowerManager.completeBreathTraining(player);
            message = unlocked
                    ? "Breath station complete. Precision breath control stabilized."
                    : "Breath station already complete.";
        }

        // Feedback and the 10 charge come from finishTrainingInteraction; the control instructions
        // below repeat the same dx tests and are sent only on the first unlock.
        finishTrainingInteraction(player, pos, unlocked, message);
        if (unlocked) {
            if (dx <= -10) {
                player.m_213846_(Component.m_237113_("Flight unlocked: jump normally first, then press jump again in mid-air to activate flight. Use Space and Shift to move vertically while hovering. Press sprint while moving forward to enter sprint flight, then keep holding sprint to reach boost flight and tunnel through terrain."));
                player.m_213846_(Component.m_237113_("Flight systems update: hold sprint during a super run to tunnel straight through blocks ahead of you."));
            } else if (dx >= 10) {
                player.m_213846_(Component.m_237113_("Vision unlocked: hold C and scroll to select a beam or breath power, use V to activate it, hold G and scroll to select a vision power, use H to toggle it, and use J for super hearing."));
            } else {
                player.m_213846_(Component.m_237113_("Breath unlocked: frost breath and super breath are available through the C + scroll selector and activate with V."));
            }
        }
    }

    /**
     * Requires an active Fortress and completed Genesis and a resolved anchor, then tries to open
     * the lens's aperture before judging solar input.
     */
    public static void useSolarLens(ServerPlayer player, BlockPos pos) {
        if (!ensureFortressTrainingContext(player)) {
            return;
        }

        Optional<BlockPos> anchor = resolveFortressContext(player, pos,
                "House of El systems cannot resolve the Fortress hall from here.",
                "This solar lens is not synchronized with the Fortress solar system.");
        if (anchor.isEmpty()) {
            return;
        }

        // If the position above the lens fails the m_45527_ test, a single column starting one
        // block above the lens is opened, and the test is repeated below.
        if (!player.m_284548_().m_45527_(pos.m_7494_())) {
            openSkyShaft(player.m_284548_(), pos, 0, 1);
        }

        // The second condition is the same level check that makes hasValidSolarInput fail
        // outright, so opening the aperture alone is not always enough.
        if (player.m_284548_().m_45527_(pos.m_7494_()) && !player.m_284548_().m_46462_()) {
            boolean unlocked = SupermanPowerManager.completeSolarCoreTraining(player);
            finishTrainingInteraction(player, pos, unlocked,
                    unlocked
                            ? "Solar Lens training complete. Your cells can now vent stellar force safely."
                            : "Solar Lens training already complete.");
            if (unlocked) {
                // Added on top of the 10 from finishTrainingInteraction, giving 26 charge on the
                // first unlock.
                SupermanPowerManager.addSolarCharge(player, 16.0D);
                player.m_213846_(Component.m_237113_(
                        "Solar core unlocked: hold X to charge solar flare. Once it detonates, release X before charging it again."));
            }
            return;
        }

        player.m_213846_(Component.m_237113_("The Solar Lens requires direct daylight through its roof aperture."));
    }

    /**
     * Reports status only; it changes no progression and grants nothing.
     */
    public static void useFortressArchive(ServerPlayer player, BlockPos pos) {
        if (!canUseFortressStation(player, pos, "The archive remains silent until the Fortress is awakened.")) {
            return;
        }

        String genesis = SupermanPowerManager.isGenesisCompleted(player) ? "complete" : "awaiting Genesis";
        String training = SupermanPowerManager.hasCompletedAllTraining(player)
                ? "all stations complete"
                : "training stations remain";
        player.m_284548_().m_5594_(null, pos, SoundEvents.f_276532_, SoundSource.BLOCKS, 0.8F, 1.24F);
        player.m_213846_(Component.m_237113_("Jor-El archive: Genesis " + genesis + "; " + training + "."));
        player.m_213846_(Component.m_237113_(
                "Hall map: west wall holds flight, records, and the suit archive; east wall holds vision and both solar systems; breath and Genesis stand beneath the rear skylight."));
    }

    /**
     * Refills missing suit pieces once Genesis is complete and power level 1 is reached.
     */
    public static void useSuitArchive(ServerPlayer player, BlockPos pos) {
        if (!canUseFortressStation(player, pos, "The suit archive remains sealed until the Fortress is awakened.")) {
            return;
        }

        if (!SupermanPowerManager.isGenesisCompleted(player) || !SupermanPowerManager.hasPowerLevel(player, 1)) {
            player.m_213846_(Component.m_237113_(
                    "Jor-El: The House of El suit unlocks at Kryptonian Power Level 1."));
            return;
        }

        // The count drives both sound and wording; e.g. 1 gives "1 missing suit piece restored."
        // and 3 gives "3 missing suit pieces restored."
        int restored = SupermanPowerManager.restoreCeremonialSuit(player);
        player.m_284548_().m_5594_(null, pos,
                restored > 0 ? SoundEvents.f_11739_ : SoundEvents.f_144052_,
                SoundSource.BLOCKS, 0.85F, restored > 0 ? 1.2F : 0.95F);
        player.m_213846_(Component.m_237113_(restored > 0
                ? "House of El suit archive: " + restored + " missing suit piece" + (restored == 1 ? " restored." : "s restored.")
                : "House of El suit archive: your ceremonial suit is already complete."));
    }

    /**
     * Checks are ordered as authorization, Genesis, solar input, contamination, then cooldown, and
     * only the first failure is reported.
     */
    public static void useSolarRestorationCrystal(ServerPlayer player, BlockPos pos) {
        if (!canUseFortressStation(player, pos, "The Solar Core remains dormant until the Fortress is awakened.")) {
            return;
        }

        if (!SupermanPowerManager.isGenesisCompleted(player)) {
            player.m_213846_(Component.m_237113_("Jor-El: Complete Genesis before drawing on the Solar Core."));
            return;
        }

        // The test uses the position two blocks above the crystal, unlike the Solar Lens, which
        // tests the position directly above it.
        if (player.m_284548_().m_46462_() || !player.m_284548_().m_45527_(pos.m_6630_(2))) {
            player.m_213846_(Component.m_237113_(
                    "The Solar Restoration Crystal requires direct daylight through its roof aperture."));
            return;
        }

        if (SupermanPowerManager.hasNearbyGreenKryptonite(player) || SupermanPowerManager.hasNearbyGoldAura(player)) {
            player.m_213846_(Component.m_237113_("The Solar Restoration Crystal cannot stabilize a kryptonite-contaminated body."));
            return;
        }

        long now = player.m_284548_().m_46467_();
        // Long.MIN_VALUE as the default lets a player with no recorded use pass the comparison.
        long availableAt = SOLAR_RESTORATION_COOLDOWNS.getOrDefault(player.m_20148_(), Long.MIN_VALUE);
        if (availableAt > now) {
            // Rounds the remaining ticks up to whole seconds; e.g. 21 ticks left gives (21 + 19) /
            // 20 = 2, and 20 ticks gives 1.
            long seconds = Math.max(1L, (availableAt - now + 19L) / 20L);
            player.m_213846_(Component.m_237113_("Solar Core recalibrating: " + seconds + " seconds remaining."));
            return;
        }

        // Grants 60 charge, a 240-tick effect at amplifier 1, and 42 particles around the player.
        SupermanPowerManager.addSolarCharge(player, 60.0D);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 240, 1, false, false, false));
        player.m_284548_().m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(),
                42, 0.55D, 1.0D, 0.55D, 0.05D);
        player.m_284548_().m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.0F, 1.32F);
        // The cooldown is stored only after a successful restoration, so refused attempts do not
        // restart it.
        SOLAR_RESTORATION_COOLDOWNS.put(player.m_20148_(), now + SOLAR_RESTORATION_COOLDOWN_TICKS);
        player.m_213846_(Component.m_237113_("Solar Restoration restores 60 solar energy. Recalibration begins."));
    }

    /**
     * Reports the coordinates of a Fortress and changes nothing else.
     */
    public static void useHouseOfElStarMap(ServerPlayer player) {
        // Searches for the tagged structure near the player, passing 100 and false as the search
        // arguments.
        BlockPos located = player.m_284548_().m_215011_(HOUSE_OF_EL_DESTINATIONS, player.m_20183_(),
                100, false);
        // When the structure search yields null, the nearest recorded Fortress site is used
        // instead.
        if (located == null) {
            Optional<BlockPos> knownAnchor = SupermanGeneratedSitesData.get(player.m_284548_())
                    .nearestFortress(player.m_20183_());
            if (knownAnchor.isPresent()) {
                located = knownAnchor.get();
            }
        }
        if (located == null) {
            player.m_213846_(Component.m_237113_("The House of El Star Map cannot lock onto a Fortress signal from here."));
            return;
        }

        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12493_, SoundSource.PLAYERS, 0.8F, 1.15F);
        player.m_213846_(Component.m_237113_(
                "House of El Star Map: Fortress signal fixed at "
                        + located.m_123341_() + ", " + located.m_123342_() + ", " + located.m_123343_() + "."));
    }

    /**
     * Sets progression directly without any station checks. Every single-training case completes
     * Genesis first; an unknown name throws IllegalArgumentException and a null name throws
     * NullPointerException from the string switch. Active rituals are left untouched.
     */
    public static void grantStage(ServerPlayer player, String stage) {
        switch (stage) {
            case "recognized" -> SupermanPowerManager.recognizeKryptonian(player);
            case "fortress" -> SupermanPowerManager.activateFortress(player);
            case "genesis" -> SupermanPowerManager.completeGenesis(player, false);
            case "flight" -> {
                SupermanPowerManager.completeGenesis(player, false);
                SupermanPowerManager.completeFlightTraining(player);
            }
            case "vision" -> {
                SupermanPowerManager.completeGenesis(player, false);
                SupermanPowerManager.completeVisionTraining(player);
            }
            case "breath" -> {
                SupermanPowerManager.completeGenesis(player, false);
                SupermanPowerManager.completeBreathTraining(player);
            }
            case "solar" -> {
                SupermanPowerManager.completeGenesis(player, false);
                SupermanPowerManager.completeSolarCoreTraining(player);
            }
            // Only this case also grants the ceremonial suit and unlocks every training through
            // one call.
            case "all" -> {
                SupermanPowerManager.recognizeKryptonian(player);
                SupermanPowerManager.activateFortress(player);
                SupermanPowerManager.completeGenesis(player, false);
                SupermanPowerManager.unlockAllTrainingStages(player);
                SupermanPowerManager.grantCeremonialSuit(player);
            }
            default -> throw new IllegalArgumentException("Unknown stage: " + stage);
        }
    }

    /**
     * Drops any running ritual so it stops ticking, then resets stored progress with true; the
     * Solar Restoration cooldown entry is kept, unlike in clearPlayer.
     */
    public static void reset(ServerPlayer player) {
        ACTIVE_RITUALS.remove(player.m_20148_());
        SupermanPowerManager.resetAwakeningProgress(player, true);
    }

    /**
     * Returns the recorded nearest Fortress when there is one; otherwise it scans blocks around
     * the player for a console, pod or Genesis Crystal and returns the closest.
     */
    public static Optional<BlockPos> locateFortressAnchor(ServerPlayer player, int radius) {
        ServerLevel level = player.m_284548_();
        BlockPos origin = player.m_20183_();
        Optional<BlockPos> generated = SupermanGeneratedSitesData.get(level).nearestFortress(origin);
        // A recorded site is returned as found, without the scan or the radius limit.
        if (generated.isPresent()) {
            return generated;
        }

        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;

        // Spans 2r+1 on X and Z and r+1 on Y through integer division; with r = 96 that is 193 ×
        // 97 × 193, about 3.6 million positions.
        for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-radius, -radius / 2, -radius),
                origin.m_7918_(radius, radius / 2, radius))) {
            BlockState state = level.m_8055_(pos);
            if (!state.m_60713_(SupermanRegistries.FORTRESS_CONSOLE.get())
                    && !state.m_60713_(SupermanRegistries.BABY_POD.get())
                    && !state.m_60713_(SupermanRegistries.GENESIS_CRYSTAL.get())) {
                continue;
            }

            // Squared distance to the centre of the player's block; the strict < keeps the first
            // position found when two are tied.
            double distance = pos.m_203193_(origin.m_252807_());
            if (distance < bestDistance) {
                bestDistance = distance;
                best = pos.m_7949_();
            }
        }

        // Empty when none of the three station blocks lies within the scan volume.
        return Optional.ofNullable(best);
    }

    /**
     * Forgets both the ritual and the cooldown for one player; stored progression is not touched.
     */
    public static void clearPlayer(ServerPlayer player) {
        ACTIVE_RITUALS.remove(player.m_20148_());
        SOLAR_RESTORATION_COOLDOWNS.remove(player.m_20148_());
    }

    /**
     * Empties both static maps for every player at once.
     */
    public static void clearAll() {
        ACTIVE_RITUALS.clear();
        SOLAR_RESTORATION_COOLDOWNS.clear();
    }

    /**
     * The map entry is removed first; the sound plays at the player's position rather than at the
     * ritual origin.
     */
    private static void cancelRitual(ServerPlayer player, String message) {
        ACTIVE_RITUALS.remove(player.m_20148_());
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11738_, SoundSource.BLOCKS,
                0.75F, 0.7F);
        player.m_213846_(Component.m_237113_(message));
    }

    /**
     * False at once when the level's m_46462_ check holds. Otherwise true if the position above
     * the origin qualifies directly, or if any Solar Lens nearby has a qualifying position above
     * it.
     */
    private static boolean hasValidSolarInput(ServerLevel level, BlockPos origin) {
        if (level.m_46462_()) {
            return false;
        }

        // The direct route requires the position above the origin to pass m_45527_ and fail
        // m_46758_.
        if (level.m_45527_(origin.m_7494_()) && !level.m_46758_(origin.m_7494_())) {
            return true;
        }

        // Scans 25 × 15 × 25 = 9375 positions, from 4 below to 10 above the origin; the lens route
        // applies only the m_45527_ test, not m_46758_.
        for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-12, -4, -12), origin.m_7918_(12, 10, 12))) {
            if (!level.m_8055_(pos).m_60713_(SupermanRegistries.SOLAR_LENS.get())) {
                continue;
            }
            if (level.m_45527_(pos.m_7494_())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gates only on Fortress activation and Genesis completion; recognition is not checked here.
     */
    private static boolean ensureFortressTrainingContext(ServerPlayer player) {
        if (!SupermanPowerManager.isFortressActivated(player)) {
            player.m_213846_(
                    Component.m_237113_("Fortress training remains locked until the House of El console is awakened."));
            return false;
        }

        if (!SupermanPowerManager.isGenesisCompleted(player)) {
            player.m_213846_(Component.m_237113_(
                    "Jor-El: Awaken at the rear Genesis station before attempting Fortress training."));
            return false;
        }

        return true;
    }

    /**
     * Returns the anchor only when it is both found and within sync range of the clicked block;
     * otherwise it sends the matching message and returns empty, so callers only need to stop.
     */
    private static Optional<BlockPos> resolveFortressContext(ServerPlayer player, BlockPos interactionPos,
            String unresolvedMessage, String outOfSyncMessage) {
        Optional<BlockPos> anchor = locateFortressAnchor(player, FORTRESS_CONTEXT_RADIUS);
        if (anchor.isEmpty()) {
            player.m_213846_(Component.m_237113_(unresolvedMessage));
            return Optional.empty();
        }

        // Measured from the anchor to the centre of the interaction block, not to the player.
        if (anchor.get().m_203193_(interactionPos.m_252807_()) > FORTRESS_SYNC_RANGE_SQR) {
            player.m_213846_(Component.m_237113_(outOfSyncMessage));
            return Optional.empty();
        }

        return anchor;
    }

    /**
     * Requires recognition and an active Fortress, then an anchor within sync range; each failure
     * sends its own message and returns false.
     */
    private static boolean canUseFortressStation(ServerPlayer player, BlockPos pos, String dormantMessage) {
        if (!SupermanPowerManager.isRecognizedKryptonian(player)) {
            player.m_213846_(Component.m_237113_("House of El authorization required."));
            return false;
        }

        if (!SupermanPowerManager.isFortressActivated(player)) {
            player.m_213846_(Component.m_237113_(dormantMessage));
            return false;
        }

        return resolveFortressContext(player, pos,
                "House of El systems cannot resolve a Fortress signal from here.",
                "This station is not synchronized with the active Fortress.").isPresent();
    }

    /**
     * An unlock gives 10 solar charge and a success sound; a repeat gives only a different,
     * quieter sound.
     */
    private static void finishTrainingInteraction(ServerPlayer player, BlockPos pos, boolean unlocked, String message) {
        player.m_213846_(Component.m_237113_(message));
        if (unlocked) {
            SupermanPowerManager.addSolarCharge(player, 10.0D);
            player.m_284548_().m_5594_(null, pos, SoundEvents.f_11739_, SoundSource.BLOCKS, 0.9F, 1.2F);
        } else {
            player.m_284548_().m_5594_(null, pos, SoundEvents.f_144052_, SoundSource.BLOCKS, 0.7F, 1.1F);
        }
    }

    private static boolean openGenesisRoof(ServerLevel level, BlockPos origin) {
        BlockPos genesis = findNearestFortressBlock(level, origin, SupermanRegistries.GENESIS_CRYSTAL.get());
        if (genesis == null) {
            return false;
        }
        // A horizontal radius of 3 opens a 7 × 7 shaft above the Genesis Crystal, starting one
        // block above it.
        return openSkyShaft(level, genesis, 3, 1);
    }

    private static boolean openSolarCoreRoof(ServerLevel level, BlockPos origin) {
        BlockPos solarLens = findNearestFortressBlock(level, origin, SupermanRegistries.SOLAR_LENS.get());
        if (solarLens == null) {
            return false;
        }
        // Radius 0 opens a single column, starting one block above the nearest Solar Lens.
        return openSkyShaft(level, solarLens, 0, 1);
    }

    /**
     * Scans 145 × 39 × 145, about 820,000 positions, from 8 below to 30 above the origin; returns
     * null when the block is absent, and the strict < keeps the first of two tied positions.
     */
    private static BlockPos findNearestFortressBlock(ServerLevel level, BlockPos origin, Block block) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-72, -8, -72), origin.m_7918_(72, 30, 72))) {
            if (!level.m_8055_(pos).m_60713_(block)) {
                continue;
            }
            double distance = pos.m_203193_(origin.m_252807_());
            if (distance < bestDistance) {
                bestDistance = distance;
                best = pos.m_7949_();
            }
        }
        return best;
    }

    private static boolean openSkyShaft(ServerLevel level, BlockPos source, int horizontalRadius, int startOffsetY) {
        boolean opened = false;
        // One below m_151558_ of the level, so the loop's inclusive bound stays below that value.
        int topY = level.m_151558_() - 1;

        for (int x = -horizontalRadius; x <= horizontalRadius; x++) {
            for (int z = -horizontalRadius; z <= horizontalRadius; z++) {
                // Starting at source y + startOffsetY leaves the source block itself untouched
                // when the offset is 1.
                for (int y = source.m_123342_() + startOffsetY; y <= topY; y++) {
                    BlockPos roofPos = new BlockPos(source.m_123341_() + x, y, source.m_123343_() + z);
                    BlockState state = level.m_8055_(roofPos);
                    // Positions that pass m_60795_ are skipped and do not count; the method
                    // returns false when every position in the shaft was skipped.
                    if (state.m_60795_()) {
                        continue;
                    }

                    level.m_7471_(roofPos, false);
                    opened = true;
                }
            }
        }

        return opened;
    }

    /**
     * Maps elapsed ticks to stages 0–4 at 100, 220, 360 and 520; e.g. 99 gives 0, 220 gives 2, and
     * 600 gives 4.
     */
    private static int progressStage(long elapsedTicks) {
        if (elapsedTicks < 100) {
            return 0;
        }
        if (elapsedTicks < 220) {
            return 1;
        }
        if (elapsedTicks < 360) {
            return 2;
        }
        if (elapsedTicks < 520) {
            return 3;
        }
        return 4;
    }

    private static String progressMessage(int stage) {
        // The default branch covers stage 4 and any value above it.
        return switch (stage) {
            case 0 -> "Jor-El: Calibrating Kryptonian cellular memory...";
            case 1 -> "Jor-El: The atmosphere is thin, but your cells endure.";
            case 2 -> "Jor-El: Under this yellow sun, your body awakens.";
            case 3 -> "Jor-El: Your senses, breath, and flight pathways are stabilizing.";
            default -> "Jor-El: Genesis sequence nearing completion.";
        };
    }

    /**
     * Returns false only when the player already holds the item somewhere. If the inventory add
     * fails, the stack is passed to m_36176_ instead, and the method still returns true.
     */
    private static boolean giveOneIfMissing(ServerPlayer player, Item item) {
        ItemStack stack = new ItemStack(item);
        if (SupermanPowerManager.hasItemAnywhere(player, item)) {
            return false;
        }
        if (!player.m_36356_(stack)) {
            player.m_36176_(stack, false);
        }
        return true;
    }

    /**
     * Takes one item from the first matching stack, looking at both hands before the f_35974_
     * list; returns false only when no stack matches and the f_35937_ flag is not set.
     */
    private static boolean consumeOne(ServerPlayer player, Item item) {
        if (player.m_150110_().f_35937_) {
            return true;
        }

        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack held = player.m_21120_(hand);
            if (held.m_150930_(item)) {
                held.m_41774_(1);
                return true;
            }
        }

        for (int i = 0; i < player.m_150109_().f_35974_.size(); i++) {
            ItemStack stack = player.m_150109_().f_35974_.get(i);
            if (stack.m_150930_(item)) {
                stack.m_41774_(1);
                return true;
            }
        }

        return false;
    }

    /**
     * Per-player ritual record: the origin, start time and forced flag are fixed at creation, and
     * only the last announced stage changes afterwards.
     */
    private static final class GenesisRitual {
        private final BlockPos origin;
        private final long startedGameTime;
        private final boolean forced;
        /**
         * -1 lies below every stage, so the first progress check always announces the current
         * stage.
         */
        private int lastAnnouncedStage = -1;

        private GenesisRitual(BlockPos origin, long startedGameTime, boolean forced) {
            this.origin = origin;
            this.startedGameTime = startedGameTime;
            this.forced = forced;
        }

        private boolean forced() {
            return forced;
        }

        private BlockPos origin() {
            return origin;
        }

        private long startedGameTime() {
            return startedGameTime;
        }

        private int lastAnnouncedStage() {
            return lastAnnouncedStage;
        }

        private void setLastAnnouncedStage(int lastAnnouncedStage) {
            this.lastAnnouncedStage = lastAnnouncedStage;
        }
    }
}

/*
 * Runs three server-side Fortress features from per-player ticks: a timed lesson started by
 * right-clicking a podium block, doors that open column by column while a key holder stands near
 * them, and solar recharge on a platform block. tickServerPlayer advances training for the ticking
 * player on every call, then uses LAST_LEVEL_TICK so door discovery, door stepping and recharge
 * run once per level for each value of now. All state sits in three static concurrent maps keyed
 * by player UUID, DoorId and dimension. clearPlayer and clearAll drop that state, handing seated
 * keys back and writing saved door blocks back into the world.
 */
package com.welneren.superman;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public final class SupermanFortressManager {
    /**
     * Door discovery runs only when now is a multiple of this, because each scan walks a 9x9x9
     * cube around every key holder.
     */
    private static final int DOOR_SCAN_INTERVAL_TICKS = 5;
    /**
     * Minimum gap between two column steps; a five-column door therefore takes at least 80 ticks
     * after its first step to open fully.
     */
    private static final int DOOR_COLUMN_STEP_TICKS = 20;
    /**
     * Shared by discovery, measured to a single block, and by tickDoors, measured to the whole
     * door's bounding box.
     */
    private static final double DOOR_TRIGGER_DISTANCE = 3.0D;
    /**
     * The lesson completes once elapsed reaches 520, so the last dialogue stage, which begins at
     * 480, is shown 40 ticks before completion.
     */
    private static final int TRAINING_DURATION_TICKS = 520;
    /**
     * Compared against a squared distance, so the player must stay within 4 blocks of the podium
     * centre.
     */
    private static final double TRAINING_MAX_DISTANCE_SQR = 16.0D;
    /**
     * Added on every qualifying tick; 20 qualifying ticks add 6.0.
     */
    private static final double SOLAR_RECHARGE_PER_TICK = 0.30D;

    /**
     * At most one lesson per player UUID; an entry here blocks a second start.
     */
    private static final Map<UUID, TrainingSequence> ACTIVE_TRAINING = new ConcurrentHashMap<>();
    /**
     * Keyed by dimension plus minimum corner, so finding the same door again yields an equal id.
     */
    private static final Map<DoorId, DoorSequence> ACTIVE_DOORS = new ConcurrentHashMap<>();
    /**
     * Last now value processed per dimension, used to run level-wide work only once.
     */
    private static final Map<ResourceKey<Level>, Long> LAST_LEVEL_TICK = new ConcurrentHashMap<>();

    private SupermanFortressManager() {
    }

    /**
     * Training is ticked for this player on every call, before the level gate, so each player's
     * lesson advances even when another player already ran the level work.
     */
    public static void tickServerPlayer(ServerPlayer player) {
        tickTraining(player);

        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        // Level-wide work runs only once per level per game tick, whichever player ticks first.
        Long previous = LAST_LEVEL_TICK.put(level.m_46472_(), now);
        // Long unboxes here, so values are compared; a null previous means the first call for this
        // level, which proceeds.
        if (previous != null && previous == now) {
            return;
        }

        if (now % DOOR_SCAN_INTERVAL_TICKS == 0L) {
            for (ServerPlayer candidate : level.m_6907_()) {
                if (candidate.m_6084_() && hasFortressKey(candidate)) {
                    discoverNearbyDoor(candidate);
                }
            }
        }

        // Stepped after discovery so a door found this tick can open its first column at once.
        tickDoors(level, now);

        // Recharge is applied to every player of the level here rather than only the ticking one,
        // so each player gets it once per level tick.
        for (ServerPlayer candidate : level.m_6907_()) {
            tickSolarRecharge(candidate, now);
        }
    }

    /**
     * Returns false and leaves the event untouched unless a ServerPlayer clicked the podium block.
     */
    public static boolean handleRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !player.m_284548_().m_8055_(event.getPos()).m_60713_(SupermanRegistries.TRAINING_PODIUM.get())) {
            return false;
        }

        // The click is consumed with SUCCESS even when startTraining then refuses, so the podium
        // never gets any other handling from this event.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        startTraining(player, event.getPos(), event.getHand());
        return true;
    }

    /**
     * Only training state is dropped; doors this player opened keep their sequences and close
     * through tickDoors.
     */
    public static void clearPlayer(ServerPlayer player) {
        TrainingSequence sequence = ACTIVE_TRAINING.remove(player.m_20148_());
        if (sequence != null) {
            returnInsertedKey(player, sequence);
        }
    }

    /**
     * Every saved door block is written back before the map is cleared; without this, opened
     * columns would stay missing once tracking is lost.
     */
    public static void clearAll() {
        for (DoorSequence door : ACTIVE_DOORS.values()) {
            door.restoreAll();
        }
        ACTIVE_DOORS.clear();
        LAST_LEVEL_TICK.clear();
        for (Map.Entry<UUID, TrainingSequence> entry : ACTIVE_TRAINING.entrySet()) {
            // The player is looked up by UUID through the sequence's level; players not found
            // there get no key back.
            ServerPlayer player = entry.getValue().level().m_7654_().m_6846_().m_11259_(entry.getKey());
            if (player != null) {
                returnInsertedKey(player, entry.getValue());
            }
        }
        ACTIVE_TRAINING.clear();
    }

    /**
     * Checks run in a fixed order (already running, recognition, full completion, platform, held
     * item), and the key is taken only after all of them pass, so a refusal never consumes it.
     */
    private static void startTraining(ServerPlayer player, BlockPos podiumPos, InteractionHand hand) {
        if (ACTIVE_TRAINING.containsKey(player.m_20148_())) {
            player.m_213846_(Component.m_237113_("Jor-El: The crystal lesson is already in progress."));
            return;
        }
        if (!SupermanPowerManager.isRecognizedKryptonian(player) || !SupermanPowerManager.isFortressActivated(player)) {
            player.m_213846_(Component.m_237113_("The podium remains silent until the Fortress recognizes you."));
            return;
        }
        if (SupermanPowerManager.isGenesisCompleted(player) && SupermanPowerManager.hasCompletedAllTraining(player)) {
            player.m_213846_(Component.m_237113_("Jor-El: The crystal has already given you all that it carries."));
            return;
        }
        if (!isStandingOnTrainingPlatform(player)) {
            player.m_213846_(Component.m_237113_("Stand within the blue crystal training platform before seating the Key Crystal."));
            return;
        }

        ItemStack held = player.m_21120_(hand);
        if (!held.m_150930_(SupermanRegistries.FORTRESS_KEY_CRYSTAL.get())) {
            player.m_213846_(Component.m_237113_("Hold the Fortress Key Crystal and insert it into the podium."));
            return;
        }

        // Creative players keep their key; it is only consumed (and later returned) otherwise.
        boolean keyRemoved = !player.m_150110_().f_35937_;
        if (keyRemoved) {
            held.m_41774_(1);
        }

        // The start time is the level counter at seating; tickTraining measures elapsed against
        // it.
        TrainingSequence sequence = new TrainingSequence(
                player.m_284548_(),
                podiumPos.m_7949_(),
                player.m_284548_().m_46467_(),
                keyRemoved);
        ACTIVE_TRAINING.put(player.m_20148_(), sequence);

        player.m_284548_().m_5594_(null, podiumPos, SoundEvents.f_12326_, SoundSource.BLOCKS, 1.0F, 1.15F);
        player.m_213846_(Component.m_237113_("The Key Crystal locks into the podium. Remain within the light."));
    }

    /**
     * Each tick validates the player, holds them at the podium, advances dialogue and finishes
     * once elapsed reaches TRAINING_DURATION_TICKS.
     */
    private static void tickTraining(ServerPlayer player) {
        TrainingSequence sequence = ACTIVE_TRAINING.get(player.m_20148_());
        if (sequence == null) {
            return;
        }

        // The level is compared by identity, so moving to another dimension cancels the lesson and
        // returns the key.
        if (!player.m_6084_() || player.m_284548_() != sequence.level()) {
            cancelTraining(player, sequence, "The crystal lesson is interrupted.");
            return;
        }

        // Squared distance from the podium block centre; beyond 4 blocks, or not over a platform
        // block, the lesson is cancelled.
        if (player.m_20275_(
                        sequence.podium().m_123341_() + 0.5D,
                        sequence.podium().m_123342_() + 0.5D,
                        sequence.podium().m_123343_() + 0.5D) > TRAINING_MAX_DISTANCE_SQR
                || !isStandingOnTrainingPlatform(player)) {
            cancelTraining(player, sequence, "Jor-El: Return to the platform when you are ready to continue.");
            return;
        }

        // The 10-tick effect at amplifier 6 and the 0.12 scaling are reapplied every tick, so they
        // persist only while the lesson runs.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 6, false, false, false));
        player.m_20256_(player.m_20184_().m_82490_(0.12D));
        player.f_19864_ = true;

        long elapsed = player.m_284548_().m_46467_() - sequence.startedAt();
        int dialogueStage = trainingDialogueStage(elapsed);
        // Stages only rise and lastDialogueStage starts at -1, so stage 0 plays on the first tick
        // and each line plays at most once; if elapsed jumped from 90 to 250, only stage 2 would
        // play.
        if (dialogueStage > sequence.lastDialogueStage()) {
            sequence.setLastDialogueStage(dialogueStage);
            playTrainingDialogue(player, sequence.podium(), dialogueStage);
        }
        // Particles follow elapsed, not now, so they appear every 4th tick counted from the start.
        if (elapsed % 4L == 0L) {
            player.m_284548_().m_8767_(
                    ParticleTypes.f_123810_,
                    sequence.podium().m_123341_() + 0.5D,
                    sequence.podium().m_123342_() + 1.25D,
                    sequence.podium().m_123343_() + 0.5D,
                    5,
                    0.55D,
                    0.9D,
                    0.55D,
                    0.015D);
        }

        // For example, a lesson started at 1000 completes on the first tick where the counter
        // reaches 1520.
        if (elapsed < TRAINING_DURATION_TICKS) {
            return;
        }

        // The entry is removed before rewards are applied, so the finished lesson no longer blocks
        // a new start.
        ACTIVE_TRAINING.remove(player.m_20148_());
        returnInsertedKey(player, sequence);
        SupermanPowerManager.completeGenesis(player, true);
        SupermanPowerManager.setPowerLevel(player, 0);
        SupermanPowerManager.setSolarCharge(player, 100.0D);
        player.m_284548_().m_5594_(null, sequence.podium(), SoundEvents.f_11736_, SoundSource.BLOCKS, 1.15F, 1.25F);
        player.m_284548_().m_8767_(
                ParticleTypes.f_123810_,
                player.m_20185_(),
                player.m_20186_() + 1.0D,
                player.m_20189_(),
                60,
                0.8D,
                1.4D,
                0.8D,
                0.06D);
        player.m_213846_(Component.m_237113_(
                "Awakening complete: Kryptonian Power Level 0 unlocked. Hold maximum Solar Energy to grow stronger.")
                .m_130940_(ChatFormatting.GOLD));
    }

    /**
     * Shared by both cancel paths in tickTraining; it removes the entry and hands the key back
     * before telling the player.
     */
    private static void cancelTraining(ServerPlayer player, TrainingSequence sequence, String message) {
        ACTIVE_TRAINING.remove(player.m_20148_());
        returnInsertedKey(player, sequence);
        player.m_284548_().m_5594_(null, sequence.podium(), SoundEvents.f_11738_, SoundSource.BLOCKS, 0.8F, 0.75F);
        player.m_213846_(Component.m_237113_(message));
    }

    /**
     * Lessons started without taking the key (keyRemoved false) get nothing back, so a key is
     * never duplicated.
     */
    private static void returnInsertedKey(ServerPlayer player, TrainingSequence sequence) {
        if (!sequence.keyRemoved()) {
            return;
        }
        ItemStack key = new ItemStack(SupermanRegistries.FORTRESS_KEY_CRYSTAL.get());
        // When m_36356_ reports false, the same stack goes to m_36176_ instead.
        if (!player.m_36356_(key)) {
            player.m_36176_(key, false);
        }
    }

    /**
     * Only the block directly below the player's block position is checked.
     */
    private static boolean isStandingOnTrainingPlatform(ServerPlayer player) {
        return player.m_284548_().m_8055_(player.m_20183_().m_7495_())
                .m_60713_(SupermanRegistries.TRAINING_PLATFORM.get());
    }

    /**
     * Thresholds at 100, 200, 300, 400 and 480; for example, elapsed 450 gives stage 4, and
     * anything from 480 on gives 5.
     */
    private static int trainingDialogueStage(long elapsed) {
        if (elapsed < 100L) return 0;
        if (elapsed < 200L) return 1;
        if (elapsed < 300L) return 2;
        if (elapsed < 400L) return 3;
        if (elapsed < 480L) return 4;
        return 5;
    }

    /**
     * The same line goes to chat and through m_5661_, and the sound pitch rises 0.06 per stage,
     * from 0.82 at stage 0 to 1.12 at stage 5.
     */
    private static void playTrainingDialogue(ServerPlayer player, BlockPos podium, int stage) {
        String line = switch (stage) {
            case 0 -> "Jor-El: Kal-El, this crystal carries the living memory of your home.";
            case 1 -> "Jor-El: Earth's yellow sun has awakened strength that must be guided by judgment.";
            case 2 -> "Jor-El: Listen before you act. Power without restraint cannot protect anyone.";
            case 3 -> "Jor-El: Your flight, vision and breath answer to discipline, never anger.";
            case 4 -> "Jor-El: The people of Earth will teach you as surely as you choose to protect them.";
            default -> "Jor-El: Rise, my son. Carry both worlds with you, and belong to neither alone.";
        };
        Component message = Component.m_237113_(line).m_130940_(ChatFormatting.AQUA);
        player.m_213846_(message);
        player.m_5661_(message, true);
        player.m_284548_().m_5594_(
                null,
                podium,
                SoundEvents.f_276532_,
                SoundSource.BLOCKS,
                0.85F,
                0.82F + stage * 0.06F);
    }

    /**
     * The first gate (a permanent Kryptonian standing on the recharge platform) fails silently;
     * the second gate shows a hint every 40 ticks.
     */
    private static void tickSolarRecharge(ServerPlayer player, long now) {
        if (!player.m_6084_()
                || !SupermanPowerManager.isPermanentKryptonian(player)
                || !player.m_284548_().m_8055_(player.m_20183_().m_7495_())
                .m_60713_(SupermanRegistries.SOLAR_RECHARGE_PLATFORM.get())) {
            return;
        }

        ServerLevel level = player.m_284548_();
        if (!level.m_46461_()
                || !hasAmplifyingSolarGlass(player)
                || SupermanPowerManager.hasNearbyGreenKryptonite(player)
                || SupermanPowerManager.hasNearbyGoldAura(player)) {
            if (now % 40L == 0L) {
                player.m_5661_(Component.m_237113_(
                        "Solar amplification requires daylight through Kryptonian Solar Glass and a stable Kryptonian body."),
                        true);
            }
            return;
        }

        // Charge is added on every qualifying tick, while particles, status and sound fire on
        // multiples of now, so all players on platforms see them in step.
        SupermanPowerManager.addSolarCharge(player, SOLAR_RECHARGE_PER_TICK);

        if (now % 5L == 0L) {
            level.m_8767_(
                    ParticleTypes.f_123810_,
                    player.m_20185_(),
                    player.m_20186_() + 0.3D,
                    player.m_20189_(),
                    4,
                    0.45D,
                    0.15D,
                    0.45D,
                    0.025D);
        }
        if (now % 20L == 0L) {
            // The ratio is scaled and rounded; a ratio of 0.876 shows as 88%.
            int percent = (int) Math.round(SupermanPowerManager.getSolarRatio(player) * 100.0D);
            player.m_5661_(Component.m_237113_(
                    "Fortress solar amplification: " + percent + "%").m_130940_(ChatFormatting.GOLD), true);
        }
        if (now % 40L == 0L) {
            level.m_5594_(
                    null,
                    player.m_20183_(),
                    SoundEvents.f_11737_,
                    SoundSource.BLOCKS,
                    0.28F,
                    1.45F);
        }
    }

    // Looks straight up through air for solar glass that itself sees the sky.
    private static boolean hasAmplifyingSolarGlass(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos origin = player.m_20183_();
        // The scan covers at most 32 blocks above the player and never goes above the level's
        // m_151558_ value minus one.
        int top = Math.min(level.m_151558_() - 1, origin.m_123342_() + 32);
        for (int y = origin.m_123342_() + 1; y <= top; y++) {
            BlockPos pos = new BlockPos(origin.m_123341_(), y, origin.m_123343_());
            BlockState state = level.m_8055_(pos);
            if (state.m_60713_(SupermanRegistries.KRYPTONIAN_SOLAR_GLASS.get())) {
                // The first glass found decides the result, through a sky check on the block above
                // it.
                return level.m_45527_(pos.m_7494_());
            }
            // Any block that is neither the glass nor passes m_60795_ ends the search with false.
            if (!state.m_60795_()) {
                return false;
            }
        }
        return false;
    }

    /**
     * The first door block within DOOR_TRIGGER_DISTANCE whose connected set is not empty creates a
     * sequence, then the scan stops, so each call registers at most one door.
     */
    private static void discoverNearbyDoor(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos origin = player.m_20183_();
        for (BlockPos candidate : BlockPos.m_121940_(
                origin.m_7918_(-4, -4, -4),
                origin.m_7918_(4, 4, 4))) {
            BlockPos immutable = candidate.m_7949_();
            if (!isDoorMaterial(level.m_8055_(immutable)) || distanceToBlock(player, immutable) > DOOR_TRIGGER_DISTANCE) {
                continue;
            }
            Set<BlockPos> connected = collectConnectedDoor(level, immutable);
            if (connected.isEmpty()) {
                continue;
            }
            DoorSequence sequence = DoorSequence.create(level, connected);
            // putIfAbsent keeps an already running sequence, with its open-column count, when the
            // same door is found again.
            ACTIVE_DOORS.putIfAbsent(sequence.id(), sequence);
            return;
        }
    }

    // Flood fill over adjacent door blocks, capped at 160 visited positions.
    private static Set<BlockPos> collectConnectedDoor(ServerLevel level, BlockPos start) {
        Set<BlockPos> visited = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);

        // The cap counts visited positions, so a door larger than 160 blocks is registered only in
        // part.
        while (!queue.isEmpty() && visited.size() < 160) {
            BlockPos pos = queue.removeFirst();
            // A position queued twice is skipped here on its second removal.
            if (!visited.add(pos) || !isDoorMaterial(level.m_8055_(pos))) {
                continue;
            }
            for (Direction direction : Direction.values()) {
                BlockPos adjacent = pos.m_121945_(direction);
                if (!visited.contains(adjacent) && isDoorMaterial(level.m_8055_(adjacent))) {
                    queue.add(adjacent.m_7949_());
                }
            }
        }

        // Drops any visited position that is not door material, such as a start block that was not
        // a door.
        visited.removeIf(candidatePos -> !isDoorMaterial(level.m_8055_(candidatePos)));
        return visited;
    }

    /**
     * Each door in this level opens one more column while any key holder is within range, and
     * closes one otherwise, with at most one step per DOOR_COLUMN_STEP_TICKS.
     */
    private static void tickDoors(ServerLevel level, long now) {
        List<DoorId> finished = new ArrayList<>();
        for (Map.Entry<DoorId, DoorSequence> entry : ACTIVE_DOORS.entrySet()) {
            DoorSequence door = entry.getValue();
            if (door.level() != level) {
                continue;
            }

            boolean shouldOpen = level.m_6907_().stream()
                    .anyMatch(player -> player.m_6084_()
                            && hasFortressKey(player)
                            && door.distanceTo(player) <= DOOR_TRIGGER_DISTANCE);

            // For example, with three columns and a key holder standing still, steps happen at t,
            // t+20 and t+40; once the holder leaves, columns close in reverse order.
            if (shouldOpen && door.openedColumns() < door.columns().size()
                    && now - door.lastStepAt() >= DOOR_COLUMN_STEP_TICKS) {
                door.openNext(now);
            } else if (!shouldOpen && door.openedColumns() > 0
                    && now - door.lastStepAt() >= DOOR_COLUMN_STEP_TICKS) {
                door.closeNext(now);
            }

            // Only fully closed doors with nobody near are dropped; a half-open door stays tracked
            // until it has closed.
            if (!shouldOpen && door.openedColumns() == 0) {
                finished.add(entry.getKey());
            }
        }

        finished.forEach(ACTIVE_DOORS::remove);
    }

    private static boolean hasFortressKey(ServerPlayer player) {
        return SupermanPowerManager.hasItemAnywhere(player, SupermanRegistries.FORTRESS_KEY_CRYSTAL.get());
    }

    /**
     * Door material is any of three block types, and the flood fill joins them into one door.
     */
    private static boolean isDoorMaterial(BlockState state) {
        return state.m_60713_(SupermanRegistries.FORTRESS_DOOR.get())
                || state.m_60713_(SupermanRegistries.HOUSE_OF_EL_RED_CRYSTAL.get())
                || state.m_60713_(SupermanRegistries.HOUSE_OF_EL_GOLD_CRYSTAL.get());
    }

    // Distance from the player's mid-body point to the nearest point of the block.
    private static double distanceToBlock(ServerPlayer player, BlockPos pos) {
        // Each coordinate of the player's mid-body point is clamped into the block's unit cube;
        // with the player at x 5.3 and the block at x 7, x clamps to 7.0 and dx is -1.7, and a
        // point inside the cube gives 0.
        double x = Math.max((double) pos.m_123341_(), Math.min(player.m_20185_(), pos.m_123341_() + 1.0D));
        double y = Math.max((double) pos.m_123342_(), Math.min(player.m_20186_() + 0.9D, pos.m_123342_() + 1.0D));
        double z = Math.max((double) pos.m_123343_(), Math.min(player.m_20189_(), pos.m_123343_() + 1.0D));
        double dx = player.m_20185_() - x;
        double dy = player.m_20186_() + 0.9D - y;
        double dz = player.m_20189_() - z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Identifies a door by dimension and the minimum corner of its bounding box.
     */
    private record DoorId(ResourceKey<Level> dimension, BlockPos anchor) {
    }

    /**
     * Holds the block state captured at creation, which is written back on close and restore.
     */
    private record DoorCell(BlockPos pos, BlockState state) {
    }

    /**
     * Per-player lesson state; all fields except lastDialogueStage are fixed at start.
     */
    private static final class TrainingSequence {
        private final ServerLevel level;
        private final BlockPos podium;
        private final long startedAt;
        private final boolean keyRemoved;
        private int lastDialogueStage = -1;

        private TrainingSequence(
                ServerLevel level,
                BlockPos podium,
                long startedAt,
                boolean keyRemoved) {
            this.level = level;
            this.podium = podium;
            this.startedAt = startedAt;
            this.keyRemoved = keyRemoved;
        }

        private ServerLevel level() {
            return level;
        }

        private BlockPos podium() {
            return podium;
        }

        private long startedAt() {
            return startedAt;
        }

        private boolean keyRemoved() {
            return keyRemoved;
        }

        private int lastDialogueStage() {
            return lastDialogueStage;
        }

        private void setLastDialogueStage(int stage) {
            lastDialogueStage = stage;
        }
    }

    /**
     * Columns are stored in opening order, and openedColumns counts how many of them, from the
     * front, are currently open; closing undoes them from the back.
     */
    private static final class DoorSequence {
        private final DoorId id;
        private final ServerLevel level;
        private final List<List<DoorCell>> columns;
        private final AABB bounds;
        private int openedColumns;
        private long lastStepAt;

        private DoorSequence(DoorId id, ServerLevel level, List<List<DoorCell>> columns, AABB bounds, long lastStepAt) {
            this.id = id;
            this.level = level;
            this.columns = columns;
            this.bounds = bounds;
            this.lastStepAt = lastStepAt;
        }

        /**
         * positions must not be empty, since every min and max call throws otherwise;
         * discoverNearbyDoor checks this first.
         */
        private static DoorSequence create(ServerLevel level, Set<BlockPos> positions) {
            int minX = positions.stream().mapToInt(Vec3i::m_123341_).min().orElseThrow();
            int maxX = positions.stream().mapToInt(Vec3i::m_123341_).max().orElseThrow();
            int minY = positions.stream().mapToInt(Vec3i::m_123342_).min().orElseThrow();
            int maxY = positions.stream().mapToInt(Vec3i::m_123342_).max().orElseThrow();
            int minZ = positions.stream().mapToInt(Vec3i::m_123343_).min().orElseThrow();
            int maxZ = positions.stream().mapToInt(Vec3i::m_123343_).max().orElseThrow();

            // Columns run along the door's wider horizontal axis.
            boolean columnsUseX = maxX - minX >= maxZ - minZ;
            TreeMap<Integer, List<DoorCell>> grouped = new TreeMap<>();
            for (BlockPos pos : positions) {
                // The TreeMap keeps column keys ascending, so natural below is in left-to-right
                // coordinate order.
                int key = columnsUseX ? pos.m_123341_() : pos.m_123343_();
                grouped.computeIfAbsent(key, ignored -> new ArrayList<>())
                        .add(new DoorCell(pos.m_7949_(), level.m_8055_(pos)));
            }

            for (List<DoorCell> column : grouped.values()) {
                // Cells are sorted bottom-up, which fixes which cell playStep treats as the
                // middle.
                column.sort(Comparator.comparingInt(cell -> cell.pos().m_123342_()));
            }

            // Order columns from the middle outwards, alternating left and right.
            List<List<DoorCell>> ordered = new ArrayList<>();
            List<List<DoorCell>> natural = new ArrayList<>(grouped.values());
            // With five columns the middle index is 2 and the order is 2, 1, 3, 0, 4; with four it
            // is 1 and the order is 1, 0, 2, 3.
            int middle = (natural.size() - 1) / 2;
            ordered.add(natural.get(middle));
            for (int offset = 1; ordered.size() < natural.size(); offset++) {
                int left = middle - offset;
                int right = middle + offset;
                if (left >= 0) {
                    ordered.add(natural.get(left));
                }
                if (right < natural.size()) {
                    ordered.add(natural.get(right));
                }
            }

            BlockPos anchor = new BlockPos(minX, minY, minZ);
            DoorId id = new DoorId(level.m_46472_(), anchor);
            AABB bounds = new AABB(minX, minY, minZ, maxX + 1.0D, maxY + 1.0D, maxZ + 1.0D);
            // lastStepAt is back-dated by one step interval so the first column can open in the
            // tick the door is created.
            return new DoorSequence(id, level, ordered, bounds, level.m_46467_() - DOOR_COLUMN_STEP_TICKS);
        }

        /**
         * The caller ensures openedColumns is below the column count; each cell of the next column
         * is passed to m_7471_, then the count advances.
         */
        private void openNext(long now) {
            List<DoorCell> column = columns.get(openedColumns);
            for (DoorCell cell : column) {
                level.m_7471_(cell.pos(), false);
            }
            openedColumns++;
            lastStepAt = now;
            playStep(column, true);
        }

        /**
         * The count is decremented first so the index points at the most recently opened column;
         * the caller ensures it is above zero.
         */
        private void closeNext(long now) {
            openedColumns--;
            List<DoorCell> column = columns.get(openedColumns);
            for (DoorCell cell : column) {
                level.m_7731_(cell.pos(), cell.state(), Block.UPDATE_ALL);
            }
            lastStepAt = now;
            playStep(column, false);
        }

        private void playStep(List<DoorCell> column, boolean opening) {
            // Uses index size/2 of the bottom-up column; for a four-high column that is the third
            // cell from the bottom.
            DoorCell middle = column.get(column.size() / 2);
            BlockPos pos = middle.pos();
            level.m_5594_(null, pos, opening ? SoundEvents.f_276532_ : SoundEvents.f_144053_,
                    SoundSource.BLOCKS, 0.8F, opening ? 1.35F : 0.8F);
            level.m_8767_(ParticleTypes.f_123810_,
                    pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D,
                    10, 0.2D, 1.8D, 0.2D, 0.025D);
        }

        /**
         * Writes every saved cell back, opened or not, for use when all tracking is dropped.
         */
        private void restoreAll() {
            for (List<DoorCell> column : columns) {
                for (DoorCell cell : column) {
                    level.m_7731_(cell.pos(), cell.state(), Block.UPDATE_ALL);
                }
            }
        }

        /**
         * Same clamping as distanceToBlock but against the whole door box, whose max edges already
         * include the +1.
         */
        private double distanceTo(ServerPlayer player) {
            double x = Math.max(bounds.f_82288_, Math.min(player.m_20185_(), bounds.f_82291_));
            double y = Math.max(bounds.f_82289_, Math.min(player.m_20186_() + 0.9D, bounds.f_82292_));
            double z = Math.max(bounds.f_82290_, Math.min(player.m_20189_(), bounds.f_82293_));
            double dx = player.m_20185_() - x;
            double dy = player.m_20186_() + 0.9D - y;
            double dz = player.m_20189_() - z;
            return Math.sqrt(dx * dx + dy * dy + dz * dz);
        }

        private DoorId id() {
            return id;
        }

        private ServerLevel level() {
            return level;
        }

        private List<List<DoorCell>> columns() {
            return columns;
        }

        private int openedColumns() {
            return openedColumns;
        }

        private long lastStepAt() {
            return lastStepAt;
        }
    }
}

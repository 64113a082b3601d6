/*
 * Runs a server-side emergency system for players. Every 20 ticks of a player's own counter it
 * builds up to ten scored hearing markers and sends them through SupermanNetwork. The markers come
 * from nearby villagers, other players, hostiles, listed blocks and recent block destruction. On
 * the same cadence it may stage a fire, a walled villager cell or a hostile spawn at the nearest
 * villager cluster. All state sits in static concurrent maps shared by every player: per-player
 * and per-village cooldowns, villager stillness records, mining windows and per-dimension
 * destruction queues. recordMining and recordBlockDestruction must be called from outside as those
 * events happen, and clearPlayer and clearAll drop the stored state.
 */
package com.welneren.superman;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SupermanEmergencyManager {
    /**
     * Half-extents of the hearing box: 320 blocks on X and Z and 128 on Y, applied both to the
     * entity query and to destruction cluster centers.
     */
    private static final int HEARING_RANGE = 320;
    private static final int HEARING_VERTICAL_RANGE = 128;
    /**
     * Only the ten best-scored markers are sent per sync, after sorting.
     */
    private static final int MARKER_LIMIT = 10;
    private static final int MARKER_SYNC_INTERVAL = 20;
    /**
     * Measured against the miner's own tick counter, so a player counts as mining for 6 ticks
     * after the last recordMining call.
     */
    private static final int MINING_MEMORY_TICKS = 6;
    /**
     * Destruction samples older than 40 game ticks are pruned, and a cluster needs at least 4
     * samples within 8 blocks of one anchor sample.
     */
    private static final int DESTRUCTION_MEMORY_TICKS = 40;
    private static final int DESTRUCTION_MIN_BLOCKS = 4;
    private static final double DESTRUCTION_CLUSTER_RADIUS = 8.0D;

    /**
     * A FALLING marker needs both a downward velocity at or past -0.9 and a fall distance of at
     * least 4.
     */
    private static final double FAST_FALL_SPEED = -0.9D;
    private static final float FAST_FALL_DISTANCE = 4.0F;

    /**
     * Per-player cooldown in the player's own ticks, plus a separate shared village cooldown in
     * level game time.
     */
    private static final int FORCED_EVENT_INTERVAL = 2400;
    private static final int VILLAGE_EVENT_INTERVAL = 1800;
    /**
     * A villager counts as stuck after 100 ticks of sampled stillness. The exit search stays
     * within 10 blocks horizontally of its start.
     */
    private static final int TRAPPED_STATIONARY_TICKS = 100;
    private static final int TRAPPED_ESCAPE_RADIUS = 10;

    /**
     * Cooldown maps keyed by player UUID and by the packed 32-block village cell key from
     * quantizeVillage.
     */
    private static final Map<UUID, Integer> LAST_FORCED_EVENT_TICK = new ConcurrentHashMap<>();
    private static final Map<Long, Integer> LAST_VILLAGE_EVENT_TICK = new ConcurrentHashMap<>();
    /**
     * Entries are added per villager UUID by observeVillager and are removed only by clearAll.
     */
    private static final Map<UUID, VillagerObservation> VILLAGER_OBSERVATIONS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> MINING_UNTIL_TICK = new ConcurrentHashMap<>();
    /**
     * One deque per dimension, ordered oldest first because samples are always appended with the
     * current game time.
     */
    private static final Map<ResourceKey<Level>, Deque<DestructionSample>> RECENT_DESTRUCTION = new ConcurrentHashMap<>();

    private SupermanEmergencyManager() {
    }

    /**
     * Expected to be called once per tick for each player. Both steps key off the player's own
     * counter, so on every 20th tick the marker sync and the emergency roll run together.
     */
    public static void tickServerPlayer(ServerPlayer player) {
        if (!player.m_6084_() || player.m_5833_()) {
            return;
        }

        // With super hearing off, an empty list is still sent on each interval rather than
        // skipping the sync.
        if (player.f_19797_ % MARKER_SYNC_INTERVAL == 0) {
            if (SupermanVisionManager.isSuperHearingEnabled(player)) {
                SupermanNetwork.syncEmergencyMarkers(player, collectMarkers(player));
            } else {
                SupermanNetwork.syncEmergencyMarkers(player, List.of());
            }
        }

        if (player.f_19797_ % 20 == 0) {
            maybeTriggerEmergency(player);
        }
    }

    /**
     * Only per-player entries are removed. Village cooldowns, villager observations and
     * destruction samples stay until clearAll.
     */
    public static void clearPlayer(ServerPlayer player) {
        LAST_FORCED_EVENT_TICK.remove(player.m_20148_());
        MINING_UNTIL_TICK.remove(player.m_20148_());
    }

    public static void clearAll() {
        LAST_FORCED_EVENT_TICK.clear();
        LAST_VILLAGE_EVENT_TICK.clear();
        VILLAGER_OBSERVATIONS.clear();
        MINING_UNTIL_TICK.clear();
        RECENT_DESTRUCTION.clear();
    }

    /**
     * Stores an end tick in the miner's own counter, which collectMarkers compares with that same
     * player's counter. Mining at tick 500 keeps a MINING marker possible through tick 506.
     */
    public static void recordMining(ServerPlayer player) {
        MINING_UNTIL_TICK.put(player.m_20148_(), player.f_19797_ + MINING_MEMORY_TICKS);
    }

    /**
     * The level's game time is used so samples from all players in a dimension share one clock.
     */
    public static void recordBlockDestruction(ServerLevel level, BlockPos pos) {
        Deque<DestructionSample> samples = RECENT_DESTRUCTION.computeIfAbsent(level.m_46472_(), ignored -> new ArrayDeque<>());
        long now = level.m_46467_();
        samples.addLast(new DestructionSample(pos.m_7949_(), now));

        // Drop samples that are too old, and cap the queue size
        while (!samples.isEmpty() && (now - samples.peekFirst().tick() > DESTRUCTION_MEMORY_TICKS || samples.size() > 512)) {
            samples.removeFirst();
        }
    }

    /**
     * Gates run in order and any early return leaves both cooldowns untouched, so the next 20-tick
     * check tries again.
     */
    private static void maybeTriggerEmergency(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        if (!SupermanEmergencySettingsData.isEnabled(level) || !SupermanPowerManager.hasActivePowers(player) || !isWearingFullSuit(player)) {
            return;
        }

        // A large negative default rather than Integer.MIN_VALUE means the subtraction cannot
        // overflow. At tick 0 the difference is 536870912, which clears the 2400 cooldown.
        int lastTick = LAST_FORCED_EVENT_TICK.getOrDefault(player.m_20148_(), -536870912);
        if (player.f_19797_ - lastTick < FORCED_EVENT_INTERVAL) {
            return;
        }

        // Searches 144 blocks horizontally and 40 vertically around the player, and needs at least
        // two villagers in the nearest 32-block cluster.
        VillageSnapshot village = findNearestVillage(player, 144.0D);
        if (village == null || village.villagers().size() < 2) {
            return;
        }

        // Nothing is staged while fire, any monster or a trapped villager is already within 28
        // blocks of the cluster center, so events do not stack.
        if (hasActiveEmergencyAt(level, village.center(), 28.0D)) {
            return;
        }

        // Uses the same 32-block cell quantization as clustering, so one village cell shares one
        // cooldown across all players.
        long villageKey = quantizeVillage(village.center());
        // The shared village cooldown uses the level's game time, which is the same for every
        // player, rather than a per-player tick counter.
        int villageNow = (int) level.m_46467_();
        int villageLastTick = LAST_VILLAGE_EVENT_TICK.getOrDefault(villageKey, -536870912);
        if (villageNow - villageLastTick < VILLAGE_EVENT_INTERVAL) {
            return;
        }

        // Picks one event type uniformly from three. If the picked type cannot start, the fallback
        // tries fire, then the trapped cell, then hostiles.
        int roll = level.f_46441_.m_188503_(3);
        boolean spawned = switch (roll) {
            case 0 -> triggerVillageFire(level, village);
            case 1 -> triggerVillageTrappedEvent(level, village);
            default -> triggerVillageRaidThreat(level, village);
        };

        // Fall back to any event type that can actually be started here
        if (!spawned) {
            spawned = triggerVillageFire(level, village)
                    || triggerVillageTrappedEvent(level, village)
                    || triggerVillageRaidThreat(level, village);
        }

        // Both cooldowns are written only when an event actually started, so a failed attempt
        // costs nothing.
        if (spawned) {
            LAST_FORCED_EVENT_TICK.put(player.m_20148_(), player.f_19797_);
            LAST_VILLAGE_EVENT_TICK.put(villageKey, villageNow);
        }
    }

    /**
     * Gathers subjects in the hearing box and scores each kind of marker. Dedupe keys stop the
     * same event from being listed twice, and the list is then sorted and trimmed to MARKER_LIMIT.
     */
    private static List<SupermanEmergencyMarker> collectMarkers(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Inflates the listener's bounding box, not a point, so the reach is measured from its
        // edges.
        AABB hearingBox = player.m_20191_().m_82377_(HEARING_RANGE, HEARING_VERTICAL_RANGE, HEARING_RANGE);
        List<Villager> villagers = level.m_6443_(Villager.class, hearingBox, LivingEntity::m_6084_);
        // Subjects are the villagers in the box plus other players inside it. The listener never
        // becomes its own subject.
        List<LivingEntity> subjects = new ArrayList<>(villagers);
        for (ServerPlayer other : level.m_6907_()) {
            if (other != player && other.m_6084_() && !other.m_5833_() && hearingBox.m_82390_(other.m_20182_())) {
                subjects.add(other);
            }
        }
        List<Monster> hostiles = level.m_6443_(Monster.class, hearingBox, LivingEntity::m_6084_);

        List<ScoredMarker> scoredMarkers = new ArrayList<>();
        Set<String> dedupe = new HashSet<>();

        for (LivingEntity subject : subjects) {
            // A subject that yields a SLEEPING marker gets no other markers, because the loop
            // continues straight to the next subject.
            if (subject.m_5803_()) {
                addEntityMarker(scoredMarkers, dedupe, subject, HearingMarkerType.SLEEPING, 1, 18);
                continue;
            }

            // Both fall conditions and the ground check must hold at the same sync tick. A brief
            // fall between syncs produces no marker.
            if (!subject.m_20096_() && subject.m_20184_().f_82480_ <= FAST_FALL_SPEED && subject.f_19789_ >= FAST_FALL_DISTANCE) {
                addEntityMarker(scoredMarkers, dedupe, subject, HearingMarkerType.FALLING, 4, 106);
            }
            // The comparison is inclusive, matching the end tick that recordMining stores.
            if (subject instanceof ServerPlayer other
                    && MINING_UNTIL_TICK.getOrDefault(other.m_20148_(), -536870912) >= other.f_19797_) {
                addEntityMarker(scoredMarkers, dedupe, subject, HearingMarkerType.MINING, 1, 34);
            }
            if (subject.m_20142_()) {
                addEntityMarker(scoredMarkers, dedupe, subject, HearingMarkerType.SPRINTING, 1, 25);
            }

            // Raid needs two raider-type hostiles within 14 blocks. Hostiles needs four of any
            // kind within 10. Both also need a nearest hostile within 10, and raid wins over
            // hostiles. Three raiders at 12 blocks and none within 10 therefore give no marker.
            Monster nearestThreat = nearestHostile(hostiles, subject.m_20182_(), 10.0D);
            int nearbyHostiles = countNearbyHostiles(hostiles, subject.m_20182_(), 10.0D, false);
            int nearbyRaiders = countNearbyHostiles(hostiles, subject.m_20182_(), 14.0D, true);
            if (nearbyRaiders >= 2 && nearestThreat != null) {
                addMarker(scoredMarkers, dedupe, markerAt(HearingMarkerType.RAID, nearestThreat, 4), 95);
            } else if (nearbyHostiles >= 4 && nearestThreat != null) {
                addMarker(scoredMarkers, dedupe, markerAt(HearingMarkerType.HOSTILES, nearestThreat, 3), 76);
            }

            // Scans 13 by 15 by 13 blocks around each subject. The marker sits at the block's
            // horizontal center, 0.2 above its base.
            BlockPos firePos = findNearbyFire(level, subject.m_20183_(), 6);
            if (firePos != null) {
                addMarker(scoredMarkers, dedupe, new SupermanEmergencyMarker(
                        HearingMarkerType.FIRE,
                        firePos.m_123341_() + 0.5D,
                        firePos.m_123342_() + 0.2D,
                        firePos.m_123343_() + 0.5D,
                        4
                ), 92);
            }

            // Uses the hostile list already limited to the hearing box, with a 6-block radius.
            if (isEntityInImmediateDanger(subject, level, hostiles)) {
                addEntityMarker(scoredMarkers, dedupe, subject, HearingMarkerType.CIVILIAN, 5, 110);
            }

            // Observations advance only here and in hasActiveEmergencyAt. When several listeners
            // sync in the same game tick, the cached sample is reused rather than counted twice.
            if (subject instanceof Villager villager) {
                VillagerObservation observation = observeVillager(villager, level.m_46467_());
                if (isTrapped(villager, level, observation)) {
                    // In danger gives severity 5 and score 108. Stuck only gives severity 3 and
                    // score 84.
                    int severity = isVillagerInImmediateDanger(villager, level) ? 5 : 3;
                    addEntityMarker(scoredMarkers, dedupe, villager, HearingMarkerType.TRAPPED, severity, severity >= 5 ? 108 : 84);
                }
            }
        }

        // Destruction markers join the same list and dedupe set before sorting, so they compete
        // with entity markers for the ten slots.
        collectDestructionMarkers(player, scoredMarkers, dedupe);

        // Highest score first, closer markers break ties
        scoredMarkers.sort(
                Comparator.comparingInt(ScoredMarker::score).reversed()
                        .thenComparingDouble(marker -> player.m_20275_(marker.marker().x(), marker.marker().y(), marker.marker().z()))
        );

        // Takes the first ten from the sorted list. A shorter list is sent whole.
        List<SupermanEmergencyMarker> markers = new ArrayList<>(Math.min(MARKER_LIMIT, scoredMarkers.size()));
        for (ScoredMarker scored : scoredMarkers) {
            markers.add(scored.marker());
            if (markers.size() >= MARKER_LIMIT) {
                break;
            }
        }
        return markers;
    }

    /**
     * Entity keys carry an entity tag and a UUID, so they never collide with the cell keys made in
     * addMarker. One entity gets at most one marker of each type per pass.
     */
    private static void addEntityMarker(List<ScoredMarker> markers, Set<String> dedupe, LivingEntity entity, HearingMarkerType type, int severity, int score) {
        String key = type.name() + ":entity:" + entity.m_20148_();
        if (dedupe.add(key)) {
            markers.add(new ScoredMarker(markerAt(type, entity, severity), score));
        }
    }

    /**
     * Places the marker at 80% of the entity's height above its position, near head level.
     */
    private static SupermanEmergencyMarker markerAt(HearingMarkerType type, LivingEntity entity, int severity) {
        return new SupermanEmergencyMarker(type, entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.8D, entity.m_20189_(), severity);
    }

    /**
     * Compares squared distances against the squared radius. A radius of 10 becomes 100, so no
     * square roots are needed.
     */
    private static Monster nearestHostile(List<Monster> hostiles, Vec3 center, double radius) {
        double maxDistance = radius * radius;
        return hostiles.stream()
                .filter(hostile -> hostile.m_20238_(center) <= maxDistance)
                .min(Comparator.comparingDouble(hostile -> hostile.m_20238_(center)))
                .orElse(null);
    }

    /**
     * With raidersOnly false every hostile in range counts. With it true only the four listed
     * entity types count.
     */
    private static int countNearbyHostiles(List<Monster> hostiles, Vec3 center, double radius, boolean raidersOnly) {
        double maxDistance = radius * radius;
        int count = 0;
        for (Monster hostile : hostiles) {
            if (hostile.m_20238_(center) > maxDistance) {
                continue;
            }
            if (!raidersOnly || hostile.m_6095_() == EntityType.f_20513_
                    || hostile.m_6095_() == EntityType.f_20493_
                    || hostile.m_6095_() == EntityType.f_20568_
                    || hostile.m_6095_() == EntityType.f_20518_) {
                count++;
            }
        }
        return count;
    }

    /**
     * Checks for players and villagers alike. It is true on either of the first two entity checks,
     * or when the block holds fluid and the m_20146_ value is below half of m_6062_, or when a
     * listed hostile is within 6 blocks.
     */
    private static boolean isEntityInImmediateDanger(LivingEntity entity, ServerLevel level, List<Monster> hostiles) {
        if (entity.m_6060_() || entity.m_20077_()) {
            return true;
        }
        if (!level.m_6425_(entity.m_20183_()).m_76178_() && entity.m_20146_() < entity.m_6062_() / 2) {
            return true;
        }
        return nearestHostile(hostiles, entity.m_20182_(), 6.0D) != null;
    }

    /**
     * Groups recent destruction samples around each sample as an anchor and emits a marker at each
     * qualifying centroid inside the hearing bounds.
     */
    private static void collectDestructionMarkers(ServerPlayer listener, List<ScoredMarker> markers, Set<String> dedupe) {
        Deque<DestructionSample> samples = RECENT_DESTRUCTION.get(listener.m_284548_().m_46472_());
        if (samples == null || samples.isEmpty()) {
            return;
        }

        long now = listener.m_284548_().m_46467_();
        // Prunes by age only. The size cap is applied in recordBlockDestruction.
        while (!samples.isEmpty() && now - samples.peekFirst().tick() > DESTRUCTION_MEMORY_TICKS) {
            samples.removeFirst();
        }

        // The shared deque is copied so the nested loops read a fixed list. The anchor loop
        // compares every pair, so with n samples the work is n squared.
        List<DestructionSample> recent = List.copyOf(samples);
        double clusterRadiusSqr = DESTRUCTION_CLUSTER_RADIUS * DESTRUCTION_CLUSTER_RADIUS;
        for (DestructionSample anchor : recent) {
            int count = 0;
            double x = 0.0D;
            double y = 0.0D;
            double z = 0.0D;
            for (DestructionSample sample : recent) {
                if (anchor.pos().m_123331_(sample.pos()) <= clusterRadiusSqr) {
                    count++;
                    x += sample.pos().m_123341_() + 0.5D;
                    y += sample.pos().m_123342_() + 0.5D;
                    z += sample.pos().m_123343_() + 0.5D;
                }
            }

            // The anchor counts itself, so it needs three other samples within 8 blocks.
            if (count < DESTRUCTION_MIN_BLOCKS) {
                continue;
            }

            // The centroid uses block centers. Overlapping anchors with similar centroids usually
            // fall into the same 8-block dedupe cell and collapse to one marker.
            Vec3 center = new Vec3(x / count, y / count, z / count);
            // Uses the same half-extents as the hearing box, measured from the listener's position
            // on each axis separately.
            if (Math.abs(center.f_82479_ - listener.m_20185_()) > HEARING_RANGE
                    || Math.abs(center.f_82480_ - listener.m_20188_()) > HEARING_VERTICAL_RANGE
                    || Math.abs(center.f_82481_ - listener.m_20189_()) > HEARING_RANGE) {
                continue;
            }

            // Severity is min(5, 2 + count / 4): 4 samples give 3, 8 give 4, 12 or more give 5.
            // Score is 88 + min(16, count): 4 samples give 92, 16 or more give 104.
            addMarker(markers, dedupe, new SupermanEmergencyMarker(
                    HearingMarkerType.DESTRUCTION,
                    center.f_82479_,
                    center.f_82480_,
                    center.f_82481_,
                    Math.min(5, 2 + count / 4)
            ), 88 + Math.min(16, count));
        }
    }

    private static void addMarker(List<ScoredMarker> markers, Set<String> dedupe, SupermanEmergencyMarker marker, int score) {
        // Markers of the same type within one 8-block cell are treated as duplicates
        BlockPos keyPos = BlockPos.m_274561_(marker.x() / 8.0D, marker.y() / 8.0D, marker.z() / 8.0D);
        String key = marker.type().name() + ":" + keyPos.m_123341_() + ":" + keyPos.m_123342_() + ":" + keyPos.m_123343_();
        if (dedupe.add(key)) {
            markers.add(new ScoredMarker(marker, score));
        }
    }

    /**
     * The fire scan at radius 28 reads 57 by 15 by 57 blocks, which makes this the heaviest check.
     * It runs only after the player cooldown has passed.
     */
    private static boolean hasActiveEmergencyAt(ServerLevel level, BlockPos center, double radius) {
        if (findNearbyFire(level, center, (int) Math.ceil(radius)) != null) {
            return true;
        }

        // Any living monster within 28 blocks horizontally and 12 vertically counts, not only
        // raiders.
        if (countHostiles(level, center, radius) > 0) {
            return true;
        }

        // Calling observeVillager here also advances those villagers' stillness records.
        for (Villager villager : level.m_6443_(Villager.class, new AABB(center).m_82377_(radius, 16.0D, radius), LivingEntity::m_6084_)) {
            if (isTrapped(villager, level, observeVillager(villager, level.m_46467_()))) {
                return true;
            }
        }

        return false;
    }

    private static int countHostiles(ServerLevel level, BlockPos center, double radius) {
        return level.m_6443_(Monster.class, new AABB(center).m_82377_(radius, 12.0D, radius), LivingEntity::m_6084_).size();
    }

    private static int countRaiders(ServerLevel level, BlockPos center, double radius) {
        return level.m_6443_(Monster.class, new AABB(center).m_82377_(radius, 12.0D, radius), entity ->
                entity.m_6084_() && (
                        entity.m_6095_() == EntityType.f_20513_
                                || entity.m_6095_() == EntityType.f_20493_
                                || entity.m_6095_() == EntityType.f_20568_
                                || entity.m_6095_() == EntityType.f_20518_
                )).size();
    }

    /**
     * The query box is a cube inflated by the radius on all axes, so a hostile near a corner up to
     * radius times the square root of 3 away still counts. The nearest is picked by squared
     * distance.
     */
    private static Monster findNearbyHostile(ServerLevel level, Vec3 center, double radius) {
        return level.m_6443_(Monster.class, new AABB(center, center).m_82400_(radius), LivingEntity::m_6084_).stream()
                .min(Comparator.comparingDouble(entity -> entity.m_20238_(center)))
                .orElse(null);
    }

    /**
     * Returns the first match in iteration order, not the nearest. The vertical range is
     * asymmetric: 6 below to 8 above.
     */
    private static BlockPos findNearbyFire(ServerLevel level, BlockPos center, int radius) {
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-radius, -6, -radius), center.m_7918_(radius, 8, radius))) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_50084_) || state.m_60713_(Blocks.f_49991_) || state.m_60713_(Blocks.f_152477_)) {
                // The iterated position is copied so the returned value does not change as
                // iteration continues.
                return pos.m_7949_();
            }
        }
        return null;
    }

    /**
     * A villager is trapped only when it is enclosed, in danger or stuck, and has no reachable
     * exit.
     */
    private static boolean isTrapped(Villager villager, ServerLevel level, VillagerObservation observation) {
        BlockPos pos = villager.m_20183_();
        int blockedSides = countBlockingSides(level, pos);
        // Enclosure needs four of the five sides counted by countBlockingSides, or three when the
        // state above fails the m_60795_ test.
        boolean enclosed = blockedSides >= 4 || blockedSides >= 3 && !level.m_8055_(pos.m_7494_()).m_60795_();
        if (!enclosed) {
            return false;
        }

        // Danger or 100 sampled ticks of stillness is required before the exit search runs.
        boolean danger = isVillagerInImmediateDanger(villager, level);
        boolean stuck = observation.stationaryTicks() >= TRAPPED_STATIONARY_TICKS;
        if (!danger && !stuck) {
            return false;
        }

        // The costly search runs last.
        return !hasReachableExit(level, pos);
    }

    /**
     * The box reaches 144 blocks horizontally and 40 vertically around the player's bounding box.
     * The cluster whose averaged center is closest to the player is chosen. Villagers on either
     * side of a 32-block cell border form two separate clusters.
     */
    private static VillageSnapshot findNearestVillage(ServerPlayer player, double radius) {
        List<Villager> villagers = player.m_284548_().m_6443_(
                Villager.class,
                player.m_20191_().m_82377_(radius, 40.0D, radius),
                LivingEntity::m_6084_
        );

        Map<Long, VillageSnapshot> villages = clusterVillages(villagers);
        return villages.values().stream()
                .min(Comparator.comparingDouble(village -> village.center().m_203193_(player.m_20182_())))
                .orElse(null);
    }

    /**
     * Each group is one 32-block column cell. The center averages the villagers' positions,
     * including height.
     */
    private static Map<Long, VillageSnapshot> clusterVillages(List<Villager> villagers) {
        Map<Long, List<Villager>> grouped = new HashMap<>();
        for (Villager villager : villagers) {
            long key = quantizeVillage(villager.m_20183_());
            grouped.computeIfAbsent(key, ignored -> new ArrayList<>()).add(villager);
        }

        Map<Long, VillageSnapshot> villages = new HashMap<>();
        for (Map.Entry<Long, List<Villager>> entry : grouped.entrySet()) {
            List<Villager> group = entry.getValue();
            double avgX = 0.0D;
            double avgY = 0.0D;
            double avgZ = 0.0D;
            for (Villager villager : group) {
                avgX += villager.m_20185_();
                avgY += villager.m_20186_();
                avgZ += villager.m_20189_();
            }

            int size = Math.max(1, group.size());
            BlockPos center = BlockPos.m_274561_(avgX / size, avgY / size, avgZ / size);
            villages.put(entry.getKey(), new VillageSnapshot(center, group));
        }

        return villages;
    }

    // Snaps a position to a 32x32 column grid and packs it into a key
    private static long quantizeVillage(BlockPos pos) {
        return new BlockPos(Mth.m_14107_(pos.m_123341_() / 32.0D) * 32, 0, Mth.m_14107_(pos.m_123343_() / 32.0D) * 32).m_121878_();
    }

    /**
     * Collects the spots above qualifying blocks within 18 blocks horizontally and from 4 below to
     * 8 above the center, then tries to light up to four of them.
     */
    private static boolean triggerVillageFire(ServerLevel level, VillageSnapshot village) {
        List<BlockPos> candidates = new ArrayList<>();
        BlockPos center = village.center();

        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-18, -4, -18), center.m_7918_(18, 8, 18))) {
            BlockPos immutablePos = pos.m_7949_();
            BlockState state = level.m_8055_(immutablePos);
            if (state.m_60795_()) {
                continue;
            }

            // A block qualifies if it passes the isFlammable check facing up or is one of four
            // listed blocks. One of those, f_50705_, is also the roof block of the trapped cell.
            if (!state.isFlammable(level, immutablePos, Direction.UP)
                    && !state.m_60713_(Blocks.f_50335_)
                    && !state.m_60713_(Blocks.f_50705_)
                    && !state.m_60713_(Blocks.f_50741_)
                    && !state.m_60713_(Blocks.f_50742_)) {
                continue;
            }

            BlockPos firePos = immutablePos.m_7494_();
            // Only a spot that passes the same m_60795_ test used at the top of the loop becomes a
            // candidate.
            if (level.m_8055_(firePos).m_60795_()) {
                candidates.add(firePos);
            }
        }

        if (candidates.isEmpty()) {
            return false;
        }

        // Picks are random with replacement, so the same spot can be drawn twice. Success needs at
        // least one placement that passes the fire state's m_60710_ check.
        int ignited = 0;
        for (int i = 0; i < Math.min(4, candidates.size()); i++) {
            BlockPos firePos = candidates.get(level.f_46441_.m_188503_(candidates.size()));
            BlockState fireState = BaseFireBlock.m_49245_(level, firePos);
            if (fireState.m_60710_(level, firePos)) {
                level.m_46597_(firePos, fireState);
                ignited++;
            }
        }

        return ignited > 0;
    }

    /**
     * Picks a random villager from those passing both filters, moves it to the heightmap top of
     * its own column and builds a cell around it. This returns true whenever a candidate exists.
     */
    private static boolean triggerVillageTrappedEvent(ServerLevel level, VillageSnapshot village) {
        List<Villager> candidates = village.villagers().stream()
                .filter(villager -> villager.m_6084_() && !villager.m_6162_())
                .toList();

        if (candidates.isEmpty()) {
            return false;
        }

        Villager target = candidates.get(level.f_46441_.m_188503_(candidates.size()));
        // Moving the villager to the surface keeps the cell from being built underground at its
        // old height.
        BlockPos center = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, target.m_20183_());
        target.m_6021_(center.m_123341_() + 0.5D, center.m_123342_(), center.m_123343_() + 0.5D);

        // Build a small walled cell with a roof around the villager
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-1, 0, -1), center.m_7918_(1, 3, 1))) {
            BlockPos immutablePos = pos.m_7949_();
            boolean boundary = immutablePos.m_123341_() == center.m_123341_() - 1
                    || immutablePos.m_123341_() == center.m_123341_() + 1
                    || immutablePos.m_123343_() == center.m_123343_() - 1
                    || immutablePos.m_123343_() == center.m_123343_() + 1
                    || immutablePos.m_123342_() == center.m_123342_() + 3;

            if (immutablePos.m_123342_() <= center.m_123342_() + 1
                    && immutablePos.m_123341_() == center.m_123341_()
                    && immutablePos.m_123343_() == center.m_123343_()) {
                level.m_46597_(immutablePos, Blocks.f_50016_.m_49966_());
            } else if (boundary) {
                Block block = immutablePos.m_123342_() == center.m_123342_() + 3 ? Blocks.f_50705_ : Blocks.f_50652_;
                level.m_46597_(immutablePos, block.m_49966_());
            } else {
                level.m_46597_(immutablePos, Blocks.f_50016_.m_49966_());
            }
        }

        // Half the time it also tries to place fire just above the roof at height 4. This adds to
        // isVillagerInImmediateDanger's fire check.
        if (level.f_46441_.m_188499_()) {
            BlockPos firePos = center.m_6630_(4);
            BlockState fireState = BaseFireBlock.m_49245_(level, firePos);
            if (fireState.m_60710_(level, firePos)) {
                level.m_46597_(firePos, fireState);
            }
        }

        return true;
    }

    /**
     * Spawns three of type f_20513_, then either f_20493_ or f_20501_ at equal odds. Only the
     * first two of these are among the four types countRaiders and countNearbyHostiles treat as
     * raiders.
     */
    private static boolean triggerVillageRaidThreat(ServerLevel level, VillageSnapshot village) {
        if (village.villagers().isEmpty()) {
            return false;
        }
        // Raises the center block to a vector before adding random offsets.
        Vec3 center = village.center().m_252807_();
        boolean spawnedAny = false;
        spawnedAny |= spawnHostile(level, EntityType.f_20513_, center, village);
        spawnedAny |= spawnHostile(level, EntityType.f_20513_, center, village);
        spawnedAny |= spawnHostile(level, EntityType.f_20513_, center, village);
        if (level.f_46441_.m_188499_()) {
            spawnedAny |= spawnHostile(level, EntityType.f_20493_, center, village);
        } else {
            spawnedAny |= spawnHostile(level, EntityType.f_20501_, center, village);
        }
        return spawnedAny;
    }

    /**
     * Creates one hostile, places it on the surface near the cluster center and aims it at a
     * random villager from the snapshot. It returns whether the level accepted it.
     */
    private static <T extends Monster> boolean spawnHostile(ServerLevel level, EntityType<T> type, Vec3 center, VillageSnapshot village) {
        T entity = type.m_20615_(level);
        if (entity == null) {
            return false;
        }
        // Offsets are uniform in [-14, 14) on X and Z. The heightmap lookup then sets Y, so the
        // 0.0 vertical offset does not matter.
        Vec3 spawn = center.m_82520_((level.f_46441_.m_188500_() - 0.5D) * 28.0D, 0.0D, (level.f_46441_.m_188500_() - 0.5D) * 28.0D);
        BlockPos spawnPos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.m_274446_(spawn));
        // Yaw is random over a full turn and pitch is level.
        entity.m_7678_(spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5D, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        Villager target = village.villagers().get(level.f_46441_.m_188503_(village.villagers().size()));
        entity.m_6710_(target);
        return level.m_7967_(entity);
    }

    // Tracks how long a villager has stayed in roughly the same block
    private static VillagerObservation observeVillager(Villager villager, long gameTime) {
        VillagerObservation current = VILLAGER_OBSERVATIONS.get(villager.m_20148_());
        BlockPos currentPos = villager.m_20183_();
        if (current != null && current.lastSampleTick() == gameTime) {
            return current;
        }

        if (current == null) {
            VillagerObservation next = new VillagerObservation(currentPos, 0, gameTime);
            VILLAGER_OBSERVATIONS.put(villager.m_20148_(), next);
            return next;
        }

        // Elapsed game time since the last sample, at least 1. Gaps depend on how often markers
        // are collected, so a 500-tick gap with no listener adds 500 at once.
        int delta = (int) Math.max(1L, gameTime - current.lastSampleTick());
        // A squared distance of at most 1 allows one block of orthogonal drift. Samples at game
        // times 1000 and 1020 at the same spot add 20.
        int stationaryTicks = current.lastPos().m_123331_(currentPos) <= 1.0D
                ? current.stationaryTicks() + delta
                : 0;
        VillagerObservation next = new VillagerObservation(currentPos, stationaryTicks, gameTime);
        VILLAGER_OBSERVATIONS.put(villager.m_20148_(), next);
        return next;
    }

    /**
     * Differs from isEntityInImmediateDanger in two ways. The fluid test fires whenever m_20146_
     * is below m_6062_, not half of it. It also checks for fire within 3 blocks and queries the
     * level for hostiles instead of using a precomputed list.
     */
    private static boolean isVillagerInImmediateDanger(Villager villager, ServerLevel level) {
        if (villager.m_6060_() || villager.m_20077_()) {
            return true;
        }
        if (!level.m_6425_(villager.m_20183_()).m_76178_() && villager.m_20146_() < villager.m_6062_()) {
            return true;
        }
        if (findNearbyFire(level, villager.m_20183_(), 3) != null) {
            return true;
        }

        return findNearbyHostile(level, villager.m_20182_(), 6.0D) != null;
    }

    /**
     * Counts the four horizontal neighbours and the block above, giving a result from 0 to 5.
     */
    private static int countBlockingSides(ServerLevel level, BlockPos pos) {
        int solidSides = 0;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            if (isBlocking(level, pos.m_121945_(direction))) {
                solidSides++;
            }
        }

        if (isBlocking(level, pos.m_7494_())) {
            solidSides++;
        }

        return solidSides;
    }

    // Bounded breadth-first search for open sky or a door near the start position
    private static boolean hasReachableExit(ServerLevel level, BlockPos start) {
        Deque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        queue.add(start.m_7949_());
        visited.add(start.m_7949_());

        // Stops when the queue empties or more than 96 positions have been accepted. Each
        // neighbour step may also rise or drop one block.
        while (!queue.isEmpty() && visited.size() <= 96) {
            BlockPos current = queue.removeFirst();
            // The start position itself is checked first, so a villager directly under sky or
            // beside a door is never trapped.
            if (isExit(level, current)) {
                return true;
            }

            for (Direction direction : Direction.Plane.HORIZONTAL) {
                tryQueue(level, current.m_121945_(direction), start, queue, visited);
                tryQueue(level, current.m_121945_(direction).m_7494_(), start, queue, visited);
                tryQueue(level, current.m_121945_(direction).m_7495_(), start, queue, visited);
            }
        }

        return false;
    }

    /**
     * Only positions inside the bounds and fit to stand in are marked visited. Rejected positions
     * may be checked again from other neighbours.
     */
    private static void tryQueue(ServerLevel level, BlockPos next, BlockPos origin, Deque<BlockPos> queue, Set<BlockPos> visited) {
        if (visited.contains(next)) {
            return;
        }
        // The bounds are 10 blocks horizontally and 3 vertically from the search origin.
        if (Math.abs(next.m_123341_() - origin.m_123341_()) > TRAPPED_ESCAPE_RADIUS
                || Math.abs(next.m_123342_() - origin.m_123342_()) > 3
                || Math.abs(next.m_123343_() - origin.m_123343_()) > TRAPPED_ESCAPE_RADIUS) {
            return;
        }
        if (!canStandAt(level, next)) {
            return;
        }

        visited.add(next.m_7949_());
        queue.addLast(next.m_7949_());
    }

    /**
     * A position is an exit when the block above it passes m_45527_ or when a door sits beside it
     * horizontally.
     */
    private static boolean isExit(ServerLevel level, BlockPos pos) {
        if (level.m_45527_(pos.m_7494_())) {
            return true;
        }
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos adjacent = pos.m_121945_(direction);
            BlockState state = level.m_8055_(adjacent);
            if (state.m_60734_() instanceof DoorBlock) {
                return true;
            }
        }
        return false;
    }

    /**
     * Feet and head must not be blocking, and the block below must pass m_280555_ and fail
     * m_60795_.
     */
    private static boolean canStandAt(ServerLevel level, BlockPos pos) {
        BlockState feet = level.m_8055_(pos);
        BlockState head = level.m_8055_(pos.m_7494_());
        BlockState below = level.m_8055_(pos.m_7495_());
        return !isBlockingState(feet) && !isBlockingState(head) && below.m_280555_() && !below.m_60795_();
    }

    private static boolean isBlocking(ServerLevel level, BlockPos pos) {
        return isBlockingState(level.m_8055_(pos));
    }

    /**
     * A door is never blocking. A door in a wall both lowers the enclosure count and makes the
     * neighbouring position an exit.
     */
    private static boolean isBlockingState(BlockState state) {
        return state.m_280555_() && !(state.m_60734_() instanceof DoorBlock);
    }

    /**
     * Reads armor slots 2, 1 and 0 as chest, legs and boots. Only these three are compared, so the
     * fourth slot does not matter.
     */
    private static boolean isWearingFullSuit(ServerPlayer player) {
        ItemStack chest = player.m_150109_().f_35975_.get(2);
        ItemStack legs = player.m_150109_().f_35975_.get(1);
        ItemStack boots = player.m_150109_().f_35975_.get(0);
        return chest.m_150930_(SupermanRegistries.SUPERMAN_CHESTPLATE.get())
                && legs.m_150930_(SupermanRegistries.SUPERMAN_LEGGINGS.get())
                && boots.m_150930_(SupermanRegistries.SUPERMAN_BOOTS.get());
    }

    /**
     * The center is the averaged villager position, and villagers is the cluster list from
     * clusterVillages.
     */
    private record VillageSnapshot(BlockPos center, List<Villager> villagers) {
    }

    /**
     * The score is used only for sorting and never reaches the client.
     */
    private record ScoredMarker(SupermanEmergencyMarker marker, int score) {
    }

    private record DestructionSample(BlockPos pos, long tick) {
    }

    /**
     * stationaryTicks accumulates elapsed game time between samples taken within one block of
     * lastPos.
     */
    private record VillagerObservation(BlockPos lastPos, int stationaryTicks, long lastSampleTick) {
    }
}

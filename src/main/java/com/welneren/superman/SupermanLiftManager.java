/*
 * Lets a player with active powers grab a connected group of blocks above their head and carry it,
 * with the player held just below an anchor block. toggleLift starts or ends a session: it picks
 * the anchor, destroys blocks with m_155947_ in a fixed box, collects the group by breadth-first
 * search, and stores a LiftSession. setControls records the player's latest input, and
 * tickServerPlayer turns it into one-block steps up, down or sideways, moving riders along. Both
 * maps are keyed by the player's UUID and always gain and lose entries together. START, MOVE and
 * STOP visual packets are sent as the session changes.
 */
package com.welneren.superman;

import com.welneren.superman.network.LiftVisualPacket;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * All state is static and shared across players; the class only holds helpers and cannot be
 * created.
 */
public final class SupermanLiftManager {
    /**
     * Highest block count a session may hold, returned by liftLimit at power level 4.
     */
    private static final int MAX_LIFT_BLOCKS = 500_000;
    /**
     * Edge of the smallest cube holding MAX_LIFT_BLOCKS: the cube root of 500000 is about 79.37,
     * which rounds up to 80.
     */
    private static final int LIFT_BOUND_SIDE = (int) Math.ceil(Math.cbrt(500_000.0D));
    /**
     * With a side of 80 this is 40 blocks toward negative x and z from the anchor.
     */
    private static final int LIFT_HORIZONTAL_NEGATIVE = LIFT_BOUND_SIDE / 2;
    /**
     * 80 - 40 - 1 = 39, so each horizontal axis spans anchor-40 to anchor+39, exactly 80 columns
     * including the anchor.
     */
    private static final int LIFT_HORIZONTAL_POSITIVE = LIFT_BOUND_SIDE - LIFT_HORIZONTAL_NEGATIVE - 1;
    /**
     * The box starts at the anchor's y and rises 80 layers, so the search box is 80x80x80 = 512000
     * positions, enough room for the cap.
     */
    private static final int LIFT_VERTICAL_HEIGHT = LIFT_BOUND_SIDE;
    private static final double MAX_LIFT_INTERVAL_SECONDS = 3.0D;
    /**
     * Gap between the top of the player's box and the bottom of the anchor block while they are
     * pinned under it.
     */
    private static final double ANCHOR_CLEARANCE = 0.15D;
    /**
     * Scales liftRate into blocks per second; for a 10000 block group the rate is 1 x 5.4 = 5.4
     * steps per second.
     */
    private static final double LIFT_SPEED_MULTIPLIER = 5.4D;
    /**
     * One session per player UUID; concurrent maps because input and ticks both write here.
     */
    private static final Map<UUID, LiftSession> ACTIVE_LIFTS = new ConcurrentHashMap<>();
    /**
     * Latest input per lifting player; setControls ignores players without an entry in
     * ACTIVE_LIFTS, and every removal path clears both maps.
     */
    private static final Map<UUID, LiftControls> ACTIVE_CONTROLS = new ConcurrentHashMap<>();

    private SupermanLiftManager() {
    }

    /**
     * Acts as a switch: an existing session is stopped and flight is turned off; otherwise a new
     * one starts. Power level 2 is required either way. A start silently does nothing when no
     * anchor is found or the anchor block itself fails canLiftBlock.
     */
    public static void toggleLift(ServerPlayer player) {
        if (!SupermanPowerManager.hasActivePowers(player) || !SupermanPowerManager.hasPowerLevel(player, 2)) {
            return;
        }

        LiftSession existing = ACTIVE_LIFTS.remove(player.m_20148_());
        if (existing != null) {
            ACTIVE_CONTROLS.remove(player.m_20148_());
            syncLiftVisual(player, LiftVisualPacket.Action.STOP, existing);
            SupermanMovementManager.disableFlightAfterLift(player);
            return;
        }

        BlockPos anchor = findAnchorBlock(player);
        if (anchor == null) {
            return;
        }

        ServerLevel level = player.m_284548_();
        // The purge must run before collectCluster, so blocks with m_155947_ in the whole 80-block
        // box are destroyed rather than lifted.
        purgeIncompatibleBlocks(level, anchor);
        Set<BlockPos> cluster = collectCluster(level, anchor, liftLimit(player));
        if (cluster.isEmpty()) {
            return;
        }

        // The session is put in place before the START packet and the teleport, so isLifting is
        // already true when other code reacts to them.
        SupermanMovementManager.enableFlight(player);
        ACTIVE_LIFTS.put(player.m_20148_(), new LiftSession(anchor, cluster, player.m_146908_()));
        ACTIVE_CONTROLS.put(player.m_20148_(), LiftControls.NONE);
        SupermanNetwork.syncLiftVisual(player, LiftVisualPacket.Action.START, anchor, cluster.size());
        // Centres the player under the anchor with the top of their box ANCHOR_CLEARANCE below the
        // anchor's bottom face; tickServerPlayer keeps them there.
        player.f_8906_.m_9774_(anchor.m_123341_() + 0.5D, anchor.m_123342_() - player.m_20206_() - ANCHOR_CLEARANCE, anchor.m_123343_() + 0.5D, player.m_146908_(), player.m_146909_());
        SupermanSoundManager.playAt(level, anchor, player.m_20148_() + ":lift_anchor", 4, SoundEvents.f_12009_, SoundSource.PLAYERS, 0.5F, 0.8F);
    }

    /**
     * Stores a new immutable LiftControls each call, so the tick always reads one consistent
     * snapshot of the input.
     */
    public static void setControls(ServerPlayer player, boolean ascending, boolean descending, boolean sprinting, float forwardImpulse, float strafeImpulse) {
        if (!ACTIVE_LIFTS.containsKey(player.m_20148_())) {
            return;
        }
        ACTIVE_CONTROLS.put(player.m_20148_(), new LiftControls(ascending, descending, sprinting, forwardImpulse, strafeImpulse));
    }

    public static boolean isLifting(ServerPlayer player) {
        return ACTIVE_LIFTS.containsKey(player.m_20148_());
    }

    /**
     * Two-handed only above 10000 blocks, and never while SupermanOneMillionManager reports the
     * player active.
     */
    public static boolean usesTwoHandedLift(ServerPlayer player) {
        LiftSession session = ACTIVE_LIFTS.get(player.m_20148_());
        return session != null && !SupermanOneMillionManager.isActive(player) && session.blocks().size() > 10_000;
    }

    /**
     * Runs once per server tick for a lifting player. It ends the session when powers drop, when
     * m_6084_ fails or m_5833_ holds, or when the anchor is lost. Otherwise it pins the player and
     * spends accumulated progress on one-block moves.
     */
    public static void tickServerPlayer(ServerPlayer player) {
        LiftSession session = ACTIVE_LIFTS.get(player.m_20148_());
        if (session == null) {
            return;
        }

        // This stop path sends STOP but does not call disableFlightAfterLift, unlike toggleLift.
        if (!SupermanPowerManager.hasActivePowers(player) || !SupermanPowerManager.hasPowerLevel(player, 2) || !player.m_6084_() || player.m_5833_()) {
            LiftSession removed = ACTIVE_LIFTS.remove(player.m_20148_());
            ACTIVE_CONTROLS.remove(player.m_20148_());
            syncLiftVisual(player, LiftVisualPacket.Action.STOP, removed);
            return;
        }

        ServerLevel level = player.m_284548_();
        // A move drops blocks that no longer pass canLiftBlock from the set, yet the anchor still
        // shifts. If the anchor ends up passing m_60795_ and outside the set, the next tick ends
        // the session.
        if (level.m_8055_(session.anchor()).m_60795_() && !session.blocks().contains(session.anchor())) {
            LiftSession removed = ACTIVE_LIFTS.remove(player.m_20148_());
            ACTIVE_CONTROLS.remove(player.m_20148_());
            syncLiftVisual(player, LiftVisualPacket.Action.STOP, removed);
            return;
        }

        double anchorX = session.anchor().m_123341_() + 0.5D;
        double anchorZ = session.anchor().m_123343_() + 0.5D;
        double anchoredY = session.anchor().m_123342_() - player.m_20206_() - ANCHOR_CLEARANCE;
        // Teleports only when the player drifted more than 1e-6 squared distance from the pinned
        // spot, avoiding a packet every tick.
        if (player.m_20275_(anchorX, anchoredY, anchorZ) > 0.000001D) {
            player.f_8906_.m_9774_(anchorX, anchoredY, anchorZ, player.m_146908_(), player.m_146909_());
        }
        // Zeroing motion and f_19789_ each tick keeps the held player from sliding or building up
        // a fall value while pinned.
        player.m_20334_(0.0D, 0.0D, 0.0D);
        player.f_19789_ = 0.0F;
        if (!SupermanMovementManager.isFlightEnabled(player)) {
            SupermanMovementManager.enableFlight(player);
        }

        LiftControls controls = ACTIVE_CONTROLS.getOrDefault(player.m_20148_(), LiftControls.NONE);
        // Pressing both or neither gives 0; vertical movement then yields to horizontal intent
        // further down.
        int verticalDirection = controls.ascending == controls.descending ? 0 : controls.ascending ? 1 : -1;
        // Horizontal steps follow the player's current facing from m_6080_, refreshed every tick
        // before horizontalIntent reads it.
        session.moveYaw = player.m_6080_();
        Vec3 horizontalIntent = horizontalIntent(session, controls);
        boolean hasHorizontal = horizontalIntent.m_82556_() > 0.01D;
        session.horizontalMoving = hasHorizontal;
        // With no input the progress is kept as is, so a partly filled step carries over to the
        // next move.
        if (verticalDirection == 0 && !hasHorizontal) {
            return;
        }

        // Example: 100 blocks gives liftRate 2.92, times 5.4 is about 15.8 steps per second;
        // OneMillion makes it x4 and sprinting x1.35 on top.
        double rate = liftRate(session.blocks().size()) * LIFT_SPEED_MULTIPLIER;
        if (SupermanOneMillionManager.isActive(player)) {
            rate *= 4.0D;
        }
        if (controls.sprinting) {
            rate *= 1.35D;
        }

        // Divides by 20 ticks per second. A group of 10 or fewer blocks adds 27 / 20 = 1.35 per
        // tick, so the loop below can run twice in some ticks.
        session.progress += rate / 20.0D;
        // Each pass spends one unit of progress on one block step, and the player and sound follow
        // after every successful step.
        while (session.progress >= 1.0D) {
            boolean moved;
            int dx = 0;
            int dz = 0;
            // Vertical input wins: a sideways step is only tried when ascending and descending
            // cancel out.
            if (verticalDirection != 0) {
                moved = verticalDirection > 0 ? moveClusterUp(level, session) : moveClusterDown(level, session);
            } else {
                // The first component of the intent drives x and the third drives z. A diagonal
                // intent of about (0.71, 0.71) passes 0.34 on both axes and moves one block
                // diagonally.
                dx = resolveHorizontalStep(horizontalIntent.f_82479_);
                dz = resolveHorizontalStep(horizontalIntent.f_82481_);
                // If both components fall under the threshold, the larger one still forces a
                // single-axis step so a non-zero intent always moves.
                if (dx == 0 && dz == 0) {
                    if (Math.abs(horizontalIntent.f_82479_) >= Math.abs(horizontalIntent.f_82481_)) {
                        dx = horizontalIntent.f_82479_ >= 0.0D ? 1 : -1;
                    } else {
                        dz = horizontalIntent.f_82481_ >= 0.0D ? 1 : -1;
                    }
                }
                moved = moveClusterHorizontal(level, session, dx, dz);
            }
            // A blocked step discards all stored progress, so the group does not jump the moment
            // the obstacle is gone.
            if (!moved) {
                session.progress = 0.0D;
                break;
            }
            session.progress -= 1.0D;
            anchorX = session.anchor().m_123341_() + 0.5D;
            anchorZ = session.anchor().m_123343_() + 0.5D;
            anchoredY = session.anchor().m_123342_() - player.m_20206_() - ANCHOR_CLEARANCE;
            player.f_8906_.m_9774_(anchorX, anchoredY, anchorZ, player.m_146908_(), player.m_146909_());
            syncLiftVisual(player, LiftVisualPacket.Action.MOVE, session);
            // Pitch tells the directions apart by ear: 0.7 going up, 0.55 going down, 0.85
            // sideways.
            float pitch = verticalDirection > 0 ? 0.7F : verticalDirection < 0 ? 0.55F : 0.85F;
            SupermanSoundManager.playAt(level, session.anchor(), player.m_20148_() + ":lift_move", 5, SoundEvents.f_12010_, SoundSource.PLAYERS, 0.34F, pitch);
        }
    }

    /**
     * Builds a unit horizontal direction from impulses and moveYaw. Impulses under 0.05 on both
     * axes count as no input and return the zero vector.
     */
    private static Vec3 horizontalIntent(LiftSession session, LiftControls controls) {
        if (Math.abs(controls.forwardImpulse) < 0.05F && Math.abs(controls.strafeImpulse) < 0.05F) {
            return Vec3.f_82478_;
        }
        float yawRadians = session.moveYaw * ((float) Math.PI / 180.0F);
        Vec3 forwardBasis = new Vec3(-Mth.m_14031_(yawRadians), 0.0D, Mth.m_14089_(yawRadians));
        // rightBasis is forwardBasis turned a quarter turn in the horizontal plane; the strafe
        // impulse is negated before it is applied along it.
        Vec3 rightBasis = new Vec3(-forwardBasis.f_82481_, 0.0D, forwardBasis.f_82479_);
        Vec3 forward = forwardBasis.m_82490_(controls.forwardImpulse);
        Vec3 strafe = rightBasis.m_82490_(-controls.strafeImpulse);
        Vec3 combined = forward.m_82549_(strafe);
        // A sum whose squared length is under 0.0001, such as equal opposite inputs, yields zero
        // instead of being scaled up to unit length.
        return combined.m_82556_() < 0.0001D ? Vec3.f_82478_ : combined.m_82541_();
    }

    /**
     * Maps one component of the unit intent to -1, 0 or 1. For (0.95, 0.31) the x part gives 1 and
     * the z part gives 0.
     */
    private static int resolveHorizontalStep(double component) {
        if (Math.abs(component) < 0.34D) {
            return 0;
        }
        return component > 0.0D ? 1 : -1;
    }

    /**
     * Unlike toggleLift this leaves flight as it is; STOP is only sent if a session existed.
     */
    public static void clearPlayer(ServerPlayer player) {
        LiftSession removed = ACTIVE_LIFTS.remove(player.m_20148_());
        ACTIVE_CONTROLS.remove(player.m_20148_());
        syncLiftVisual(player, LiftVisualPacket.Action.STOP, removed);
    }

    /**
     * Sends the carrier's ongoing lift to one receiver as a START, so a player who starts tracking
     * mid-lift still sees it.
     */
    public static void syncVisualTo(ServerPlayer receiver, ServerPlayer carrier) {
        LiftSession session = ACTIVE_LIFTS.get(carrier.m_20148_());
        if (session != null) {
            SupermanNetwork.syncLiftVisualTo(receiver, carrier, LiftVisualPacket.Action.START, session.anchor(), session.blocks().size());
        }
    }

    /**
     * Drops every session at once without sending any STOP packet.
     */
    public static void clearAll() {
        ACTIVE_LIFTS.clear();
        ACTIVE_CONTROLS.clear();
    }

    /**
     * Does nothing when session is null, so callers can pass the result of a remove without
     * checking it first.
     */
    private static void syncLiftVisual(ServerPlayer player, LiftVisualPacket.Action action, LiftSession session) {
        if (session != null) {
            SupermanNetwork.syncLiftVisual(player, action, session.anchor(), session.blocks().size());
        }
    }

    /**
     * Checks the block containing a point 0.25 above the top of the player's box, then the one
     * above it. Returns the first that fails m_60795_, or null if both pass.
     */
    private static BlockPos findAnchorBlock(ServerPlayer player) {
        BlockPos first = BlockPos.m_274561_(player.m_20185_(), player.m_20191_().f_82292_ + 0.25D, player.m_20189_());
        if (!player.m_9236_().m_8055_(first).m_60795_()) {
            return first;
        }
        BlockPos second = first.m_7494_();
        return player.m_9236_().m_8055_(second).m_60795_() ? null : second;
    }

    /**
     * Walks the same 80x80x80 box that withinLiftBounds allows and destroys, without drops, every
     * block that has m_155947_ and m_60800_ at least 0.
     */
    private static void purgeIncompatibleBlocks(ServerLevel level, BlockPos root) {
        for (BlockPos pos : BlockPos.m_121976_(
                root.m_123341_() - LIFT_HORIZONTAL_NEGATIVE,
                root.m_123342_(),
                root.m_123343_() - LIFT_HORIZONTAL_NEGATIVE,
                root.m_123341_() + LIFT_HORIZONTAL_POSITIVE,
                root.m_123342_() + LIFT_VERTICAL_HEIGHT - 1,
                root.m_123343_() + LIFT_HORIZONTAL_POSITIVE)) {
            BlockState state = level.m_8055_(pos);
            // Blocks whose m_60800_ is negative are skipped here, and canLiftBlock rejects them as
            // well.
            if (!state.m_60795_() && state.m_155947_() && state.m_60800_(level, pos) >= 0.0F) {
                level.m_46961_(pos, false);
            }
        }
    }

    /**
     * Breadth-first search over the six faces from the root, limited to the lift box. The result
     * is a LinkedHashSet in discovery order, or an empty set when the root cannot be lifted.
     */
    private static Set<BlockPos> collectCluster(ServerLevel level, BlockPos root, int maxBlocks) {
        BlockState rootState = level.m_8055_(root);
        if (!canLiftBlock(level, root, rootState)) {
            return Set.of();
        }

        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new LinkedHashSet<>();
        queue.add(root);
        visited.add(root);

        // The cap is checked once per dequeued block, so one expansion can add several neighbours
        // and push the set a few entries past maxBlocks.
        while (!queue.isEmpty() && visited.size() < maxBlocks) {
            BlockPos current = queue.remove();
            for (Direction direction : Direction.values()) {
                // Never steps down from the root, though blocks reached sideways or from above may
                // still lead lower within the box's floor, which is the root's y.
                if (current.equals(root) && direction == Direction.DOWN) {
                    continue;
                }

                BlockPos next = current.m_121945_(direction);
                if (visited.contains(next) || !withinLiftBounds(root, next)) {
                    continue;
                }
                BlockState state = level.m_8055_(next);
                if (!canLiftBlock(level, next, state)) {
                    continue;
                }

                // Neighbours that pass canLiftBlock but have m_155947_ are destroyed and not
                // followed, so the search does not pass through them.
                if (state.m_155947_()) {
                    level.m_46961_(next, false);
                    continue;
                }

                visited.add(next.m_7949_());
                queue.add(next.m_7949_());
            }
        }

        return visited;
    }

    /**
     * Only levels 2 and up reach this from toggleLift, so 10000 is the level 2 cap.
     */
    private static int liftLimit(ServerPlayer player) {
        if (SupermanPowerManager.hasPowerLevel(player, 4)) {
            return MAX_LIFT_BLOCKS;
        }
        if (SupermanPowerManager.hasPowerLevel(player, 3)) {
            return 100_000;
        }
        return 10_000;
    }

    /**
     * Moves every block one up as a unit, or nothing. Every upward face not covered by the group
     * must be crushable, and any uncrushable block there cancels the step before the world
     * changes.
     */
    private static boolean moveClusterUp(ServerLevel level, LiftSession session) {
        Set<BlockPos> cluster = new HashSet<>(session.blocks());
        for (BlockPos pos : cluster) {
            BlockPos above = pos.m_7494_();
            if (cluster.contains(above)) {
                continue;
            }
            BlockState occupying = level.m_8055_(above);
            if (!canCrush(level, above, occupying)) {
                return false;
            }
        }

        // The states are captured before clearCluster, because clearing first would leave nothing
        // to read.
        Map<BlockPos, BlockState> states = snapshot(level, cluster);
        clearCluster(level, cluster);

        // After the whole group is cleared, blocks are placed from the lowest y up. Each target is
        // either a former group position, which clearObstacle skips, or a crushable block that
        // gets destroyed.
        List<BlockPos> sorted = cluster.stream()
                .sorted(Comparator.comparingInt(Vec3i::m_123342_))
                .toList();
        Set<BlockPos> moved = new LinkedHashSet<>();
        for (BlockPos pos : sorted) {
            BlockPos newPos = pos.m_7494_().m_7949_();
            clearObstacle(level, newPos, cluster);
            BlockState movedState = states.get(pos);
            if (movedState != null) {
                level.m_7731_(newPos, movedState, 18);
                moved.add(newPos);
            }
        }

        // Riders are moved after the blocks are placed, so the scan sees both the old and the new
        // positions.
        moveRiders(level, cluster, moved, 1);
        session.blocks = moved;
        session.anchor = session.anchor.m_7494_();
        return true;
    }

    /**
     * Mirror of moveClusterUp: checks the downward faces, places blocks from the highest y down,
     * and moves riders and the anchor by -1.
     */
    private static boolean moveClusterDown(ServerLevel level, LiftSession session) {
        Set<BlockPos> cluster = new HashSet<>(session.blocks());
        for (BlockPos pos : cluster) {
            BlockPos below = pos.m_7495_();
            if (cluster.contains(below)) {
                continue;
            }
            BlockState occupying = level.m_8055_(below);
            if (!canCrush(level, below, occupying)) {
                return false;
            }
        }

        Map<BlockPos, BlockState> states = snapshot(level, cluster);
        clearCluster(level, cluster);

        List<BlockPos> sorted = cluster.stream()
                .sorted((left, right) -> Integer.compare(right.m_123342_(), left.m_123342_()))
                .toList();
        Set<BlockPos> moved = new LinkedHashSet<>();
        for (BlockPos pos : sorted) {
            BlockPos newPos = pos.m_7495_().m_7949_();
            clearObstacle(level, newPos, cluster);
            BlockState movedState = states.get(pos);
            if (movedState != null) {
                level.m_7731_(newPos, movedState, 18);
                moved.add(newPos);
            }
        }

        moveRiders(level, cluster, moved, -1);
        session.blocks = moved;
        session.anchor = session.anchor.m_7495_();
        return true;
    }

    /**
     * Keeps only positions whose current state still passes canLiftBlock. Positions that changed
     * since the last step drop out, so the group can shrink as it moves.
     */
    private static Map<BlockPos, BlockState> snapshot(ServerLevel level, Set<BlockPos> cluster) {
        Map<BlockPos, BlockState> states = new HashMap<>();
        for (BlockPos pos : cluster) {
            BlockState state = level.m_8055_(pos);
            if (canLiftBlock(level, pos, state)) {
                states.put(pos, state);
            }
        }
        return states;
    }

    /**
     * Every old position is cleared, including ones the snapshot skipped, so a block that stopped
     * being liftable is removed as well.
     */
    private static void clearCluster(ServerLevel level, Set<BlockPos> cluster) {
        for (BlockPos pos : cluster) {
            // 18: notify clients without triggering neighbour shape updates
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 18);
        }
    }

    /**
     * True for a state that passes m_60795_ or has a non-negative m_60800_, so only negative-speed
     * blocks stop a move.
     */
    private static boolean canCrush(ServerLevel level, BlockPos pos, BlockState state) {
        return state.m_60795_() || state.m_60800_(level, pos) >= 0.0F;
    }

    /**
     * Positions from the old group were already cleared and must not be destroyed again; anything
     * else not passing m_60795_ is destroyed without drops.
     */
    private static void clearObstacle(ServerLevel level, BlockPos pos, Set<BlockPos> cluster) {
        if (cluster.contains(pos)) {
            return;
        }

        BlockState state = level.m_8055_(pos);
        if (!state.m_60795_()) {
            level.m_46961_(pos, false);
        }
    }

    /**
     * Vertical shortcut that moves riders by (0, direction, 0).
     */
    private static void moveRiders(ServerLevel level, Set<BlockPos> previousCluster, Set<BlockPos> movedCluster, int direction) {
        moveRiders(level, previousCluster, movedCluster, 0, direction, 0);
    }

    /**
     * Shifts each carried entity by the same offset as the blocks and clears its vertical motion
     * and f_19789_, with f_19812_ set.
     */
    private static void moveRiders(ServerLevel level, Set<BlockPos> previousCluster, Set<BlockPos> movedCluster, int dx, int dy, int dz) {
        // The union of the old and new bounds, grown 0.75 sideways and 1.5 vertically, catches
        // entities standing on top or pressed against the sides.
        AABB scanBox = combine(clusterBounds(previousCluster), clusterBounds(movedCluster)).m_82377_(0.75D, 1.5D, 0.75D);
        for (Entity entity : level.m_6249_((Entity) null, scanBox, Entity::m_6084_)) {
            // Lifting players are skipped, since tickServerPlayer places them itself.
            if (entity instanceof ServerPlayer player && ACTIVE_LIFTS.containsKey(player.m_20148_())) {
                continue;
            }
            if (!shouldCarry(entity, previousCluster, movedCluster)) {
                continue;
            }

            double targetX = entity.m_20185_() + dx;
            double targetY = entity.m_20186_() + dy;
            double targetZ = entity.m_20189_() + dz;
            // Players are moved through their connection's teleport, other entities by m_6021_.
            if (entity instanceof ServerPlayer player) {
                player.f_8906_.m_9774_(targetX, targetY, targetZ, player.m_146908_(), player.m_146909_());
            } else {
                entity.m_6021_(targetX, targetY, targetZ);
            }
            // Horizontal motion is kept and only the vertical part is zeroed, so a rider walking
            // on a moving group keeps walking.
            Vec3 motion = entity.m_20184_();
            entity.m_20334_(motion.f_82479_, 0.0D, motion.f_82481_);
            entity.f_19789_ = 0.0F;
            entity.f_19812_ = true;
        }
    }

    /**
     * Same all-or-nothing step as the vertical moves, offset by (dx, 0, dz). Placement runs in
     * plain set order because every old position was cleared beforehand. A zero offset returns
     * false, which also resets progress in the tick.
     */
    private static boolean moveClusterHorizontal(ServerLevel level, LiftSession session, int dx, int dz) {
        if (dx == 0 && dz == 0) {
            return false;
        }

        Set<BlockPos> cluster = new HashSet<>(session.blocks());
        for (BlockPos pos : cluster) {
            BlockPos target = pos.m_7918_(dx, 0, dz);
            if (cluster.contains(target)) {
                continue;
            }
            BlockState occupying = level.m_8055_(target);
            if (!canCrush(level, target, occupying)) {
                return false;
            }
        }

        Map<BlockPos, BlockState> states = snapshot(level, cluster);
        clearCluster(level, cluster);

        Set<BlockPos> moved = new LinkedHashSet<>();
        for (BlockPos pos : cluster) {
            BlockPos newPos = pos.m_7918_(dx, 0, dz).m_7949_();
            clearObstacle(level, newPos, cluster);
            BlockState movedState = states.get(pos);
            if (movedState != null) {
                level.m_7731_(newPos, movedState, 18);
                moved.add(newPos);
            }
        }

        moveRiders(level, cluster, moved, dx, 0, dz);
        session.blocks = moved;
        session.anchor = session.anchor.m_7918_(dx, 0, dz);
        return true;
    }

    /**
     * Carries an entity if the block just under its feet, 0.08 below the box bottom, or the one
     * beneath that is in the old or new group. Failing that, it checks whether its box grown by
     * 0.03 touches either group.
     */
    private static boolean shouldCarry(Entity entity, Set<BlockPos> previousCluster, Set<BlockPos> movedCluster) {
        BlockPos support = BlockPos.m_274561_(entity.m_20185_(), entity.m_20191_().f_82289_ - 0.08D, entity.m_20189_());
        if (previousCluster.contains(support) || previousCluster.contains(support.m_7495_())
                || movedCluster.contains(support) || movedCluster.contains(support.m_7495_())) {
            return true;
        }

        AABB box = entity.m_20191_().m_82400_(0.03D);
        return intersectsCluster(box, previousCluster) || intersectsCluster(box, movedCluster);
    }

    /**
     * Turns the box into the integer block range it covers and tests each position. The 0.0001
     * trim on the max faces keeps a box ending exactly on a face out of the next block: maxX 3.0
     * gives floor(2.9999) = 2.
     */
    private static boolean intersectsCluster(AABB box, Set<BlockPos> cluster) {
        int minX = Mth.m_14107_(box.f_82288_);
        int maxX = Mth.m_14107_(box.f_82291_ - 0.0001D);
        int minY = Mth.m_14107_(box.f_82289_);
        int maxY = Mth.m_14107_(box.f_82292_ - 0.0001D);
        int minZ = Mth.m_14107_(box.f_82290_);
        int maxZ = Mth.m_14107_(box.f_82293_ - 0.0001D);

        for (BlockPos pos : BlockPos.m_121976_(minX, minY, minZ, maxX, maxY, maxZ)) {
            if (cluster.contains(pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Integer min and max over all positions, with +1 on the max side so the box covers the last
     * block in full; for {(0,0,0),(2,1,0)} it is (0,0,0) to (3,2,1).
     */
    private static AABB clusterBounds(Set<BlockPos> cluster) {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (BlockPos pos : cluster) {
            minX = Math.min(minX, pos.m_123341_());
            minY = Math.min(minY, pos.m_123342_());
            minZ = Math.min(minZ, pos.m_123343_());
            maxX = Math.max(maxX, pos.m_123341_());
            maxY = Math.max(maxY, pos.m_123342_());
            maxZ = Math.max(maxZ, pos.m_123343_());
        }
        return new AABB(minX, minY, minZ, maxX + 1.0D, maxY + 1.0D, maxZ + 1.0D);
    }

    /**
     * Smallest box covering both inputs, used to scan the area before and after a step in one
     * query.
     */
    private static AABB combine(AABB first, AABB second) {
        return new AABB(
                Math.min(first.f_82288_, second.f_82288_),
                Math.min(first.f_82289_, second.f_82289_),
                Math.min(first.f_82290_, second.f_82290_),
                Math.max(first.f_82291_, second.f_82291_),
                Math.max(first.f_82292_, second.f_82292_),
                Math.max(first.f_82293_, second.f_82293_));
    }

    /**
     * Inclusive on the lower bounds and on the horizontal upper bound, exclusive on the top: y
     * ranges root to root+79, x and z range root-40 to root+39.
     */
    private static boolean withinLiftBounds(BlockPos root, BlockPos pos) {
        return pos.m_123342_() >= root.m_123342_()
                && pos.m_123342_() < root.m_123342_() + LIFT_VERTICAL_HEIGHT
                && pos.m_123341_() >= root.m_123341_() - LIFT_HORIZONTAL_NEGATIVE
                && pos.m_123341_() <= root.m_123341_() + LIFT_HORIZONTAL_POSITIVE
                && pos.m_123343_() >= root.m_123343_() - LIFT_HORIZONTAL_NEGATIVE
                && pos.m_123343_() <= root.m_123343_() + LIFT_HORIZONTAL_POSITIVE;
    }

    /**
     * A block can be lifted if it fails m_60795_, has a non-negative m_60800_ and its m_60819_
     * state passes m_76178_.
     */
    private static boolean canLiftBlock(ServerLevel level, BlockPos pos, BlockState state) {
        return !state.m_60795_()
                && state.m_60800_(level, pos) >= 0.0F
                && state.m_60819_().m_76178_();
    }

    /**
     * Steps per second before LIFT_SPEED_MULTIPLIER, falling smoothly with size: 5 up to 10
     * blocks, 1 at 10000, 1/3 at 500000 and above.
     */
    private static double liftRate(int blockCount) {
        if (blockCount <= 10) {
            return 5.0D;
        }

        if (blockCount <= 10_000) {
            // A log scale over 10 to 10000: 1000 blocks gives t = log10(100)/3 = 2/3 and 5 x
            // 0.2^(2/3) is about 1.71.
            double t = Math.log10(blockCount / 10.0D) / 3.0D;
            return 5.0D * Math.pow(0.2D, t);
        }

        if (blockCount >= MAX_LIFT_BLOCKS) {
            return 1.0D / 3.0D;
        }

        // Between 10000 and 500000, t runs from 0 to 1 on a base-50 log, so the curve meets 1 and
        // 1/3 at both ends; 100000 gives t of about 0.59 and a rate of about 0.52.
        double t = Math.log(blockCount / 10_000.0D) / Math.log(50.0D);
        return Math.pow(1.0D / 3.0D, t);
    }

    /**
     * Immutable input snapshot; NONE stands in until the first setControls and for any missing
     * entry.
     */
    private record LiftControls(boolean ascending, boolean descending, boolean sprinting, float forwardImpulse, float strafeImpulse) {
        private static final LiftControls NONE = new LiftControls(false, false, false, 0.0F, 0.0F);
    }

    /**
     * Mutable per-player lift state, changed only by the tick and move methods.
     */
    private static final class LiftSession {
        private BlockPos anchor;
        private Set<BlockPos> blocks;
        private float moveYaw;
        private boolean horizontalMoving;
        /**
         * Fractional steps carried between ticks; reaching 1.0 allows one block step.
         */
        private double progress;

        /**
         * Copies the given set, so later changes to the caller's set do not reach the session.
         */
        private LiftSession(BlockPos anchor, Set<BlockPos> blocks, float moveYaw) {
            this.anchor = anchor;
            this.blocks = new LinkedHashSet<>(blocks);
            this.moveYaw = moveYaw;
        }

        private BlockPos anchor() {
            return anchor;
        }

        private Set<BlockPos> blocks() {
            return blocks;
        }

        private float moveYaw() {
            return moveYaw;
        }

        private boolean horizontalMoving() {
            return horizontalMoving;
        }
    }
}

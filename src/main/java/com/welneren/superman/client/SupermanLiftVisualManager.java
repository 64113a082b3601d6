/*
 * Keeps a client-side copy of block clusters that other players carry, hides the real blocks, and
 * redraws the copy above each carrier's head. accept handles STOP, MOVE and other actions for one
 * carrier, taking a snapshot by flood fill when it needs one and keeping each visual in ACTIVE
 * keyed by carrier UUID. After the handoff delay, the render hook draws only the outer blocks of
 * each visual; until then it marks chunk sections dirty once per game tick. shouldHideWorldBlock,
 * isLiftRider and getRiderRenderOffset read the same map so that world blocks are hidden and
 * riders move with the structure.
 */
package com.welneren.superman.client;

import com.welneren.superman.network.LiftVisualPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "superman", value = Dist.CLIENT)
public final class SupermanLiftVisualManager {
    /**
     * Derived bounds: the cube root of 500000 is about 79.37, so the side is 80. That gives 40
     * blocks on the negative x/z side, 39 on the positive side and 80 upward, which is an 80x80x80
     * box.
     */
    private static final int MAX_LIFT_BLOCKS = 500_000;
    private static final int LIFT_BOUND_SIDE = (int) Math.ceil(Math.cbrt(MAX_LIFT_BLOCKS));
    private static final int LIFT_HORIZONTAL_NEGATIVE = LIFT_BOUND_SIDE / 2;
    private static final int LIFT_HORIZONTAL_POSITIVE = LIFT_BOUND_SIDE - LIFT_HORIZONTAL_NEGATIVE - 1;
    private static final int LIFT_VERTICAL_HEIGHT = LIFT_BOUND_SIDE;
    private static final double ANCHOR_CLEARANCE = 0.15;
    /**
     * Game ticks between taking a snapshot and first drawing it, during which the chunk meshes are
     * rebuilt so the real blocks drop out.
     */
    private static final int CHUNK_MESH_HANDOFF_TICKS = 8;

    private static final Map<UUID, LiftVisual> ACTIVE = new ConcurrentHashMap<>();
    /**
     * Set only while onRenderLevelStage draws visuals on this thread, so shouldHideWorldBlock does
     * not suppress the copied blocks themselves.
     */
    private static final ThreadLocal<Boolean> CUSTOM_RENDER = ThreadLocal.withInitial(() -> false);

    private SupermanLiftVisualManager() {
    }

    /**
     * STOP removes the visual. MOVE shifts an existing visual. Any other action, or a MOVE with no
     * visual yet, takes a fresh snapshot around anchor. blockCount only caps the snapshot size.
     */
    public static void accept(UUID carrierId, LiftVisualPacket.Action action, BlockPos anchor, int blockCount) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        // Without a level no visual can be drawn or hidden, so all of them are dropped.
        if (level == null) {
            ACTIVE.clear();
            return;
        }

        if (action == LiftVisualPacket.Action.STOP) {
            LiftVisual removed = ACTIVE.remove(carrierId);
            if (removed != null) {
                markSectionsDirty(removed.anchor, removed.surfaceBlocks);
            }
            return;
        }

        if (action == LiftVisualPacket.Action.MOVE) {
            LiftVisual current = ACTIVE.get(carrierId);
            if (current != null) {
                BlockPos previous = current.anchor;
                current.anchor = anchor.m_7949_();
                // Both the old and the new footprint are rebuilt, so blocks hidden at the old
                // anchor reappear and those at the new anchor disappear.
                markSectionsDirty(previous, current.surfaceBlocks);
                markSectionsDirty(current.anchor, current.surfaceBlocks);
                return;
            }
        }

        Map<BlockPos, BlockState> snapshot = snapshotCluster(level, anchor, blockCount);
        // An empty snapshot, such as an anchor on air or on a block entity, leaves any existing
        // visual for this carrier in place.
        if (snapshot.isEmpty()) {
            return;
        }

        List<BlockPos> surface = surfacePositions(snapshot.keySet());
        // The state map is copied into an immutable map because the render thread reads it. The
        // ready tick is the current game time plus the handoff delay.
        LiftVisual previous = ACTIVE.put(carrierId, new LiftVisual(carrierId, anchor.m_7949_(), Map.copyOf(snapshot), surface, level.m_46467_() + CHUNK_MESH_HANDOFF_TICKS));
        if (previous != null) {
            markSectionsDirty(previous.anchor, previous.surfaceBlocks);
        }
        // Only surface positions are dirtied here. Interior blocks of the new footprint share
        // sections with them unless the cluster spans sections beyond its surface.
        markSectionsDirty(anchor, surface);
    }

    /**
     * Matches by position relative to each visual's current anchor, so after a MOVE the hidden
     * region follows the anchor, not the original blocks. This check ignores the ready tick.
     */
    public static boolean shouldHideWorldBlock(BlockPos pos) {
        if (CUSTOM_RENDER.get()) {
            return false;
        }
        for (LiftVisual visual : ACTIVE.values()) {
            if (visual.relativeStates.containsKey(pos.m_121996_(visual.anchor))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLiftRider(Entity entity) {
        return findRiderVisual(entity) != null;
    }

    /**
     * Adding the rider's current position minus its interpolated position means that, when this is
     * added to an interpolated render position, the rider is drawn at its current position plus
     * the structure's own offset.
     */
    public static Vec3 getRiderRenderOffset(Entity entity, float partialTick) {
        LiftVisual visual = findRiderVisual(entity);
        if (visual == null) {
            return Vec3.f_82478_;
        }

        Vec3 structureOffset = structureOffset(visual, partialTick);
        Vec3 rendered = new Vec3(
                Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_()),
                Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_()),
                Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_()));
        return structureOffset.m_82549_(entity.m_20182_().m_82546_(rendered));
    }

    public static boolean isCustomRendering() {
        return CUSTOM_RENDER.get();
    }

    /**
     * Sections are dirtied before the map is emptied, so the real blocks come back.
     */
    public static void clear() {
        for (LiftVisual visual : ACTIVE.values()) {
            markSectionsDirty(visual.anchor, visual.surfaceBlocks);
        }
        ACTIVE.clear();
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Only the after-block-entities stage is used. An empty map costs nothing beyond this
        // check.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES || ACTIVE.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            ACTIVE.clear();
            return;
        }

        Camera camera = event.getCamera();
        Vec3 cameraPos = camera.m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        BlockRenderDispatcher dispatcher = minecraft.m_91289_();
        Set<RenderType> usedLayers = new HashSet<>();
        RandomSource random = RandomSource.m_216327_();

        // The finally block resets the flag even if a block render throws, or world blocks would
        // stop being hidden on this thread.
        CUSTOM_RENDER.set(true);
        try {
            for (LiftVisual visual : ACTIVE.values()) {
                // A visual whose carrier is not a loaded player is kept but not drawn.
                if (level.m_46003_(visual.carrierId) == null) {
                    continue;
                }
                long gameTime = level.m_46467_();
                if (!visual.isRenderReady(gameTime)) {
                    // lastDirtyTick limits the rebuild request to one per game tick, although this
                    // hook runs every frame.
                    if (visual.lastDirtyTick != gameTime) {
                        markSectionsDirty(visual.anchor, visual.surfaceBlocks);
                        visual.lastDirtyTick = gameTime;
                    }
                    continue;
                }

                Vec3 offset = structureOffset(visual, event.getPartialTick());
                poseStack.m_85836_();
                // The outer push moves the pose to the anchor plus the interpolated structure
                // offset, relative to the camera. Each block then only adds its relative position.
                poseStack.m_85837_(
                        visual.anchor.m_123341_() + offset.f_82479_ - cameraPos.f_82479_,
                        visual.anchor.m_123342_() + offset.f_82480_ - cameraPos.f_82480_,
                        visual.anchor.m_123343_() + offset.f_82481_ - cameraPos.f_82481_);

                // Interior blocks are skipped because all six of their neighbours are in the
                // snapshot.
                for (BlockPos relative : visual.surfaceBlocks) {
                    BlockState state = visual.relativeStates.get(relative);
                    if (state == null || state.m_60795_()) {
                        continue;
                    }
                    BlockPos worldPos = visual.anchor.m_121955_(relative);
                    RenderType layer = ItemBlockRenderTypes.m_109293_(state);
                    usedLayers.add(layer);
                    poseStack.m_85836_();
                    poseStack.m_252880_(relative.m_123341_(), relative.m_123342_(), relative.m_123343_());
                    // The world position is passed as context for the model, while placement comes
                    // from the pose stack. Each layer used is flushed after the loop.
                    dispatcher.m_234355_(state, worldPos, level, poseStack, buffers.m_6299_(layer), false, random);
                    poseStack.m_85849_();
                }
                poseStack.m_85849_();
            }
        } finally {
            CUSTOM_RENDER.set(false);
        }

        for (RenderType layer : usedLayers) {
            buffers.m_109912_(layer);
        }
    }

    /**
     * Takes the block 0.08 below the entity's feet and returns the first ready visual, other than
     * one the entity carries itself, whose snapshot holds that block or the block under it.
     */
    private static LiftVisual findRiderVisual(Entity entity) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return null;
        }
        BlockPos support = BlockPos.m_274561_(entity.m_20185_(), entity.m_20191_().f_82289_ - 0.08D, entity.m_20189_());
        for (Map.Entry<UUID, LiftVisual> entry : ACTIVE.entrySet()) {
            if (entry.getKey().equals(entity.m_20148_())) {
                continue;
            }
            LiftVisual visual = entry.getValue();
            if (!visual.isRenderReady(minecraft.f_91073_.m_46467_())) {
                continue;
            }
            BlockPos relative = support.m_121996_(visual.anchor);
            if (visual.relativeStates.containsKey(relative) || visual.relativeStates.containsKey(relative.m_7495_())) {
                return visual;
            }
        }
        return null;
    }

    private static Vec3 structureOffset(LiftVisual visual, float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return Vec3.f_82478_;
        }
        Entity carrier = minecraft.f_91073_.m_46003_(visual.carrierId);
        if (!(carrier instanceof AbstractClientPlayer player)) {
            return Vec3.f_82478_;
        }
        double x = Mth.m_14139_(partialTick, player.f_19854_, player.m_20185_());
        double y = Mth.m_14139_(partialTick, player.f_19855_, player.m_20186_());
        double z = Mth.m_14139_(partialTick, player.f_19856_, player.m_20189_());
        // Target anchor: the carrier's interpolated feet, shifted by -0.5 on x and z and raised by
        // its height plus 0.15. Example: a player at (10.5, 64, 3.5) with height 1.8 gives (10,
        // 65.95, 3). With the anchor at (10, 64, 3), the offset is (0, 1.95, 0).
        Vec3 desiredAnchor = new Vec3(x - 0.5D, y + player.m_20206_() + ANCHOR_CLEARANCE, z - 0.5D);
        return desiredAnchor.m_82492_(visual.anchor.m_123341_(), visual.anchor.m_123342_(), visual.anchor.m_123343_());
    }

    /**
     * Breadth-first flood over the six neighbours from root, kept inside withinLiftBounds. The
     * result is keyed by position relative to root, with root itself at (0, 0, 0).
     */
    private static Map<BlockPos, BlockState> snapshotCluster(ClientLevel level, BlockPos root, int expectedCount) {
        BlockState rootState = level.m_8055_(root);
        if (!canSnapshot(level, root, rootState)) {
            return Map.of();
        }
        // expectedCount is clamped to 1..512000. Example: 0 or a negative count still snapshots
        // the root.
        int limit = Mth.m_14045_(expectedCount, 1, LIFT_BOUND_SIDE * LIFT_BOUND_SIDE * LIFT_BOUND_SIDE);
        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new LinkedHashSet<>();
        queue.add(root.m_7949_());
        visited.add(root.m_7949_());

        // The limit is checked only before each dequeue, so the final expansion can add a few
        // positions past it.
        while (!queue.isEmpty() && visited.size() < limit) {
            BlockPos current = queue.remove();
            for (Direction direction : Direction.values()) {
                // Never grow downward from the root, so the cluster is what sits on or above it.
                if (current.equals(root) && direction == Direction.DOWN) {
                    continue;
                }
                BlockPos next = current.m_121945_(direction);
                if (visited.contains(next) || !withinLiftBounds(root, next) || !canSnapshot(level, next, level.m_8055_(next))) {
                    continue;
                }
                visited.add(next.m_7949_());
                queue.add(next.m_7949_());
            }
        }

        Map<BlockPos, BlockState> snapshot = new HashMap<>();
        for (BlockPos pos : visited) {
            BlockState state = level.m_8055_(pos);
            if (canSnapshot(level, pos, state)) {
                snapshot.put(pos.m_121996_(root), state);
            }
        }
        return snapshot;
    }

    /**
     * Rejects air, block entities, any state with a fluid (waterlogged included) and blocks with
     * negative destroy speed, which are unbreakable.
     */
    private static boolean canSnapshot(ClientLevel level, BlockPos pos, BlockState state) {
        return !state.m_60795_()
                && !state.m_155947_()
                && state.m_60819_().m_76178_()
                && state.m_60800_(level, pos) >= 0.0F;
    }

    /**
     * A position is on the surface if any one of its six neighbours is missing. Example: a 3x3x3
     * cube yields 26, dropping only the centre.
     */
    private static List<BlockPos> surfacePositions(Set<BlockPos> positions) {
        List<BlockPos> surface = new ArrayList<>();
        for (BlockPos pos : positions) {
            for (Direction direction : Direction.values()) {
                if (!positions.contains(pos.m_121945_(direction))) {
                    surface.add(pos);
                    break;
                }
            }
        }
        return List.copyOf(surface);
    }

    private static boolean withinLiftBounds(BlockPos root, BlockPos pos) {
        return pos.m_123342_() >= root.m_123342_()
                && pos.m_123342_() < root.m_123342_() + LIFT_VERTICAL_HEIGHT
                && pos.m_123341_() >= root.m_123341_() - LIFT_HORIZONTAL_NEGATIVE
                && pos.m_123341_() <= root.m_123341_() + LIFT_HORIZONTAL_POSITIVE
                && pos.m_123343_() >= root.m_123343_() - LIFT_HORIZONTAL_NEGATIVE
                && pos.m_123343_() <= root.m_123343_() + LIFT_HORIZONTAL_POSITIVE;
    }

    private static void markSectionsDirty(BlockPos anchor, Iterable<BlockPos> relativePositions) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91060_ == null) {
            return;
        }
        Set<BlockPos> sections = new HashSet<>();
        for (BlockPos relative : relativePositions) {
            BlockPos absolute = anchor.m_121955_(relative);
            // An arithmetic shift by 4 gives 16-block section coordinates and rounds negatives
            // down. Example: -1 >> 4 = -1, 17 >> 4 = 1. The set sends each section once.
            sections.add(new BlockPos(absolute.m_123341_() >> 4, absolute.m_123342_() >> 4, absolute.m_123343_() >> 4));
        }
        for (BlockPos section : sections) {
            minecraft.f_91060_.m_109490_(section.m_123341_(), section.m_123342_(), section.m_123343_());
        }
    }

    private static final class LiftVisual {
        private final UUID carrierId;
        /**
         * Volatile because a MOVE replaces the anchor while render hooks read it.
         */
        private volatile BlockPos anchor;
        private final Map<BlockPos, BlockState> relativeStates;
        private final List<BlockPos> surfaceBlocks;
        private final long renderReadyTick;
        /**
         * Starts at Long.MIN_VALUE, so the first not-ready frame always requests a rebuild.
         */
        private volatile long lastDirtyTick = Long.MIN_VALUE;

        private LiftVisual(UUID carrierId, BlockPos anchor, Map<BlockPos, BlockState> relativeStates, List<BlockPos> surfaceBlocks, long renderReadyTick) {
            this.carrierId = carrierId;
            this.anchor = anchor;
            this.relativeStates = relativeStates;
            this.surfaceBlocks = surfaceBlocks;
            this.renderReadyTick = renderReadyTick;
        }

        private boolean isRenderReady(long gameTime) {
            return gameTime >= this.renderReadyTick;
        }
    }
}

package com.welneren.superman.client;

import com.welneren.superman.KryptoniteType;
import com.welneren.superman.SupermanKryptoniteExposure;
import com.welneren.superman.SupermanRegistries;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.opengl.GL11;

/**
 * Client-only subscriber for kryptonite vision: while SupermanClient.isKryptoniteVisionEnabled()
 * holds, it keeps a scan of the kryptonite blocks and dropped kryptonite items around the player
 * and outlines each one through walls in its kryptonite colour. Kryptonite vision is never sent
 * to the server, so everything here is local.
 */
@Mod.EventBusSubscriber(modid = "superman", value = Dist.CLIENT)
public final class SupermanKryptoniteVisionRenderer {
    /**
     * Half the side of the scanned cube in blocks: 33 × 33 × 33, about 36,000 block reads a scan.
     */
    private static final int SCAN_RADIUS = 16;
    /**
     * A full scan once a second keeps up with mining and placing without reading the cube every
     * frame.
     */
    private static final int RESCAN_INTERVAL_TICKS = 20;
    private static final double EDGE_HALF_WIDTH = 0.02D;
    private static final int OUTLINE_ALPHA = 220;

    /**
     * Blocks keep the box found by the last scan; dropped items keep the entity, so their outline
     * follows them between scans. Both lists are used on the client thread only.
     */
    private static final List<BlockSighting> BLOCK_SIGHTINGS = new ArrayList<>();
    private static final List<ItemSighting> ITEM_SIGHTINGS = new ArrayList<>();
    private static int ticksUntilRescan;

    private SupermanKryptoniteVisionRenderer() {
    }

    /**
     * Called on every kryptonite-vision toggle: turning it on scans at once instead of waiting for
     * the next rescan, and turning it off forgets what was seen.
     */
    public static void requestRefresh(LocalPlayer player) {
        clear();
        if (player != null && SupermanClient.isKryptoniteVisionEnabled()) {
            scan(player);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in two phases, so only END is handled to count each tick once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // The gate can close without a toggle (power level or vision lost), so it is checked every
        // tick and the cache dropped as soon as it closes.
        if (player == null || minecraft.f_91073_ == null || !SupermanClient.isKryptoniteVisionEnabled()) {
            clear();
            return;
        }
        if (--ticksUntilRescan <= 0) {
            scan(player);
        }
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // AFTER_ENTITIES, like the x-ray outlines, so the boxes draw over the finished world.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || !SupermanClient.isKryptoniteVisionEnabled()
                || (BLOCK_SIGHTINGS.isEmpty() && ITEM_SIGHTINGS.isEmpty())) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }

        Vec3 cameraPos = event.getCamera().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110502_());

        poseStack.m_85836_();
        // Offsetting by the negated camera position lets every vertex below be given in world
        // coordinates.
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);
        // Depth testing and depth writes are off so the outlines show through the blocks around
        // the kryptonite. The render type's own setup at the flush turns depth testing back on, so
        // this draws through x-ray's gate, which RenderTypeMixin follows to re-apply the override.
        SupermanXrayVisionRenderer.renderingThroughBlocks = true;
        SupermanXrayVisionRenderer.applyDepthOverride();
        try {
            for (BlockSighting sighting : BLOCK_SIGHTINGS) {
                drawBox(poseStack, buffer, sighting.box(), sighting.type());
            }
            for (ItemSighting sighting : ITEM_SIGHTINGS) {
                // An item picked up or merged since the scan is skipped until the next scan
                // drops it.
                if (sighting.item().m_6084_()) {
                    drawBox(poseStack, buffer, sighting.item().m_20191_(), sighting.type());
                }
            }
            // Flushed inside the try so the batch still draws with depth disabled.
            bufferSource.m_109912_(RenderType.m_110502_());
        } finally {
            poseStack.m_85849_();
            SupermanXrayVisionRenderer.renderingThroughBlocks = false;
            // Depth state is restored to mask on, LEQUAL and enabled even if drawing throws.
            RenderSystem.depthMask(true);
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            RenderSystem.enableDepthTest();
        }
    }

    private static void clear() {
        BLOCK_SIGHTINGS.clear();
        ITEM_SIGHTINGS.clear();
        // Zero makes the first tick after the gate opens scan at once.
        ticksUntilRescan = 0;
    }

    /**
     * Recognises kryptonite with the same typeOfBlock and typeOfItem the server's exposure scan
     * uses, so vision shows exactly what radiates.
     */
    private static void scan(LocalPlayer player) {
        BLOCK_SIGHTINGS.clear();
        ITEM_SIGHTINGS.clear();
        ticksUntilRescan = RESCAN_INTERVAL_TICKS;

        Level level = player.m_9236_();
        BlockPos origin = player.m_20183_();
        for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-SCAN_RADIUS, -SCAN_RADIUS, -SCAN_RADIUS),
                origin.m_7918_(SCAN_RADIUS, SCAN_RADIUS, SCAN_RADIUS))) {
            KryptoniteType type = SupermanKryptoniteExposure.typeOfBlock(level.m_8055_(pos));
            if (type != null) {
                // The box is built from the coordinates now, since the iterated position is
                // reused for the next block.
                Vec3 min = new Vec3(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
                BLOCK_SIGHTINGS.add(new BlockSighting(new AABB(min, min.m_82520_(1.0D, 1.0D, 1.0D)), type));
            }
        }

        AABB itemRange = player.m_20191_().m_82400_(SCAN_RADIUS);
        for (ItemEntity item : level.m_6443_(ItemEntity.class, itemRange, Entity::m_6084_)) {
            KryptoniteType type = SupermanKryptoniteExposure.typeOfItem(item.m_32055_());
            if (type != null) {
                ITEM_SIGHTINGS.add(new ItemSighting(item, type));
            }
        }
    }

    /**
     * Twelve edges, each a pair of thin crossed strips so it reads as a line from any side.
     */
    private static void drawBox(PoseStack poseStack, VertexConsumer buffer, AABB box, KryptoniteType type) {
        int color = colorOf(type);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        double[] xs = {box.f_82288_, box.f_82291_};
        double[] ys = {box.f_82289_, box.f_82292_};
        double[] zs = {box.f_82290_, box.f_82293_};
        for (double y : ys) {
            for (double z : zs) {
                drawEdge(poseStack, buffer, new double[] {xs[0], y, z}, new double[] {xs[1], y, z}, 0, r, g, b);
            }
        }
        for (double x : xs) {
            for (double z : zs) {
                drawEdge(poseStack, buffer, new double[] {x, ys[0], z}, new double[] {x, ys[1], z}, 1, r, g, b);
            }
        }
        for (double x : xs) {
            for (double y : ys) {
                drawEdge(poseStack, buffer, new double[] {x, y, zs[0]}, new double[] {x, y, zs[1]}, 2, r, g, b);
            }
        }
    }

    /**
     * One strip per axis other than the edge's own, each widened along that axis.
     */
    private static void drawEdge(PoseStack poseStack, VertexConsumer buffer, double[] from, double[] to, int edgeAxis,
            int r, int g, int b) {
        for (int widenAxis = 0; widenAxis < 3; widenAxis++) {
            if (widenAxis == edgeAxis) {
                continue;
            }
            double[] offset = new double[3];
            offset[widenAxis] = EDGE_HALF_WIDTH;
            double[][] corners = {
                    {from[0] - offset[0], from[1] - offset[1], from[2] - offset[2]},
                    {from[0] + offset[0], from[1] + offset[1], from[2] + offset[2]},
                    {to[0] + offset[0], to[1] + offset[1], to[2] + offset[2]},
                    {to[0] - offset[0], to[1] - offset[1], to[2] - offset[2]}
            };
            // Emitted in both windings, so the strip is not culled when seen from behind.
            addQuad(poseStack, buffer, corners[0], corners[1], corners[2], corners[3], r, g, b);
            addQuad(poseStack, buffer, corners[3], corners[2], corners[1], corners[0], r, g, b);
        }
    }

    private static void addQuad(PoseStack poseStack, VertexConsumer buffer, double[] v1, double[] v2, double[] v3,
            double[] v4, int r, int g, int b) {
        // Each vertex is transformed by the current pose, which already carries the camera offset.
        PoseStack.Pose pose = poseStack.m_85850_();
        for (double[] v : new double[][] {v1, v2, v3, v4}) {
            buffer.m_252986_(pose.m_252922_(), (float) v[0], (float) v[1], (float) v[2])
                    .m_6122_(r, g, b, OUTLINE_ALPHA)
                    .m_5752_();
        }
    }

    /**
     * The colour SupermanRegistries gives each type's poisoning effect, so a sample is outlined in
     * the colour of what it does.
     */
    private static int colorOf(KryptoniteType type) {
        return (switch (type) {
            case GREEN -> SupermanRegistries.GREEN_KRYPTONITE_POISONING;
            case RED -> SupermanRegistries.RED_KRYPTONITE_POISONING;
            case GOLD -> SupermanRegistries.GOLD_KRYPTONITE_POISONING;
            case BLUE -> SupermanRegistries.BLUE_KRYPTONITE_POISONING;
            case X -> SupermanRegistries.X_KRYPTONITE_POISONING;
            case PLATINUM -> SupermanRegistries.PLATINUM_KRYPTONITE_POISONING;
            case SILVER -> SupermanRegistries.SILVER_KRYPTONITE_POISONING;
            case PINK -> SupermanRegistries.PINK_KRYPTONITE_POISONING;
        }).get().m_19484_();
    }

    private record BlockSighting(AABB box, KryptoniteType type) {
    }

    private record ItemSighting(ItemEntity item, KryptoniteType type) {
    }
}

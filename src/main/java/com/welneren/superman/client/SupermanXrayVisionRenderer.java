/*
 * Draws outlines of living entities near the local player through walls while x-ray vision is on.
 * After the entities stage, it turns off the depth test, sets an outline colour for each target by
 * its type, and renders it into the outline buffer at its interpolated camera-relative position.
 * It then flushes the batch. renderingThroughBlocks is true only for the span of that draw, and
 * the depth state is put back afterwards.
 */
package com.welneren.superman.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.OutlineBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.opengl.GL11;

@Mod.EventBusSubscriber(modid = "superman", value = Dist.CLIENT)
public final class SupermanXrayVisionRenderer {
    /**
     * Range in blocks. The scan box is the viewer's box grown by this amount, then cut to a sphere
     * by the squared-distance test.
     */
    private static final double XRAY_RANGE = 96.0;
    /** Also set by SupermanKryptoniteVisionRenderer, whose outlines draw through blocks the same way. */
    static boolean renderingThroughBlocks;

    private SupermanXrayVisionRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || !SupermanClient.isXrayVisionEnabled()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer viewer = minecraft.f_91074_;
        if (minecraft.f_91073_ == null || viewer == null) {
            return;
        }

        Camera camera = minecraft.f_91063_.m_109153_();
        Vec3 cameraPosition = camera.m_90583_();
        float partialTick = event.getPartialTick();
        PoseStack poseStack = event.getPoseStack();
        EntityRenderDispatcher dispatcher = minecraft.m_91290_();
        OutlineBufferSource outlines = minecraft.m_91269_().m_110109_();
        AABB scanBox = viewer.m_20191_().m_82400_(XRAY_RANGE);

        // The flag is raised before drawing so that code that checks isRenderingThroughBlocks
        // during these entity renders sees it set.
        renderingThroughBlocks = true;
        applyDepthOverride();
        try {
            for (LivingEntity target : minecraft.f_91073_.m_6443_(
                LivingEntity.class,
                scanBox,
                entity -> entity.m_6084_() && entity != viewer && entity.m_20280_(viewer) <= XRAY_RANGE * XRAY_RANGE
            )) {
                setOutlineColor(outlines, target);
                double x = Mth.m_14139_(partialTick, target.f_19854_, target.m_20185_()) - cameraPosition.f_82479_;
                double y = Mth.m_14139_(partialTick, target.f_19855_, target.m_20186_()) - cameraPosition.f_82480_;
                double z = Mth.m_14139_(partialTick, target.f_19856_, target.m_20189_()) - cameraPosition.f_82481_;
                // Light is sampled at the target's block position, and the target is drawn with
                // its current yaw into the outline buffer instead of the normal buffers.
                dispatcher.m_114384_(
                    target,
                    x,
                    y,
                    z,
                    target.m_146908_(),
                    partialTick,
                    poseStack,
                    outlines,
                    LevelRenderer.m_109541_(minecraft.f_91073_, target.m_20183_())
                );
            }
            outlines.m_109928_();
        } finally {
            renderingThroughBlocks = false;
            RenderSystem.depthMask(true);
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            RenderSystem.enableDepthTest();
        }
    }

    private static void setOutlineColor(OutlineBufferSource outlines, LivingEntity target) {
        // The first match wins, so a Player is never coloured as an Animal or Monster. Anything
        // that matches none of them falls back to light blue.
        if (target instanceof Player) {
            outlines.m_109929_(255, 220, 64, 255);
        } else if (target instanceof Monster) {
            outlines.m_109929_(255, 64, 64, 255);
        } else if (target instanceof Animal) {
            outlines.m_109929_(80, 230, 110, 255);
        } else {
            outlines.m_109929_(96, 210, 255, 255);
        }
    }

    public static boolean isRenderingThroughBlocks() {
        return renderingThroughBlocks;
    }

    /**
     * Disables both depth testing and depth writes, so outlines show through blocks and do not
     * hide what is drawn after them.
     */
    public static void applyDepthOverride() {
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
    }
}

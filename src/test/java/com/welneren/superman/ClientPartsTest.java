package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import standin.Launcher;

/**
 * U2-U5: the client parts the launcher's events join (renderers, layers, render-event and FOV
 * subscribers) run their passes over live states without fault.
 */
class ClientPartsTest extends KeyJobsTest {
    @Test
    void modEntityRenderersAreRegisteredAndRender() {
        Minecraft minecraft = Minecraft.m_91087_();
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(minecraft.m_167973_());
        for (EntityType<?> type : new EntityType<?>[] {
                SupermanRegistries.KRYPTO.get(), SupermanRegistries.ZOD.get(), SupermanRegistries.KRYPTONITE_ARROW_ENTITY.get()}) {
            @SuppressWarnings("unchecked")
            EntityRendererProvider<Entity> provider = (EntityRendererProvider<Entity>) minecraft.m_91290_().providerFor(type);
            assertNotNull(provider, "renderer registered for " + type);
            EntityRenderer<Entity> renderer = provider.m_174009_(context);
            renderer.m_7392_(type.m_20615_(Launcher.level()), 0.0F, 1.0F, new PoseStack(), minecraft.m_91269_().m_110104_(), 0xF000F0);
        }
    }

    @Test
    void renderAndFovEventsRunOverActiveStates() {
        kryptonian(4);
        run("key tornado 5", "press tornado", "tick 2");
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        SupermanNetwork.syncState(Launcher.player(), new PowerState(true, false));
        SupermanNetwork.sendImpactFeedback(Launcher.player(), 6, 1.0F);
        run("key night_vision 1", "tick 1");
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), new Camera(), 1.0F));
        }
        PoseStack pose = new PoseStack();
        PlayerRenderer renderer = new PlayerRenderer(new EntityRendererProvider.Context(Minecraft.m_91087_().m_167973_()), false);
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(local, renderer, 1.0F, pose));
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(local, renderer, 1.0F, pose));
        assertFalse(pose.m_85850_().m_252922_().equals(new Matrix4f()), "the tornado spin turned the player");
        ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(70.0);
        MinecraftForge.EVENT_BUS.post(fov);
        assertTrue(fov.getFOV() > 70.0, "impact feedback widens the view");
        MinecraftForge.EVENT_BUS.post(new ComputeFovModifierEvent(local, 1.0F));
        run("release tornado", "tick 1");
    }
}

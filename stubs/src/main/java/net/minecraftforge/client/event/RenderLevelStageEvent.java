// Stand-in of Forge for the superman mod: the event posted at each stage of drawing the world.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;

/**
 * Posted on the game bus at each stage of drawing the world, so mods can draw at that point.
 */
public class RenderLevelStageEvent extends net.minecraftforge.eventbus.api.Event {
    private final Stage stage;
    private final PoseStack poseStack;
    private final Camera camera;
    private final float partialTick;

    /** Host: one stage of a frame. */
    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Camera camera, float partialTick) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.camera = camera;
        this.partialTick = partialTick;
    }

    public Stage getStage() {
        return stage;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public Camera getCamera() {
        return camera;
    }

    public float getPartialTick() {
        return partialTick;
    }

    /** The stages the mod draws at, in frame order. */
    public enum Stage {
        AFTER_ENTITIES,
        AFTER_BLOCK_ENTITIES,
        AFTER_PARTICLES
    }
}

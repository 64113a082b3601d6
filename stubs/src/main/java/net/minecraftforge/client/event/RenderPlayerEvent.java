// Stand-in of Forge for the superman mod: events around drawing a player.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.player.Player;

/**
 * Posted on the game bus around drawing a player, with the renderer whose model the mod poses.
 */
public abstract class RenderPlayerEvent extends net.minecraftforge.eventbus.api.Event {
    private final Player player;
    private final PlayerRenderer renderer;
    private final float partialTick;
    private final PoseStack poseStack;

    protected RenderPlayerEvent(Player player, PlayerRenderer renderer, float partialTick, PoseStack poseStack) {
        this.player = player;
        this.renderer = renderer;
        this.partialTick = partialTick;
        this.poseStack = poseStack;
    }

    public Player getEntity() {
        return player;
    }

    public PlayerRenderer getRenderer() {
        return renderer;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    /** Before the player is drawn. */
    public static class Pre extends RenderPlayerEvent {
        /** Host: before drawing a player. */
        public Pre(Player player, PlayerRenderer renderer, float partialTick, PoseStack poseStack) {
            super(player, renderer, partialTick, poseStack);
        }
    }

    /** After the player is drawn. */
    public static class Post extends RenderPlayerEvent {
        /** Host: after drawing a player. */
        public Post(Player player, PlayerRenderer renderer, float partialTick, PoseStack poseStack) {
            super(player, renderer, partialTick, poseStack);
        }
    }
}

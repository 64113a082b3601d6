// Stand-in of Minecraft 1.20.1 for the superman mod: the vanilla model layer ids it uses.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/**
 * Vanilla model layer ids: the player (used by the mod's Zod renderer) and the wolf (used by the
 * wolf renderer the mod's Krypto renderer extends).
 */
public final class ModelLayers {
    /** PLAYER. */
    public static final ModelLayerLocation f_171162_ = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("minecraft", "player"), "main");
    /** The wolf layer, used only inside the stand-in. */
    public static final ModelLayerLocation WOLF = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("minecraft", "wolf"), "main");

    private ModelLayers() {
    }
}

/*
 * Renders the kryptonite arrow projectile with the standard arrow geometry and a custom texture.
 */
package com.welneren.superman.client;

import com.welneren.superman.KryptoniteArrowProjectile;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class KryptoniteArrowRenderer extends ArrowRenderer<KryptoniteArrowProjectile> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("superman", "textures/entity/projectiles/kryptonite_arrow.png");

    public KryptoniteArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Every arrow gets the same texture, whatever its state.
     */
    @Override
    public ResourceLocation m_5478_(KryptoniteArrowProjectile arrow) {
        return TEXTURE;
    }
}

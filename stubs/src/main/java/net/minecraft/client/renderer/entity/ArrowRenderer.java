// Stand-in of Minecraft 1.20.1 for the superman mod: the base renderer of arrows.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.projectile.AbstractArrow;

/**
 * Draws an arrow; subclasses name the texture. Nothing is drawn by the stand-in.
 */
public abstract class ArrowRenderer<T extends AbstractArrow> extends EntityRenderer<T> {
    public ArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}

// Stand-in of Minecraft 1.20.1 for the superman mod: a renderer that render layers draw over.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.Entity;

/**
 * A renderer that owns a model that its layers draw over.
 */
public interface RenderLayerParent<T extends Entity, M extends EntityModel<T>> {
    /** getModel. */
    M m_7200_();
}

// Stand-in of Minecraft 1.20.1 for the superman mod: the base of entity models.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.entity.Entity;

/**
 * An entity model: posed from an entity each frame, then drawn. The flags below are plain state
 * that renderers copy between models.
 */
public abstract class EntityModel<T extends Entity> {
    /** attackTime: swing progress 0..1. */
    public float f_102608_;
    /** riding. */
    public boolean f_102609_;
    /** young. */
    public boolean f_102610_;

    /** setupAnim: poses the parts for the entity. */
    public abstract void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch);

    /** renderToBuffer: draws the posed parts. */
    public abstract void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha);
}

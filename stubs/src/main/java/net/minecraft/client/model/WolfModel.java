// Stand-in of Minecraft 1.20.1 for the superman mod: the wolf model.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.animal.Wolf;

/**
 * The wolf model. The mod reads none of its parts, so the stand-in keeps only the root; it does
 * not animate, and drawing draws the root's parts.
 */
public class WolfModel<T extends Wolf> extends EntityModel<T> {
    private final ModelPart root;

    public WolfModel(ModelPart root) {
        this.root = root;
    }

    /** setupAnim: the stand-in does not animate. */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
    }

    /** renderToBuffer: draws the parts under the root. */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        root.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}

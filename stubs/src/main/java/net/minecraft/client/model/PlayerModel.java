// Stand-in of Minecraft 1.20.1 for the superman mod: the player model with its overlay parts.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/**
 * The humanoid model plus the player's overlay parts "left_sleeve", "right_sleeve", "left_pants",
 * "right_pants" and "jacket". Slim (three-pixel) arms only change cube sizes, which the stand-in
 * does not keep.
 */
public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    /** leftSleeve. */
    public final ModelPart f_103374_;
    /** rightSleeve. */
    public final ModelPart f_103375_;
    /** leftPants. */
    public final ModelPart f_103376_;
    /** rightPants. */
    public final ModelPart f_103377_;
    /** jacket. */
    public final ModelPart f_103378_;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        this.f_103374_ = root.m_171324_("left_sleeve");
        this.f_103375_ = root.m_171324_("right_sleeve");
        this.f_103376_ = root.m_171324_("left_pants");
        this.f_103377_ = root.m_171324_("right_pants");
        this.f_103378_ = root.m_171324_("jacket");
    }

    /** renderToBuffer: the humanoid parts, then the overlay parts over them. */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        super.m_7695_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        for (ModelPart part : new ModelPart[] {f_103376_, f_103377_, f_103374_, f_103375_, f_103378_}) {
            part.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
    }
}

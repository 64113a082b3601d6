// Stand-in of Minecraft 1.20.1 for the superman mod: the two-armed, two-legged model.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/**
 * A humanoid model over the parts "head", "hat", "body", "right_arm", "left_arm", "right_leg" and
 * "left_leg" of its root. The stand-in does not animate (nothing is drawn): the parts keep the
 * poses that were set on them.
 */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    /** head. */
    public final ModelPart f_102808_;
    /** hat. */
    public final ModelPart f_102809_;
    /** body. */
    public final ModelPart f_102810_;
    /** rightArm. */
    public final ModelPart f_102811_;
    /** leftArm. */
    public final ModelPart f_102812_;
    /** rightLeg. */
    public final ModelPart f_102813_;
    /** leftLeg. */
    public final ModelPart f_102814_;
    /** leftArmPose. */
    public ArmPose f_102815_ = ArmPose.EMPTY;
    /** rightArmPose. */
    public ArmPose f_102816_ = ArmPose.EMPTY;
    /** crouching. */
    public boolean f_102817_;
    /** swimAmount. */
    public float f_102818_;

    public HumanoidModel(ModelPart root) {
        this.f_102808_ = root.m_171324_("head");
        this.f_102809_ = root.m_171324_("hat");
        this.f_102810_ = root.m_171324_("body");
        this.f_102811_ = root.m_171324_("right_arm");
        this.f_102812_ = root.m_171324_("left_arm");
        this.f_102813_ = root.m_171324_("right_leg");
        this.f_102814_ = root.m_171324_("left_leg");
    }

    /** setupAnim: the stand-in does not animate, so the parts keep their poses. */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
    }

    /** renderToBuffer: draws the head, then the body parts and the hat. */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        for (ModelPart part : parts()) {
            part.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
    }

    /** Host: the seven parts in drawing order: head, body, right and left arm and leg, hat. */
    public ModelPart[] parts() {
        return new ModelPart[] {f_102808_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_, f_102809_};
    }

    /** setAllVisible: shows or hides every part. */
    public void m_8009_(boolean visible) {
        f_102808_.f_104207_ = visible;
        f_102809_.f_104207_ = visible;
        f_102810_.f_104207_ = visible;
        f_102811_.f_104207_ = visible;
        f_102812_.f_104207_ = visible;
        f_102813_.f_104207_ = visible;
        f_102814_.f_104207_ = visible;
    }

    /** What an arm is doing; the mod only resets arms to empty. */
    public enum ArmPose {
        EMPTY
    }
}

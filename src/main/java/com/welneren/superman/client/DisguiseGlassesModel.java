/*
 * Builds the mesh for a pair of glasses worn on a humanoid head. All the geometry goes on the head
 * part, and the other humanoid parts are added empty so that the base model can be built from the
 * result. The layer is registered under its own location in SupermanArmorClient, and the model is
 * rendered through the glasses item extension.
 */
package com.welneren.superman.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

public final class DisguiseGlassesModel extends HumanoidModel<LivingEntity> {
    public DisguiseGlassesModel(ModelPart root) { super(root); }

    /**
     * Lens boxes sit at z -4.25 and are 0.24 deep, so both frames lie in one plane just in front
     * of the head's origin.
     */
    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // Eleven boxes make up the glasses: each lens frame has top, bottom, left and right bars,
        // then a bridge and two side arms follow. For the left lens, the right bar starts at -3.9
        // + 3.45 - 0.24 = -0.69, and the bottom bar ends at -2.35 + 0.24 = -2.11, which matches
        // the bottom of the 2.34-tall side bars. The right lens mirrors this from x 0.45 to 3.9.
        root.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171488_(-3.9F, -4.45F, -4.25F, 3.45F, 0.24F, 0.24F, CubeDeformation.f_171458_)
                .m_171514_(0, 0).m_171488_(-3.9F, -2.35F, -4.25F, 3.45F, 0.24F, 0.24F, CubeDeformation.f_171458_)
                .m_171514_(0, 0).m_171488_(-3.9F, -4.45F, -4.25F, 0.24F, 2.34F, 0.24F, CubeDeformation.f_171458_)
                .m_171514_(0, 0).m_171488_(-0.69F, -4.45F, -4.25F, 0.24F, 2.34F, 0.24F, CubeDeformation.f_171458_)
                .m_171514_(0, 0).m_171488_(0.45F, -4.45F, -4.25F, 3.45F, 0.24F, 0.24F, CubeDeformation.f_171458_)
                .m_171514_(0, 0).m_171488_(0.45F, -2.35F, -4.25F, 3.45F, 0.24F, 0.24F, CubeDeformation.f_171458_)
                .m_171514_(0, 0).m_171488_(0.45F, -4.45F, -4.25F, 0.24F, 2.34F, 0.24F, CubeDeformation.f_171458_)
                .m_171514_(0, 0).m_171488_(3.66F, -4.45F, -4.25F, 0.24F, 2.34F, 0.24F, CubeDeformation.f_171458_)
                .m_171514_(0, 0).m_171488_(-0.48F, -3.65F, -4.24F, 0.96F, 0.22F, 0.22F, CubeDeformation.f_171458_)
                .m_171514_(0, 0).m_171488_(-4.9F, -4.22F, -4.02F, 1.05F, 0.22F, 4.15F, CubeDeformation.f_171458_)
                .m_171514_(0, 0).m_171488_(3.85F, -4.22F, -4.02F, 1.05F, 0.22F, 4.15F, CubeDeformation.f_171458_),
                PartPose.f_171404_);
        // The humanoid base constructor looks up each of these named parts, so they must exist
        // even though they carry no boxes.
        root.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("right_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(-5, 2, 0));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(5, 2, 0));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(-1.9F, 12, 0));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(1.9F, 12, 0));
        // Every box samples UV 0,0 of a 16 by 16 texture.
        return LayerDefinition.m_171565_(mesh, 16, 16);
    }
}

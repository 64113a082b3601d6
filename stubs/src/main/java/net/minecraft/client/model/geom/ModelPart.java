// Stand-in of Minecraft 1.20.1 for the superman mod: a posed part of a baked model.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * A baked model part: its pose (pivot and rotation in radians), visibility and named children.
 * The pose is real state that models set and copy; drawing does nothing.
 */
public final class ModelPart {
    /** x: pivot x. */
    public float f_104200_;
    /** y: pivot y. */
    public float f_104201_;
    /** z: pivot z. */
    public float f_104202_;
    /** xRot. */
    public float f_104203_;
    /** yRot. */
    public float f_104204_;
    /** zRot. */
    public float f_104205_;
    /** visible. */
    public boolean f_104207_ = true;
    private final Map<String, ModelPart> children;

    /** A part baked at a rest pose with its children. */
    public ModelPart(Map<String, ModelPart> children, PartPose pose) {
        this.children = children;
        f_104200_ = pose.x;
        f_104201_ = pose.y;
        f_104202_ = pose.z;
        f_104203_ = pose.xRot;
        f_104204_ = pose.yRot;
        f_104205_ = pose.zRot;
    }

    /** getChild: the named child; a missing one is an error, as when a layer lacks a part. */
    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /** copyFrom: takes another part's pivot and rotation. */
    public void m_104315_(ModelPart other) {
        f_104200_ = other.f_104200_;
        f_104201_ = other.f_104201_;
        f_104202_ = other.f_104202_;
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
    }

    /** render: draws the part and its children; nothing is drawn by the stand-in. */
    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
    }
}

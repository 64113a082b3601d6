// Stand-in of Minecraft 1.20.1 for the superman mod: a posed part of a baked model.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Quaternionf;

/**
 * A baked model part: its pose (pivot and rotation in radians), visibility, cubes and named
 * children. The pose is real state that models set and copy; drawing sends each cube's six faces
 * to the buffer, posed like the part.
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
    /**
     * The four corners (bits: high x, high y, high z) of each face of a box, in the order of the
     * directions: down, up, north, south, west, east.
     */
    private static final int[][] FACES = {{0, 4, 5, 1}, {2, 3, 7, 6}, {0, 1, 3, 2}, {4, 6, 7, 5}, {0, 2, 6, 4}, {1, 5, 7, 3}};

    private final List<float[]> cubes;
    private final Map<String, ModelPart> children;

    /** A part baked at a rest pose with its cubes (low and high corners) and its children. */
    public ModelPart(List<float[]> cubes, Map<String, ModelPart> children, PartPose pose) {
        this.cubes = cubes;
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

    /**
     * render: a visible part moves to its pivot, turns, sends each cube's faces (in blocks, 16 model
     * units each) and draws its children there.
     */
    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        if (!f_104207_) {
            return;
        }
        poseStack.m_85836_();
        poseStack.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        for (float[] cube : cubes) {
            for (int face = 0; face < FACES.length; face++) {
                face(poseStack, consumer, cube, face, (int) (red * 255), (int) (green * 255), (int) (blue * 255), (int) (alpha * 255));
            }
        }
        children.values().forEach(child -> child.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha));
        poseStack.m_85849_();
    }

    /**
     * Host: sends one face of a box given by its low and high corners in model units (16 to a
     * block), the face numbered in the order of the directions.
     */
    public static void face(PoseStack poseStack, VertexConsumer consumer, float[] box, int face, int red, int green, int blue, int alpha) {
        for (int corner : FACES[face]) {
            consumer.m_252986_(poseStack.m_85850_().m_252922_(), box[(corner & 1) * 3] / 16.0F,
                    box[1 + (corner >> 1 & 1) * 3] / 16.0F, box[2 + (corner >> 2 & 1) * 3] / 16.0F)
                    .m_6122_(red, green, blue, alpha)
                    .m_5752_();
        }
    }
}

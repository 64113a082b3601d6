// Stand-in of Minecraft 1.20.1 for the superman mod: the matrix stack that render code transforms.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * A stack of pose matrices. Nothing is drawn by the stand-in, but the stack keeps its matrices so
 * pushes, pops and transforms stay paired and readable like the real one.
 */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f()));
    }

    /** pushPose: copies the top pose so later transforms can be undone by a pop. */
    public void m_85836_() {
        poses.addLast(new Pose(new Matrix4f(poses.getLast().pose)));
    }

    /** popPose. */
    public void m_85849_() {
        poses.removeLast();
    }

    /** translate by doubles. */
    public void m_85837_(double x, double y, double z) {
        poses.getLast().pose.translate((float) x, (float) y, (float) z);
    }

    /** translate by floats. */
    public void m_252880_(float x, float y, float z) {
        poses.getLast().pose.translate(x, y, z);
    }

    /** scale. */
    public void m_85841_(float x, float y, float z) {
        poses.getLast().pose.scale(x, y, z);
    }

    /** mulPose: rotates the top pose. */
    public void m_252781_(Quaternionf rotation) {
        poses.getLast().pose.rotate(rotation);
    }

    /** last: the top pose. */
    public Pose m_85850_() {
        return poses.getLast();
    }

    /** One entry of the stack. */
    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        /** pose: the position matrix. */
        public Matrix4f m_252922_() {
            return pose;
        }
    }
}

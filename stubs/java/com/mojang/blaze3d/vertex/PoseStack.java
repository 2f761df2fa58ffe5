// Plain stand-in for com.mojang.blaze3d.vertex.PoseStack (Minecraft 1.20.1): a stack of JOML pose/normal matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    /** pushPose: copies the top pose. */
    public void m_85836_() {
        Pose top = stack.getLast();
        stack.addLast(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    /** popPose */
    public void m_85849_() {
        // The game's popPose has no such check and removes the root pose too.
        if (stack.size() == 1) {
            throw new IllegalStateException("PoseStack underflow: popPose without matching pushPose");
        }
        stack.removeLast();
    }

    /** last: the top pose. */
    public Pose m_85850_() {
        return stack.getLast();
    }

    /** clear: true when only the root pose is left (every push has been popped). */
    public boolean m_85851_() {
        return stack.size() == 1;
    }

    /** translate(double, double, double) */
    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    /** translate(float, float, float) */
    public void m_252880_(float x, float y, float z) {
        stack.getLast().pose.translate(x, y, z);
    }

    /** scale: normals get the inverse scale (only the sign for a uniform scale). */
    public void m_85841_(float x, float y, float z) {
        Pose top = stack.getLast();
        top.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0.0F) {
                top.normal.scale(-1.0F);
            }
        } else {
            // For a non-uniform scale the game also multiplies these reciprocals by the inverse
            // cube root of their product; here they are used as they are.
            top.normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
        }
    }

    /** mulPose: rotates both matrices. */
    public void m_252781_(Quaternionf rotation) {
        Pose top = stack.getLast();
        top.pose.rotate(rotation);
        top.normal.rotate(rotation);
    }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** pose: the position matrix (live, not a copy). */
        public Matrix4f m_252922_() {
            return pose;
        }

        /** normal: the normal matrix (live, not a copy). */
        public Matrix3f m_252943_() {
            return normal;
        }
    }
}

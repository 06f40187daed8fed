// Stand-in for Minecraft's PoseStack: not the real thing; a stack of joml matrices (translate, scale,
// rotate) that GuiGraphics and Font use to map drawing positions to the screen.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { this(new Matrix4f()); }

    /** Host: a stack whose bottom entry is the given matrix (copied). */
    public PoseStack(Matrix4f base) { stack.push(new Pose(new Matrix4f(base))); }

    public void m_85836_() { stack.push(new Pose(new Matrix4f(stack.peek().pose))); }

    public void m_85849_() {
        if (stack.size() == 1) throw new IllegalStateException("PoseStack popped below its base");
        stack.pop();
    }

    public void m_85837_(double x, double y, double z) { stack.peek().pose.translate((float) x, (float) y, (float) z); }

    public void m_85841_(float x, float y, float z) { stack.peek().pose.scale(x, y, z); }

    public void m_252781_(Quaternionf rotation) { stack.peek().pose.rotate(rotation); }

    public Pose m_85850_() { return stack.peek(); }

    /** Host: where (x, y, 0) of the current pose lands on the screen. */
    public Vector3f map(float x, float y) { return stack.peek().pose.transformPosition(new Vector3f(x, y, 0)); }

    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) { this.pose = pose; }

        public Matrix4f m_252922_() { return pose; }
    }
}

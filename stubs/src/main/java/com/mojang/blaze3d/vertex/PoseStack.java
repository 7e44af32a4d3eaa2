// Stand-in for Blaze3D's PoseStack: a stack of 2D/3D transforms (translation and scale only).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    /**
     * Each pose is {tx, ty, tz, sx, sy, sz} instead of Blaze3D's matrices.
     */
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new float[] {0, 0, 0, 1, 1, 1}); }

    public void pushPose() { poses.push(poses.peek().clone()); }

    public void popPose() { poses.pop(); }

    public void translate(float x, float y, float z) {
        float[] pose = poses.peek();
        pose[0] += x * pose[3];
        pose[1] += y * pose[4];
        pose[2] += z * pose[5];
    }

    public void scale(float x, float y, float z) {
        float[] pose = poses.peek();
        pose[3] *= x;
        pose[4] *= y;
        pose[5] *= z;
    }
}

package org.oscim.renderer;

import android.opengl.Matrix;

/**
 * Stand-in for VTM's org.oscim.renderer.GLMatrix (vtm), which it shadows on the class path: the
 * served class keeps its 4x4 matrix in native memory (vtm-jni), which can't load here. This one
 * keeps it in a float[16] in OpenGL's column-major order and does the same math with
 * android.opengl.Matrix, so the map's viewport (projection, screen <-> map points) runs in Java.
 * Uploading a matrix to GL is the renderer's part and is left out with it.
 */
public class GLMatrix {
    private final float[] m = new float[16];
    private final float[] tmp = new float[16];
    private final float[] vec = new float[4];
    private final float[] out = new float[4];

    public GLMatrix() {
        setIdentity();
    }

    public void set(float[] values) {
        System.arraycopy(values, 0, m, 0, 16);
    }

    public void get(float[] values) {
        System.arraycopy(m, 0, values, 0, 16);
    }

    public void copy(GLMatrix other) {
        set(other.m);
    }

    public void setIdentity() {
        Matrix.setIdentityM(m, 0);
    }

    /** Projects the point (x, y, z) in v[0..2] in place, with the perspective divide. */
    public void prj(float[] v) {
        project(v, 0, 3, v[2]);
    }

    /** Projects cnt points (x, y) from v[offset] on in place. */
    public void prj2D(float[] v, int offset, int cnt) {
        for (int i = 0; i < cnt; i++) {
            int o = offset + i * 2;
            project(v, o, 2, 0);
        }
    }

    private void project(float[] v, int o, int dims, float z) {
        vec[0] = v[o];
        vec[1] = v[o + 1];
        vec[2] = z;
        vec[3] = 1;
        Matrix.multiplyMV(out, 0, m, 0, vec, 0);
        float w = out[3] == 0 ? 1 : out[3];
        v[o] = out[0] / w;
        v[o + 1] = out[1] / w;
        if (dims == 3)
            v[o + 2] = out[2] / w;
    }

    /** this = this * rhs */
    public void multiplyRhs(GLMatrix rhs) {
        Matrix.multiplyMM(tmp, 0, m, 0, rhs.m, 0);
        set(tmp);
    }

    /** this = lhs * this */
    public void multiplyLhs(GLMatrix lhs) {
        Matrix.multiplyMM(tmp, 0, lhs.m, 0, m, 0);
        set(tmp);
    }

    /** this = lhs * rhs */
    public void multiplyMM(GLMatrix lhs, GLMatrix rhs) {
        Matrix.multiplyMM(tmp, 0, lhs.m, 0, rhs.m, 0);
        set(tmp);
    }

    /** A rotation by a degrees about the axis (x, y, z). */
    public void setRotation(float a, float x, float y, float z) {
        Matrix.setRotateM(m, 0, a, x, y, z);
    }

    public void setTranslation(float x, float y, float z) {
        setIdentity();
        Matrix.translateM(m, 0, x, y, z);
    }

    public void setScale(float x, float y, float z) {
        setIdentity();
        Matrix.scaleM(m, 0, x, y, z);
    }

    public static void frustumM(float[] m, int offset, float left, float right, float bottom, float top,
                                float near, float far) {
        Matrix.frustumM(m, offset, left, right, bottom, top, near, far);
    }

    public static boolean invertM(float[] inv, int invOffset, float[] m, int mOffset) {
        return Matrix.invertM(inv, invOffset, m, mOffset);
    }
}

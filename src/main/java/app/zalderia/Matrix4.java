package app.zalderia;

import android.opengl.Matrix;

/**
 * A 4x4 column-major float matrix as OpenGL takes it. values and data are the same array.
 */
public class Matrix4 {

    public final float[] values;
    public final float[] data;

    /** An identity matrix; the argument is not used. */
    public Matrix4(int unused) {
        this.values = new float[16];
        this.data = this.values;
        setIdentity();
    }

    /** A matrix over a copy of the first 16 values (missing ones stay 0). */
    public Matrix4(float[] source) {
        this.values = new float[16];
        this.data = this.values;
        if (source != null) {
            System.arraycopy(source, 0, values, 0, Math.min(16, source.length));
        }
    }

    public void setIdentity() {
        Matrix.setIdentityM(values, 0);
    }

    public void translate(Vec2 offset) {
        Matrix.translateM(values, 0, offset.valueX, offset.valueY, 0.0F);
    }

    public void scale(Vec2 factor) {
        Matrix.scaleM(values, 0, factor.valueX, factor.valueY, 1.0F);
    }

    /** a × b. */
    public static Matrix4 multiply(Matrix4 a, Matrix4 b) {
        Matrix4 result = new Matrix4(0);
        Matrix.multiplyMM(result.values, 0, a.values, 0, b.values, 0);
        return result;
    }

    /** Orthographic projection over left..right, bottom..top and depth -1..1. */
    public static Matrix4 ortho(float left, float right, float bottom, float top) {
        Matrix4 result = new Matrix4(0);
        Matrix.orthoM(result.values, 0, left, right, bottom, top, -1.0F, 1.0F);
        return result;
    }
}

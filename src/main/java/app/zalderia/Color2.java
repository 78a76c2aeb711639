package app.zalderia;

/**
 * Four floats used either as an RGBA color (red, green, blue, alpha) or as a rotation quaternion
 * (x, y, z, w). The constructors fill both views with the same four values.
 */
public class Color2 {

    public float red;
    public float green;
    public float blue;
    public float alpha;

    public float x;
    public float y;
    public float z;
    public float w;

    /** The identity rotation (0, 0, 0, 1); the argument is not used. */
    public Color2(int unused) {
        this(0.0F, 0.0F, 0.0F, 1.0F);
    }

    public Color2(float r, float g, float b, float a) {
        red = x = r;
        green = y = g;
        blue = z = b;
        alpha = w = a;
    }

    /** From up to four values; missing ones are 0, except a missing fourth, which is 1. */
    public Color2(float[] values) {
        this(at(values, 0, 0.0F), at(values, 1, 0.0F), at(values, 2, 0.0F), at(values, 3, 1.0F));
    }

    private static float at(float[] values, int index, float missing) {
        return values != null && values.length > index ? values[index] : missing;
    }
}

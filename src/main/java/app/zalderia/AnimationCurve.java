package app.zalderia;

/**
 * One animated attribute of a theme element: the per-frame values read from the theme file. The
 * value at a time is interpolated between the two nearest frames and held at both ends.
 */
public class AnimationCurve {
    public Object attribute;
    public float[] values;

    public AnimationCurve(int capacity) {
        this.values = new float[0];
    }

    public float valueAt(float time, float frameRate) {
        if (values == null || values.length == 0) {
            return 0.0F;
        }
        float frame = time * frameRate;
        if (frame <= 0.0F) {
            return values[0];
        }
        int last = values.length - 1;
        if (frame >= last) {
            return values[last];
        }
        int index = (int) frame;
        float fraction = frame - index;
        return values[index] + (values[index + 1] - values[index]) * fraction;
    }
}

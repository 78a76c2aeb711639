package app.util;

/**
 * The inverse linear step of CommonUtils' range solving: (a - b) / t + c. A tween of 0 gives
 * Infinity or NaN rather than throwing.
 */
public class LinearMathInverse {
    public static float apply(float a, float b, float t, float c) {
        return (a - b) / t + c;
    }

    /** The forward step: the point a fraction t of the way along a span (a - b), offset by c. */
    public static float interpolate(float a, float b, float t, float c) {
        return (a - b) * t + c;
    }
}

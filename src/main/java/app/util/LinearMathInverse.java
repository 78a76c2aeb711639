package app.util;

/**
 * The inverse linear step of CommonUtils' range solving: (a - b) / t + c. A tween of 0 gives
 * Infinity or NaN rather than throwing.
 */
public class LinearMathInverse {
    public static float apply(float a, float b, float t, float c) {
        return (a - b) / t + c;
    }
}

package app.util;

/**
 * The linear step of CommonUtils' range solving: (a - b) * t + c.
 */
public class LinearMath {
    public static float apply(float a, float b, float t, float c) {
        return (a - b) * t + c;
    }
}

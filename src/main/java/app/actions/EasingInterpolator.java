/*
 * Adapts an easing object to Android's Interpolator by passing each input fraction to its a method
 * and narrowing the result to float.
 */
package app.actions;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {
    public final w.c_2 easing;

    public EasingInterpolator(w.c_2 ease) {
        this.easing = ease;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) easing.a(input);
    }
}

package com.obsavel.videoeditor.util.nineold;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

import java.lang.reflect.Method;

/**
 * Animates one float property of a target object (for example a view's "alpha") by calling its
 * setter on every frame. target and propertyName may be set or changed before start; clearing
 * initialized makes the setter be looked up again.
 */
public class FadeAnimator extends ValueAnimator {

    public Object target;
    public String propertyName;
    public boolean initialized;
    /** When set, used as the interpolator from the next start on. */
    public TimeInterpolator interpolator;

    private Method setter;

    public FadeAnimator() {
        addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                apply((Float) animation.getAnimatedValue());
            }
        });
    }

    public FadeAnimator(Object target, String propertyName) {
        this();
        this.target = target;
        this.propertyName = propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
        this.initialized = false;
    }

    @Override
    public void start() {
        if (interpolator != null) {
            setInterpolator(interpolator);
        }
        super.start();
    }

    private void apply(float value) {
        if (target == null || propertyName == null || propertyName.isEmpty()) {
            return;
        }
        try {
            if (!initialized || setter == null) {
                String name = "set" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
                setter = target.getClass().getMethod(name, float.class);
                initialized = true;
            }
            setter.invoke(target, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Lays out its first child rotated by a right-angle step, so that at 90 or 270 a child measured
 * with swapped width and height fills the group once drawn. onMeasure settles the angle between
 * the group and the child's RotateLayoutParams and swaps the measure specs. onLayout builds a
 * rotation matrix and places the child in the rotated bounding box, and dispatchDraw turns the
 * canvas back by that angle. dispatchTouchEvent uses the same matrix to map touches into child
 * coordinates. onOrientationChanged and animateRotation animate a turn and then store PORTRAIT 0,
 * LANDSCAPE 270 or LANDSCAPE_REVERSE 90.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import app.util3.ScreenOrientation;
import com.obsavel.videoeditor.view.StyleableAttrs;

/**
 * 旋转布局
 */
public class RotateViewGroup extends ViewGroup {

    public static final int DEFAULT_ANGLE = 0;
    public int angle = DEFAULT_ANGLE;
    /**
     * Set by setAngle. Once true, onMeasure pushes this group's angle into the child's layout
     * params instead of adopting theirs.
     */
    public boolean angleOverridden;
    /**
     * Copied from the child's layout params on every measure that has a child. In
     * onOrientationChanged it decides whether setAngle is called before animating.
     */
    public boolean recycleEnabled = true;
    /**
     * Rotation by angle about the group's centre, rebuilt in onLayout. It maps screen points into
     * the child's coordinates for touch handling, and it is the identity before the first layout.
     */
    public final Matrix matrix = new Matrix();
    public final Rect rotatedRect = new Rect();
    public final RectF srcRect = new RectF();
    public final RectF dstRect = new RectF();
    /**
     * Scratch arrays reused on every touch event.
     */
    public final float[] touchPoint = new float[2];
    public final float[] mappedPoint = new float[2];
    /**
     * Whether {@link RotateViewGroup} needs to calculate the layout bounds of
     * {@link #getView()}. Default is {@code true}.
     *
     * @see #onMeasure(int, int)
     * @see #onLayout(boolean, int, int, int, int)
     */
    public boolean needsLayout = true;

    /**
     * Layout params that carry a child's rotation settings, read in onMeasure.
     */
    public static class RotateLayoutParams extends ViewGroup.LayoutParams {

        public boolean recycleEnabled;
        public int angle;

        public RotateLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray typedArray = c.obtainStyledAttributes(attrs, StyleableAttrs.rotateLayout);
            // Index 0 is the recycle flag (default true) and index 1 the angle, normalised as in
            // setAngle: -90 becomes 270 and 100 becomes 90.
            recycleEnabled = typedArray.getBoolean(0, true);
            int current_angle = typedArray.getInt(1, DEFAULT_ANGLE);
            angle = (current_angle >= 0) ? current_angle : current_angle % 360 + 360;
            angle = Math.round(angle / 90f) * 90;
            typedArray.recycle();
        }

        /**
         * Copies the size only; recycleEnabled starts false and angle 0 by field default.
         */
        public RotateLayoutParams(LayoutParams source) {
            super(source);
        }

    }

    public RotateViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the framework run this group's own draw pass instead of skipping it.
        setWillNotDraw(false);
    }

    /**
     * An angle of -1 keeps the stored angle; any other value is stored as given, without
     * normalising it or marking it overridden. A turn code is picked per angle and orientation, or
     * the group jumps to the target when animation is false; unlisted pairs do nothing.
     */
    public void onOrientationChanged(ScreenOrientation orientation, int angle, boolean animation) {
        if (angle != -1)
            this.angle = angle;
        switch (this.angle) {
            case 90:
                switch (orientation) {
                    case PORTRAIT:
                        if (animation) {
                            // Calling setAngle with the same value normalises it, marks it
                            // overridden and requests layout, so the next onMeasure keeps it
                            // rather than restoring the child's layout-param angle.
                            if (recycleEnabled)
                                setAngle(this.angle);
                            animateRotation(0, orientation);
                        } else {
                            setAngle(0);
                        }
                        break;
                    case LANDSCAPE:
                        if (animation) {
                            if (recycleEnabled)
                                setAngle(this.angle);
                            animateRotation(2, orientation);
                        } else {
                            setAngle(270 % 360 - 360);
                        }
                        break;
                }
                break;
            case 270:
                switch (orientation) {
                    case PORTRAIT:
                        if (animation) {
                            if (recycleEnabled)
                                setAngle(this.angle);
                            animateRotation(1, orientation);
                        } else {
                            setAngle(0);
                        }
                        break;
                    case LANDSCAPE_REVERSE:
                        if (animation) {
                            if (recycleEnabled)
                                setAngle(this.angle);
                            animateRotation(2, orientation);
                        } else {
                            setAngle(90);
                        }
                        break;
                }
                break;
            case 0:
            // 180 shares this branch with 0 and 360 and uses the same codes.
            case 180:
            case 360:
                switch (orientation) {
                    case LANDSCAPE:
                        if (animation) {
                            animateRotation(0, orientation);
                        } else {
                            setAngle(270 % 360 - 360);
                        }
                        break;
                    case LANDSCAPE_REVERSE:
                        if (animation) {
                            animateRotation(1, orientation);
                        } else {
                            setAngle(90);
                        }
                        break;
                }
        }
    }

    /**
     * Uses the same codes: 0 turns +90, 1 turns -90, 2 turns 180, over 500 ms about the centre,
     * and stores the final angle when the turn ends, or at once when not visible. Because
     * dispatchDraw rotates by -angle, storing 270 for LANDSCAPE draws at -270, which matches +90
     * on screen.
     */
    public final void animateRotation(int from, final ScreenOrientation to) {
        if (getVisibility() != View.VISIBLE) {
            switch (to) {
                case PORTRAIT:
                    setAngle(0);
                    break;
                case LANDSCAPE:
                    setAngle(270 % 360 - 360);
                    break;
                case LANDSCAPE_REVERSE:
                    setAngle(90);
                    break;
            }
            return;
        }
        float degrees = 90;
        switch (from) {
            case 0:
                degrees = 90;
                break;
            case 1:
                degrees = 270 % 360 - 360;
                break;
            case 2:
                degrees = 180;
                break;
        }
        RotateAnimation animation = new RotateAnimation(0, degrees, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(false);
        animation.setDuration(500);
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Nothing to do.
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Nothing to do.
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                switch (to) {
                    case PORTRAIT:
                        setAngle(0);
                        break;
                    case LANDSCAPE:
                        setAngle(270 % 360 - 360);
                        break;
                    case LANDSCAPE_REVERSE:
                        setAngle(90);
                        break;
                }
            }
        };
        animation.setAnimationListener(listener);
        startAnimation(animation);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other types makes addView convert them through
        // generateLayoutParams(LayoutParams), which keeps the cast in onMeasure valid.
        return p instanceof RotateLayoutParams;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Drawing at -angle undoes the layout rotation: a 200x100 group at 90 lays its child out
        // as 100x200, and turning that by -90 about the centre makes it cover the group.
        canvas.rotate(-angle, getWidth() / 2f, getHeight() / 2f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        touchPoint[0] = event.getX();
        touchPoint[1] = event.getY();
        // matrix turns by +angle, the inverse of the canvas turn, so a screen point maps to where
        // the child drew it.
        matrix.mapPoints(mappedPoint, touchPoint);
        event.setLocation(mappedPoint[0], mappedPoint[1]);
        System.out.println("touch-->" + mappedPoint[0] + "-" + mappedPoint[1] + "--->" + touchPoint[0] + "-" + touchPoint[1]);
        boolean result = super.dispatchTouchEvent(event);
        // Restores the original coordinates so the caller sees the event unchanged.
        event.setLocation(touchPoint[0], touchPoint[1]);
        return result;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RotateLayoutParams(getContext(), attrs);
    }

    public View getView() {
        return getChildAt(0);
    }

    @Override
    public ViewParent invalidateChildInParent(final int[] location, final Rect dirty) {
        // The child's dirty rectangle is in unrotated coordinates, so the whole group is
        // invalidated to cover where the change shows.
        invalidate();

        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Recomputed only when the angle or the group's size changed; otherwise the last
        // rotatedRect is reused.
        if (needsLayout || changed) {
            srcRect.set(0, 0, r - l, b - t);
            matrix.setRotate(angle, srcRect.centerX(), srcRect.centerY());
            // Worked case: srcRect 200x100 rotated 90 about (100, 50) bounds to left 50, top -50,
            // right 150, bottom 150, a 100x200 box with the group's centre.
            matrix.mapRect(dstRect, srcRect);
            dstRect.round(rotatedRect);
            needsLayout = false;
        }
        View child = getView();
        if (child != null) {
            // Only the first child is laid out; this group gives any others no position.
            child.layout(rotatedRect.left, rotatedRect.top, rotatedRect.right, rotatedRect.bottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getView();
        if (child != null) {
            // The cast relies on the child holding RotateLayoutParams, which checkLayoutParams and
            // the generateLayoutParams overrides provide for added children.
            RotateLayoutParams lp = (RotateLayoutParams) child.getLayoutParams();
            recycleEnabled = lp.recycleEnabled;
            if (!angleOverridden) {
                if (angle != lp.angle) {
                    angle = lp.angle;
                    needsLayout = true;
                }
            } else {
                if (angle != lp.angle) {
                    lp.angle = angle;
                    needsLayout = true;
                }
            }
            // At 90 or 270 the child is measured with the specs swapped, and the group takes the
            // child's height as its width and its width as its height. A child measuring 100x200
            // yields a 200x100 group, each side resolved against its own spec.
            if (Math.abs(angle % 180) == 90) {
                measureChild(child, heightMeasureSpec, widthMeasureSpec);
                setMeasuredDimension(
                        resolveSize(child.getMeasuredHeight(), widthMeasureSpec),
                        resolveSize(child.getMeasuredWidth(), heightMeasureSpec));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                setMeasuredDimension(
                        resolveSize(child.getMeasuredWidth(), widthMeasureSpec),
                        resolveSize(child.getMeasuredHeight(), heightMeasureSpec));
            }
        } else {
            // Without a child, the default ViewGroup measurement applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setAngle(int rad) {
        angle = (rad >= 0) ? rad : rad % 360 + 360;
        //四舍五入将其转换到4个标准方位的值
        angle = Math.round(angle / 90f) * 90;
        // From now on onMeasure keeps this angle and writes it into the child's layout params.
        angleOverridden = true;
        // Requests layout rather than just a redraw, because a 90 degree change swaps the measured
        // size and rotatedRect.
        requestLayout();
    }

    public void setRecycle(boolean enabled) {
        // Overwritten from the child's layout params on the next measure, if a child exists.
        recycleEnabled = enabled;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        // Used when a child is added with other layout params; its rotation settings start at
        // their field defaults.
        return new RotateLayoutParams(params);
    }
}

/*
 * Draws an ImageView's content rotated about its centre by a right-angle step, and animates the
 * turn when the screen orientation changes. The starting angle comes from a styled attribute, and
 * setAngle normalises any later value and redraws. onOrientationChanged compares the stored angle
 * with the new orientation and picks a turn code. animateRotation then plays a half-second turn by
 * that difference, and when it ends it stores the final angle: PORTRAIT 0, LANDSCAPE 90 or
 * LANDSCAPE_REVERSE 270. Measurement and bounds are left to ImageView; only onDraw applies the
 * rotation.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import app.util3.ScreenOrientation;
import com.obsavel.videoeditor.view.StyleableAttrs;

/**
 * 旋转图片控件
 */
public class RotateImageView extends ImageView {

    /**
     * Current rotation angle in degrees, rounded to a multiple of 90.
     */
    public int angle = 0;

    /**
     * Reads index 0 of StyleableAttrs.rotateView, defaulting to 0, and normalises it the same way
     * setAngle does but without invalidating. With null attrs the angle stays 0.
     */
    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    StyleableAttrs.rotateView);
            int current_angle = typedArray.getInt(0, 0);
            // Negative values are wrapped, e.g. -90 gives -90 % 360 + 360 = 270, and -360 gives
            // 360, which is why 360 is treated like 0 elsewhere. Non-negative values are kept as
            // they are before rounding.
            angle = (current_angle >= 0) ? current_angle : current_angle % 360 + 360;
            // Rounds to the nearest multiple of 90, with halves going up: 100 becomes 90 and 135
            // (1.5 steps) becomes 180.
            angle = Math.round(angle / 90f) * 90;
            // Returns the TypedArray to the framework; it must not be read after this.
            typedArray.recycle();
        }
    }

    /**
     * Picks a turn code for animateRotation from the current angle and the target orientation, or
     * jumps straight to the target angle when animation is false. Pairs not listed, such as an
     * orientation the view already matches, leave the view unchanged.
     */
    public void onOrientationChanged(ScreenOrientation orientation, boolean animation) {
        switch (angle) {
            case 90:
                switch (orientation) {
                    case PORTRAIT:
                        if (animation) {
                            // Going from 90 to portrait is a -90 degree turn, which is code 1.
                            animateRotation(1, orientation);
                        } else {
                            setAngle(0);
                        }
                        break;
                    case LANDSCAPE_REVERSE:
                        if (animation) {
                            // Going from 90 to 270 is a half turn, code 2.
                            animateRotation(2, orientation);
                        } else {
                            // The expression is -90, which setAngle normalises to 270.
                            setAngle(270 % 360 - 360);
                        }
                        break;
                }
                break;
            case 270:
                switch (orientation) {
                    case PORTRAIT:
                        if (animation) {
                            // 270 plus 90 reaches 360, which is drawn the same as 0, so code 0
                            // (+90) is used.
                            animateRotation(0, orientation);
                        } else {
                            setAngle(0);
                        }
                        break;
                    case LANDSCAPE:
                        if (animation) {
                            animateRotation(2, orientation);
                        } else {
                            setAngle(90);
                        }
                        break;
                }
                break;
            case 180:
                switch (orientation) {
                    case PORTRAIT:
                        if (animation) {
                            animateRotation(2, orientation);
                        } else {
                            setAngle(0);
                        }
                        break;
                    case LANDSCAPE:
                        if (animation) {
                            // 180 minus 90 gives 90, so code 1.
                            animateRotation(1, orientation);
                        } else {
                            setAngle(90);
                        }
                        break;
                    case LANDSCAPE_REVERSE:
                        if (animation) {
                            // 180 plus 90 gives 270, so code 0.
                            animateRotation(0, orientation);
                        } else {
                            setAngle(270 % 360 - 360);
                        }
                        break;
                }
                break;
            case 0:
            // 360 only arises from wrapping -360 and is drawn like 0.
            case 360:
                switch (orientation) {
                    case LANDSCAPE:
                        if (animation) {
                            animateRotation(0, orientation);
                        } else {
                            setAngle(90);
                        }
                        break;
                    case LANDSCAPE_REVERSE:
                        if (animation) {
                            animateRotation(1, orientation);
                        } else {
                            setAngle(270 % 360 - 360);
                        }
                        break;
                }
        }
    }

    /**
     * from is a code, not an angle: 0 turns +90, 1 turns -90, 2 turns 180, and any other value
     * keeps the +90 default. The turn adds to the rotation onDraw already applies, and the stored
     * angle only changes when the turn ends.
     */
    public final void animateRotation(int from, final ScreenOrientation to) {
        // When the view is not visible, the target angle is set at once and no animation is
        // started.
        if (getVisibility() != View.VISIBLE) {
            switch (to) {
                case PORTRAIT:
                    setAngle(0);
                    break;
                case LANDSCAPE:
                    setAngle(90);
                    break;
                case LANDSCAPE_REVERSE:
                    setAngle(270 % 360 - 360);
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
        // The pivot is at half the view's own width and height, the same centre that onDraw
        // rotates about.
        RotateAnimation animation = new RotateAnimation(0, degrees, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The animated transform is dropped at the end, and the listener's setAngle then holds the
        // final pose, so the turn is not applied twice.
        animation.setFillAfter(false);
        animation.setDuration(500);
        final Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the finished animation before the angle changes, so the next frame draws
                // only the stored rotation.
                clearAnimation();
                switch (to) {
                    case PORTRAIT:
                        setAngle(0);
                        break;
                    case LANDSCAPE:
                        setAngle(90);
                        break;
                    case LANDSCAPE_REVERSE:
                        setAngle(270 % 360 - 360);
                        break;
                }
            }
        };
        animation.setAnimationListener(listener);
        startAnimation(animation);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDraw(Canvas canvas) {
        // At 0 and 360 no transform is needed, so the canvas is used as is.
        if (angle == 0 || angle == 360) {
            super.onDraw(canvas);
        } else {
            // save and restore keep the rotation scoped to this view's drawing.
            canvas.save();
            canvas.rotate(angle, getWidth() / 2f, getHeight() / 2f);

            super.onDraw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sets the rotation angle of the View, rounded to the nearest multiple of 90.
     *
     * @param rad the rotation angle in degree.
     */
    public void setAngle(int rad) {
        angle = (rad >= 0) ? rad : rad % 360 + 360;
        //四舍五入将其转换到4个标准方位的值
        angle = Math.round(angle / 90f) * 90;
        // Only redraws; the view is not re-measured for the new angle.
        invalidate();
    }
}

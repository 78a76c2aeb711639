/*
 * Draws a RobotoRegularTextView's text rotated about its centre by a right-angle step. The angle
 * comes from index 0 of StyleableAttrs.rotateView or from setAngle, and both wrap negative values
 * and round to a multiple of 90, e.g. -90 becomes 270.
 */
package com.obsavel.videoeditor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.obsavel.videoeditor.view.StyleableAttrs;

@SuppressLint("AppCompatCustomView")
public class RotateTextView extends RobotoRegularTextView {
    public int angle = 0;

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    StyleableAttrs.rotateView);
            int current_angle = typedArray.getInt(0, 0);
            angle = (current_angle >= 0) ? current_angle : current_angle % 360 + 360;
            angle = Math.round(angle / 90f) * 90;
            typedArray.recycle();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDraw(Canvas canvas) {
        // At 0 and 360 the text draws unrotated; other angles rotate the canvas about the centre
        // inside the unchanged text bounds.
        if (angle == 0 || angle == 360) {
            super.onDraw(canvas);
        } else {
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
     * Sets the rotation angle of the View.
     *
     * @param rad the rotation angle in degree.
     */
    public void setAngle(int rad) {
        angle = (rad >= 0) ? rad : rad % 360 + 360;
        //四舍五入将其转换到4个标准方位的值
        angle = Math.round(angle / 90f) * 90;
        // Triggers a redraw only; measurement ignores the angle.
        invalidate();
    }
}

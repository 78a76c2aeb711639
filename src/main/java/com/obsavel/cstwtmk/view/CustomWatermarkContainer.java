/*
 * A screen-sized FrameLayout that hosts watermark content and keeps a bottom-right overlay with
 * enlarge and rotate buttons above it. The background follows the shared static
 * WatermarkConfig.orientation, both at construction and on every measure pass. Button clicks reach
 * the registered listener, which is cast to BaseWaterMarkEditActivity. Rotate flips the shared
 * orientation, asks that activity's container to relayout, and, when WatermarkConfig.isFlag() is
 * set, requests landscape or portrait. The next onMeasure then picks up the new screen size and
 * background.
 */
package com.obsavel.cstwtmk.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.DownloadUtils;
import app.watermark.ui.WatermarkConfig;
import com.obsavel.cstwtmk.WatermarkUtils;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.cstwtmk.BaseWaterMarkEditActivity;
import com.obsavel.cstwtmk.Orientation;

public class CustomWatermarkContainer extends FrameLayout implements View.OnClickListener {

    /**
     * Overlay inflated in the constructor; the addView overrides keep it the topmost child.
     */
    public View actionView;
    public ActionControlListener actionControlListener;
    public ImageView enlargeButton;
    public ImageView rotationButton;
    /**
     * Recomputed on every onMeasure and used as this view's measured size.
     */
    public int screenWidth;
    public int screenHeight;

    public CustomWatermarkContainer(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        Point screenSize = DownloadUtils.getScreenSize(context);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;

        setBGByOrientation(WatermarkConfig.orientation);

        // Inflated with a null parent so the layout params built below are the ones that apply.
        actionView = View.inflate(getContext(), R.layout.watermar_container_action_layout, null);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutParams.bottomMargin = layoutParams.rightMargin = WatermarkUtils.dpToPx(getContext(), 10);
        // This call goes through the overridden two-argument addView, which works because
        // actionView is already assigned.
        addView(actionView, layoutParams);

        enlargeButton = (ImageView) actionView.findViewById(R.id.enlargeBtn);
        rotationButton = (ImageView) actionView.findViewById(R.id.rotationBtn);

        enlargeButton.setOnClickListener(this);
        rotationButton.setOnClickListener(this);
    }

    private void setBGByOrientation(Orientation orientation) {
        if (orientation == Orientation.HORIZONTAL) {
            setBackgroundResource(R.drawable.watermark_bg_horizontal);
        } else {
            setBackgroundResource(R.drawable.watermark_bg);
        }
    }

    /**
     * Each addView overload raises the overlay afterwards, so content added later never covers the
     * buttons.
     */
    @Override
    public void addView(View view) {
        super.addView(view);
        bringChildToFront(actionView);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        bringChildToFront(actionView);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        bringChildToFront(actionView);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        bringChildToFront(actionView);
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        bringChildToFront(actionView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rotationBtn:
                if (null != actionControlListener) {
                    // The listener must be the edit activity, because the cast gives access to its
                    // mViewContainer and its requested orientation.
                    BaseWaterMarkEditActivity waterMarkEditActivity = (BaseWaterMarkEditActivity) actionControlListener;
                    FrameLayout viewContainer = waterMarkEditActivity.mViewContainer;
                    // Swap the watermark orientation and relayout the container
                    WatermarkConfig.orientation = WatermarkConfig.isVertical() ? Orientation.HORIZONTAL : Orientation.VERTICAL;
                    // The relayout runs onMeasure again, which reapplies the background for the
                    // new orientation.
                    viewContainer.requestLayout();
                    // After the flip, horizontal requests landscape and vertical requests
                    // portrait; without the flag the screen orientation is left alone.
                    if (WatermarkConfig.isFlag()) {
                        if (!WatermarkConfig.isVertical()) {
                            waterMarkEditActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else {
                            waterMarkEditActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                }
                break;
            case R.id.enlargeBtn:
                if (null != actionControlListener) {
                    BaseWaterMarkEditActivity waterMarkEditActivity = (BaseWaterMarkEditActivity) actionControlListener;
                    // The activity decides what full screen means; this view only forwards the
                    // tap.
                    waterMarkEditActivity.toggleFullScreen();
                }
                break;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Point screenSize = DownloadUtils.getScreenSize(getContext());
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;

        setBGByOrientation(WatermarkConfig.orientation);
        new StringBuilder("onMeasure:").append(screenWidth).append("x").append(screenHeight);
        int mHeight = MeasureSpec.getSize(heightMeasureSpec);
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        new StringBuilder().append("widthMeasureSpec:").append(mWidth).append("x").append(mHeight);

        // With the flag set, the axis matching the orientation grows to at least the offered size.
        // For example, with a 1080x1920 screen, vertical orientation and a spec height of 2400,
        // the measured size is 1080x2400.
        if (WatermarkConfig.isFlag()) {
            if (WatermarkConfig.isVertical()) {
                screenHeight = Math.max(screenHeight, mHeight);
            } else {
                screenWidth = Math.max(screenWidth, mWidth);
            }
        }

        // Apart from that stretch, the parent's spec is ignored and the screen size wins.
        setMeasuredDimension(screenWidth, screenHeight);

        // measureChildren applies each child's own layout params against these specs, so the
        // WRAP_CONTENT overlay gets at most this size.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.EXACTLY);

        measureChildren(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * Until this is called, both buttons do nothing.
     */
    public void setActionControlListener(ActionControlListener actionControlListener) {
        this.actionControlListener = actionControlListener;
    }

    /**
     * Has no methods, because onClick casts the implementer straight to BaseWaterMarkEditActivity.
     */
    public interface ActionControlListener {
    }
}

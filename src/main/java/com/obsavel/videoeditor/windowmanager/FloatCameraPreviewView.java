/*
 * Hosts a camera preview in a TextureView, with overlay buttons for switching camera, scaling,
 * closing and two margin buttons. The constructor inflates the layout and binds the views, then
 * wires the listeners. Those listeners call back into the static helpers here to show, toggle or
 * hide the buttons and to move the texture's bottom margin. Controls start hidden and hide again
 * 3000 ms after they are shown. The texture margins come from updateScaleMargins, which uses the
 * shared static marginRatio or, while that is 0, a stored camera position.
 */
package com.obsavel.videoeditor.windowmanager;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.tool.AppPrefs;
import ui.handlers.ClickHandler;
import app.capture.ui.Logger;

import java.util.concurrent.atomic.AtomicReference;

public class FloatCameraPreviewView extends FrameLayout {
    @BindView(R.id.iv_switch_camera)
    public ImageView mIvSwitchCamera;
    @BindView(R.id.scaleBtn)
    public ImageView mScaleBtn;
    @BindView(R.id.closeBtn)
    public ImageView mCloseBtn;
    @BindView(R.id.cameraControlLayout)
    public RelativeLayout mCameraControlLayout;

    @BindView(R.id.button2)
    public Button plus;
    @BindView(R.id.button3)
    public Button minus;

    @BindView(R.id.textureView)
    public TextureView mTextureView;
    /**
     * Texture margin computed by updateScaleMargins; in portrait it becomes the bottom margin
     * minus 40, in landscape it is split across left and right.
     */
    public int scaledBottom;
    public AtomicReference<Float> startRawX = new AtomicReference(Float.valueOf(0.0f));
    public AtomicReference<Float> startRawY = new AtomicReference(Float.valueOf(0.0f));
    public AtomicReference<Float> lastRawX = new AtomicReference(Float.valueOf(0.0f));
    public AtomicReference<Float> lastRawY = new AtomicReference(Float.valueOf(0.0f));
    public Runnable hideControlsRunnable;
    public int minHeight = 0;
    /**
     * Static, so it is shared by every instance; the latest constructor run overwrites it with a
     * stored setting.
     */
    public static int windowHeight = 0;
    public int windowWidth;
    /** The preview's height while it is resized (it stays square with windowWidth). */
    public int currentHeight;

    /**
     * Shared scale factor; 0 makes updateScaleMargins fall back to the stored camera position
     * instead of scaling the width.
     */
    public static float marginRatio = 0.0f;
    public boolean dragging = false;
    public int margin;

    public FloatCameraPreviewView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.layout_float_window_camera, this);
        // Must run before any bound field is touched; setBtnVisible on the next line dereferences
        // the bound ImageViews.
        ButterKnife.bind(this, (View) this);

        setBtnVisible(View.GONE);
        hideControlsRunnable = new FloatCameraPreviewRunnable(this, 0);

        postDelayed(new FloatCameraPreviewRunnable(this, 1), 1000);

        GestureDetector gestureDetector = new GestureDetector(context, new GestureTapListener(this));

        mCloseBtn.setOnClickListener(new ClickHandler(context));
        setOnClickListener(new FloatCameraClickListener(this, 0));

        windowHeight = VideoCodecHelper.readIntSetting(context, 274);
        minHeight = VideoCodecHelper.readIntSetting(context, 92);
        // At this point the view has not been laid out, so getWidth() is 0; with a nonzero
        // marginRatio this gives scaledBottom 0 until the method is called again with a real
        // width.
        updateScaleMargins(getWidth());

        setOnTouchListener(new FloatCameraTouchListener2(this, gestureDetector, context));

        mScaleBtn.setOnTouchListener(new FloatCameraTouchListener(this, context));

        minus.setOnClickListener(new FloatCameraClickListener(this, 1));
        plus.setOnClickListener(new FloatCameraClickListener(this, 2));
    }

    /**
     * Derives scaledBottom from marginRatio and the given width, then applies it as margins on the
     * texture. Example: marginRatio 1.5 and width 400 give scaledBottom 200, so portrait gets a
     * bottom margin of 160 and landscape gets left and right margins of 80 each.
     */
    public void updateScaleMargins(int i) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mTextureView.getLayoutParams();
        if (marginRatio == 0.0f) {
            this.scaledBottom = AppPrefs.getCameraPosition(getContext(), windowHeight)[4];
        } else {
            this.scaledBottom = (int) ((marginRatio - 1.0f) * ((float) i));
        }
        Logger.logError("FloatCameraPreviewView", "scale bottom:" + this.scaledBottom + " MARGIN_RATIO:" + marginRatio);
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT; every other value, including
        // undefined, takes the landscape branch.
        if (getResources().getConfiguration().orientation == 1) {
            layoutParams.setMargins(0, 0, 0, this.scaledBottom - 40);
        } else {
            layoutParams.setMargins((this.scaledBottom / 2) - 20, 0, (this.scaledBottom / 2) - 20, 0);
        }
        this.mTextureView.setLayoutParams(layoutParams);
    }

    private void setBtnVisible(int type) {
        mIvSwitchCamera.setVisibility(type);
        mCloseBtn.setVisibility(type);
        mScaleBtn.setVisibility(type);
    }

    /**
     * Shifts only the bottom margin by one stored step, up when margin is true and down otherwise,
     * so one call of each kind cancels out. Left, top and right margins are reset to 0, which
     * discards any landscape side margins set by updateScaleMargins.
     */
    private void setTextureLayoutParam(boolean margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mTextureView.getLayoutParams();
        int bottom = layoutParams.bottomMargin;
        if (margin) {
            bottom += VideoCodecHelper.readIntSetting(getContext(), 5);
        } else {
            bottom -= VideoCodecHelper.readIntSetting(getContext(), 5);
        }
        float f2 = getResources().getDisplayMetrics().density;
        // Logs the margin in pixels and divided by screen density to show its dp size.
        Logger.logError("FloatCameraPreviewView", "bottom margin:" + bottom + " dpi:" + f2 + " bottom dpi:" + (((float) bottom) / f2));
        layoutParams.setMargins(0, 0, 0, bottom);
        this.mTextureView.setLayoutParams(layoutParams);
    }

    public static void showControls(FloatCameraPreviewView view) {
        view.setBtnVisible(View.VISIBLE);
        // Unlike toggleControls, this does not remove an already pending hide, so an earlier hide
        // can still fire before the new 3000 ms delay ends.
        view.postDelayed(view.hideControlsRunnable, 3000);
    }

    public static void decreaseTextureMargin(FloatCameraPreviewView view, View v) {
        view.setTextureLayoutParam(false);
    }

    public static void increaseTextureMargin(FloatCameraPreviewView view, View v) {
        view.setTextureLayoutParam(true);
    }

    public static void toggleControls(FloatCameraPreviewView view, View v) {
        // The switch-camera icon stands for all three buttons, because setBtnVisible always
        // changes them together.
        boolean visible = view.mIvSwitchCamera.getVisibility() == View.VISIBLE;
        if (!visible) {
            view.setBtnVisible(View.VISIBLE);
            // Cancels any pending hide first, so the 3000 ms countdown restarts from this tap.
            view.removeCallbacks(view.hideControlsRunnable);
            view.postDelayed(view.hideControlsRunnable, 3000);
        } else {
            view.setBtnVisible(View.GONE);
        }
    }

    public static void hideControls(FloatCameraPreviewView view) {
        view.setBtnVisible(View.GONE);
    }

}

/*
 * Implements the floating bubble that sits on a screen edge in its own window. A tap swaps it for
 * the side window. A drag moves the window, opens the big window or bottom bar once past touch
 * slop, and treats the bar as a drop target. Release snaps the bubble to the nearer edge and
 * either hides the bar or, when dropped on it while not recording, closes every floating window
 * and stops the service. A handler message fades the bubble 3 s after each interaction, and
 * refreshTask repolls recording state every 150 ms. Both stop when detach sets the handler to
 * null.
 */
package com.obsavel.videoeditor.windowmanager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import app.capture.ui.Logger;
import app.export2.FloatLogger;
import app.state.RecordingState;
import app.theme.ThemeManager;
import analytics2.AnalyticsTracker;
import com.facebook.FacebookSdk;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.tool.AppPrefs;

/**
 * 小悬浮窗View的实现
 */
public class FloatWindowSmallView extends RelativeLayout {

    /**
     * 记录系统状态栏的高度
     */
    public static int statusBarHeight;

    /**
     * 用于更新小悬浮窗的位置
     */
    public WindowManager windowManager;

    /**
     * 小悬浮窗的参数
     */
    public WindowManager.LayoutParams layoutParams;

    /**
     * 小悬浮窗是否位于右边
     */
    public boolean isRightSide = false;

    /**
     * 倒计时结束，图标是否隐藏
     */
    public boolean isFaded = false;

    /**
     * Application context, used for the touch-slop lookup, the big-window calls and starting the
     * service.
     */
    public Context appContext;
    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    public float rawX;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    public float rawY;
    /**
     * Touch point inside the view at ACTION_DOWN. Subtracting it from the raw position keeps the
     * finger at the same spot on the window while dragging.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    /**
     * Raw screen position at ACTION_DOWN, used as the origin when measuring drag distance against
     * touch slop.
     */
    public float downRawX;
    public float downRawY;
    /**
     * Set when the bubble first overlaps the bottom bar during a drag, so the device vibrates once
     * per entry. It is cleared again when the bubble leaves the bar.
     */
    public boolean vibrated;

    public View contentView;

    public final  ImageView recordStateIcon;

    public final  TextView toggleText;

    public GestureDetector gestureDetector;

    /**
     * Bound to the looper of the thread that creates the view. Message 0 runs the idle fade, and
     * refreshTask is posted here too. The field is nulled on detach, so every use checks for null.
     */
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The side is read when the fade runs, so the bubble shifts toward its own
                    // edge: +25 px on the right side and -25 px on the left.
                    boolean isRightSide = FloatWindowSmallView.this.isRightSide;
                    ObjectAnimator o1_s = ObjectAnimator.ofFloat(toggleText, "scaleX", 1.0f, 0.8f);
                    ObjectAnimator o1_s_y = ObjectAnimator.ofFloat(toggleText, "scaleY", 1.0f, 0.8f);
                    ObjectAnimator o2_b = ObjectAnimator.ofFloat(toggleText, "translationX", 0.0f, isRightSide ? 25.0f : -25.0f);
                    ObjectAnimator o1_a = ObjectAnimator.ofFloat(toggleText, "alpha", 1.0f, 0.7f);
                    AnimatorSet second_aniSet = new AnimatorSet();
                    // The slide plays first, then scale to 0.8 and alpha to 0.7 together. Each
                    // step takes 500 ms.
                    second_aniSet.play(o1_s).with(o1_a).with(o1_s_y).after(o2_b);
                    // Ending the scale step triggers the delayed switch to the recording-state
                    // icon.
                    o1_s.addListener(new RecordIconRestoreListener(FloatWindowSmallView.this, isRightSide));
                    second_aniSet.setDuration(500L);
                    second_aniSet.start();
                    // Tells ACTION_MOVE that the bubble is shrunk and must be restored.
                    isFaded = true;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public FloatWindowSmallView(Context context, boolean rightSide) {
        super(context);
        isRightSide = rightSide;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        appContext = context.getApplicationContext();
        contentView = LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
        recordStateIcon = contentView.findViewById(R.id.iv_record_small_state);
        toggleText = contentView.findViewById(R.id.iv_toggle);
        // Clears any pending fade before scheduling one 3 s out, and starts the refresh loop after
        // 50 ms.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 3000);
        handler.postDelayed(refreshTask,50);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The tap's raw Y coordinate is what gets passed to showSideWindow as its
                // position.
                float rawX = e.getRawY();
                FloatWindowHelper.hideSmallWindow();
                FloatWindowHelper.hideBottomBar(FloatWindowSmallView.this.getContext(), false);
                FloatWindowHelper.showSideWindow(FacebookSdk.getApplicationContext(), isRightSide, rawX);
                AnalyticsTracker.getInstance(getContext()).logEvent("MAIN_CLICK_FLOAT", "FloatWindowSmallView");
               // handler is null once the view is detached, so the fade and refresh are
               // rescheduled only while it is still attached.
               if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, 3000);
                    handler.postDelayed(refreshTask, 100);

                }
                return true;
            }
        });
    }

    /**
     * Must be called before the first drag, because onTouchEvent writes x and y into these params
     * and hands them to updateViewLayout.
     */
    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }


    /**
     * While recording, shows the elapsed time on the theme's recording background in the theme's
     * timer colour. Otherwise shows the logo with empty, transparent text and hides the state
     * icon.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            boolean isRecording = false;
            isRecording = RecordingState.isRecording();
            if (isRecording) {
                TypedValue out = new TypedValue();
                ThemeManager.getInstance().ensureContext(FacebookSdk.getApplicationContext()).getTheme().resolveAttribute(R.attr.record_time,
                        out, true);
                toggleText.setTextColor(
                        getContext().getResources().getColor(out.resourceId));
                ThemeManager.getInstance().ensureContext(FacebookSdk.getApplicationContext()).getTheme().resolveAttribute(R.attr.btn_recording_icon,
                        out, true);
                toggleText.setBackgroundResource(out.resourceId);

                // Division by 1000 is needed because formatElapsedTime takes seconds: 125000
                // becomes 125 s, shown as 02:05.
                toggleText.setText(DateUtils.formatElapsedTime(StartRecorderBackgroundActivity.lastStopTime / 1000) + "");
            } else {
                TypedValue out = new TypedValue();
                ThemeManager.getInstance().ensureContext(FacebookSdk.getApplicationContext()).getTheme().resolveAttribute(R.attr.floating_ic_logo,
                        out, true);
                toggleText.setBackgroundResource(out.resourceId);
                toggleText.setVisibility(View.VISIBLE);
                recordStateIcon.setVisibility(View.GONE);

                toggleText.setText("" );
                toggleText.setTextColor(
                        getContext().getResources().getColor(R.color.transparent));
            }
            if(handler!=null){
                // Reposting itself every 150 ms makes this a loop that runs until detach nulls the
                // handler.
                handler.postDelayed(this,150);

            }
        }
    };
    /**
     * Lets openBigWindow be posted only once per drag. Every release path resets it.
     */
    public boolean isBigWindowOpen = false;

    /**
     * Uses rawY as it stands when the runnable runs, shifted up by the cached status bar height,
     * which stays 0 until getStatusBarHeight succeeds. If no bottom bar exists yet, it is created
     * through WorkHandler first and shown only if creation produced one.
     */
    final Runnable openBigWindow = new Runnable() {
        @Override
        public void run() {
            Logger.logInfo("FloatWindowSmallView","openBigWindow");
            FloatWindowBigView bottomBar = FloatWindowHelper.bottomBar;
            if (bottomBar != null) {
                bottomBar.showBigWindow(appContext, false, rawY - statusBarHeight);
            } else {
                new WorkHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        FloatWindowHelper.showBottomBar(appContext);
                        FloatWindowBigView createdBar = FloatWindowHelper.bottomBar;
                        if (createdBar != null) {
                            createdBar.showBigWindow(appContext, false, rawY - statusBarHeight);
                        }
                    }
                });

            }
        }
    };

    /**
     * Compares this view's on-screen bounds with the bottom bar's rectangle, sized from the static
     * big-window dimensions and grown by 30 px on every side. No bar means no hit. For example, a
     * bar at (100, 1500) sized 300x120 covers x 70 to 430 and y 1470 to 1650.
     */
    public final boolean isOverRecordIcon() {
        LinearLayout bottomBar = FloatWindowHelper.bottomBar;
        if (bottomBar == null) {
            return false;
        }
        int[] toggle = new int[2];
        bottomBar.getLocationOnScreen(toggle);
        int[] small = new int[2];
        getLocationOnScreen(small);
        Rect bigRect = new Rect(toggle[0] - 30, toggle[1] - 30,
                toggle[0] + 30 + FloatWindowBigView.bigWindowWidth, toggle[1] + 30 + FloatWindowBigView.bigWindowHeight);
        Rect smallRect = new Rect(small[0], small[1],
                small[0] + getWidth(), small[1] + getHeight());
        return bigRect.intersect(smallRect);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Logger.logInfo("FloatWindowSmallView", "ev =" + ev);
        return super.dispatchTouchEvent(ev);

    }

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    public int getStatusBarHeight() {
        // The value is looked up once through reflection and cached in the static field. On
        // failure it stays 0 and the lookup is tried again on the next call.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.logError("FloatWindowSmallView", "onDetachedFromWindow");
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        contentView.getWidth();
        contentView.getHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees each event first. A confirmed single tap consumes the up
        // event, so the release branch below does not run for taps.
        if (gestureDetector.onTouchEvent(event))
            return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels the pending fade so the bubble stays full while held, and shows the
                // toggle in place of the state icon.
                if (handler != null) {
                    handler.removeMessages(0);
                }
                toggleText.setVisibility(View.VISIBLE);

                recordStateIcon.setVisibility(View.GONE);

                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                rawX = event.getRawX();
                rawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:

                // Undoes the idle fade at once with a 10 ms animation back to full size and
                // opacity and no offset.
                if (isFaded) {
                    ObjectAnimator o1_s = ObjectAnimator.ofFloat(toggleText, "scaleX", 1.0f, 1f);
                    ObjectAnimator o1_s_y = ObjectAnimator.ofFloat(toggleText, "scaleY", 1.0f, 1f);
                    ObjectAnimator o2_b = ObjectAnimator.ofFloat(toggleText, "translationX", 0.0f, 0.0f);
                    ObjectAnimator o1_a = ObjectAnimator.ofFloat(toggleText, "alpha", 1.0f, 1f);
                    AnimatorSet set = new AnimatorSet();
                    set.play(o1_s).with(o1_a).with(o1_s_y).with(o2_b);
                    set.setDuration(10L);
                    set.start();

                }

                rawX = event.getRawX();
                rawY = event.getRawY();
                FloatLogger.logFloat(new StringBuilder().append(rawX).append("===="),rawY,"tag");
                // 获取滑动阈值
                int touchSlop = ViewConfiguration.get(appContext).getScaledTouchSlop();
                // Squared distances avoid a square root. With a slop of 24 px, a move of 20 by 15
                // gives 400 + 225 = 625, which is more than 576, so it counts as a drag.
                int distanceX = (int) (rawX - downRawX);
                int distanceY = (int) (rawY - downRawY);
                // 计算滑动距离的平方
                int distanceSquared = distanceX * distanceX + distanceY * distanceY;
                Logger.logInfo("folat =====","touchSlop: "+touchSlop+" "+distanceX+"===="+distanceY+" distance:"+distanceSquared);
            // 检查是否移动距离超过阈值，如果超过，则初始化大悬浮窗
            if (distanceSquared > touchSlop * touchSlop&&!isBigWindowOpen) {
                isBigWindowOpen = true;
                Logger.logInfo("FloatWindowSmallView","openBigWindow");
                post(openBigWindow);
            }

            // 更新布局参数以移动悬浮窗
            layoutParams.x = (int) (rawX - touchOffsetX);
            layoutParams.y = (int) (rawY - touchOffsetY);

            // 尝试更新窗口视图布局
            try {
                // updateViewLayout throws if the view is no longer attached to the window manager;
                // such failures are ignored here.
                windowManager.updateViewLayout(this, layoutParams);
            } catch (Exception e) {
            }

                // Entering the bar vibrates for 100 ms once and swaps the bubble's toggle for the
                // bar's record icon. Leaving the bar swaps them back.
                if (isOverRecordIcon()) {
                    if (!vibrated) {
                        vibrated = true;
                        final Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibrator != null) {
                            vibrator.vibrate(100L);
                        }
                        final FloatWindowBigView bottomBar = FloatWindowHelper.bottomBar;
                        if (bottomBar != null) {
                            View recordIv = bottomBar.getRecordIv();
                            if (recordIv != null) {
                                recordIv.setVisibility(View.VISIBLE);
                                toggleText.setVisibility(View.INVISIBLE);

                            }
                        }
                    }
                } else {
                    if (toggleText.getVisibility() == View.INVISIBLE || toggleText.getVisibility() == View.GONE) {
                        if (vibrated) {
                            vibrated = false;
                        }
                        toggleText.setVisibility(View.VISIBLE);
                        final FloatWindowBigView bottomBar = FloatWindowHelper.bottomBar;
                        if (bottomBar != null) {
                            bottomBar.getRecordIv().setVisibility(View.INVISIBLE);
                        }
                    }
                }
                break;
            default:
                // Any action other than down and move, including up and cancel, ends the drag.
                // Overlap is measured before the window snaps.
                boolean overRecordIcon = isOverRecordIcon();
                //检测是否贴边
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                //判断距离左右
                final WindowManager.LayoutParams layoutParams = this.layoutParams;
                // Snaps to the nearer edge and saves that side. On a 1080 px wide screen, x 600
                // moves to 1080 and marks the right side, while x 400 moves to 0.
                if (layoutParams.x >= screenWidth / 2) {
                    layoutParams.x = screenWidth;
                    isRightSide = true;
                } else {
                    layoutParams.x = 0;
                    isRightSide = false;
                }
                AppPrefs.setSmallLocation(getContext(), isRightSide);
                // A drop on the bar while not recording hides the bar, saves the right side,
                // closes all windows and starts FloatWindowService with video_exit set. While
                // recording, the drop only hides the bar.
                if (overRecordIcon) {
                    if (!RecordingState.isRecording()) {
                        AnalyticsTracker.getInstance(getContext()).logEvent("FLOAT_EXIT", "FloatWindowSmallView");
                        this.isBigWindowOpen = false;
                        //录制状态未开启
                        FloatWindowHelper.hideBottomBar(getContext(), true);
                        AppPrefs.setSmallLocation(getContext(), true);
                        FloatWindowHelper.closeAllWindows(getContext());
                        Intent stopIntent = new Intent(getContext(), FloatWindowService.class);
                        stopIntent.putExtra("video_exit", true);
                        appContext.startService(stopIntent);
                    } else {
                        //录制状态已开启
                        FloatWindowHelper.hideBottomBar(getContext(), false);
                        this.isBigWindowOpen = false;
                      }
                } else {
                    //不在红点上
                    FloatWindowHelper.hideBottomBar(getContext(), false);
                    this.isBigWindowOpen = false;
                }
                try {
                    windowManager.updateViewLayout(this, layoutParams);
                } catch (Exception ex) {
                }
                // Restarts the 3 s fade and the refresh loop that ACTION_DOWN cancelled.
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, 3000);
                    handler.postDelayed(refreshTask, 100);

                }
                break;
        }
        return true;
    }

}

/*
 * Shows an expanded floating control panel over other apps, with a toggle, record, tools, paint
 * and pause-or-home button. The constructor inflates a left or right layout and picks icons from
 * the current recording state. It slides the buttons in and schedules handler message 1 to
 * collapse the panel after five seconds. Clicks and touches route to recording start or stop,
 * pause or resume, a tools overlay, a paint screen, or the home action, and most of these collapse
 * the panel through collapseWindow. Pause state lives in the static
 * FloatWindowHelper.isFloatingShown flag. EventBus registration made in the constructor is undone
 * in onDetachedFromWindow, together with all pending handler work.
 */
package com.obsavel.videoeditor.windowmanager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.PaintBrushActivity;
import com.obsavel.videoeditor.activity.PaintBrushOnRecordActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.model.PermissionGrantedEvent;
import app.model.TitleData;
import app.theme.ThemeManager;
import app.export2.UserPrefs;
import app.util.Utils;
import app.capture.ui.Logger;
import analytics3.DebugLog;
import analytics2.AnalyticsTracker;
import app.util3.PermissionHelper;
import app.state.RecordingState;
import app.state.ActivityUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatGroupView extends RelativeLayout implements View.OnTouchListener, View.OnClickListener {
    /**
     * Serves both as the log tag and as the label passed with most analytics events.
     */
    public String tag = "FloatGroupView";
    public View contentView;
    public View groupView;
    public TextView toggleText;
    public ImageView recorderIcon;
    public ImageView pauseIcon;

    /**
     * Filled in by onMeasure from contentView's last laid-out size, so they stay 0 until a layout
     * pass has happened.
     */
    public int viewWidth;
    public int viewHeight;

    /**
     * Touch-gesture flags for the toggle view: touchStarted makes the first move collapse only
     * once, and moved stops a drag from counting as a tap on release.
     */
    public boolean touchStarted;
    public boolean moved;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Passes false because this message is itself the pending collapse, so there is
                // nothing left to remove.
                collapseWindow(false);
            }
            super.handleMessage(msg);
        }
    };

    public FloatGroupView(Context context, boolean isRightPosition) {
        super(context);
        // Slide-in distance in pixels from which each button starts before animating to its
        // resting position.
        float offset = 100;

        if (isRightPosition) {
            contentView = LayoutInflater.from(ThemeManager.getInstance().ensureContext(context))
                    .inflate(R.layout.layout_float_group_right, this);
        } else {
            contentView = LayoutInflater.from(ThemeManager.getInstance().ensureContext(context))
                    .inflate(R.layout.layout_float_group_left, this);
        }
        groupView = findViewById(R.id.rl_float_group_view);
        toggleText = contentView.findViewById(R.id.iv_toggle);
        recorderIcon = contentView.findViewById(R.id.iv_recorder);
        ImageView toolsIv = contentView.findViewById(R.id.toolsIv);
        ImageView paintIv = contentView.findViewById(R.id.paintIv);
        pauseIcon = contentView.findViewById(R.id.pauseOrHomePageIv);

        // When recording, the pause button shows the start icon if the shared flag is set (paused)
        // and the pause icon otherwise; when idle it becomes a home button.
        boolean isRecording = RecordingState.isRecording();
        if (isRecording) {
            TypedValue typedValue = new TypedValue();
            ThemeManager.getInstance().ensureContext(getContext()).getTheme().resolveAttribute(FloatWindowHelper.isFloatingShown ? R.attr.floating_ic_start : R.attr.floating_ic_pause,
                    typedValue, true);
            pauseIcon.setImageResource(typedValue.resourceId);
        } else {
            TypedValue typedValue = new TypedValue();
            ThemeManager.getInstance().ensureContext(context).getTheme().resolveAttribute(R.attr.floating_ic_home,
                    typedValue, true);
            pauseIcon.setImageResource(typedValue.resourceId);
        }

        if (!isRecording) {
            TypedValue typedValue = new TypedValue();
            ThemeManager.getInstance().ensureContext(context).getTheme().resolveAttribute(R.attr.floating_ic_recorder,
                    typedValue, true);
            recorderIcon.setImageResource(typedValue.resourceId);
        } else {
            TypedValue typedValue = new TypedValue();
            ThemeManager.getInstance().ensureContext(context).getTheme().resolveAttribute(R.attr.btn_record_stop,
                    typedValue, true);
            recorderIcon.setImageResource(typedValue.resourceId);
        }

        ViewGroup.LayoutParams layoutParams = toggleText.getLayoutParams();
        // The toggle's layout height is stored as text; a wrap_content or match_parent height is
        // saved as its negative constant, not a pixel size.
        AppPrefs.putStringPref(context, AppPrefs.smallViewHeightKey, "" + layoutParams.height);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListenerRemover(this));
        toggleText.setOnTouchListener(this);
        toggleText.setOnClickListener(this);

        recorderIcon.setOnClickListener(this);
        toolsIv.setOnClickListener(this);
        paintIv.setOnClickListener(this);
        pauseIcon.setOnClickListener(this);
        if (isRightPosition) {
            // On the right side paint and pause enter from +100 px on X; on the left from -100 px.
            // In both cases recorder rises from +100 px on Y and tools from -100 px. Each fades in
            // over 300 ms.
            animateSlide(recorderIcon, "translationY", offset, 0f);
            animateSlide(toolsIv, "translationY", -offset, 0f);
            animateSlide(paintIv, "translationX", offset, 0f);
            animateSlide(pauseIcon, "translationX", offset, 0f);
        } else {
            animateSlide(recorderIcon, "translationY", offset, 0f);
            animateSlide(toolsIv, "translationY", -offset, 0f);
            animateSlide(paintIv, "translationX", -offset, 0f);
            animateSlide(pauseIcon, "translationX", -offset, 0f);
        }

        EventBus.getDefault().register(this);
        //handler 后关闭悬浮控件
        if (handler != null) {
            // Collapses the panel after 5000 ms unless toggleRecord or collapseWindow(true)
            // removes message 1 first.
            handler.sendEmptyMessageDelayed(1, 5000);
        }
        if (RecordingState.isRecording()) {
            toggleText.setText("");
            if (handler != null) {
                // Starts the elapsed-time display 100 ms after creation; the runnable then
                // reschedules itself.
                handler.postDelayed(timerRunnable, 100);
            }
            TypedValue typedValue = new TypedValue();
            // The same TypedValue is reused for both attributes, so each resourceId is read before
            // the next resolve overwrites it.
            context = getContext().getApplicationContext();
            ThemeManager.getInstance().ensureContext(context).getTheme().resolveAttribute(R.attr.record_time,
                    typedValue, true);
            toggleText.setTextColor(getContext().getResources().getColor(typedValue.resourceId));

            ThemeManager.getInstance().ensureContext(context).getTheme().resolveAttribute(R.attr.btn_recording_icon,
                    typedValue, true);
            toggleText.setBackgroundResource(typedValue.resourceId);
        } else {
            toggleText.setText("");
            toggleText.setTextColor(getContext().getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Reads the recording state once at the top, so the rest of the method acts on the state from
     * before this click. Starting runs RecorderStartRunnable with argument 1 on a new thread.
     * Stopping sends the service the notifStop action.
     */
    public void toggleRecord() {
        boolean isRecording = RecordingState.isRecording();
        EventBus.getDefault().post(new TitleData("confirmDel"));

        // With a limit of 3, a saved count of 3, a non-organic user and no unlock, the panel
        // collapses back to the small window; in every other case only the side window is removed.
        if (VideoEditorApplication.recordCountLimit > 0) {
            if ((AppPrefs.getVideoCount(getContext()) >= VideoEditorApplication.recordCountLimit
                    && UserPrefs.isUserNoneOrganic(getContext())
                    && !ActivityUtil.isUnlocked(getContext()))) {
                collapseWindow(true);
            } else {
                FloatWindowHelper.removeSideWindow(getContext());
            }
        } else {
            FloatWindowHelper.removeSideWindow(getContext());
        }

        //点击悬浮窗进行录屏
        if (isRecording) {
            DebugLog.log("FLOAT_CLICK_STOP");
            AnalyticsTracker.getInstance(getContext()).logEvent("FLOAT_CLICK_STOP", tag);
        } else {
            DebugLog.log("FLOAT_CLICK_RECORD");
            AnalyticsTracker.getInstance(getContext()).logEvent("FLOAT_CLICK_RECORD", tag);

        }
        if (!isRecording) {
            new Thread(new RecorderStartRunnable(this, 1)).start();
        } else {
            Intent i = new Intent(getContext(), StartRecorderService.class);
            i.putExtra("action", "notifStop");
            getContext().startService(i);
        }
        // Cancels the pending auto-collapse, since the panel has already been dismissed above.
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    /**
     * Always removes the expanded panel. The small window returns unless a recording is running
     * with the float-window preference on. Passing true also cancels the five-second
     * auto-collapse.
     */
    public final void collapseWindow(boolean needHideWindow) {
        FloatWindowHelper.removeSideWindow(getContext());

        if (!RecordingState.isRecording() || !AppPrefs.isFloatWindow(getContext())) {
            FloatWindowHelper.showSmallWindow(getContext());
        }
        if (needHideWindow && handler != null) {
            handler.removeMessages(1);
        }
    }

    /**
     * Flips the shared pause flag first and then sets the icon from the new value, so the flag and
     * icon stay in step with the 200/201 events posted in onClick.
     */
    public void togglePauseState() {
        FloatWindowHelper.isFloatingShown = !FloatWindowHelper.isFloatingShown;

        TypedValue typedValue = new TypedValue();
        ThemeManager.getInstance().ensureContext(getContext()).getTheme().resolveAttribute(FloatWindowHelper.isFloatingShown ? R.attr.floating_ic_start : R.attr.floating_ic_pause,
                typedValue, true);
        pauseIcon.setImageResource(typedValue.resourceId);
    }

    /**
     * @param view : 按钮
     * @param propertyName : 按钮移动的属性
     * @param startValues : 额定值
     * @param endValues : 目标值
     */
    public final void animateSlide(ImageView view, String propertyName, float startValues, float endValues) {
        ObjectAnimator animatorTranslationX =
                ObjectAnimator.ofFloat(view, propertyName, startValues, endValues);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorTranslationX).with(animatorAlpha);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        boolean isRecording = RecordingState.isRecording();
        switch (v.getId()) {
            case R.id.toolsIv:
                Context context = getContext();
                // Without overlay permission nothing is added, but the analytics event below is
                // still logged.
                if (FloatWindowHelper.checkOverlayPermission(context)) {
                    WindowManager windowManager = FloatWindowHelper.getWindowManager(context);
                    // The tools view and its layout params are kept in static FloatWindowHelper
                    // fields, so the window is added only while none exists, and the params are
                    // built once and reused.
                    if (FloatWindowHelper.lowerWindow == null) {
                        FloatWindowHelper.lowerWindow = new FloatToolsView(context);
                        if (FloatWindowHelper.lowerParams == null) {
                            FloatWindowHelper.lowerParams = new WindowManager.LayoutParams();
                            // TYPE_APPLICATION_OVERLAY is required for overlays from Android O on;
                            // older releases use TYPE_PHONE.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                FloatWindowHelper.lowerParams.type =
                                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                            } else {
                                FloatWindowHelper.lowerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                            }
                            FloatWindowHelper.lowerParams.format = PixelFormat.RGBA_8888;
                            FloatWindowHelper.lowerParams.windowAnimations =
                                    android.R.style.Animation_InputMethod;
                            FloatWindowHelper.lowerParams.gravity = Gravity.CENTER;
                            // Dims the content behind the tools window to half brightness.
                            FloatWindowHelper.lowerParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                            FloatWindowHelper.lowerParams.dimAmount = 0.5f;
                        }
                        windowManager.addView(FloatWindowHelper.lowerWindow, FloatWindowHelper.lowerParams);
                    }
                }
                AnalyticsTracker.getInstance(getContext()).logEvent("FLOAT_CLICK_MORE_TOOL", "悬浮窗点击工具");
                break;
            case R.id.paintIv:
                AnalyticsTracker.getInstance(getContext()).logEvent("FLOAT_CLICK_BRUSH", "点击悬浮窗的涂鸦");
                // Picks the paint screen by recording state; FLAG_ACTIVITY_NEW_TASK lets the
                // launch work from a context that is not an activity.
                if (RecordingState.isRecording()) {
                    Intent it3 = new Intent(getContext(), PaintBrushOnRecordActivity.class);
                    it3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(it3);
                } else {
                    Intent it3 = new Intent(getContext(), PaintBrushActivity.class);
                    it3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(it3);
                }
                break;
            case R.id.iv_toggle:
                // Resets only the pause icon to the start icon; the shared pause flag is left
                // unchanged.
                collapseWindow(true);
                TypedValue typedValue = new TypedValue();
                ThemeManager.getInstance().ensureContext(getContext()).getTheme().resolveAttribute(R.attr.floating_ic_start,
                        typedValue, true);
                pauseIcon.setImageResource(typedValue.resourceId);
                AnalyticsTracker.getInstance(getContext()).logEvent("FLOAT_EXIT", tag);
                break;

            case R.id.iv_recorder:
                // If media permissions are missing, a delegate activity requests them instead of
                // recording. The PermissionGrantedEvent subscriber below then calls toggleRecord.
                if (!PermissionHelper.hasPermissions(PermissionHelper.mediaPermissions.toArray(new String[]{}))) {
                    Intent i = new Intent(getContext(), PermissionDelegateActivity.class);
                    i.putExtra("action", "requestStorage");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(i);
                } else {
                    toggleRecord();
                }
                break;

            case R.id.pauseOrHomePageIv:
                // Collapses before acting, so the panel closes whichever branch runs.
                collapseWindow(true);
                if (isRecording) {
                    togglePauseState();
                    // A set flag means the click paused recording and posts code 201; a cleared
                    // flag means it resumed and posts 200. The notification is refreshed with the
                    // same flag.
                    if (FloatWindowHelper.isFloatingShown) {
                        event.EventBus.getInstance().post(201, true);
                        AnalyticsTracker.getInstance(getContext()).logEvent("CLICK_PAUSE_BUTTON_FLOATING", tag);
                    } else {
                        event.EventBus.getInstance().post(200, true);
                        AnalyticsTracker.getInstance(getContext()).logEvent("CLICK_CONTINUE_BUTTON_FLOATING", tag);
                    }
                    ForegroundNotificationHelper.showNotification(getContext(), FloatWindowHelper.isFloatingShown);
                } else {
                    DebugLog.log("FLOAT_CLICK_HOME");
                    AnalyticsTracker.getInstance(getContext()).logEvent("FLOAT_CLICK_HOME", tag);
                    collapseWindow(true);
                    // The home path runs RecorderStartRunnable with argument 0, unlike the
                    // argument 1 used to start recording.
                    AppPrefs.setMainPagerFirst(getContext(), false);
                    new Thread(new RecorderStartRunnable(this, 0)).start();
                }
                break;

        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Clears the auto-collapse message and the self-rescheduling timer, so neither runs
            // against a detached view.
            handler.removeCallbacksAndMessages(null);
        }
        // Matches the register call in the constructor; without it the bus would keep delivering
        // permission events to this dead view.
        EventBus.getDefault().unregister(this);
        Logger.logInfo(tag, "onDetachedFromWindow");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PermissionGrantedEvent permissionGrantedEvent) {
        toggleRecord();

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth and getHeight return the previous layout's size, not the new measurement, so
        // early passes read 0.
        viewWidth = contentView.getWidth();
        viewHeight = contentView.getHeight();
        // A height of 0 or 420 is not saved. Any other height is written to preferences on a
        // single-thread executor, off the measuring thread.
        if (viewHeight > 0 && viewHeight != 420) {
            Utils.createExecutor(1).execute(new Runnable() {
                @Override
                public void run() {
                    AppPrefs.putStringPref(getContext(), AppPrefs.floatGroupViewHeightKey, "" + viewHeight);
                }
            });
        }
        android.util.Log.i(tag, viewWidth + "====" + viewHeight);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every event, so taps on the toggle are handled here rather than
        // through its click handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStarted = true;
                moved = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchStarted) {
                    // The first move of a gesture collapses the panel once; later moves only mark
                    // the gesture as a drag.
                    collapseWindow(true);
                    touchStarted = false;
                }

                moved = true;
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    int[] coordsInWindow = new int[2];
                    // Hit box: with the toggle at screen (20, 300) and a background 120 px wide, a
                    // release at (80, 350) falls within 20–140 by 300–420 and collapses. The
                    // intrinsic width is used for both sides.
                    toggleText.getLocationOnScreen(coordsInWindow);
                    float currentX = event.getRawX();
                    float currentY = event.getRawY();
                    if (currentX >= coordsInWindow[0]
                            && currentX <= coordsInWindow[0] + toggleText.getBackground().getIntrinsicWidth()
                            && currentY >= coordsInWindow[1]
                            && currentY <= coordsInWindow[1] + toggleText.getBackground().getIntrinsicWidth()) {
                        collapseWindow(true);
                    }
                }
                break;
        }
        return true;
    }

    //刷新计时文字

    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {

            // Shows lastStopTime in whole seconds: 75000 ms becomes 75 s, formatted as "01:15".
            String etStringTime = DateUtils.formatElapsedTime(StartRecorderBackgroundActivity.lastStopTime / 1000);
            toggleText.setText(etStringTime);

            // Repeats every 60000 / 400 = 150 ms until onDetachedFromWindow removes the handler's
            // callbacks.
            if (handler != null) handler.postDelayed(this, DateUtils.MINUTE_IN_MILLIS / 400);
        }
    };

}

/*
 * Floating screenshot button that lives in its own WindowManager window. It follows the finger
 * while dragged, docks to the left or right edge on release, and shrinks after 3 s without a
 * touch. A touch that moves less than 20 px on each axis opens a paint-brush activity, and the
 * activity depends on whether recording is running. A longer drag shows the helper's bottom bar,
 * and releasing over that bar's area calls the helper's removeScreenshotWindow and hideBottomBar.
 * hideHandler carries the delayed shrink (message 0), the icon-refresh runnable and
 * ShrinkAnimationListener's delayed icon swap. setParams must be called before any drag, because
 * onTouchEvent writes params and passes them to updateViewLayout.
 */
package com.obsavel.videoeditor.windowmanager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.PaintBrushActivity;
import com.obsavel.videoeditor.activity.PaintBrushOnRecordActivity;
import app.capture.ui.Logger;
import app.theme.ThemeManager;
import analytics2.AnalyticsTracker;
import app.state.RecordingState;
import com.obsavel.videoeditor.tool.AppPrefs;

public class FloatScreenShotView extends RelativeLayout {
    /** 状态栏高度 */
    public static int statusBarHeight;

    /** 各种按钮 */
    public final TextView toggleView;      // 主按钮（文字/图标）
    public final ImageView recordStateView; // 收缩后的小图

    /** 触摸相关记录 */
    public float rawTouchX, rawTouchY;     // 每次 MOVE 时的最新坐标
    /**
     * downRawY has the status bar height removed, the same as rawTouchY, so the distance between
     * them is the plain finger travel.
     */
    public float downRawX, downRawY;       // 第一次 DOWN 的坐标（用来判断点击/拖拽）
    /**
     * Taken from getX/getY at DOWN, meaning inside this view. They are subtracted from the raw
     * position on MOVE so the window keeps the same offset under the finger.
     */
    public float offsetX, offsetY;         // 拖拽时手指相对于悬浮窗的偏移

    /** 窗口参数、位置状态 */
    public WindowManager windowManager;   // 悬浮窗管理器
    public WindowManager.LayoutParams params;
    public boolean isRightDocked = false;  // true = 靠右，false = 靠左
    public boolean isCollapsed  = false;   // true = 正在收缩或已收缩
    /**
     * Makes showBottomBar run once per drag; every UP branch except a click clears it.
     */
    public boolean isBigWindowOpen;        // true = 大窗口已弹出
    /** 复用层和计时器 */
    public View  rootView;                 // layout 解析后拿到的根 View
    /**
     * Set when the button first overlaps the bar and cleared only after it leaves the bar, so the
     * 100 ms vibration fires once per entry.
     */
    public boolean hasVibrated;            // 振动反馈标记
    public Context context;
    // 1. 声明 Handler
    // 消息 0 在 3 秒后到达 → 说明用户这段时间未操作，执行“收缩”逻辑。每次触摸结束都会重新排队一条消息，相当于“每操作一次就续命 3 秒”
    @SuppressLint("HandlerLeak")
    public Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other message code falls straight through to super. isCollapsed is set as soon
            // as the animation starts, not when it ends, so a MOVE during the animation already
            // runs the restore.
            if (msg.what == 0) {
                // ------------ ① 准备动画参数 ------------
                boolean rightDocked = isRightDocked;          // 缓存一下是否靠右
                // 缩放到 80%
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(toggleView, "scaleX", 1f, 0.8f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(toggleView, "scaleY", 1f, 0.8f);
                // 平移：靠右 +25px，靠左 –25px
                ObjectAnimator translateX = ObjectAnimator.ofFloat(toggleView, "translationX", 0f, rightDocked ? 25 : -25);
                // 透明到 70%，避免完全消失
                ObjectAnimator alpha = ObjectAnimator.ofFloat(toggleView, "alpha", 1f, 0.7f);
                // ------------ ② 组合动画 ------------
                AnimatorSet shrinkIcon = new AnimatorSet();
                // The set plays translateX first, then scale and alpha together. setDuration(500)
                // on the set applies to each child, so the whole shrink takes about 1 s.
                shrinkIcon.play(scaleX)            // 1. 缩放
                        .with(alpha)         // 2. 同步透明
                        .with(scaleY)        // 3. 同步缩放
                        .after(translateX);  // 4. 先平移，再缩放/透明
                // 给缩放动画挂监听：结束 3 秒后换小图标、显示 recordStateView
                scaleX.addListener(new ShrinkAnimationListener(FloatScreenShotView.this, rightDocked));
                // ------------ ③ 统一时长 ------------
                shrinkIcon.setDuration(500);

                // ------------ ④ 启动动画 ------------
                shrinkIcon.start();
                // 标记已收缩
                isCollapsed = true;
            }
            super.handleMessage(msg);
        }
    };

    // 3. 创建 Runnable
    public Runnable iconRefresher = new Runnable() {
        @Override
        public void run() {
            // ----------- ① 重新加载背景 drawable -----------
            TypedValue typedValue = new TypedValue();
            // 用当前 Context 对应主题拿到 attr 背景
                ThemeManager
                        .getInstance()
                        .ensureContext(getContext())
                        .getTheme()
                        .resolveAttribute(R.attr.floating_ic_capture, typedValue, true);
            // resolveAttribute with resolveRefs true follows the theme attribute to a concrete
            // drawable, and resourceId is that drawable's id.
            toggleView.setBackgroundResource(typedValue.resourceId);
            // ----------- ② 状态显隐：显示主按钮 / 隐藏小图 -----------
            toggleView.setVisibility(View.VISIBLE);
            recordStateView.setVisibility(View.GONE);
            // ----------- ③ 清空文字并设成透明（其实是“空白”） -----------
            toggleView.setText("");    // 清文字
            // 把字体色设成透明
            toggleView.setTextColor(getContext().getResources().getColor(R.color.transparent));
            // Runs once per post. Each run shows toggleView and hides recordStateView, and drops
            // any other pending run of itself.
            if (hideHandler != null) {
                hideHandler.removeCallbacks(this);
            }
        }
    };

    /**
     * Stores the LayoutParams that onTouchEvent changes and passes to updateViewLayout; MOVE and
     * UP dereference them.
     */
    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    /**
     * 判断当前悬浮按钮(小圆点)与录制底部栏(bottomBar)是否有任何重叠。
     * 为了增加容错，会把 bottomBar 的矩形向四周各自扩张 30 px 再做相交检测。
     *
     * @return true  表示两者至少有一点相交
     * false 表示完全分离
     */
    public final boolean isIntersectingRecordIcon() {
        // 取录制栏单例，防止空指针
        LinearLayout bottomBar = FloatWindowHelper.bottomBar;
        // Without a bar nothing can overlap, so no vibration happens and UP never takes the exit
        // branch.
        if (bottomBar == null) return false;

        // ----------- ① 拿到录制栏左上角在屏幕中的绝对坐标 -----------
        int[] bottomBarLocation = new int[2];
        bottomBar.getLocationOnScreen(bottomBarLocation); // [x, y]

        // ----------- ② 拿到自身 View(小圆点)左上角绝对坐标 -----------
        int[] smallScreenshotLocation = new int[2];
        // Both positions are screen coordinates, so the rectangles below can be compared. The
        // bar's rectangle is sized from FloatWindowBigView.bigWindowWidth/Height plus 30 px per
        // side. For example, a bar at (100, 1500) with a 600×200 size gives (70, 1470)-(730,
        // 1730).
        getLocationOnScreen(smallScreenshotLocation);

        // ----------- ③ 构造两个矩形 -----------
        // ① bigRect：把录制栏的矩形向四周各扩大 30 px，做容错
        Rect bigRect = new Rect(
                bottomBarLocation[0] - 30,                         // left
                bottomBarLocation[1] - 30,                         // top
                bottomBarLocation[0] + 30 + FloatWindowBigView.bigWindowWidth,        // right
                bottomBarLocation[1] + 30 + FloatWindowBigView.bigWindowHeight        // bottom
        );
        // ② smallRect：小圆点真实矩形
        Rect smallRect = new Rect(
                smallScreenshotLocation[0],                        // left
                smallScreenshotLocation[1],                        // top
                smallScreenshotLocation[0] + getWidth(),           // right
                smallScreenshotLocation[1] + getHeight()           // bottom
        );

        // ----------- ④ 相交检测 -----------
        boolean intersect = bigRect.intersect(smallRect);
        Logger.logError("FloatWindowScreenShotView", "intersect:" + intersect);
        // Rect.intersect overwrites bigRect with the overlap when it returns true, so this logs
        // the overlap area rather than the padded bar area.
        Logger.logError("FloatWindowScreenShotView", "bigRect:" + bigRect);
        Logger.logError("FloatWindowScreenShotView", "smallRect:" + smallRect);
        return intersect;
    }






    /**
     * isRight only sets the starting side. The 3 s shrink timer and the 50 ms icon refresh
     * start here.
     */
    public FloatScreenShotView(Context context, boolean isRight) {
        super(context);
        // 3. 保存贴边方向（传入的 isRight 决定一开始是靠左还是靠右）
        isRightDocked = isRight;
        // 4. 获取系统 WindowManager，后续要拖动/收缩时用到
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 5. 保存 context
        this.context = context;
        // 6. 主题 + 布局：
        //    ThemeManager 提供带当前主题的 Context，用它生成 LayoutInflater
        //    inflate 方法把 float_window_small.xml 填充成真正的 View 树，并直接挂到 this 这个 RelativeLayout 里
        LayoutInflater inflate = LayoutInflater.from(ThemeManager.getInstance().ensureContext(getContext()));
        // With a non-null root, inflate attaches the layout's children to this RelativeLayout and
        // returns the root, so rootView is this view.
        rootView = inflate.inflate(R.layout.float_window_small, this);

        // 7. 通过 id 拿到布局中的两个子 View
        recordStateView = rootView.findViewById(R.id.iv_record_small_state); // 收缩态小图标
        // Both views are final and are read by hideHandler, iconRefresher and
        // ShrinkAnimationListener, so they must be found before the first post below.
        toggleView      = rootView.findViewById(R.id.iv_toggle);             // 展开态主按钮

        // 8. 取消之前可能残留的 3 秒自动收缩计时器，防止冲突
        hideHandler.removeMessages(0);
        // 9. 重新开一个 3 秒倒计时：到时执行收缩动画
        hideHandler.sendEmptyMessageDelayed(0, 3000);
        // 10. 延迟 50ms 后执行 iconRefresher 加载背景图，确保布局刚 inflate 完再设置图片
        hideHandler.postDelayed(iconRefresher, 50);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Logs every event, then returns the normal dispatch result, so event routing is
        // unchanged.
        Logger.logInfo("FloatWindowScreenShotView", "ev =" + ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reads the status bar dimension id through reflection, then converts it to pixels. On any
     * exception it prints the trace and returns 0, and each later call tries again.
     */
    public int getStatusBarHeight() {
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
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hideHandler != null) {
            // Drops every queued message and runnable on this handler, including the shrink
            // message 0 and any refresh still waiting.
            hideHandler.removeCallbacksAndMessages(null); // 关闭所有回调和消息
            // Nulling also ends any pending iconRefresher run and the delayed icon swap in
            // ShrinkAnimationListener, since both check for null.
            hideHandler = null; // 避免再次访问
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so multi-touch pointer actions land in default and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (hideHandler != null) {
                    // Cancels only the pending shrink message, so the button cannot collapse
                    // mid-gesture. UP queues a fresh one.
                    hideHandler.removeMessages(0);
                }
                toggleView.setVisibility(VISIBLE);
                recordStateView.setVisibility(GONE);
                offsetX = event.getX();
                offsetY = event.getY();
                downRawX = event.getRawX();
                // Both raw y values subtract the status bar height, so params.y is computed in
                // that shifted frame.
                downRawY = event.getRawY() - getStatusBarHeight();
                rawTouchX = event.getRawX();
                rawTouchY = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                // Animating each property from 1 to its rest value over 10 ms puts scale,
                // translation and alpha back to normal after a shrink.
                if (isCollapsed){
                    // 同时恢复缩放、平移、透明
                    ObjectAnimator zoomIn = ObjectAnimator.ofFloat(toggleView, "scaleX", 1f, 1f);
                    ObjectAnimator zoomIny = ObjectAnimator.ofFloat(toggleView, "scaleY", 1f, 1f);
                    ObjectAnimator slideIn = ObjectAnimator.ofFloat(toggleView, "translationX", 0f, 0f);
                    ObjectAnimator fadeIn  = ObjectAnimator.ofFloat(toggleView, "alpha", 1f, 1f);
                    AnimatorSet action = new AnimatorSet();
                    action.play(zoomIn).with(fadeIn).with(zoomIny).with(slideIn);
                    action.setDuration(10);
                    action.start();
                }
                rawTouchX = event.getRawX();
                rawTouchY = event.getRawY() - getStatusBarHeight();
                Logger.logInfo("tag", rawTouchX + "====" + rawTouchY);
                Logger.logInfo("folat =====", downRawX - rawTouchX + "====" + (downRawY - rawTouchY));
                // More than 20 px on either axis counts as a drag. For example, down at (300, 800)
                // and now at (300, 825) is a drag. isBigWindowOpen stops the bar being shown again
                // on later moves.
                if ((Math.abs(downRawX - rawTouchX) > 20F || Math.abs(downRawY - rawTouchY) > 20F)
                        && !isBigWindowOpen) {
                    isBigWindowOpen = true;
                    Logger.logInfo("FloatWindowScreenShotView", "openBigWindow");
                    FloatWindowHelper.showBottomBar(getContext());
                }
                // 调整布局参数的 x/y 坐标，使悬浮按钮跟随手指移动
                params.x = (int) (rawTouchX - offsetX);
                params.y = (int) (rawTouchY - offsetY);
                Logger.logError("FloatWindowScreenShotView", "mParams.x: " + params.x + " mParams.y:" + params.y
                        + " xInScreen: " + rawTouchX + " xInView:" + offsetX + " yInScreen: " + rawTouchY +
                        " yInView:" + offsetY);
                // Example: a raw touch at (500, 900), a status bar of 60 and a touch at (40, 30)
                // inside the view give params (460, 810).
                windowManager.updateViewLayout(this, params);
                if (isIntersectingRecordIcon()) {
                    // Only the first MOVE after entering the bar area vibrates and swaps the
                    // buttons; later moves inside it do nothing.
                    if (!hasVibrated) {
                        hasVibrated = true;
                        // 获取振动器并触发 100ms 震动作为触觉提示
                        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibrator != null) {
                            vibrator.vibrate(100);
                        }
                        if (FloatWindowHelper.bottomBar != null) {
                            View record_iv = FloatWindowHelper.bottomBar.getRecordIv();
                            if (record_iv != null) {
                                // 底部悬浮窗录制按钮显示，悬浮按钮隐藏
                                record_iv.setVisibility(View.VISIBLE);
                                // INVISIBLE keeps the button's size. The else branch below treats
                                // INVISIBLE or GONE as the signal to undo this swap.
                                toggleView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } else {
                    // Runs only while the button is hidden, so moves that stay outside the bar do
                    // not keep resetting the bar's icon.
                    if (toggleView.getVisibility() == View.INVISIBLE || toggleView.getVisibility() == View.GONE) {
                        // 清除震动标记，恢复按钮显示
                        if (hasVibrated) {
                            hasVibrated = false;
                        }
                        toggleView.setVisibility(View.VISIBLE);
                        if (FloatWindowHelper.bottomBar != null) {
                            FloatWindowHelper.bottomBar.getRecordIv().setVisibility(View.INVISIBLE);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // 记录手指抬起时是否与底部栏“录制图标”区域相交，用于后续决定是否执行“退出/隐藏”动作
                final boolean isIntersecting = isIntersectingRecordIcon();
                // 获取屏幕宽度，用于判断悬浮按钮该停靠到左侧还是右侧
                int screenHalfWidth = getResources().getDisplayMetrics().widthPixels;

                // ----------- ① 按钮自动贴边（左侧或右侧） -----------
                if (params.x >= screenHalfWidth / 2) {                          // 按钮 x ≥ 屏幕中线
                    // screenHalfWidth holds the full display width, so the test compares x with
                    // half of it. With 1080 px, x 600 docks right with x set to 1080, and x 500
                    // docks left with x 0.
                    params.x = screenHalfWidth;                                 // 让悬浮窗贴到最右侧
                    isRightDocked = true;
                    // Stores the docked side in AppPrefs.
                    AppPrefs.setScreenShotLocation(getContext(), true);
                } else {                                                        // 否则贴到最左侧
                    params.x = 0;
                    isRightDocked = false;
                    AppPrefs.setScreenShotLocation(getContext(), false);
                }

                // ----------- ② 单击判定 -----------
                if (Math.abs(downRawX - rawTouchX) < 20F                        // X、Y 方向移动 < 20px 视为点击
                        && Math.abs(downRawY - rawTouchY) < 20F) {
                    // A tap with no MOVE leaves rawTouch equal to downRaw, so it counts as a
                    // click. The click test comes before the overlap test, so a tap over the bar
                    // opens the brush instead of exiting.
                    if (RecordingState.isRecording()) {
                        // 录制中点击 → 打开“录制+截屏”画笔页
                        Intent intent = new Intent(getContext(), PaintBrushOnRecordActivity.class);
                        intent.putExtra("isFromFloatScreenShot", true);
                        // NEW_TASK is needed because the view's context may not be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    } else {
                        // 非录制状态点击 → 打开“静态截屏”画笔页
                        Intent intent = new Intent(getContext(), PaintBrushActivity.class);
                        intent.putExtra("isFromFloatScreenShot", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                    AnalyticsTracker.getInstance(getContext()).logEvent("MORE_TOOL_CLICK_SCREENSHOT", "工具点击截屏");
                }
                // ----------- ③ 拖动到录制图标 → 隐藏悬浮窗（执行退出逻辑） -----------
                else if (isIntersecting) {
                    getContext();
                    AnalyticsTracker.getInstance(getContext()).logEvent("FLOAT_EXIT", "FloatWindowScreenShotView");
                    isBigWindowOpen = false;
                    // The exit path stores the right side whatever side the drop chose above.
                    AppPrefs.setScreenShotLocation(getContext(), true);
                    FloatWindowHelper.removeScreenshotWindow(context, false);
                    FloatWindowHelper.hideBottomBar(getContext(), true);
                }
                // ----------- ④ 普通拖动结束 → 仅收起底部栏 -----------
                else {
                    FloatWindowHelper.hideBottomBar(getContext(), false);
                    isBigWindowOpen = false;
                }
                // 把贴边结果真正应用到窗口
                windowManager.updateViewLayout(this, params);
                // Skipped once detached. Otherwise restarts the 3 s shrink and runs the icon
                // refresh once more.
                if (hideHandler != null) {
                    // 3 秒无交互后，触发自动“收缩成小图标”逻辑
                    hideHandler.sendEmptyMessageDelayed(0, 3000);
                    // After 100 ms iconRefresher shows the full button again and hides the small
                    // icon. The 3 s shrink message is queued just before it.
                    hideHandler.postDelayed(iconRefresher, 100);

                }
                break;
            default:
                break;
        }
        return false;
    }


}

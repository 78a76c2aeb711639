package com.obsavel.videoeditor.windowmanager;

import android.content.Context;

import app.capture.ui.Logger;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.milelia.screenrecorder.capture.R;

public class FloatWindowBigView extends LinearLayout {

    /**
     * 记录大悬浮窗的宽度
     */
    public static int bigWindowWidth;

    /**
     * 记录大悬浮窗的高度
     */
    public static int bigWindowHeight;

    public final View recordIv;

    /**
     * 大悬浮窗View的构造函数，会在这里获取到各控件的实例。
     */
    public FloatWindowBigView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.float_window_big, this);
        // 获得控制面板的实例
        View bigWindowLayout = findViewById(R.id.big_window_layout);
        recordIv = findViewById(R.id.recordIv);

        // 获取到控制面板的宽度和高度
        bigWindowWidth = bigWindowLayout.getLayoutParams().width;
        // These hold the values declared in the layout, which can be the negative
        // MATCH_PARENT/WRAP_CONTENT constants.
        bigWindowHeight = bigWindowLayout.getLayoutParams().height;
    }

    /**
     * Shows the bar while the ball is dragged (fingerY is the finger's height on screen, used
     * only for the log); overBar marks the bar's icon as the drop target.
     */
    public void showBigWindow(Context context, boolean overBar, float fingerY) {
        FloatWindowHelper.showBottomBar(context);
        recordIv.setSelected(overBar);
        Logger.logInfo("FloatWindowBigView", "showBigWindow fingerY:" + fingerY);
    }

    public View getRecordIv() {
        return recordIv;
    }

}

/*
 * Handles the Next button of the first-start guide dialog. On pages 0 and 1 it only moves the
 * pager forward one page. On page 2 it closes the dialog, records the first install in AppPrefs,
 * posts a ScreenShotEvent, starts FloatWindowService as a foreground service with the screen
 * height, and notifies the guide owner. The page it acts on is dialog.currentPage, which
 * GuidePageChangeListener keeps current.
 */
package com.obsavel.videoeditor.windowmanager;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.model.ScreenShotEvent;
import com.obsavel.videoeditor.tool.AppPrefs;
import org.greenrobot.eventbus.EventBus;
import app.util.PermissionChecker;

/**
 * 只负责“Next 按钮”点击事件。
 */
public class GuideNextClickListener implements View.OnClickListener {

    public final AppFirstStartPopupWindow dialog;
    public final ViewPager               pager;
    public final Context                 context;
    public final int                     screenHeight;

    public GuideNextClickListener(AppFirstStartPopupWindow dialog,
                                  ViewPager pager,
                                  Context context,
                                  int screenHeight) {
        this.dialog = dialog;
        this.pager = pager;
        this.context = context;
        this.screenHeight = screenHeight;
    }

    @Override
    public void onClick(View v) {

        // setCurrentItem triggers onPageSelected, which updates currentPage; clicks never set it
        // directly.
        if (dialog.currentPage == 0) {
            pager.setCurrentItem(1);

        } else if (dialog.currentPage == 1) {
            pager.setCurrentItem(2);

        } else if (dialog.currentPage == 2) {
            // After the dismiss isShowing is false, so a repeated click on the last page does
            // nothing.
            if (dialog.isShowing()) {
                dialog.dismiss();
                AppPrefs.putStringPref(context,
                        AppPrefs.firstInstallKey,
                        "true");
                EventBus.getDefault().post(new ScreenShotEvent());
                Intent boot = new Intent(context, FloatWindowService.class);
                // The key string stays exactly as spelled here, and the service must read the same
                // key.
                boot.putExtra("sreenHeight", screenHeight);
                PermissionChecker.startForegroundService(context,boot);
                AppFirstStartPopupWindow.OnGuideFinishListener callback = dialog.callback;
                // The callback is cast to GuideFinishHandler, so any other OnGuideFinishListener
                // implementation would throw ClassCastException here.
                if (callback != null) {
                    ((GuideFinishHandler) callback).owner.onGuideFinished();
                }
            }
        }
    }
}

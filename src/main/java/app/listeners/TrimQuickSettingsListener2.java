/*
 * Click listener for the trim options button: each click logs the TRIM_PAGE_MODE_SETTING_CLICK
 * debug event and then asks TrimQuickActivity to show its trim option dialog.
 */
package app.listeners;

import android.content.Context;
import android.view.View;

import analytics3.DebugLog;

import com.obsavel.videoeditor.activity.TrimQuickActivity;

/**
 * Click listener for show trim option button
 */

public class TrimQuickSettingsListener2 implements View.OnClickListener {
    public final TrimQuickActivity mActivity;

    public TrimQuickSettingsListener2(TrimQuickActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        Context context = mActivity.context;
        DebugLog.log("TRIM_PAGE_MODE_SETTING_CLICK");
        mActivity.showTrimOptionDialog();
    }

}

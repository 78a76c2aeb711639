/*
 * Dialog OK listener that parses a photo duration in seconds and applies it to the clip activity.
 * Empty input, or a lone dot, defaults to 10. Values above 3600 or below 0.1 get a toast and leave
 * the dialog open; otherwise the duration is applied and the dialog closes.
 */
package app.listeners;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorClipActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.util.Utils;

public class EditorClipDurationListener implements View.OnClickListener{
    private final EditorClipActivity activity;

    private final EditText input;

    private final Dialog dialog;


    /**
     * 图片时长设置
     */


    public EditorClipDurationListener(EditorClipActivity activity, EditText input, Dialog dialog) {
        this.activity = activity;
        this.input = input;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        float nMaxVideoTime = 10;
        if (!TextUtils.isEmpty(input.getText().toString()) && !input.getText().toString().trim().equals(".")) {
            nMaxVideoTime = Float.parseFloat(input.getText().toString());

        }
        Logger.logError("EditorClipActivity", "onClick duration为" + nMaxVideoTime);
        if (nMaxVideoTime > 3600 || nMaxVideoTime < 0.1f) {
            ToastHelper.showToastRes(R.string.dialog_duration_more_setting_tip);
        } else {
            // progressValue is in tenths of a second and seekBarNumber in milliseconds: 2.5 s
            // gives progressValue 25 and seekBarNumber 25 * 1000 / 10 = 2500.
            activity.progressValue = (int) (nMaxVideoTime * 10.0f);
            int seekBarNumber = activity.progressValue * 1000 / 10;
            int photoOption = AppPrefs.getPhotoOption(activity.activityContext);
            activity.updateDuration(seekBarNumber, photoOption);

            String durationText = Utils.getTimeDecimal(activity.progressValue / 10.0F) + "s";
            activity.durationTouchTipText.setText(durationText);
            // The seek bar is only moved for up to 101 tenths. Its progress is one below
            // progressValue, so 2.5 s sets progress 24.
            if (activity.progressValue <= 101) {
                activity.durationSeekBar.setProgress(activity.progressValue - 1);
            }

            dialog.dismiss();
        }
    }
}

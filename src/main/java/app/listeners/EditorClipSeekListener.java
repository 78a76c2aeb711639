/*
 * Maps a seek bar onto a clip duration counted in tenths of a second, showing a live label while
 * dragging and applying the duration on release. Progress 0–99 becomes 1–100 tenths (0.1 s to 10
 * s), and any higher progress stores the marker 101. On release the stored value is turned into
 * milliseconds and passed to updateDuration with the saved photo option. The marker instead
 * applies 10 s and opens a dialog for typing a custom duration, with its minus, plus and OK
 * controls wired to their listeners.
 */
package app.listeners;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.util.LogIntUtils;
import app.util.Utils;
import app.util3.DialogUtils;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorClipActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

public class EditorClipSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EditorClipActivity activity;

    public EditorClipSeekListener(EditorClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Logs the value stored by the previous callback, because the update happens below.
        LogIntUtils.logAppendInt(new StringBuilder("onProgressChanged  curprogress"),
                activity.progressValue, "EditorClipActivity");
        // Example: progress 24 stores 25 and passes 2.5 to getTimeDecimal for the label.
        if (progress <= 99) {
            //截取裁剪场景持续时间
            activity.progressValue = (progress + 1);
            String durationLabel = Utils.getTimeDecimal(activity.progressValue / 10.0f) + "s";
            activity.durationTouchTipText.setText(durationLabel);// duration
        } else {
            // 101 is one past the normal top of 100 and marks that the bar went past the last
            // step; the label still shows 10 s.
            activity.progressValue = 101;
            String durationLabel = Utils.getTimeDecimal(100 / 10.0f) + "s";
            activity.durationTouchTipText.setText(durationLabel);// duration
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        LogIntUtils.logAppendInt(new StringBuilder("onStopTrackingTouch curprogress"),
                activity.progressValue, "EditorClipActivity");
        // The marker left by onProgressChanged selects the custom-input path.
        if (activity.progressValue >= 101) {
            //SeekBar值是100,时间是10S
            activity.progressValue = 100;
            // Ten seconds in milliseconds: 100 tenths × 1000 / 10 = 10000.
            int duration = 100 * 1000 / 10;
            int photoOption = AppPrefs.getPhotoOption(activity.activityContext);
            activity.updateDuration(duration, photoOption);

            //自定义输入截取长度
            final EditorClipActivity clipActivity = activity;
            final Dialog dialog = DialogUtils.createDurationSettingDialog(clipActivity.activityContext, null);
            EditText editText = (EditText) dialog.findViewById(R.id.dialog_edit);
            ImageView minusView = (ImageView) dialog.findViewById(R.id.iv_minus);
            ImageView plusView = (ImageView) dialog.findViewById(R.id.iv_plus);
            Button okButton = (Button) dialog.findViewById(R.id.bt_dialog_ok);
            clipActivity.progressValue = 100;
            okButton.setOnClickListener(new EditorClipDurationListener(clipActivity, editText, dialog));
            minusView.setOnClickListener(new ValueDecrementClickListener(clipActivity, editText));
            plusView.setOnClickListener(new IncrementClickListener(clipActivity, editText));

            return;
        }
        // Tenths to milliseconds. For example, progressValue 25 gives 25 * 1000 / 10 = 2500. The
        // integer division is exact because every tenth is 100 ms.
        int duration = activity.progressValue * 1000 / 10;
        int photoOption = AppPrefs.getPhotoOption(activity.activityContext);
        activity.updateDuration(duration, photoOption);
    }
}

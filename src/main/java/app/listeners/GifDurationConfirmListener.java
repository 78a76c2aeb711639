/*
 * Confirms a custom image duration typed into a dialog on the GIF trim screen. It reads seconds
 * from the text field and rejects values outside 0.1 to 3600. It stores the value in tenths of a
 * second and passes milliseconds to the activity with the saved photo option. It then updates the
 * tip text, moves the seek bar when the value fits its range and closes the dialog.
 */
package app.listeners;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.GifTrimActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.util.Utils;

public class GifDurationConfirmListener implements View.OnClickListener
{
    public final GifTrimActivity activity;
    public final EditText input;
    public final Dialog dialog;

    public GifDurationConfirmListener(GifTrimActivity a, EditText in, Dialog d)
    {
        activity = a;
        input = in;
        dialog = d;
    }

    @Override
    public void onClick(View v)
    {
        float inputDuration = 10.0f;
        // Empty input or a lone "." falls back to the 10-second default instead of being parsed.
        if (TextUtils.isEmpty(input.getText().toString())
                || input.getText().toString().trim().equals("."))
        {
            inputDuration = 10.0f;
        }
        else
        {
            inputDuration = Float.parseFloat(input.getText().toString());
        }
        Logger.logError("EditorClipActivity",
                "onClick duration为" + inputDuration);
        // An out-of-range value shows a tip and returns with the dialog still open, so the user
        // can fix the entry.
        if (inputDuration > 3600 || inputDuration < 0.1f)
        {
            ToastHelper.showToastRes(R.string.dialog_duration_more_setting_tip);
            return;
        }

        // The float is cast to int, so it is truncated. An input of 2.5 gives 25 tenths, 0.15
        // gives 1.
        activity.imageDurationProgress = (int)(inputDuration*10.0f);
        // Tenths become milliseconds: 25 * 1000 / 10 = 2500.
        int duration = activity.imageDurationProgress * 1000 / 10;
        final int photoDurationInt = AppPrefs.getPhotoOption(activity.context);
        activity.updateDuration(duration,photoDurationInt);
        String durationTime = Utils.getTimeDecimal(activity.imageDurationProgress / 10.0f) + "s";
        activity.durationTouchTipText.setText(durationTime);

        //Modify the drag bar duration
        if (activity.imageDurationProgress <= 101)
        {
            activity.durationSeekBar.setProgress(activity.imageDurationProgress-1);
        }

        dialog.dismiss();
    }

}

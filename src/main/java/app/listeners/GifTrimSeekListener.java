/*
 * Handles the seek bar that sets how long an image is shown on the GIF trim screen. While the bar
 * is dragged, it keeps the activity's imageDurationProgress in tenths of a second and updates the
 * tip text. On release it applies that duration in milliseconds. At the top of the range it
 * instead applies 10 seconds and wires up the OK, minus and plus buttons of the duration setting
 * dialog.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.GifTrimActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.util.LogIntUtils;
import app.util.Utils;
import app.util3.DialogUtils;

public class GifTrimSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final GifTrimActivity activity;

    public GifTrimSeekListener(GifTrimActivity gifTrimActivity) {
        this.activity = gifTrimActivity;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        LogIntUtils.logAppendInt(new StringBuilder("onProgressChanged  curprogress"), this.activity.imageDurationProgress, "EditorClipActivity");
        // Progress 0 to 99 maps to 1 to 100 tenths. For example, 24 becomes 25, and the tip is
        // built from 2.5 through getTimeDecimal.
        if (progress <= 99) {
            this.activity.imageDurationProgress = progress + 1;
            this.activity.durationTouchTipText.setText(Utils.getTimeDecimal(((float) this.activity.imageDurationProgress) / 10.0f) + "s");
            return;
        }
        // The value 101 marks the end of the bar, so the release handler can tell it apart from a
        // dragged 100; the tip is still built from 10.
        this.activity.imageDurationProgress = 101;
        this.activity.durationTouchTipText.setText(Utils.getTimeDecimal(100.0f / 10.0f) + "s");
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
        LogIntUtils.logAppendInt(new StringBuilder("onStopTrackingTouch curprogress"), this.activity.imageDurationProgress, "EditorClipActivity");
        Context context = this.activity.context;
        GifTrimActivity gifTrimActivity = this.activity;
        // Reaching 101 applies 10 seconds, resets the progress to 100, and builds the dialog for
        // entering a duration.
        if (gifTrimActivity.imageDurationProgress >= 101) {
            this.activity.imageDurationProgress = 100;
            // 100000 / 10 is 10000 ms, which matches the 10 shown in the tip.
            this.activity.updateDuration(100000 / 10, AppPrefs.getPhotoOption(this.activity.context));
            final GifTrimActivity gifTrimActivity2 = this.activity;
            Dialog dialog = DialogUtils.createDurationSettingDialog(gifTrimActivity2.context, null);
            final EditText editText = (EditText) dialog.findViewById(R.id.dialog_edit);
            ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_minus);
            ImageView imageView2 = (ImageView) dialog.findViewById(R.id.iv_plus);
            gifTrimActivity2.imageDurationProgress = 100;
            ((Button) dialog.findViewById(R.id.bt_dialog_ok)).setOnClickListener(new GifDurationConfirmListener(gifTrimActivity2, editText, dialog));
            imageView.setOnClickListener(new DecrementClickListener(gifTrimActivity2, editText));
            imageView2.setOnClickListener(new EditTextIncrementListener(gifTrimActivity2, editText));
            return;
        }
        // This converts tenths to milliseconds, so 25 gives 2500.
        this.activity.updateDuration((this.activity.imageDurationProgress * 1000) / 10, AppPrefs.getPhotoOption(this.activity.context));
        Context context2 = this.activity.context;
    }
}

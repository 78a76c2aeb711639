/*
 * Connects the text-opacity seek bar to ConfigTextActivity. Dragging only updates maxAlpha and the
 * percentage label. Releasing the bar applies the value to the current text, rebuilds the subtitle
 * bitmap when effectMode is 1, and posts message 13 to the handler.
 */
package app.listeners;

import android.os.Message;
import android.widget.SeekBar;

import com.obsavel.videoeditor.activity.ConfigTextActivity;

import analytics3.DebugLog;
import media.util.BitmapUtils;

public class ConfigTextAlphaSeekListener implements SeekBar.OnSeekBarChangeListener{
    public final ConfigTextActivity activity;

    public ConfigTextAlphaSeekListener(ConfigTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.maxAlpha = progress;
        // Progress is treated as a 0 to 255 scale and shown as a rounded percent, so 128 shows as
        // 50%.
        activity.alphaText.setText(Math.round((progress / 255.0f) * 100.0f) + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.currentText != null) {
            // If the alpha has not changed, the method returns early, so no bitmap, message or
            // copyTextValue call happens.
            if (activity.currentText.textAlpha == activity.maxAlpha) {
                return;
            }
            activity.currentText.textAlpha = activity.maxAlpha;
            if (activity.currentText.effectMode == 1) {
                BitmapUtils.saveSubtitleBitmap(activity.currentText, ConfigTextActivity.glWidth);
                activity.subtitlePaths.add(activity.currentText.subtitleTextPath);
            }
            Message msgMessage = new Message();
            msgMessage.obj = Integer.valueOf(activity.currentText.effectMode);
            msgMessage.what = 13;
            if (activity.handler != null) {
                activity.handler.sendMessage(msgMessage);
            }
            ConfigTextActivity activityContext = activity.activityContext;
            DebugLog.log("CLICK_CONFIGTEXT_FONT_SETTING_OPACITY");
            // copyTextValue runs last, after the new alpha has been stored on the text.
            activity.copyTextValue(activity.currentText);
        }
    }
}

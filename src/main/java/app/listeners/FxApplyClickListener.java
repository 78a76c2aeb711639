/*
 * Click handler for the effect editor's time setting. It returns early while a preview plays, when
 * the player, the effect controller or the selected effect is missing, or when the player is
 * running, in which case it shows a toast. Otherwise it converts times to milliseconds and opens a
 * duration input dialog whose result goes to an FxTimeClickListener.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigFxActivity;

import app.capture.ui.ToastHelper;
import app.export.VideoRenderController;
import app.timeline.entity.SoundEntity2;
import app.util3.DialogUtils;

public class FxApplyClickListener implements View.OnClickListener {
    public final ConfigFxActivity activity;

    public FxApplyClickListener(ConfigFxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each guard returns with no visible change, except the playing-player case, which shows a
        // toast.
        if (activity.previewPlaying) {
            return;
        }
        VideoRenderController player = activity.glPlayer;
        if (player == null) {
            return;
        }
        if (activity.fxEditorController == null || activity.curFx == null) {
            return;
        }
        if (player.isPlaying()) {
            ToastHelper.showToastRes(R.string.voice_info1);
            return;
        }
        FxTimeClickListener callback = new FxTimeClickListener(activity);
        // The player time is in seconds with a fraction, so 3.25 s becomes 3250 ms; the cast
        // truncates any remainder.
        int currentMs = (int) (player.getCurrentTime() * 1000.0F);
        int durationMs = (int) (1000.0F * activity.fxEditorController.getTimelineData().totalDuration);
        SoundEntity2 sound = activity.curFx;
        int startSeconds = sound.gVideoStartTime;
        int endSeconds = sound.gVideoEndTime;
        // The effect's end is compared in milliseconds with the timeline length and clamped, so an
        // end of 95000 on a 90000 ms timeline becomes 90000.
        if (endSeconds > durationMs) {
            endSeconds = durationMs;
        }
        // The final argument, 10, is passed to the dialog without change.
        DialogUtils.createDurationInputDialogSimple(activity, callback, null, durationMs, currentMs, startSeconds, endSeconds, 10);
    }
}

package com.obsavel.videoeditor.activity;

import android.view.View;

import org.json.JSONObject;
import org.melvetor.danmaku.helper.SystemUtility;

import app.export2.IntLogger;
import hl.productor.fxlib.MediaPreviewRenderer;

/**
 * Click handler in GifTrimActivity that applies the trim range stored in the view's tag.
 */
public class GifTrimClickListener implements View.OnClickListener {

    public final GifTrimActivity activity;

    public GifTrimClickListener(GifTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag must hold an int[] of at least {start, end} in ms. A missing tag or a shorter
        // array throws here.
        int[] trimTime = (int[]) v.getTag();
        boolean startEndTime = false;

        if (trimTime[0] != activity.clip.startTime) {
            activity.clip.startTime = trimTime[0];
            // Only the start is snapped to the closer key frame. The end is kept exactly as
            // tagged.
            activity.clip.startTime = Tools.getVideoKeyFrameTime(
                    activity.clip.path, activity.clip.startTime, Tools.KeyFrameMode.mode_closer);
            activity.startTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(activity.clip.startTime));
            startEndTime = true;
        }
        if (trimTime[1] != activity.clip.endTime) {
            activity.clip.endTime = trimTime[1];
            activity.endTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(activity.clip.endTime));
            startEndTime = true;
        }

        if (startEndTime) {
            JSONObject paramsObject = new JSONObject();
            activity.trimChanged = true;
            activity.durationText.setVisibility(View.VISIBLE);
            activity.durationText.setText(SystemUtility.getTimeMinSecNoMilliFormt(activity.clip.getClipDuration()));
            // seekTo takes seconds and setStartPosition takes ms. For example, 2500 ms becomes
            // 2.5.
            activity.previewPlayer.seekTo((float) activity.clip.startTime / 1000);
            activity.previewPlayer.setStartPosition(activity.clip.startTime);
            // This runs after pending view work, and replaces the start with the renderer's actual
            // position so the stored start matches what the preview shows.
            activity.previewView.post(new Runnable() {
                @Override
                public void run() {
                    IntLogger.log(android.support.v4.media.e_2.a("mTrimSeekBar accurate1:")
                            .append(activity.clip.startTime).append(","), activity.clip.endTime,
                            "EditorClipActivity");
                    activity.clip.startTime = MediaPreviewRenderer.getCurrentPosition();
                    IntLogger.log(android.support.v4.media.e_2.a("mTrimSeekBar accurate12:")
                            .append(activity.clip.startTime).append(","), activity.clip.endTime,
                            "EditorClipActivity");
                }
            });
            // The seek bar is reset to its full range with the thumb at 0 for the new trim.
            activity.trimSeekBar.setRange(0, activity.trimRange);
            activity.trimSeekBar.setProgress(0.0F);
        }
    }
}

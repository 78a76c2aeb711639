/*
 * Applies a start and end trim pair, carried in the tapped view's tag, to GifTrimActivity's
 * current clip. A changed start is passed through getVideoKeyFrameTime and shown in the min label;
 * a changed end is shown in the max label. When either changed, the activity is marked changed,
 * the duration tip is shown, renderer and music seek to the new start, and the seek bar is reset.
 */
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
        // Precondition: the tag is an int[] with the start in ms at index 0 and the end at index
        // 1.
        int[] trimTime = (int[]) v.getTag();
        boolean startEndTime = false;

        // Only values that differ from the clip are written, so a tap with the current range
        // changes nothing.
        if (trimTime[0] != activity.currentClip.startTime) {
            activity.currentClip.startTime = trimTime[0];
            activity.currentClip.startTime = Tools.getVideoKeyFrameTime(
                    activity.currentClip.path, activity.currentClip.startTime, Tools.KeyFrameMode.mode_closer);
            activity.minTrimTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(activity.currentClip.startTime));
            startEndTime = true;
        }
        if (trimTime[1] != activity.currentClip.endTime) {
            activity.currentClip.endTime = trimTime[1];
            activity.maxTrimTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(activity.currentClip.endTime));
            startEndTime = true;
        }

        if (startEndTime) {
            JSONObject paramsObject = new JSONObject();
            activity.dataChanged = true;
            activity.durationTouchTipText.setVisibility(View.VISIBLE);
            activity.durationTouchTipText.setText(SystemUtility.getTimeMinSecNoMilliFormt(activity.currentClip.getClipDuration()));
            // seekTo takes seconds (2500 ms becomes 2.5f) while seekMusic takes milliseconds.
            activity.renderer.seekTo((float) activity.currentClip.startTime / 1000);
            activity.renderer.seekMusic(activity.currentClip.startTime);
            // The posted runnable replaces startTime with the renderer's current position and
            // copies start and end into trimStartTime and trimEndTime.
            activity.glViewContainer.post(new Runnable() {
                @Override
                public void run() {
                    IntLogger.logInt(new StringBuilder("mTrimSeekBar accurate1:")
                            .append(activity.currentClip.startTime).append(","), activity.currentClip.endTime,
                            "EditorClipActivity");
                    activity.currentClip.startTime = MediaPreviewRenderer.getCurrentPosition();
                    activity.trimStartTime = activity.currentClip.startTime;
                    activity.trimEndTime = activity.currentClip.endTime;
                    IntLogger.logInt(new StringBuilder("mTrimSeekBar accurate12:")
                            .append(activity.currentClip.startTime).append(","), activity.currentClip.endTime,
                            "EditorClipActivity");
                }
            });
            // The seek bar spans the whole totalDuration and its progress returns to 0.
            activity.trimSeekBar.setRange(0, activity.totalDuration);
            activity.trimSeekBar.setProgress(0.0F);
        }
    }
}

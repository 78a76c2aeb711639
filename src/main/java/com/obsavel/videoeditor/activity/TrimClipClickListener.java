/*
 * Applies a preset trim range stored in the clicked view's tag as an int array, with the start at
 * index 0 and the end at index 1. A changed start is snapped to a key frame by Tools before it is
 * shown, while the end is taken as given. If either changed, the duration tip and seek bar range
 * are refreshed, the bar and player go back to the new start, and exportProgress is reset to 0.
 */
package com.obsavel.videoeditor.activity;

import android.view.View;

import org.json.JSONObject;
import org.melvetor.danmaku.helper.SystemUtility;

import app.listeners.TimeTextUtils;

public class TrimClipClickListener implements View.OnClickListener {
    public final TrimActivity trimActivity;

    public TrimClipClickListener(TrimActivity trimActivity) {
        this.trimActivity = trimActivity;
    }

    @Override
    public void onClick(View v) {
        boolean update = false;
        // The tag must be an int[] with at least two elements; any other tag throws here or on the
        // next index.
        int[] trimVal = (int[]) v.getTag();
        if (trimVal[0] != trimActivity.trimStartTime) {
            update = true;
            trimActivity.trimStartTime = trimVal[0];
            // The comparison above uses the snapped start, so clicking the same preset again
            // counts as a change whenever snapping moved the value.
            trimActivity.trimStartTime = Tools.getVideoKeyFrameTime(
                    trimActivity.videoPath, trimActivity.trimStartTime,
                    Tools.KeyFrameMode.mode_closer);
            trimActivity.startTimeTextView.setText(SystemUtility.getTimeMinSecFormt(trimActivity.trimStartTime));
        }
        if (trimVal[1] != trimActivity.trimEndTime) {
            update = true;
            trimActivity.trimEndTime = trimVal[1];
            trimActivity.endTimeTextView.setText(SystemUtility.getTimeMinSecFormt(trimActivity.trimEndTime));
        }
        if (update) {
            JSONObject eventJson = new JSONObject();
            TimeTextUtils.setTimeDifference(trimActivity.trimEndTime, trimActivity.trimStartTime,
                    trimActivity.tipTextView);
            trimActivity.videoSeekbar.setTrimRange(trimActivity.trimStartTime,
                    trimActivity.trimEndTime, trimActivity.videoDuration);
            trimActivity.videoSeekbar.setProgress(0.0F);

            trimActivity.mediaPlayer.seekTo(trimActivity.trimStartTime);
            trimActivity.exportProgress = 0;
        }
    }
}

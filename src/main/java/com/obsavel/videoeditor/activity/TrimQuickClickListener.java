/*
 * Applies a preset trim range read from the clicked view's tag, an int array holding the start
 * then the end. A changed start is snapped to a key frame through Tools in mode_closer before it
 * is stored and shown. A changed end is stored and shown unchanged. After any change, the duration
 * tip, seek bar range and player position are refreshed from the new start, and pendingState is
 * reset to 0.
 */
package com.obsavel.videoeditor.activity;

import android.view.View;

import org.json.JSONObject;
import org.melvetor.danmaku.helper.SystemUtility;

import app.listeners.TimeTextUtils;

public class TrimQuickClickListener implements View.OnClickListener {
    public final TrimQuickActivity trimQuickActivity;

    public TrimQuickClickListener(TrimQuickActivity trimQuickActivity) {
        this.trimQuickActivity = trimQuickActivity;
    }

    @Override
    public void onClick(View v) {
        boolean update = false;
        // The tag must be an int[] of length two or more, or this line or the next index throws.
        int[] trimVal = (int[]) v.getTag();
        if (trimVal[0] != trimQuickActivity.trimStart) {
            update = true;
            trimQuickActivity.trimStart = trimVal[0];
            // Because the stored start is the snapped value, re-clicking the same preset still
            // differs from it whenever snapping moved the start, and the refresh runs again.
            trimQuickActivity.trimStart = Tools.getVideoKeyFrameTime(
                    trimQuickActivity.videoPath, trimQuickActivity.trimStart,
                    Tools.KeyFrameMode.mode_closer);
            trimQuickActivity.trimStartText.setText(SystemUtility.getTimeMinSecFormt(trimQuickActivity.trimStart));
        }
        if (trimVal[1] != trimQuickActivity.trimEnd) {
            update = true;
            trimQuickActivity.trimEnd = trimVal[1];
            trimQuickActivity.trimEndText.setText(SystemUtility.getTimeMinSecFormt(trimQuickActivity.trimEnd));
        }
        if (update) {
            JSONObject eventJson = new JSONObject();
            TimeTextUtils.setTimeDifference(trimQuickActivity.trimEnd, trimQuickActivity.trimStart,
                    trimQuickActivity.touchTipText);
            trimQuickActivity.trimSeekBar.setTrimRange(trimQuickActivity.trimStart,
                    trimQuickActivity.trimEnd, trimQuickActivity.videoDuration);
            trimQuickActivity.trimSeekBar.setProgress(0.0F);

            trimQuickActivity.mediaPlayer.seekTo(trimQuickActivity.trimStart);
            trimQuickActivity.pendingState = 0;
        }
    }
}

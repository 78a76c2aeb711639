/*
 * Applies a preset trim range taken from the clicked view's tag, an int array holding the start at
 * index 0 and the end at index 1. A start that differs from trimStart is snapped by Tools to a key
 * frame in mode_closer and shown in trimStartLabel. A differing end is stored and shown as given.
 * When either side changed, the duration tip and the seek bar's range are refreshed, the bar
 * rewinds to 0 and the player seeks to the new start, and mRew is set back to 0.
 */
package com.obsavel.videoeditor.activity;

import android.view.View;

import org.json.JSONObject;
import org.melvetor.danmaku.helper.SystemUtility;

import app.listeners.TimeTextUtils;

public class TrimMultiSelectClickListener implements View.OnClickListener {
    public final TrimMultiSelectClipActivity trimMultiSelectActivity;

    public TrimMultiSelectClickListener(TrimMultiSelectClipActivity trimMultiSelectActivity) {
        this.trimMultiSelectActivity = trimMultiSelectActivity;
    }

    @Override
    public void onClick(View v) {
        boolean update = false;
        // A tag that is not an int[] of at least two elements throws before any field changes.
        int[] trimVal = (int[]) v.getTag();
        if (trimVal[0] != trimMultiSelectActivity.trimStart) {
            update = true;
            trimMultiSelectActivity.trimStart = trimVal[0];
            // The raw tag value is overwritten by the snapped time, so a later click with the same
            // tag compares against the snapped value and can update again.
            trimMultiSelectActivity.trimStart = Tools.getVideoKeyFrameTime(
                    trimMultiSelectActivity.videoPath, trimMultiSelectActivity.trimStart,
                    Tools.KeyFrameMode.mode_closer);
            trimMultiSelectActivity.trimStartLabel.setText(SystemUtility.getTimeMinSecFormt(trimMultiSelectActivity.trimStart));
        }
        if (trimVal[1] != trimMultiSelectActivity.trimEnd) {
            update = true;
            trimMultiSelectActivity.trimEnd = trimVal[1];
            trimMultiSelectActivity.trimEndLabel.setText(SystemUtility.getTimeMinSecFormt(trimMultiSelectActivity.trimEnd));
        }
        if (update) {
            JSONObject eventJson = new JSONObject();
            TimeTextUtils.setTimeDifference(trimMultiSelectActivity.trimEnd, trimMultiSelectActivity.trimStart,
                    trimMultiSelectActivity.touchTipView);
            trimMultiSelectActivity.trimSeekBar.setTrimRange(trimMultiSelectActivity.trimStart,
                    trimMultiSelectActivity.trimEnd, trimMultiSelectActivity.duration);
            trimMultiSelectActivity.trimSeekBar.setProgress(0.0F);

            trimMultiSelectActivity.mediaPlayer.seekTo(trimMultiSelectActivity.trimStart);
            trimMultiSelectActivity.mRew = 0;
        }
    }
}

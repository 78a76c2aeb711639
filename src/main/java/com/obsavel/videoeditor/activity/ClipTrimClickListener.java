/*
 * Applies a new trim range to the editor's current clip. The range comes from the clicked view's
 * tag. The start is snapped to a nearby key frame, while the end is taken as given, and each
 * changed bound updates its label. If either bound changed, the code flags a player reload, shows
 * the new duration and seeks video and music to the start. It then resets the trim seek bar, and a
 * posted task later replaces the start with the renderer's position.
 */
package com.obsavel.videoeditor.activity;

import android.view.View;

import app.export2.IntLogger;
import hl.productor.fxlib.MediaPreviewRenderer;
import org.json.JSONObject;
import org.melvetor.danmaku.helper.SystemUtility;

public class ClipTrimClickListener implements View.OnClickListener {
    public final EditorClipActivity activity;

    public ClipTrimClickListener(EditorClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean needsPlayerReload = false;

        // The tag must be an int array with at least two entries: the start at index 0 and the end
        // at index 1.
        int[] pos = (int[]) v.getTag();
        if (pos[0] != activity.currentClip.startTime) {
            activity.currentClip.startTime = pos[0];
            // The stored start can differ from pos[0] after snapping, so the same tag clicked
            // again can still count as a change.
            activity.currentClip.startTime = Tools.getVideoKeyFrameTime(activity.currentClip.path,
                    activity.currentClip.startTime, Tools.KeyFrameMode.mode_closer);
            activity.minTrimTimeText
                    .setText(SystemUtility.getTimeMinSecNoMilliFormt(activity.currentClip.startTime));
            needsPlayerReload = true;
        }
        if (pos[1] != activity.currentClip.endTime) {
            activity.currentClip.endTime = pos[1];
            activity.maxTrimTimeText
                    .setText(SystemUtility.getTimeMinSecNoMilliFormt(activity.currentClip.endTime));
            needsPlayerReload = true;
        }

        if (needsPlayerReload) {
    		JSONObject eventParams = new JSONObject();
            activity.needsPlayerReload = true;

            activity.touchTipText.setVisibility(View.VISIBLE);
            activity.touchTipText.setText(SystemUtility.getTimeMinSecNoMilliFormt(activity.currentClip.getClipDuration()));

            // The video seek takes the start divided by 1000, so a start of 2500 becomes 2.5,
            // while the music seek takes the raw value.
            activity.glPlayer.seekTo(activity.currentClip.startTime / 1000f);
            activity.glPlayer.seekMusic(activity.currentClip.startTime);

            // This runs after the click handler returns, so it reads the renderer position after
            // the seeks and the seek bar reset. Its start value replaces the snapped one and is
            // logged before and after.
            activity.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    IntLogger.logInt(new StringBuilder("mTrimSeekBar accurate1:").append(activity.currentClip.startTime)
                            .append(","), activity.currentClip.endTime, "EditorClipActivity");
                    activity.currentClip.startTime = MediaPreviewRenderer.getCurrentPosition();
                    IntLogger.logInt(new StringBuilder("mTrimSeekBar accurate12:").append(activity.currentClip.startTime)
                            .append(","), activity.currentClip.endTime, "EditorClipActivity");
                }
            });

            // The seek bar range comes from the updated clip, and progress 0 puts the thumb at the
            // start of that range.
            activity.trimSeekBar.setMinMaxValue(activity.currentClip);
            activity.trimSeekBar.setProgress(0.0F);
        }
    }
}

/*
 * Applies a start and end time chosen in the duration dialog to MusicSettingDialog2. Each changed
 * bound updates its label and its range-bar handle, and any change restarts playback from the new
 * start and reports the range.
 */
package app.util3;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.melvetor.danmaku.helper.SystemUtility;

import app.listeners.TimeTextUtils;

public class TrimRangeClickListener implements View.OnClickListener {

	public final MusicSettingDialog2 player;

	public TrimRangeClickListener(MusicSettingDialog2 player) {
		this.player = player;
	}

	@Override
	public void onClick(View view) {
		boolean isUpdate = false;
		// The tag holds the new start at index 0 and the new end at index 1.
		int[] startAndEndTime = (int []) view.getTag();
		if (startAndEndTime[0] != this.player.startTime) {
			this.player.startTime = startAndEndTime[0];
			this.player.startTimeText.setText(SystemUtility.getTimeMinSecFormt(this.player.startTime));
			// Handles are placed as a fraction of the track duration; for example, a start of 3000
			// in a track of duration 60000 gives 0.05.
			this.player.rangeSeekBar.setNormalizedMinValue((((float) this.player.startTime) * 1.0f) / this.player.player.getDuration());
			isUpdate = true;
		}
		int endTime = startAndEndTime[1];
		if (endTime != this.player.endTime) {
			this.player.endTime = endTime;
			this.player.rangeSeekBar.setNormalizedMaxValue((((float) this.player.endTime) * 1.0f) / this.player.player.getDuration());
			this.player.endTimeText.setText(SystemUtility.getTimeMinSecFormt(this.player.endTime));
			isUpdate = true;
		}
		if (isUpdate) {
			JSONObject json = new JSONObject();
			// Playback jumps to the new start and progress resets to 0, because progress is
			// measured within the range, as TrimPlayClickListener's position formula shows.
			this.player.player.seekTo(this.player.startTime);
			this.player.rangeSeekBar.setProgress(0.0f);
			if (this.player.resultCallback != null) {
				Intent data = new Intent();
				data.putExtra("music_start", this.player.startTime);
				data.putExtra("music_end", this.player.endTime);
				// onResult receives 0, 3 and the new bounds as music_start and music_end extras.
				this.player.resultCallback.onResult(0, 3, data);
			}
			// The tip label is refreshed from the end and start times only while playback is
			// paused.
			if (!this.player.player.isPlaying()) {
				TextView tipText = this.player.tipText;
				TimeTextUtils.setTimeDifference(this.player.endTime, this.player.startTime, tipText);
			}
		}
	}
}

/*
 * Toggles preview playback of the trimmed clip. Pausing puts the trim seek bar into trimming mode
 * and shows the play icon. Starting first rewinds to trimStart when playback sits at trimEnd, then
 * starts the activity's playback timer and shows the pause icon.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.TrimMultiSelectClipActivity;

import app.export2.IntLogger;

public class TrimPlayToggleListener implements View.OnClickListener
{
	public final TrimMultiSelectClipActivity activity;

	public TrimPlayToggleListener(TrimMultiSelectClipActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		if (activity.mediaPlayer == null)
		{
			return;
		}

		if (activity.mediaPlayer.isPlaying())
		{
			activity.mediaPlayer.pause();

			activity.trimSeekBar.setTriming(true);
			activity.previewButton.setBackgroundResource(R.drawable.btn_preview_play_select);
		}
		else if (activity.mediaPlayer != null)
		{
			TrimMultiSelectClipActivity activityInstance = TrimMultiSelectClipActivity.activityInstance;
			IntLogger.logInt(new StringBuilder("bt_start onClick getCurrentPosition:")
				.append(activity.mediaPlayer.getCurrentPosition()).append(" trim_end:"),
				activity.trimEnd,
				"TrimMultiSelectClipActivity");

			// A tolerance of 50 treats a position near the end as finished: position 9980 with
			// trimEnd 10000 gives 20 and rewinds, while 9900 gives 100 and resumes in place.
			if (Math.abs(activity.mediaPlayer.getCurrentPosition() - activity.trimEnd) <= 50)
			{
				activity.mediaPlayer.seekTo(activity.trimStart);
			}

			activity.mediaPlayer.setVolume(1.0F, 1.0F);
			activity.mediaPlayer.start();
			activity.startPlaybackTimer();

			activity.trimSeekBar.setTriming(false);
			activity.previewButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
		}
	}
}

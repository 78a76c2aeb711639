/*
 * Click handler for the trim selection buttons: it reads a start and an end time in milliseconds
 * from the clicked view's tag and applies whichever value differs to the activity's current sound.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigMusicActivity;

import org.dradelor.videoeditor.database.SoundEntity;

/**
 * OnClickListener for buttons in trim selection window
 * <p>
 * Update current file's displaying start and end time to the clicked number
 */
public class ConfigMusicTrimClickListener implements View.OnClickListener {

    public final ConfigMusicActivity mActivity;

    public ConfigMusicTrimClickListener(ConfigMusicActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an int array of at least two values, start then end; the click is
        // ignored when there is no current sound.
        int[] item = (int[]) v.getTag();
        SoundEntity currentSound = mActivity.currentSound;
        if (currentSound == null) return;

        int oldEndTime = currentSound.gVideoEndTime;
        // If both values changed, the timeline seeks to the new start; if only the end changed, it
        // seeks to the end; if only the start changed, it seeks to the start. With 1000-5000 and a
        // tag of 1000-8000, it seeks to 8000; identical values do nothing.
        if (item[1] != oldEndTime
                && item[0] != currentSound.gVideoStartTime) {
            currentSound.gVideoEndTime = item[1];
            currentSound.gVideoStartTime = item[0];
            mActivity.timelineView.seekToMsec(currentSound.gVideoStartTime, true);
            ConfigMusicActivity.createEmptyJson(mActivity);
        } else if (item[1] != oldEndTime) {
            currentSound.gVideoEndTime = item[1];
            mActivity.timelineView.seekToMsec(currentSound.gVideoEndTime, true);
            ConfigMusicActivity.createEmptyJson(mActivity);
        } else if (item[0] != currentSound.gVideoStartTime) {
            currentSound.gVideoStartTime = item[0];
            mActivity.timelineView.seekToMsec(currentSound.gVideoStartTime, true);
            ConfigMusicActivity.createEmptyJson(mActivity);
        }
    }
}

/*
 * Applies the time range stored on a clicked view to the sound effect being edited. Only when
 * start or end actually changes does it update the timeline and send message 13 to the UI handler.
 */
package app.listeners;

import android.os.Message;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigSoundEffectActivity;

import org.json.JSONObject;

public class SoundEffectClickListener implements View.OnClickListener {

    public final ConfigSoundEffectActivity activity;

    public SoundEffectClickListener(ConfigSoundEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean isTimeChange = false;
        // The view's tag must be an int[] holding at least a start and an end time.
        int[] times = (int[]) v.getTag();
        if(times[0] != activity.currentSound.gVideoStartTime) {
            activity.currentSound.gVideoStartTime = times[0];
            isTimeChange = true;
        }

        if(times[1] != activity.currentSound.gVideoEndTime) {
            activity.currentSound.gVideoEndTime = times[1];
            isTimeChange = true;
        }

        // Repositions the timeline 100 past the new start. For example, a tag of {2000, 5000}
        // replacing start 1000 sets the position to 2100.
        if(isTimeChange) {
            JSONObject jsonObject = new JSONObject();
            activity.voiceTimelineView.setCurSoundEntity(activity.currentSound);
            activity.voiceTimelineView.setTimelinePosition(100 + activity.currentSound.gVideoStartTime, true);
            Message msg = new Message();
            msg.what = 13;
            // The refresh message is skipped when the handler is null, but the timeline has
            // already been updated.
            if (activity.uiHandler != null) {
                activity.uiHandler.sendMessage(msg);
            }
        }
    }
}

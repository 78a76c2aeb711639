/*
 * A touch listener that swallows every touch on its view when built with disabled true and lets
 * touches through otherwise; the activity argument is ignored.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigVoiceActivity;

public class VoiceTouchListener implements View.OnTouchListener {
    private boolean disabled;

    public VoiceTouchListener(ConfigVoiceActivity configVoiceActivity, boolean disabled) {
        this.disabled = disabled;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.disabled;
    }
}

package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigVoiceActivity;

/**
 * Hides the voice screen's volume controls and refreshes its options menu.
 */
public class VoiceHideRunnable implements Runnable{

    public final ConfigVoiceActivity activity;

    public VoiceHideRunnable(ConfigVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.nextIsShow = false;
        // Rebuilds the options menu so the cleared nextIsShow is applied to it.
        activity.invalidateOptionsMenu();
        activity.volumeSeekLayout.setVisibility(View.GONE);
    }
}

/*
 * Reacts to the audio recording switch in settings. On Android 10 and later it shows or hides the
 * audio source choice. It logs an analytics event for the new state, stores the state as the video
 * audio preference, and then posts it on the event bus under code 4354. The preference is written
 * before the post, so a subscriber that reads the preference sees the new value.
 */
package app.editor.listeners;

import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;

import com.dravelor.recorder.editor.SettingFragment;
import com.obsavel.videoeditor.tool.AppPrefs;

import event.EventBus;

public class AudioSwitchListener implements CompoundButton.OnCheckedChangeListener {

    // the fragment itself - to access its fields
    public final SettingFragment fragment;

    public AudioSwitchListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Below Android 10 the audio source group keeps its visibility, because this check guards
        // both the visibility change and the AUDIO_SELECTION_SHOW event.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fragment.mAudioSourceRG.setVisibility(isChecked ? View.VISIBLE : View.GONE);

            if (isChecked) {
                String str = "SettingFragment";
                SettingsEventLogger.logEvent(fragment, "AUDIO_SELECTION_SHOW", str);
            }
        }

        if (isChecked) {
            fragment.getActivity();
            SettingsEventLogger.logEvent(fragment, "SETTINGS_CLICK_AUDIO_ON", "SettingFragment");
        } else {
            fragment.getActivity();
            SettingsEventLogger.logEvent(fragment, "SETTINGS_CLICK_AUDIO_OFF", "SettingFragment");
        }

        AppPrefs.setVideoAudio(fragment.getActivity(), isChecked);
        EventBus.getInstance().post(4354, isChecked);
    }
}

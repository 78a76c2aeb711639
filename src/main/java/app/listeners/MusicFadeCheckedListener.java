/*
 * Saves the music fade-in/out switch state to preferences and logs an on or off event.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.obsavel.videoeditor.activity.EditorSettingsActivity;

import app.util.CommonUtils;

public class MusicFadeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final EditorSettingsActivity activity;

    public MusicFadeCheckedListener(EditorSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // MODE_MULTI_PROCESS is added so other processes reading "user_info" can see the change.
        SharedPreferences preferences = this.activity.getSharedPreferences("user_info", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("edtior_activity_settings_music_fade_flag", isChecked);
        // commit writes synchronously, so the flag is stored before the analytics event is logged.
        editor.commit();
        if (isChecked) {
            CommonUtils.logPair("MUSIC_FADE_ON", "音乐淡入淡出开启");
        } else {
            CommonUtils.logPair("MUSIC_FADE_OFF", "音乐淡入淡出关闭");
        }
    }
}

/*
 * Toggle listener for the music fade switch: each change stores the checked state in the editor
 * activity's isMuted field and logs one of two event pairs, one for on and one for off.
 */
package app.listeners;

import android.content.Context;
import android.widget.CompoundButton;

import com.obsavel.videoeditor.activity.EditorActivity;

import app.util.CommonUtils;

/**
 * Listener of Music "Fade In/Out" button
 */
public class EditorMusicFadeListener implements CompoundButton.OnCheckedChangeListener {
    public final EditorActivity activity;

    public EditorMusicFadeListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Written on every change, so the activity field matches the switch's last reported state.
        activity.isMuted = isChecked;
        if (isChecked) {
            Context context = activity.context;
            CommonUtils.logPair("MUSIC_FADE_ON", "\u97f3\u4e50\u6de1\u5165\u6de1\u51fa\u5f00\u542f");
        } else {
            Context context = activity.context;
            CommonUtils.logPair("MUSIC_FADE_OFF", "\u97f3\u4e50\u6de1\u5165\u6de1\u51fa\u5173\u95ed");
        }
    }
}

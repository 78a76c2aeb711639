/*
 * Click handler for a dialog button. It saves the editor activity's isMuted value as the music
 * fade setting in the user_info preferences, then dismisses the dialog.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.obsavel.VsCommunity.Api.PreferenceBooleanWriter;
import com.obsavel.videoeditor.activity.EditorActivity;

public class MusicFadeConfirmListener implements View.OnClickListener {
    public final EditorActivity activity;
    public final Dialog dialog;

    public MusicFadeConfirmListener(EditorActivity editorActivity, Dialog dialog) {
        this.activity = editorActivity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // The value is read at click time, so the saved flag is whatever isMuted holds at that
        // moment.
        PreferenceBooleanWriter.putBoolean(this.activity.context, "user_info", 4, "edtior_activity_settings_music_fade_flag", this.activity.isMuted);
        this.dialog.dismiss();
    }
}

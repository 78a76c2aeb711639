/*
 * Opens the music settings dialog from the editor. It inflates the dialog, docks it full-width at
 * the bottom, sets the fade switch from the stored preference, and wires the switch and OK button
 * to listeners that share the editor.
 */
package app.listeners;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.widget.SwitchCompat;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorActivity;

import app.export2.UserPrefs;

public class MusicSettingClickListener implements View.OnClickListener {
    public final EditorActivity editor;

    public MusicSettingClickListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        Dialog musicDialog = DialogFactory.createDialog(this.editor.context, R.style.fade_dialog_style, LayoutInflater.from(this.editor.context).inflate(R.layout.dialog_editor_music_setting, null));
        Window window = musicDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the dialog spans the full width and sizes
        // its height to its content.
        layoutParams.width = -1;
        layoutParams.height = -2;
        // 80 is Gravity.BOTTOM, which anchors the dialog to the bottom edge.
        layoutParams.gravity = 80;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.sticker_popup_animation);
        SwitchCompat fadeMusicSwitchCompat = (SwitchCompat) musicDialog.findViewById(R.id.sb_setting_music_fade);
        // The editor's isMuted field holds the fade flag read from UserPrefs, and the switch
        // starts in that state.
        this.editor.isMuted = UserPrefs.isEditorMusicFadeEnabled(this.editor.context);
        fadeMusicSwitchCompat.setChecked(this.editor.isMuted);
        // The listener is attached after setChecked, so the initial state does not trigger it.
        fadeMusicSwitchCompat.setOnCheckedChangeListener(new EditorMusicFadeListener(this.editor));
        ((Button) musicDialog.findViewById(R.id.bt_dialog_ok)).setOnClickListener(new MusicFadeConfirmListener(this.editor, musicDialog));
        musicDialog.show();
    }
}

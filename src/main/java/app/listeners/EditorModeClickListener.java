/*
 * Click listener for the video aspect-mode dialog. The three mode rows only record the pending
 * choice in lastDragClipIndex (vertical 2, square 1, wide 0) and highlight one tool layout. OK
 * then dismisses the dialog, writes the choice into the media database's videoMode and saves a
 * draft.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorActivity;

import analytics3.DebugLog;

public class EditorModeClickListener implements View.OnClickListener {
    private final EditorActivity activity;

    private final Dialog dialog;


    public EditorModeClickListener(EditorActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // Each row selects exactly one of the three tool layouts, so the dialog shows which
            // mode is pending; nothing is applied until OK.
            case R.id.ll_settings_vertical_mode:
                activity.lastDragClipIndex = 2;
                activity.fxToolLayout.setSelected(false);
                activity.editToolLayout.setSelected(false);
                activity.audioToolLayout.setSelected(true);
                break;
            case R.id.ll_settings_square_mode:
                activity.lastDragClipIndex = 1;
                activity.fxToolLayout.setSelected(false);
                activity.editToolLayout.setSelected(true);
                activity.audioToolLayout.setSelected(false);
                break;
            case R.id.ll_settings_wide_mode:
                activity.lastDragClipIndex = 0;
                activity.fxToolLayout.setSelected(true);
                activity.editToolLayout.setSelected(false);
                activity.audioToolLayout.setSelected(false);
                break;
            // Uses lastDragClipIndex as the last tapped row left it, or whatever value it already
            // held if no row was tapped.
            case R.id.bt_dialog_ok:
                dialog.dismiss();
                // The index maps directly to videoMode. Playback is reset only when the mode
                // actually changes, so picking the current mode leaves the player alone, and any
                // other index changes nothing.
                switch (activity.lastDragClipIndex) {
                    case 0:
                        if (activity.mediaDatabase.videoMode != 0) {
                            DebugLog.log("CLICK_VIDEO_SETTING_MODE_WIDESCREEN");
                            activity.mediaDatabase.videoMode = 0;
                            EditorActivity.resetPlaybackState(activity);
                        }
                        break;
                    case 1:
                        if (activity.mediaDatabase.videoMode != 1) {
                            DebugLog.log("CLICK_VIDEO_SETTING_MODE_SQUARE");
                            activity.mediaDatabase.videoMode = 1;
                            EditorActivity.resetPlaybackState(activity);
                        }
                        break;
                    case 2:
                        if (activity.mediaDatabase.videoMode != 2) {
                            DebugLog.log("CLICK_VIDEO_SETTING_MODE_VERTICAL");
                            activity.mediaDatabase.videoMode = 2;
                            EditorActivity.resetPlaybackState(activity);
                        }
                        break;
                    default:
                        break;
                }
                // A draft is saved on every OK, even when the mode stayed the same.
                activity.saveDraftInBackground();
                break;
            default:
                break;
        }
    }
}

/*
 * Handles a tap on the clip-delete control in the clip editor. It refuses while playback runs or
 * when too few clips remain. When the trim or duration panel is open, it applies that pending edit
 * instead of deleting. Otherwise it builds a confirmation dialog whose confirm listener receives
 * the selected index.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import analytics3.DebugLog;
import app.capture.ui.ToastHelper;
import app.util3.DialogUtils;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorClipActivity;

public class ClipDeleteClickListener implements View.OnClickListener {
    public final EditorClipActivity activity;

    public ClipDeleteClickListener(EditorClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Captured at tap time and handed to the confirm listener, which runs later from the
        // dialog.
        final int cur_index = activity.storyBoardView.getSortClipAdapter().selectedIndex;
        DebugLog.log("CLICK_EDITORCLIP_DELETE");

        if (activity.glPlayer != null && activity.glPlayer
                .isPlaying()) {
            ToastHelper.showToastResGravity(R.string.voice_info1, -1, Toast.LENGTH_SHORT);
            return;
        }
        // A size of 2 or less stops here, so deletion goes ahead only when the array holds at
        // least 3 entries.
        if (activity.clipDatabase.getClipArray().size() <= 2) {
            ToastHelper.showToastResGravity(R.string.should_retain_one_clip, -1, Toast.LENGTH_SHORT);
            return;
        }
        // With the settings panel showing and either the trim or duration panel visible, the tap
        // commits the current clip's edit and returns without deleting.
        if (activity.settingsPanel.getVisibility() == View.VISIBLE
                && (activity.trimPanel.getVisibility() == View.VISIBLE
                || activity.durationLayout.getVisibility() == View.VISIBLE)) {
            activity.applyEditedClip(activity.currentClip);
            return;
        }

        Dialog dialog = DialogUtils.createTipsDialogWithTitle(activity.activityContext,
                activity.getString(
                        R.string.editor_text_dialog_title),
                activity.getString(R.string.sure_delete_file), false,
                new ClipDeleteConfirmListener(activity, cur_index));
        dialog.setOnDismissListener(new EditorClipDismissListener(activity));
    }
}

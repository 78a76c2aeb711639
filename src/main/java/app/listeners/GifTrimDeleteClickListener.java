/*
 * Handles the delete button of the GIF trim storyboard. It refuses while the renderer plays, or
 * when two or fewer clip entries remain. When the duration panel is shown together with the trim
 * or settings panel, it applies the open clip settings instead. Otherwise it asks for confirmation
 * in a tips dialog whose listeners receive the activity and the selected position.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.GifTrimActivity;

import analytics3.DebugLog;
import app.capture.ui.ToastHelper;
import app.util3.DialogUtils;

/**
 * Click on the delete clip button
 */
public class GifTrimDeleteClickListener implements View.OnClickListener {
    public final GifTrimActivity activity;

    public GifTrimDeleteClickListener(GifTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The selected index is read now, so the confirm listener gets the position selected at
        // this click even if the selection changes while the dialog is open.
        int position = activity.storyBoardView.getSortClipAdapter().selectedIndex;
        DebugLog.log("CLICK_EDITORCLIP_DELETE");
        // Nothing is deleted while the preview is playing.
        if (activity.renderer != null && activity.renderer.isPlaying()) {
            ToastHelper.showToastResGravity(R.string.voice_info1, -1, 0);
        } else if (activity.mediaDatabase.getClipArray().size() <= 2) {
            ToastHelper.showToastResGravity(R.string.should_retain_one_clip, -1, 0);
        } else {
            if (activity.durationLayout.getVisibility() == View.VISIBLE && (activity.trimPanel.getVisibility() == View.VISIBLE || activity.settingLayout.getVisibility() == View.VISIBLE)) {
                activity.applyClipSetting(activity.currentClip);
            } else {
                DialogUtils.createTipsDialogWithTitle(activity.context, activity.getString(R.string.editor_text_dialog_title),
                        activity.getString(R.string.sure_delete_file), false,
                        new GifTrimDeleteClickListener2(activity, position))
                        .setOnDismissListener(new GifTrimDismissListener(activity));
            }
        }
    }
}

/*
 * Handles the two entries of the editor's add-clip popup. One opens the clip chooser with the
 * current media data; the other opens the blank-clip painter with the editor's canvas size and
 * clip count. Both start for a result, with request codes 4 and 5, so the editor can tell the
 * returns apart.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import analytics3.DebugLog;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.PaintNewClipActivity;

/**
 * 编辑界面添加素材
 */
public class EditorAddClipListener implements View.OnClickListener {

    public final EditorActivity activity;

    public EditorAddClipListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select_clips_editor: {
                Intent intent = new Intent();
                intent.setClass(activity, EditorChooseActivityTab.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("serializableImgData", activity.mediaDatabase);
                intent.putExtra("type", "output");
                intent.putExtra("load_type", "image/video");
                intent.putExtra("bottom_show", "true");
                // Moment type is true when square mode is on or when the video mode equals 1.
                intent.putExtra("momentType", activity.mediaDatabase.squareModeEnabled || activity.mediaDatabase.videoMode == 1);
                intent.putExtra("editortype", "editor_video");
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 4);

            }

            break;

            case R.id.rl_paint_clips_editor: {
                DebugLog.log("CLICK_EDITOR_ADD_NEW_BLANK_CLIPS");
                Intent intent = new Intent();
                intent.setClass(activity.context, PaintNewClipActivity.class);
                intent.putExtra("type", "isFromEditorActivity");
                intent.putExtra("glWidthEditor", activity.glWidth);
                intent.putExtra("glHeightEditor", activity.glHeight);
                // The count is taken at click time, so an editor holding three clips sends
                // clips_number 3.
                int clipNum = activity.mediaDatabase.getClipArray().size();
                intent.putExtra("clips_number", clipNum);
                activity.startActivityForResult(intent, 5);
            }

            break;
        }
        // The popup is dismissed for every click, including view ids that neither case matches.
        activity.popupWindow.dismiss();
    }
}

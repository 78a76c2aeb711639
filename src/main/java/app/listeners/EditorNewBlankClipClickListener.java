/*
 * Dismisses the given dialog, logs the click, then opens PaintNewClipActivity for a result with
 * request code 5. It passes the editor's GL width and height and the current clip count.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.activity.PaintNewClipActivity;

import analytics3.DebugLog;

public class EditorNewBlankClipClickListener implements View.OnClickListener {
    public final EditorActivity editorActivity;

    public final Dialog dialog;

    public EditorNewBlankClipClickListener(EditorActivity editorActivity, Dialog playDialog) {
        this.editorActivity = editorActivity;
        this.dialog = playDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        Context context = editorActivity.context;
        DebugLog.log("CLICK_EDITOR_ADD_NEW_BLANK_CLIPS");
        Intent intent = new Intent();
        intent.setClass(editorActivity.context, PaintNewClipActivity.class);
        intent.putExtra("type", "isFromEditorActivity");
        intent.putExtra("glWidthEditor", editorActivity.glWidth);
        intent.putExtra("glHeightEditor", editorActivity.glHeight);
        // The clip count is read from the media database at click time, not when the listener is
        // created.
        intent.putExtra("clips_number", editorActivity.mediaDatabase.getClipArray().size());
        editorActivity.startActivityForResult(intent, 5);
    }
}

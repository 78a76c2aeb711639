/*
 * Saves the paint screen's background colour progress and closes the screen. When the screen was
 * opened to add a clip, it first returns the media data to the clip editor.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.EditorClipActivity;
import com.obsavel.videoeditor.activity.PaintNewClipActivity;

public class PaintNewClipClickListener implements View.OnClickListener {
    public final PaintNewClipActivity activity;

    public PaintNewClipClickListener(PaintNewClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences prefs = this.activity.getSharedPreferences("paintpad_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The seek bar position is stored in "paintpad_info" so the next paint session can start
        // from the same colour.
        editor.putInt("bgColorProgressForPaintNewClip", this.activity.colorSeekBar.getProgress());
        editor.commit();
        // Result code 1 and the serialized mediaDatabase are set only in add-clip mode. Otherwise
        // the caller gets no result data.
        if (this.activity.isAddClip) {
            Intent intent = new Intent();
            intent.setClass(this.activity, EditorClipActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("serializableImgData", this.activity.mediaDatabase);
            intent.putExtras(bundle);
            // This static flag is set alongside the result so the choose screen can tell that a
            // new clip was added.
            EditorChooseActivityTab.isAddedNewClip = true;
            this.activity.setResult(1, intent);
        }
        this.activity.finish();
    }
}

/*
 * Click listener that dismisses the dialog, deletes the last clip from the media database and
 * opens the blank-clip paint activity for a result. It passes the editor's GL width and height,
 * the clip count and the whole database, serialized in a bundle.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obsavel.videoeditor.activity.GifTrimActivity;
import com.obsavel.videoeditor.activity.PaintNewClipActivity;

import org.dradelor.videoeditor.database.MediaDatabase;

import analytics3.DebugLog;

public class GifTrimAddBlankClickListener implements View.OnClickListener{
    private final GifTrimActivity activity;

    private final Dialog dialog;


    public GifTrimAddBlankClickListener(GifTrimActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        dialog.dismiss();
        MediaDatabase mediaDatabase = activity.mediaDatabase;
        // Deletes the clip at index count − 1 of the "image/video" count, so with 4 clips it
        // deletes index 3. This runs before clips_number is read, so that extra holds the count
        // after the deletion.
        mediaDatabase.deleteClip(mediaDatabase.getClipsSize("image/video") - 1);
        DebugLog.log("EDITOR_CLIP_CLICK_ADD_NEW_BLANK_CLIPS");
        Intent addDoodleIntent = new Intent();
        addDoodleIntent.setClass(activity.context, PaintNewClipActivity.class);
        addDoodleIntent.putExtra("type", "isFromEditorActivity");
        //是否在编辑界面直接添加新建涂鸦图片
        addDoodleIntent.putExtra("isAddClip", true);
        //编辑界面宽度
        addDoodleIntent.putExtra("glWidthEditor", activity.glWidth);
        //编辑界面高度
        addDoodleIntent.putExtra("glHeightEditor", activity.glHeight);
        //编辑界面clip的个数
        addDoodleIntent.putExtra("clips_number", activity.mediaDatabase.getClipArray().size());

        Bundle b = new Bundle();
        b.putSerializable("serializableImgData", activity.mediaDatabase);
        addDoodleIntent.putExtras(b);
        // Request code 1 identifies this result when it comes back to the trim activity.
        activity.startActivityForResult(addDoodleIntent, 1);
    }
}

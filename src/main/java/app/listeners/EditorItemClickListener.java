/*
 * Handles taps in the editor's tool list. Every tap logs its event name. Opening the music page
 * stops the editor's preview and starts the music activity for a result with request code 12,
 * passing along the media database.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.activity.MusicActivityNew;
import com.obsavel.videoeditor.tool.AppPrefs;

import analytics3.DebugLog;

public class EditorItemClickListener implements AdapterView.OnItemClickListener {

    public final EditorActivity activity;

    public EditorItemClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long rowid) {

        // Without a player or clip indexer the tap is dropped before anything is logged.
        if (activity.videoPlayer == null || activity.clipIndexer == null) {
            return;
        }

        // position indexes musicEventNames, so it must lie within that array. Only position 0
        // reaches the music page. Other positions are ignored, and the first click stores
        // new_multi_music before opening it.
        DebugLog.log(activity.musicEventNames[position]);
        if (position != 0) {
            return;
        }
        final boolean mixFilePath = AppPrefs.isNewMultiMusic(activity.context);
        if (!mixFilePath) {
            AppPrefs.putStringPref(activity.context, "new_multi_music", "true");
        }

        // musicPageOpened and the static FIsplay flag are set before the preview stops and the
        // activity launches.
        activity.musicPageOpened = true;
        EditorActivity.FIsplay = false;
        activity.stopPreview();
        Intent intent = new Intent(activity.context, MusicActivityNew.class);
        intent.putExtra("REQUEST_CODE", 12);
        // The REQUEST_CODE and RESULT_CODE extras both carry 12, the same value passed to
        // startActivityForResult.
        intent.putExtra("RESULT_CODE", 12);
        intent.putExtra("serializableImgData", activity.mediaDatabase);
        activity.startActivityForResult(intent, 12);
    }
}

/*
 * Deletes one clip from the trim screen's media database after the user confirms, then refreshes
 * the storyboard and the selection. A background thread decodes the preview bitmap for the clip
 * that is now current, and the result is handed to the UI thread through the activity's handler.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.view.View;

import com.obsavel.videoeditor.activity.GifTrimActivity;
import com.obsavel.videoeditor.view.ZoomImageView;

import analytics3.DebugLog;
import app.util.DownloadUtils;
import org.dradelor.videoeditor.database.MediaClip;

public class GifTrimDeleteClickListener2 implements View.OnClickListener {

    private final GifTrimActivity activity;
    /**
     * The index into the clip array that was captured when the listener was created.
     */
    private final int position;

    public GifTrimDeleteClickListener2(GifTrimActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        DebugLog.logEvent("CLICK_EDITORCLIP_DELETE_CONFIRM");
        // The bounds check covers the case where the list has shrunk since the listener was made;
        // an out-of-range index does nothing.
        if (position >= 0 && position < activity.mediaDatabase.getClipArray().size()) {
            activity.mediaDatabase.getClipArray().remove(position);
            // Reindexes the remaining clips so their stored indexes match their new positions
            // before the storyboard is redrawn.
            activity.mediaDatabase.updateIndex();
            activity.storyBoardView.setClipsAt(activity.mediaDatabase.getClipArray(), position);
            activity.storyBoardView.getSortClipAdapter().lastClickedIndex = -1;
            // If the selected index is at or past size minus 2, the selection is cleared. Example:
            // with 5 clips, deleting one leaves 4, so a selected index of 2 or more is reset to -1
            // and clipIndex and currentClip are taken from the cleared adapter.
            if (activity.storyBoardView.getSortClipAdapter().selectedIndex >= activity.mediaDatabase.getClipArray().size() - 2) {
                activity.storyBoardView.getSortClipAdapter().setSelectedPosition(-1);
                activity.clipIndex = activity.storyBoardView.getSortClipAdapter().selectedIndex;
                activity.currentClip = activity.storyBoardView.getSortClipAdapter().getSelectedItem();
            } else {
                activity.currentClip = activity.storyBoardView.getSortClipAdapter().getSelectedItem();
            }
            activity.updateControls();
            // Decoding runs off the UI thread; only the setImageBitmap call and the recycle are
            // posted back to the UI thread.
            new Thread() {
                public void run() {
                    if (activity.currentClip != null) {
                        // The preview is a deep copy, so changes to it do not touch currentClip.
                        activity.previewClip = (MediaClip) DownloadUtils.deepCopy(activity.currentClip);
                        final Bitmap oldBitmap = activity.bitmap;
                        activity.bitmap = activity.decodeClipBitmap(activity.currentClip, false);
                        ZoomImageView imageView = activity.zoomImageView;
                        imageView.realWidth = activity.mediaWidth;
                        imageView.realHeight = activity.mediaHeight;
                        imageView.setMediaClip(activity.currentClip);
                        activity.uiHandler.post(new Runnable() {
                            public void run() {
                                activity.zoomImageView.setImageBitmap(activity.bitmap);
                                // The old bitmap is recycled only after the view shows the new
                                // one, and only when it is a different object that is not already
                                // recycled. This keeps the view from drawing a recycled bitmap.
                                if (oldBitmap != null && oldBitmap != activity.bitmap && !oldBitmap.isRecycled()) {
                                    oldBitmap.recycle();
                                }
                                activity.refreshMediaDatabase();
                            }
                        });
                    }

                }
            }.start();
        }
    }
}

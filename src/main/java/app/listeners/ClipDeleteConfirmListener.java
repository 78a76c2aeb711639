/*
 * Deletes a clip after the user confirms. It removes the entry at the stored index from the
 * activity's clip database, reindexes the database, tells the storyboard, resets the adapter
 * selection and picks the clip to show. The preview bitmap for that clip is then built on a new
 * worker thread. The view update, the recycling of the old bitmap and the player rebuild are
 * posted back through the activity's main handler. All state lives in the activity; this listener
 * only keeps the activity and the index fixed at construction.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.view.View;

import com.obsavel.videoeditor.activity.EditorClipActivity;

import org.dradelor.videoeditor.database.MediaClip;

import analytics3.DebugLog;
import app.util.DownloadUtils;

public class ClipDeleteConfirmListener implements View.OnClickListener {
    public final EditorClipActivity activity;
    /**
     * Position in the clip array captured when the listener was built; it is final, so it does not
     * follow later changes to the array.
     */
    public final int clipIndex;

    public ClipDeleteConfirmListener(EditorClipActivity activity, int clipIndex) {
        this.activity = activity;
        this.clipIndex = clipIndex;
    }

    @Override
    public void onClick(View v) {
        DebugLog.log("CLICK_EDITORCLIP_DELETE_CONFIRM");
        // An out-of-range index, for example after another removal shrank the list, makes the
        // click do nothing.
        if (clipIndex >= 0 && clipIndex < activity.clipDatabase.getClipArray().size()) {
            activity.clipsChanged = true;
            activity.clipDatabase.getClipArray().remove(clipIndex);
            activity.clipDatabase.updateIndex();
            activity.storyBoardView.onClipRemoved(activity.clipDatabase.getClipArray(), clipIndex);
            activity.storyBoardView.getSortClipAdapter().selectedIndex = -1;
            // selectedIndex was just set to -1, so this branch runs only when the list now holds
            // one clip or none: size 1 gives -1 >= -1.
            if (activity.storyBoardView.getSortClipAdapter().selectedIndex >= activity.clipDatabase.getClipArray().size() - 2) {
                activity.storyBoardView.getSortClipAdapter().setSelectedPosition(-1);
                activity.clipIndex = activity.storyBoardView.getSortClipAdapter().selectedIndex;
                activity.currentClip = activity.storyBoardView.getSortClipAdapter().getSelectedItem();
            } else {
                activity.currentClip = activity.storyBoardView.getSortClipAdapter().getSelectedItem();
            }

            activity.updateClipControls();
            new Thread() {
                public void run() {
                    if (activity.currentClip != null) {
                        activity.previewClip = (MediaClip) DownloadUtils.deepCopy(activity.currentClip);
                        // The old preview bitmap is recycled on the UI thread once it is replaced.
                        final Bitmap oldBitmap = activity.previewBitmap;

                        activity.previewBitmap = activity.createClipBitmap(activity.currentClip, false);
                        activity.zoomImageView.realWidth = activity.mediaWidth;
                        activity.zoomImageView.realHeight = activity.mediaHeight;
                        activity.zoomImageView.setMediaClip(activity.currentClip);
                        activity.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.zoomImageView.setImageBitmap(activity.previewBitmap);
                                if (oldBitmap != null && oldBitmap != activity.previewBitmap) {
                                    if (!oldBitmap.isRecycled()) {
                                        oldBitmap.recycle();
                                    }
                                }
                                activity.rebuildGlPlayer();
                            }
                        });
                    }
                }
            }.start();
        }
    }
}

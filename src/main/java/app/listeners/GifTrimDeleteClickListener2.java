package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.GifTrimActivity;
import com.obsavel.videoeditor.view.ZoomImageView;

import analytics3.DebugLog;
import app.util.DownloadUtils;
import org.dradelor.videoeditor.database.MediaClip;

public class GifTrimDeleteClickListener2 implements View.OnClickListener {

    private final GifTrimActivity activity;
    private final int position;

    public GifTrimDeleteClickListener2(GifTrimActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        DebugLog.logEvent("CLICK_EDITORCLIP_DELETE_CONFIRM");
        if (position >= 0 && position < activity.mediaDatabase.getClipArray().size()) {
            activity.mediaDatabase.getClipArray().remove(position);
            activity.mediaDatabase.updateIndex();
            activity.clipSortView.updateClipList(activity.mediaDatabase.getClipArray(), position);
            activity.clipSortView.getSortClipAdapter().pendingIndex = -1;
            if (activity.clipSortView.getSortClipAdapter().selectedIndex >= activity.mediaDatabase.getClipArray().size() - 2) {
                activity.clipSortView.getSortClipAdapter().updateSelection(-1);
                activity.selectedIndex = activity.clipSortView.getSortClipAdapter().selectedIndex;
                activity.currentClip = activity.clipSortView.getSortClipAdapter().getSelectedClip();
            } else {
                activity.currentClip = activity.clipSortView.getSortClipAdapter().getSelectedClip();
            }
            activity.updateControls();
            new Thread() {
                public void run() {
                    if (activity.currentClip != null) {
                        activity.previewClip = (MediaClip) DownloadUtils.deepCopy(activity.currentClip);
                        if (activity.previewBitmap != null && !activity.previewBitmap.isRecycled()) {
                            activity.previewBitmap.recycle();
                            activity.previewBitmap = null;
                        }
                        activity.previewBitmap = activity.decodeClipBitmap(activity.currentClip, false);
                        ZoomImageView imageView = activity.zoomImageView;
                        imageView.realWidth = activity.previewWidth;
                        imageView.realHeight = activity.previewHeight;
                        imageView.setMediaClip(activity.currentClip);
                        activity.uiHandler.post(new Runnable() {
                            public void run() {
                                activity.zoomImageView.setImageBitmap(activity.previewBitmap);
                                activity.refreshMediaDatabase();
                            }
                        });
                    }

                }
            }.start();
        }
    }
}

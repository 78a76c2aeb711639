/*
 * Snapshots the trim activity's state on a background thread. It stores a deep copy of the current
 * clip as previewClip, appends deep copies of every database clip to clips, and records the
 * database's isUpDurtion flag.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.GifTrimActivity;

import org.dradelor.videoeditor.database.MediaClip;

import app.util.DownloadUtils;

public class GifTrimLoaderThread extends Thread {

    public final GifTrimActivity activity;

    public GifTrimLoaderThread(final GifTrimActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        MediaClip clip = activity.currentClip;
        // With no current clip, nothing is copied and all three fields keep their previous values.
        if (clip != null) {
            activity.previewClip = (MediaClip) DownloadUtils.deepCopy(clip);
            activity.clips.addAll(DownloadUtils.deepCopyList(activity.mediaDatabase.getClipArray()));
            activity.durationChanged = activity.mediaDatabase.isUpDurtion;
        }
    }
}

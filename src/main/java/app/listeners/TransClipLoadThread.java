/*
 * Copies the media data's clips on a separate thread and appends the deep copies to the activity's
 * clip list, adding to its contents rather than replacing them.
 */
package app.listeners;

import app.util.DownloadUtils;
import com.obsavel.videoeditor.activity.ConfigTransActivity;

public class TransClipLoadThread extends Thread {
    public final ConfigTransActivity activity;

    public TransClipLoadThread(ConfigTransActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.clipList.addAll(DownloadUtils.deepCopyList(activity.mediaDatabase.getClipArray()));
    }
}

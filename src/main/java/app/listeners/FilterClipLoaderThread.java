/*
 * When the thread runs, appends a copy made by DownloadUtils.deepCopyList of the filter activity's
 * database clips to its clipList.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigFilterActivity;

import app.util.DownloadUtils;

public class FilterClipLoaderThread extends Thread {
    public final ConfigFilterActivity activity;

    public FilterClipLoaderThread(ConfigFilterActivity a) {
        this.activity = a;
    }

    @Override
    public void run() {
        activity.clipList.addAll(DownloadUtils.deepCopyList(activity.mediaDatabase.getClipArray()));
    }
}

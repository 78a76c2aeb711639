/*
 * Deletes the videos selected in the recorded list and then refreshes the list, as two runnables
 * chosen by switchIndex. Index 0 removes each selected item's database row and file, asks the
 * media scanner to rescan the path, and then posts index 1 to the fragment's handler. Index 1 runs
 * on that handler. It broadcasts "videoDbRefresh", leaves selection mode, drops the selected items
 * from the adapter's data, redraws the list and shows a success toast.
 */
package app.editor.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.milelia.screenrecorder.capture.R;
import com.dravelor.recorder.editor.RecordVideoListFragment;
import com.obsavel.videoeditor.windowmanager.VideoDetailsDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import app.capture.ui.ToastHelper;
import kotlin.collections.CollectionsKt;
import media.MediaItem;
import app.util3.FileUtils;

public final class RecordListRunnable implements Runnable {

    /**
     * 0 deletes, and any other value runs the refresh step.
     */
    public final int switchIndex;
    public final RecordVideoListFragment listFragment;

    @Override
    public final void run() {

        switch (switchIndex) {
            case 0: {

                final RecordVideoListFragment fragment = this.listFragment;
                String str = RecordVideoListFragment.TAG;
                VideoDetailsDao videoDetailsDao = new VideoDetailsDao(fragment.context);
                Iterator<MediaItem> it = fragment.selectedItems.iterator();
                while (it.hasNext()) {
                    MediaItem next = it.next();
                    String str2 = next.path;
                    // Items with a null or empty path are skipped here. They still sit in
                    // selectedItems, so the refresh step removes them from the adapter without any
                    // file work.
                    if (!TextUtils.isEmpty(str2)) {
                        // The database row goes first, then the file, then the scan broadcast for
                        // the now-missing path so the media store can drop it.
                        videoDetailsDao.deleteByVideoPath(str2);
                        FileUtils.deleteFile(str2);
                        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        intent.setData(Uri.fromFile(new File(str2)));
                        Context context = fragment.context;
                        context.sendBroadcast(intent);
                    }
                }
                Handler handler = fragment.handler;
                if (handler != null) {
                    // If the handler is null, the refresh step never runs, and the bar and list
                    // keep showing the deleted items.
                    handler.post(new RecordListRunnable(fragment, 1));
                }
            }
            break;

            default: {
                final RecordVideoListFragment fragment = this.listFragment;
                String str = RecordVideoListFragment.TAG;
                Context context2 = fragment.context;
                // Sent before the list is edited. RecordListRxFunction index 0 registers the
                // fragment's receiver for this action.
                context2.sendBroadcast(new Intent("videoDbRefresh"));
                RelativeLayout relativeLayout = fragment.editBarLayout;
                // Hiding the bar leaves selection mode so the next row tap plays instead of toggling.
                relativeLayout.setVisibility(View.GONE);
                RecordVideoListAdapter recordVideoListAdapter = fragment.adapter;
                ArrayList<MediaItem> arrayList = recordVideoListAdapter.dataSet;
                if (arrayList != null) {
                    // Selected items are removed from the adapter data before the list is redrawn.
                    // selectedItems itself is not cleared here.
                    arrayList.removeAll(CollectionsKt.toList(fragment.selectedItems));
                }
                fragment.adapter.notifyDataSetChanged();
                ToastHelper.showText(fragment.getResources().getString(R.string.string_video_deleted_succuss));
                break;
            }

        }
    }

    public RecordListRunnable(RecordVideoListFragment fragment, int switchIndex) {
        this.switchIndex = switchIndex;
        listFragment = fragment;
    }
}

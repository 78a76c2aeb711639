/*
 * Routes a tap on a recorded-video row. While the edit bar is visible, it toggles the row's
 * selection; otherwise it plays the tapped video if the row is a video item. The index comes from
 * the row id argument, and an index outside the adapter's data is logged and ignored.
 */
package app.editor.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dravelor.recorder.editor.RecordVideoListFragment;

import java.util.ArrayList;

import app.capture.ui.Logger;
import media.MediaItem;

public final class RecordListItemClickListener implements AdapterView.OnItemClickListener {

    public final RecordVideoListFragment listFragment;

    public RecordListItemClickListener(RecordVideoListFragment fragment) {
        this.listFragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> av, View view, int i, long j) {
        RecordVideoListFragment fragment = this.listFragment;
        String str = RecordVideoListFragment.TAG;
        // The row id, not the position i, is used as the index into dataSet and for toggling
        // selection.
        int index = (int) j;
        RelativeLayout relativeLayout = fragment.editBarLayout;
        // While the selection bar is visible, a tap only toggles selection and never plays.
        if (relativeLayout.getVisibility() == View.VISIBLE) {
            fragment.toggleItemSelection(view, index);
            return;
        }
        RecordVideoListAdapter recordVideoListAdapter = fragment.adapter;
        ArrayList<MediaItem> arrayList = recordVideoListAdapter.dataSet;
        if (arrayList != null) {
            // Negative or too-large indexes only log; for example, index 5 with a size of 5 is
            // rejected. A null dataSet does nothing at all.
            if (arrayList.size() <= index || index < 0) {
                Logger.logError(RecordVideoListFragment.TAG, "click index not correct：" + index + " size is:" + arrayList.size());
            } else if (arrayList.get(index).itemType == 0) {
                RecordVideoListAdapter recordVideoListAdapter2 = fragment.adapter;
                ListView listView = fragment.listView;
                MediaItem mediaItem = arrayList.get(index);
                recordVideoListAdapter2.playVideo(listView, mediaItem);
            }
        }
    }
}

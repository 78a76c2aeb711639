/*
 * Removes a draft row from the host fragment's list when it is tapped. It swaps in the empty
 * layout once nothing is left, then hands the stored draft to a DraftDeleteTask on a new thread.
 */
package app.material;

import android.view.View;

import draft.DraftBoxEntity;

/**
 * 刪除 draft 監聽器
 *
 */
public class DraftDeleteClickListener implements View.OnClickListener {

    public final DraftBoxFragment host;
    public final int position;
    public final DraftBoxEntity draft;

    public DraftDeleteClickListener(DraftBoxFragment fragment, int position, DraftBoxEntity draft){
        host = fragment;
        this.position = position;
        this.draft = draft;
    }

    @Override
    public void onClick(View v) {
        // The bounds check skips the removal when position is past the end of the list, which
        // avoids an IndexOutOfBoundsException.
        if (position < host.adapter.drafts.size()) {
            host.adapter.drafts.remove(position);
        }
        host.adapter.notifyDataSetChanged();
        if (host.adapter.getCount() == 0) {
            host.emptyLayout.setVisibility(View.VISIBLE);
            host.listView.setVisibility(View.GONE);
        }
        new Thread(new DraftDeleteTask(host, draft)).start();
    }

}

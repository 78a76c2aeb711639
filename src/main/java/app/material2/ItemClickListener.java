/*
 * Forwards a click on a SectionedListAdapter row to that adapter's clickListener, passing the
 * holder and position given at bind time.
 */
package app.material2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        // The listener is read when the click happens, so one set after binding is still used.
        // When it is null, the click is ignored.
        SectionedListAdapter.OnItemClickListener listener = adapter.clickListener;
        if (listener != null) {
            listener.onItemClick(holder, position);
        }
    }

    public ItemClickListener(
            SectionedListAdapter adapter,
            RecyclerView.ViewHolder holder,
            int position) {
        super();
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    public final SectionedListAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final int position;
}

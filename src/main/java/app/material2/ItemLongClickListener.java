/*
 * Forwards a long press on a SectionedListAdapter row to the adapter's longClickListener, with the
 * holder and position fixed at bind time.
 */
package app.material2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View v) {
        SectionedListAdapter.OnItemLongClickListener listener = adapter.longClickListener;
        if (listener != null) {
            listener.onItemLongClick(holder, position);
            // Returning true consumes the long press, so the view does not also perform a normal
            // click.
            return true;
        }
        // When no listener is set, returning false leaves the long press unhandled, so the view's
        // default handling applies.
        return false;
    }

    public ItemLongClickListener(final SectionedListAdapter adapter_, final RecyclerView.ViewHolder holder, final int position) {
        super();

        adapter = adapter_;
        this.holder = holder;
        this.position = position;
    }

    public final SectionedListAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final int position;
}

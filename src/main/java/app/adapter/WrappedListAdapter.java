/*
 * Adapts any ListAdapter to ExtendedListAdapter with no sections: the section count and every
 * section size are 0, and getSectionView returns null. Item calls are delegated to the wrapped
 * adapter. An observer registered on that adapter re-broadcasts its change and invalidation
 * notices to this adapter's own observers. A null adapter is accepted. In that case getCount,
 * getItem, getViewTypeCount and hasStableIds return empty defaults, and no observer is registered.
 */
package app.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class WrappedListAdapter extends BaseAdapter implements ExtendedListAdapter {

    public ListAdapter adapter;

    public WrappedListAdapter(ListAdapter adapter) {
        // Relays the inner adapter's notices so that views bound to this wrapper refresh when the
        // wrapped data changes.
        DataSetObserver dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                WrappedListAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                WrappedListAdapter.this.notifyDataSetInvalidated();
            }
        };
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
    }

    @Override
    public int getCount() {
        return adapter == null? 0: adapter.getCount();
    }

    @Override
    public Object getItem(int i) {
        return adapter == null? null: adapter.getItem(i);
    }

    @Override
    public long getItemId(int i) {
        return adapter.getItemId(i);
    }

    @Override
    public int getItemViewType(int i) {
        return adapter.getItemViewType(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return adapter.getView(i, view, viewGroup);
    }

    @Override
    public int getViewTypeCount() {
        // Returns 1 rather than 0 because Android list views require at least one view type.
        return adapter == null? 1: adapter.getViewTypeCount();
    }

    @Override
    public boolean hasStableIds() {
        return adapter == null? false: adapter.hasStableIds();
    }

    @Override
    public View getSectionView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public int getSectionCount() {
        return 0;
    }

    @Override
    public int getSectionSize(int sectionIndex) {
        return 0;
    }
}

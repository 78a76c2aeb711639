/*
 * Puts full-width header rows ahead of a GridView's items by wrapping its adapter. setAdapter
 * wraps the given adapter only when headerViewInfos already holds entries. The wrapper shares that
 * list and turns each header into numColumns adapter positions, so the grid's normal row layout
 * gives every header a row of its own. The column count goes from setNumColumns to both GridView
 * and the wrapper, whose change notice makes the grid lay out again. Header views are handed out
 * from their containers and never recycled, while every other position goes to the wrapped
 * adapter, shifted past the header positions.
 */
package com.obsavel.videoeditor.util.superlistviewandgridview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A GridView that can show full-width header rows above its items. A header is added (before
 * setAdapter) as a {@link FixedViewInfo} in {@link #headerViewInfos}, its view wrapped in a
 * {@link FullWidthFixedViewLayout}; the adapter is then wrapped in a {@link HeaderViewGridAdapter}
 * that gives each header a whole row.
 */
public class HeaderGridView extends GridView {

    /** One header: its view, the full-width container it sits in, and its item data. */
    public static class FixedViewInfo {
        /**
         * view is not read here; getView hands out viewContainer for a header's first cell,
         * getItem returns data, and isSelectable decides whether that cell is enabled.
         */
        public View view;
        public ViewGroup viewContainer;
        public Object data;
        public boolean isSelectable;
    }

    /**
     * Each wrapper built in setAdapter keeps this same list, so later changes to it change the
     * wrapper's counts too.
     */
    public final ArrayList<FixedViewInfo> headerViewInfos = new ArrayList<>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The column count asked for (also from XML, through the super constructor); GridView's own count is known only after a layout. */
    private int requestedColumns;

    public int getHeaderViewCount() {
        return headerViewInfos.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (headerViewInfos.size() > 0 && adapter != null) {
            HeaderViewGridAdapter wrapper = new HeaderViewGridAdapter(headerViewInfos, adapter);
            // Values of 1 or less, including an unset 0, leave the wrapper at its default single
            // column.
            int columns = requestedColumns;
            if (columns > 1) {
                wrapper.setNumColumns(columns);
            }
            super.setAdapter(wrapper);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // Stored after the super call so setAdapter can pass it to a wrapper built later; a
        // wrapper already in place is updated at once.
        requestedColumns = numColumns;
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) adapter).setNumColumns(numColumns);
        }
    }

    /** Holds a header and stretches it over the grid's whole width. */
    public class FullWidthFixedViewLayout extends FrameLayout {
        public FullWidthFixedViewLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's inner width replaces whatever width the cell offers, keeping the measure
            // mode, so the header spans all columns; e.g. 1080 measured minus 24 and 24 padding
            // gives 1040.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            int spec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));
            super.onMeasure(spec, heightMeasureSpec);
        }
    }

    /**
     * The grid's adapter with the header rows in front: each header takes numColumns positions,
     * its view in the first and blank cells in the rest.
     */
    public static class HeaderViewGridAdapter implements WrapperListAdapter, Filterable {
        public final DataSetObservable dataSetObservable = new DataSetObservable();
        private final ListAdapter adapter;
        private final ArrayList<FixedViewInfo> headers;
        /**
         * Starts at 1, so headerPositions equals the header count until the grid's column count
         * arrives.
         */
        private int numColumns = 1;

        public HeaderViewGridAdapter(ArrayList<FixedViewInfo> headers, ListAdapter adapter) {
            this.adapter = adapter;
            this.headers = headers;
        }

        public void setNumColumns(int numColumns) {
            // Values below 1 (such as GridView.AUTO_FIT, -1) are ignored, and an unchanged count
            // sends no notice; a real change makes observers redo their positions.
            if (numColumns >= 1 && this.numColumns != numColumns) {
                this.numColumns = numColumns;
                dataSetObservable.notifyChanged();
            }
        }

        private int headerPositions() {
            // With 2 headers and 3 columns this is 6: positions 0 to 5 belong to headers, and
            // position 6 is the wrapped adapter's item 0.
            return headers.size() * numColumns;
        }

        @Override
        public int getCount() {
            return headerPositions() + (adapter == null ? 0 : adapter.getCount());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter == null || adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            int headerPositions = headerPositions();
            if (position < headerPositions) {
                // Only a header's first cell can be enabled, and only when its isSelectable is
                // set; the padding cells never are.
                return position % numColumns == 0 && headers.get(position / numColumns).isSelectable;
            }
            return adapter != null && adapter.isEnabled(position - headerPositions);
        }

        @Override
        public Object getItem(int position) {
            int headerPositions = headerPositions();
            if (position < headerPositions) {
                return position % numColumns == 0 ? headers.get(position / numColumns).data : null;
            }
            return adapter == null ? null : adapter.getItem(position - headerPositions);
        }

        @Override
        public long getItemId(int position) {
            int headerPositions = headerPositions();
            if (adapter != null && position >= headerPositions) {
                return adapter.getItemId(position - headerPositions);
            }
            // Header cells, view or blank, report -1.
            return -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter != null && adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerPositions = headerPositions();
            if (position < headerPositions) {
                // Position 4 with 3 columns is header 1 (4 / 3); 4 % 3 is 1, so it gets a blank
                // cell rather than the container.
                ViewGroup container = headers.get(position / numColumns).viewContainer;
                if (position % numColumns == 0) {
                    return container;
                }
                View blank = new View(parent.getContext());
                blank.setVisibility(View.INVISIBLE);
                // The blank takes the container's current height so the row keeps it; before the
                // container is laid out, that height is 0.
                blank.setMinimumHeight(container.getHeight());
                return blank;
            }
            return adapter.getView(position - headerPositions, convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            int headerPositions = headerPositions();
            if (position < headerPositions) {
                // Header cells are never recycled.
                return AdapterView.ITEM_VIEW_TYPE_IGNORE;
            }
            return adapter == null ? 0 : adapter.getItemViewType(position - headerPositions);
        }

        @Override
        public int getViewTypeCount() {
            // Header cells need no type of their own, since getItemViewType marks them as ignored.
            return adapter == null ? 1 : adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            // Headers alone keep the grid from counting as empty.
            return (adapter == null || adapter.isEmpty()) && headers.isEmpty();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Registered on both: the own observable carries column-count changes, and the wrapped
            // adapter carries its data changes.
            dataSetObservable.registerObserver(observer);
            if (adapter != null) {
                adapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            dataSetObservable.unregisterObserver(observer);
            if (adapter != null) {
                adapter.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public Filter getFilter() {
            return adapter instanceof Filterable ? ((Filterable) adapter).getFilter() : null;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }
    }
}

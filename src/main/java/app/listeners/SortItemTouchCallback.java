package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R;
import com.obsavel.videoeditor.activity.ConfigSortItemActivity;


import androidx.core.view.ViewCompat;

/**
 * Drag callback for the sort list; it undoes the lift applied while an item is dragged.
 */
public class SortItemTouchCallback extends androidx.recyclerview.widget.ItemTouchHelper.Callback {
    public final ConfigSortItemActivity activity;

    public SortItemTouchCallback(ConfigSortItemActivity activity) {
        this.activity = activity;
    }

    // Restores the item's saved elevation and resets its position after dragging
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        View itemView = viewHolder.itemView;
        Object originalElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
        // The saved elevation is restored only when it is a Float.
        if (originalElevation instanceof Float) {
            float elevation = (Float) originalElevation;
            ViewCompat.setElevation(itemView, elevation);
        }
        // The tag is cleared either way, so the next drag saves a fresh elevation.
        itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
        itemView.setTranslationX(0f);
        itemView.setTranslationY(0f);
        // Colour 0 is fully transparent, removing the highlight shown during the drag.
        viewHolder.itemView.setBackgroundColor(0);
    }

    /** Items move up and down only; the long press in SortItemTouchListener starts the drag. */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(androidx.recyclerview.widget.ItemTouchHelper.UP | androidx.recyclerview.widget.ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    /**
     * The dragged tool takes the place of the one it passes. The saved order (sortIndexes) moves
     * with it; the fixed last entry is not in either list while sorting.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from < 0 || to < 0) {
            return false;
        }
        java.util.Collections.swap(activity.sortItems, from, to);
        if (activity.sortIndexes != null && from < activity.sortIndexes.size() && to < activity.sortIndexes.size()) {
            java.util.Collections.swap(activity.sortIndexes, from, to);
        }
        recyclerView.getAdapter().notifyItemMoved(from, to);
        return true;
    }

    /** Swiping is off (no swipe flags), so nothing is ever swiped away. */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}

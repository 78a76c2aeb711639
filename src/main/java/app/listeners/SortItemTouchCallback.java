package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R;
import com.obsavel.videoeditor.activity.ConfigSortItemActivity;


import androidx.core.view.ViewCompat;

/**
 * Drag callback for the sort list; it undoes the lift applied while an item is dragged.
 */
public class SortItemTouchCallback extends androidx.recyclerview.widget.o_2.d_2 {
    public final ConfigSortItemActivity activity;

    public SortItemTouchCallback(ConfigSortItemActivity activity) {
        this.activity = activity;
    }

    // Restores the item's saved elevation and resets its position after dragging
    @Override
    public void a(RecyclerView recyclerView, RecyclerView.d0_2 viewHolder) {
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
}

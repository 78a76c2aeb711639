/*
 * Touch listener for the sort-item RecyclerView that only adds an activity reference; every
 * behaviour comes from SortItemTouchListener.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavel.videoeditor.activity.ConfigSortItemActivity;

import app.widgets.SortItemTouchListener;

public class SortItemViewHolder extends SortItemTouchListener {

    public final ConfigSortItemActivity activity;

    public SortItemViewHolder(ConfigSortItemActivity a, RecyclerView rc) {
        super(rc);
        this.activity = a;
    }
}

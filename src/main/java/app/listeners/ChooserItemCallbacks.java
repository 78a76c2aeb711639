/*
 * Forwards item taps and long presses from a sectioned list adapter to the chooser activity. Only
 * the adapter position is passed on, and the view holder is never read. The activity must expose
 * handleItemClick and handleItemLongClick, which it decides what each position means.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavel.videoeditor.activity.EditorChooseActivityTab;

import app.material2.SectionedListAdapter;

public final class ChooserItemCallbacks implements SectionedListAdapter.OnItemClickListener, SectionedListAdapter.OnItemLongClickListener
{
    public final EditorChooseActivityTab activity;

    public ChooserItemCallbacks(EditorChooseActivityTab a, int mode)
    {
        activity = a;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder view, int position)
    {
        activity.handleItemClick(position);
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder view, int position)
    {
        activity.handleItemLongClick(position);
    }

}

/*
 * ListAdapter extended with a stable grouping id per position and a section view lookup.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface IdListAdapter extends ListAdapter {

    public View getSectionView(int position, View convertView, ViewGroup parent);
    public long getStableId(int position);
}

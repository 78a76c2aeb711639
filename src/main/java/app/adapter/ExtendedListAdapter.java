package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface ExtendedListAdapter extends ListAdapter {

    /**
     * Position here is a section index, not an item position, and the returned view is that
     * section's header.
     */
    public View getSectionView(int position, View convertView, ViewGroup parent);

	/**
	 * Adapters can represent list data using Sections without affecting the format of normal list items
	 * @return number of sections in this list
	 */
	public int getSectionCount();
	/**
	 * @param sectionIndex - the section index, starting at 0
	 * @return the number of items within that section
	 */
	public int getSectionSize(int sectionIndex);
}

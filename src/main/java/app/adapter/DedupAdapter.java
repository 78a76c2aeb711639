/*
 * Wraps an IdListAdapter and passes every ordinary list call straight through to it, while adding
 * sections built from stable ids. Items that share a stable id form one Group, which records the
 * position of the id's first item and how many items carry that id. Groups keep the order in which
 * each id first appears. The group array is rebuilt in the constructor and on every change or
 * invalidation from the source, and only then is the notice forwarded to this adapter's own
 * observers. Each section view is the source's section view for the group's first item.
 */
package app.adapter;

import android.database.DataSetObserver;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class DedupAdapter extends BaseAdapter implements ExtendedListAdapter {

    public final class DataChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Groups are rebuilt before notifying, so observers that query section counts see the
            // new data.
            groups = buildGroups(source);
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            groups = buildGroups(source);
            notifyDataSetInvalidated();
        }
    }

    public IdListAdapter source;
    /**
     * Index is the section number, in order of first appearance of each stable id.
     */
    public Group[] groups;

    public class Group {

        public int firstPosition;
        /**
         * Counts every item with this id, including ones that are not next to each other in the
         * list.
         */
        public int count;

        public Group(int firstPosition) {

            this.firstPosition = firstPosition;
            this.count = 0;
        }
    }

    public DedupAdapter(IdListAdapter source)
    {
        this.source = source;
        source.registerDataSetObserver(new DataChangeObserver());

        this.groups = buildGroups(source);
    }


    @Override
    public int getSectionCount() {
        return this.groups.length;
    }

    @Override
    public int getSectionSize(int sectionIndex) {
        return this.groups[sectionIndex].count;
    }

    @Override
    public int getCount() {
        return source.getCount();
    }

    @Override
    public Object getItem(int position) {
        return source.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return source.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return source.getView(position, convertView, parent);
    }
    @Override
    public int getViewTypeCount() {
        return source.getViewTypeCount();
    }
    @Override
    public int getItemViewType(int position) {
        return source.getItemViewType(position);
    }
    @Override
    public boolean hasStableIds() {
        return source.hasStableIds();
    }
    @Override
    public View getSectionView(int position, View convertView, ViewGroup parent) {
        // A section index past the end maps to the last group.
        if (position >= this.groups.length)
            position = this.groups.length - 1;
        return this.source.getSectionView(this.groups[position].firstPosition, convertView, parent);
    }

    public Group[] buildGroups(IdListAdapter source) {


        ArrayMap<Long, Group> buckets = new ArrayMap<>();
        ArrayList<Group> list = new ArrayList<>();

        // Trace: ids [5, 7, 5] give group {first 0, count 2} for id 5 and group {first 1, count 1}
        // for id 7, so there are two sections.
        for (int i = 0; i < source.getCount(); i++) {
            long id = source.getStableId(i);

            Group g = buckets.get(id);
            if (g == null)
            {
                g = new Group(i);
                list.add(g);
            }
            g.count++;
            buckets.put(id,g);
        }

        return list.toArray(new Group[list.size()]);
    }
}

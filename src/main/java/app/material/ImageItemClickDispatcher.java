/*
 * Forwards taps and long presses from a sectioned list adapter to the owning fragment's callback.
 * It looks up the item at the given position in the adapter's item list and passes on the recycler
 * view, the row's view, the position and that item. It does nothing when the fragment has no
 * callback set.
 */
package app.material;

import androidx.recyclerview.widget.RecyclerView;

import app.material2.SectionedListAdapter;

import com.obsavel.videoeditor.tool.ImageDetailInfo;

public final class ImageItemClickDispatcher implements SectionedListAdapter.OnItemClickListener, SectionedListAdapter.OnItemLongClickListener {
    public final EditorChooseFragment2 owner;

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        if (null != owner.callback) {
            // The position is used directly as an index into adapter.items, and the item there
            // must be an ImageDetailInfo or the cast throws.
            ImageDetailInfo  imageDetailInfo = (ImageDetailInfo) owner.adapter.items.get(position);
            owner.callback.onItemClick(owner.recyclerView, holder.itemView, position, imageDetailInfo);
        }

    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
        if (null != owner.callback) {
            ImageDetailInfo  imageDetailInfo = (ImageDetailInfo) owner.adapter.items.get(position);
            owner.callback.onItemLongClick(owner.recyclerView, holder.itemView, position, imageDetailInfo);
        }
    }

    public ImageItemClickDispatcher(EditorChooseFragment2 holder, int index) {
        owner = holder;
    }
}

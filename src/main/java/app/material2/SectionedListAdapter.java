package app.material2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import analytics3.DebugLog;
import com.obsavel.videoeditor.windowmanager.ImageItem;

/**
 * Flattens items into one list with a header before each run of equal imageDate. Headers and items
 * then point to their section's first position.
 */
public abstract class SectionedListAdapter<DATA extends ImageItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public SectionedListAdapter(int spanCount) {
		super();
		this.spanCount = spanCount;
	}

	/**
	 * For dates A,A,B the list becomes H(A), A, A, H(B), B with section starts 0,0,0,3,3. A later
	 * repeat of a date, as in A,B,A, gets its own header. A null input only clears the list.
	 */
	public void setItems(List<DATA> items) {
		this.items.clear();
		if (items != null) {
			String lastType = "";
			int position = 0;
			int spanIndex = -1;
			headerCount = 0;
			for (int i = 0; i < items.size(); i++) {
				ImageItem itemI = items.get(i);
				final String type = itemI.imageDate;
				if (!TextUtils.equals(lastType, type)) {
					lastType = type;
					position = i + headerCount;
					headerCount += 1;
					ImageItem dateHeader = new ImageItem();
					dateHeader.isHeader = true;
					dateHeader.sectionFirstPosition = position;
					dateHeader.imageDate = lastType;
					// Headers take alternating values 0,1,0,... in sectionManager, and items
					// always get -1.
					spanIndex =(++spanIndex)%2;
					dateHeader.sectionManager = spanIndex;
					this.items.add((DATA) dateHeader);
					DebugLog.log(dateHeader.toString());
				}
				itemI.sectionFirstPosition = position;
				itemI.sectionManager = -1;
				this.items.add((DATA) itemI);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getItemViewType(int position) {
		if (items.get(position).isHeader) {
			// View type 2 means a header and 1 means an item.
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final DATA item = items.get(position);
		bindItem(holder, item, position);
		final int maxSpans = spanCount;
		View itemView = holder.itemView;
		com.tonicartos.superslim.GridSLM.LayoutParams lp = com.tonicartos.superslim.GridSLM.LayoutParams.from(itemView.getLayoutParams());
		if (item.isHeader) {
			lp.headerDisplay = com.tonicartos.superslim.LayoutManager.LayoutParams.HEADER_INLINE;
			if (!lp.isHeaderInline() && lp.isHeaderOverlay()) {
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			}

			lp.headerEndMarginIsAuto = true;

			lp.headerStartMarginIsAuto = true;
		}
		lp.setSlm(com.tonicartos.superslim.GridSLM.ID);
		lp.setNumColumns(maxSpans);
		// A negative section start makes binding throw, so every entry must come through setItems.
		int firstPosition = item.sectionFirstPosition;
		lp.setFirstPosition(firstPosition);
		itemView.setLayoutParams(lp);
		// Only item rows get click listeners. They capture the bind-time position, which goes
		// stale after inserts or removals until the row is bound again.
		if (getItemViewType(position) == 1) {
			holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, holder, position));
			holder.itemView.setOnClickListener(new ItemClickListener(this, holder, position));
		}

	}

	public abstract void bindItem(RecyclerView.ViewHolder holder, DATA item, int position);

	/**
	 * Interface definition for a callback to be invoked when an item in this
	 * view has been clicked and held.
	 */
	public interface OnItemLongClickListener {
		/**
		 * Callback method to be invoked when an item in this view has been
		 * clicked and held.
		 * 
		 * @param holder
		 *            The ViewHolder corresponding to the item.
		 * @param position
		 *            The position of the item for which the listener is being
		 *            invoked.
		 */
		void onItemLongClick(RecyclerView.ViewHolder holder, int position);
	}

	/**
	 * Interface definition for a callback to be invoked when an item in this
	 * RecyclerView has been clicked.
	 */
	public interface OnItemClickListener {

		/**
		 * Callback method to be invoked when an item in this RecyclerView has
		 * been clicked.
		 *
		 * @param holder
		 *            The ViewHolder corresponding to the item clicked.
		 * @param position
		 *            The position of the item clicked.
		 */
		void onItemClick(RecyclerView.ViewHolder holder, int position);
	}
	
	public List<DATA> items = new ArrayList<DATA>();
	public int spanCount;
	public int headerCount;
	public OnItemClickListener clickListener;
	public OnItemLongClickListener longClickListener;
}

/*
 * Shows a list of SimpleInf entries in a RecyclerView: each row is inflated from
 * item_editor_configl, and onBindViewHolder fills its text and icon from the entry at that
 * position.
 */
package app.material2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.entity.SimpleInf;

import java.util.List;

public class EditorConfigAdapter extends RecyclerView.Adapter {
    public List<SimpleInf> items;
    public LayoutInflater inflater;

    /**
     * The list is kept by reference, so later changes to it show up after the caller notifies the
     * adapter; a null list is allowed and yields zero rows.
     */
    public EditorConfigAdapter(List<SimpleInf> items, Context context) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_editor_configl, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder builds an ItemViewHolder for every viewType.
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        holder.name.setText(items.get(position).text);
        // drawable is used as a drawable resource id, so it must name a real resource.
        holder.icon.setImageResource(items.get(position).drawable);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        /**
         * The views are looked up once per inflated row and kept in fields, so binding a recycled
         * row does no further findViewById calls.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.sort_icon);
            name = (TextView) itemView.findViewById(R.id.sort_name);
            RelativeLayout ll_item = (RelativeLayout) itemView.findViewById(R.id.ll_item);
        }
    }
}

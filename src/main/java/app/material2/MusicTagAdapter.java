/*
 * Shows music tags as a RecyclerView row, and attaches a click handler only when a
 * TagClickCallback is set. Position 0 is the "all" tag, with its own background and its name shown
 * as is. Every other tag gets the normal background and a '#' before its name. Each item view
 * carries its holder as its tag, and the holder's container carries the MusicTag.
 * TagHeaderClickListener reads both tags to find the clicked tag.
 */
package app.material2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.gsonentity.MusicTag;

import java.util.List;

public class MusicTagAdapter extends RecyclerView.Adapter {
    /**
     * Checked at bind time. Rows bound before it is set get no click handler until they are bound
     * again.
     */
    public TagClickCallback listener;

    public List<MusicTag> tags;

    public LayoutInflater inflater;


    public MusicTagAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TagViewHolder viewHolder = (TagViewHolder) holder;
        // Set again on bind, besides onCreateViewHolder, so the click listener can always reach
        // the holder through the item view.
        viewHolder.itemView.setTag(viewHolder);

        MusicTag tagInfo = tags.get(position);

        // All tag
        if (position == 0) {
            viewHolder.container.setBackgroundResource(R.drawable.selector_material_music_all_tag);
            viewHolder.labelView.setText(tagInfo.getName());
        } else {
            viewHolder.container.setBackgroundResource(R.drawable.selector_material_music_tag);
            viewHolder.labelView.setText("#" + tagInfo.getName());
        }
        // Stores the bound tag on the container, where the click listener reads it back.
        viewHolder.container.setTag(tagInfo);

        if (listener != null) {
            viewHolder.itemView.setOnClickListener(new TagHeaderClickListener(this, viewHolder));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_music_tag_header, parent, false);
        TagViewHolder viewHolder = new TagViewHolder(view);
        view.setTag(viewHolder);
        return viewHolder;
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView labelView;

        public TagViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.rl_tag);
            labelView = (TextView) view.findViewById(R.id.tv_tag);
        }
    }

    /**
     * Receives the clicked tag. The click listener also requires it to be a
     * MusicMaterialPanelListener.
     */
    public interface TagClickCallback {
        void onClick(MusicTag item);
    }
}

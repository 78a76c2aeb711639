/*
 * Feeds a RecyclerView with voice-change options, each cell showing the item's drawable and text.
 * A cell is drawn selected when selection is enabled and either its position equals
 * selectedPosition or its item id equals selectedId, so two cells can be marked at once. By
 * default position 0 is selected and the id -1 matches nothing. Click handling is attached only
 * while itemClickListener is set, through a StickerItemClickListener given this adapter and the
 * holder. The holder is also stored as the tag of the cell and of its image.
 */
package app.material2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.capture.ui.DisplayUtils;
import app.util3.BitmapLoader;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.entity.SimpleInf;

import java.util.List;

public class VoiceChangeAdapter extends RecyclerView.Adapter {


    public Context context;
    public List<SimpleInf> items;
    public LayoutInflater inflater;
    public int selectedPosition =0;
    /**
     * -1 matches no item as long as no item uses -1 as its id.
     */
    public int selectedId = -1;
    /**
     * When false, no cell is drawn selected, whatever the position or id.
     */
    public boolean selectionEnabled = true;


    /**
     * 单击回调
     */
    public ItemClickListener itemClickListener;







    public interface ItemClickListener {
    }

    public VoiceChangeAdapter(Context context, List<SimpleInf> items) {
        this.context=context;
        this.items=items;
        BitmapLoader.decodeBitmap(R.drawable.ic_load_bg, true, true, true);
        this.inflater=LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0: items.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        VoiceViewHolder holder= (VoiceViewHolder) viewHolder;
        SimpleInf item = items.get(i);
        holder.itemText.setTag(item);
        // If no listener is set when a cell binds, that bind attaches no click handler; a recycled
        // view keeps any handler from an earlier bind.
        if (null != itemClickListener) {
            holder.itemView.setOnClickListener(new StickerItemClickListener(this, holder));
        }
        holder.itemImage.setTag(holder);
        holder.itemView.setTag(holder);
        holder.itemImage.setImageResource(item.drawable);
        holder.itemText.setText(item.text);
        // For example, selectedPosition 0 and selectedId 3 highlight both the first cell and the
        // cell whose item id is 3.
        if (selectionEnabled && (selectedPosition == i || selectedId == item.id)) {
            holder.itemLayout.setSelected(true);
            holder.itemText.setSelected(true);
        } else {
            holder.itemLayout.setSelected(false);
            holder.itemText.setSelected(false);
        }

        holder.itemText.setVisibility(View.VISIBLE);

        // Adds 1 dp of padding on all four sides, converted to pixels again on every bind.
        holder.itemLayout.setPadding(DisplayUtils.dpToPx(context,1f), DisplayUtils.dpToPx(context,1f),
                DisplayUtils.dpToPx(context,1f), DisplayUtils.dpToPx(context,1f));




    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the layout's own size parameters apply
        // inside the RecyclerView.
        View view =inflater.inflate(R.layout.voice_change_recycler_item,parent,false);
        VoiceViewHolder holder=new VoiceViewHolder(view);
        view.setTag(holder);
        return holder;
    }


    public class VoiceViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public ImageView itemImage;
        public TextView itemText;


        public VoiceViewHolder(View view) {
            super(view);
            itemLayout= (LinearLayout) view.findViewById(R.id.ll_item);
            itemImage = (ImageView) view.findViewById(R.id.itemImage);
            // FIT_XY stretches each drawable to fill the image view, ignoring its aspect ratio.
            itemImage.setScaleType(ImageView.ScaleType.FIT_XY);

            ImageView mark = (ImageView) view.findViewById(R.id.iv_marker);
            itemText = (TextView) view.findViewById(R.id.itemText);

        }

    }

}

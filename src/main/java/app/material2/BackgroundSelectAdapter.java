/*
 * Feeds a list widget with background choices, one row per FxGeometryEntity, using a view holder
 * so recycled rows skip inflating and view lookups. Each row draws the entity's layerId as a
 * drawable resource and shows the selection tick only while isVisible is true.
 */
package app.material2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.milelia.screenrecorder.capture.R;

import app.timeline.entity.FxGeometryEntity;

import java.util.List;

public class BackgroundSelectAdapter extends BaseAdapter{

    /**
     * Public and mutable, so callers can swap the list, but the widget redraws only after
     * notifyDataSetChanged, which this class does not call itself.
     */
    public List<FxGeometryEntity> items;
    public final Context context;
    public BackgroundSelectAdapter(Context context,List<FxGeometryEntity> items){
        this.context = context;
        this.items = items;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the widget asks for no rows.
        return items == null? 0: items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        BackgroundHolder holder = null;
        if(view == null) {
            holder = new BackgroundHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with a null parent, so the layout params on the root of the item layout are
            // not applied.
            view = inflater.inflate(R.layout.adapter_bg_select_item,null);
            holder.imageView = (ImageView)view.findViewById(R.id.item_image);
            holder.selectIcon = (ImageView)view.findViewById(R.id.item_select);
            view.setTag(holder);
        }else {
            holder = (BackgroundHolder) view.getTag();
        }
        FxGeometryEntity bean = items.get(position);
        holder.imageView.setImageResource(bean.layerId);
        if(bean.isVisible) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the icon's space, so the row size does not change
            // with selection.
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    public class BackgroundHolder {
        public ImageView imageView;
        public ImageView selectIcon;
    }
}

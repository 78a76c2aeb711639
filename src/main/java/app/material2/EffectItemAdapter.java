/*
 * Feeds an adapter view with one tile per SimpleInf entry, each showing the entry's drawable and
 * text. The tile width is worked out once in the constructor from the screen width and shared by
 * every tile. Each tile's container carries its position as a tag and uses the click and touch
 * listeners passed in, so a listener reads the tag to learn which tile fired. setSelectedPosition
 * highlights one tile and redraws, and the mosaic entry also gets a marker when the ad gate check
 * passes for a non-VIP user.
 */
package app.material2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.SimpleInf;

import java.util.List;

import app.config.AdGate;
import app.state.ActivityUtil;

/**
 * 编辑功能项适配器
 */

public class EffectItemAdapter extends BaseAdapter {
    public final Context context;
    public List<SimpleInf> items;
    public RelativeLayout.LayoutParams itemParams;
    public View.OnClickListener clickListener;
    public View.OnTouchListener touchListener;
    /**
     * -1 matches no position, so no tile is highlighted until setSelectedPosition is called with a
     * real index.
     */
    public int selectedPosition = -1; //默认不选中
    /**
     * When false, getView clears the selected state on every tile, including the one at
     * selectedPosition.
     */
    public boolean highlightSelected = true;

    public List<SimpleInf> getItems() {
        return items;
    }

    @Override
    public SimpleInf getItem(int o) {
        // A null list gives null here, and getCount reports 0 in that case. An index past the end
        // still reaches List.get and throws.
        if (items == null) return null;
        return items.get(o);
    }

    public EffectItemAdapter(Context context, List<SimpleInf> items, View.OnClickListener listener, View.OnTouchListener touchListener) {
        this.context = context;
        this.items = items;
        this.clickListener = listener;
        this.touchListener = touchListener;

        int screenWidth = VideoEditorApplication.getScreenWidth(context, true);

        // Example: a 1080 px wide screen gives 1080 / 5.5 = 196.36, rounded to 196 px per tile, so
        // five and a half tiles span the width.
        int size = Math.round(screenWidth / 5.5f);

        // This one params object is applied to every inflated container, so all tiles share the
        // same fixed width and parent height.
        itemParams = new RelativeLayout.LayoutParams(size, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // A full redraw is needed so that both the previously selected tile and the newly selected
        // one are rebound.
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view already holds its ViewHolder as a tag, so the child lookups run only
        // when a view is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_edit_advance, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.itemImage);
            holder.marker = (ImageView) convertView.findViewById(R.id.iv_marker);
            holder.label = (TextView) convertView.findViewById(R.id.itemText);
            holder.container = (LinearLayout) convertView.findViewById(R.id.ln_editor_effect_item);
            holder.container.setLayoutParams(itemParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag and listeners are rebound on every call because a recycled container may have
        // shown a different position before.
        holder.container.setTag(position);
        holder.container.setOnClickListener(clickListener);
        holder.container.setOnTouchListener(touchListener);

        SimpleInf inf = getItem(position);
        //初始化为不显示
        holder.marker.setVisibility(View.INVISIBLE);
        // The marker was just reset to invisible because a recycled view may still show it from a
        // mosaic tile. It is turned on only for the mosaic drawable.
        if (inf.drawable == R.drawable.edit_btn_mosaics) {
            if (AdGate.isEnabled("", 32) && !ActivityUtil.isVip(context)) {
                holder.marker.setVisibility(View.VISIBLE);
            }
        }

        holder.icon.setImageResource(inf.drawable);
        holder.label.setText(inf.text);

        //用户选择变色功能
        if (selectedPosition == position && highlightSelected) {
            // Both branches set the selected state explicitly, so a recycled view never keeps a
            // stale highlight.
            holder.icon.setSelected(true);
            holder.label.setSelected(true);
        } else {
            holder.icon.setSelected(false);
            holder.label.setSelected(false);
        }
        return convertView;
    }

    public class ViewHolder {
        public LinearLayout container;
        public ImageView icon;
        public ImageView marker;
        public TextView label;
    }
}

/*
 * Fills a GridView of share targets from a list of ShareItem entries, one icon and label per cell.
 * Cells are recycled through an ItemHolder kept in the view tag. An item whose index is -1 shows
 * its own Drawable icon. Any other index is used as a drawable resource id.
 */
package app.material2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;

import app.capture.ui.ItemHolder;
import app.capture.ui.ShareItem;
import app.capture.ui.ShareTargetDialog;

import java.util.ArrayList;

/**
 * 采用GridView实现的目标应用列表
 */
public class GridDialogAdapter extends BaseAdapter {
    /**
     * Must not be null: getCount, getItem and getView all read it without a check.
     */
    public ArrayList<ShareItem> items;

    public LayoutInflater inflater;

    public GridDialogAdapter(ShareTargetDialog sharedDialog, ArrayList<ShareItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(sharedDialog.getContext());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they do not follow items if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        ShareItem item = items.get(position);
        // A new cell inflates the layout and stores its icon and title views in a holder. A
        // recycled cell reuses that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_dialog_grid_item, null);
            holder = new ItemHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.title = (TextView) convertView.findViewById(R.id.txt_name);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        if (item != null) {
            // Example: index -1 uses item.icon directly; index set to a resource id loads that
            // resource instead.
            if (-1 == item.index) {
                holder.icon.setImageDrawable(item.icon);
            } else {
                holder.icon.setImageResource(item.index);
            }
        }

        holder.title.setText(item.label);
        return convertView;
    }

}

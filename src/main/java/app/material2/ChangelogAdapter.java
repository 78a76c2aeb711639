/*
 * Binds a list of AppInfo entries to rows with two text views, the title into the view with id
 * time and the info into the view with id info. Rows are reused through a holder stored in each
 * view's tag, so lookups happen only when a row is first inflated.
 */
package app.material2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;

import java.util.ArrayList;

import org.dradelor.videoeditor.database.AppInfo;

/**
 * 更改日志适配器
 */
public class ChangelogAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public ArrayList<AppInfo> items;

    public ChangelogAdapter(Context context, ArrayList<AppInfo> list) {
        // The inflater is created once here and reused for every new row.
        inflater = LayoutInflater.from(context);
        this.items = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChangelogHolder holder;
        if (convertView == null) {
            holder = new ChangelogHolder();
            convertView = inflater.inflate(R.layout.changelog_listview_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.time);
            holder.infoView = (TextView) convertView.findViewById(R.id.info);
            // Storing the holder lets the else branch reuse the found views for recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ChangelogHolder) convertView.getTag();
        }
        AppInfo item = items.get(position);
        // Both texts are set on every bind, so a recycled row never shows the previous entry's
        // values.
        holder.titleView.setText(item.title);
        holder.infoView.setText(item.info);
        return convertView;
    }

    /**
     * ViewHolder模式，减少findViewById调用
     */
    public class ChangelogHolder {
        public TextView titleView;
        public TextView infoView;
    }
}

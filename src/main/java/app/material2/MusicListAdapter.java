/*
 * Binds MusicInfoEntity entries to rows that have both a preset pair of texts and a local pair,
 * filling the name and time into each pair. Views are found once per inflated row and kept in a
 * holder stored in the tag. The constructor does not store the passed list: items starts as null,
 * so getCount reports zero until items is assigned.
 */
package app.material2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;

import java.util.ArrayList;

import app.timeline.entity.MusicInfoEntity;

/**
 * 音乐列表适配器
 */
public class MusicListAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public ArrayList<MusicInfoEntity> items;

    public MusicListAdapter(Context context, ArrayList<MusicInfoEntity> list, int position) {
        inflater = LayoutInflater.from(context);
        // With items null, getCount and getItem return 0 and null.
        items = null;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicHolder holder;
        if (convertView == null) {
            holder = new MusicHolder();
            convertView = inflater.inflate(R.layout.adapter_single_music, null);
            holder.playMarker = (Button) convertView.findViewById(R.id.bt_music_item_play_marker);
            LinearLayout preloadLayout = (LinearLayout) convertView.findViewById(R.id.preload_lay);
            holder.presetName = (TextView) convertView.findViewById(R.id.tx_music_item_preload_name);
            holder.presetTime = (TextView) convertView.findViewById(R.id.tx_music_item_preload_time);
            LinearLayout localLayout = (LinearLayout) convertView.findViewById(R.id.local_lay);
            holder.localName = (TextView) convertView.findViewById(R.id.tx_music_item_local_name);
            holder.localArtistTime = (TextView) convertView.findViewById(R.id.tx_music_item_local_artist_time);
            // The play marker is hidden once when the row is inflated, so recycled rows keep it
            // GONE.
            holder.playMarker.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (MusicHolder) convertView.getTag();
        }
        // getView is only asked for positions below getCount, which is zero while items is null.
        MusicInfoEntity item = items.get(position);
        holder.presetName.setText(item.name);
        holder.presetTime.setText(item.time);
        // The same name is written to both the preset and the local views on every bind.
        holder.localName.setText(item.name);
        // Artist and time are joined with two spaces; for example, artist "A" and time "3:20" give
        // "A  3:20".
        holder.localArtistTime.setText(String.format("%s  %s", item.artist, item.time));
        holder.playMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return convertView;
    }

    /**
     * ViewHolder模式，减少findViewById调用
     */
    public class MusicHolder {
        public Button playMarker;
        public TextView presetName;
        public TextView presetTime;
        public TextView localName;
        public TextView localArtistTime;
    }
}

/*
 * Lists audio entries with their name, modified time and duration. Tapping a row opens a player
 * dialog that uses the shared AdManager instance, attaching new progress and control listeners
 * each time. The more button opens a delete/rename popup, which reads the row's path, position and
 * title from tags on that button. items is a public field set from outside; getCount treats null
 * as an empty list.
 */
package app.material2;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.tool.ImageDetailInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.melvetor.danmaku.helper.SystemUtility;

import analytics3.DebugLog;
import app.capture.ui.ResizableDialog;
import app.util.FileUtils;
import app.util3.AdManager;

public class Mp3ListAdapter extends BaseAdapter {
    public List<ImageDetailInfo> items;
    public LayoutInflater inflater;
    public Context context;
    /**
     * OnItemActionListener declares nothing. DeleteMp3ClickListener casts this field to
     * MyNewMp3Activity to reach its empty view and list.
     */
    public OnItemActionListener actionListener;
    public PopupMenu popupMenu;
    /**
     * A single AdManager instance, obtained through getInstance(). Each play dialog replaces its
     * progressCallback, so only the most recently opened dialog receives progress.
     */
    public AdManager player;

    public Mp3ListAdapter(Context context, OnItemActionListener callback) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.actionListener = callback;
        this.player = AdManager.getInstance();
    }

    @Override
    public int getCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ImageDetailInfo item = items.get(position);
        String videoPath = item.path;
        // The title kept for renaming is FileUtils.getBaseName of item.name, while the row itself
        // displays the full item.name.
        String title = app.util3.FileUtils.getBaseName(item.name);
        Mp3ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_new_mp3_listview_item, null);
            holder = new Mp3ViewHolder();
            LinearLayout ll = convertView.findViewById(R.id.selectBackView);
            holder.rootLayout = convertView.findViewById(R.id.ll_my_studo);
            RelativeLayout rela_thumb = convertView.findViewById(R.id.rela_thumb);
            holder.emptyView = convertView.findViewById(R.id.view_empty);
            holder.titleView = convertView.findViewById(R.id.tv_title);
            holder.timeView = convertView.findViewById(R.id.tv_time);
            holder.durationView = convertView.findViewById(R.id.tv_duration);
            holder.moreMenuButton = (RelativeLayout) convertView.findViewById(R.id.rl_more_menu);
            holder.moreMenuButton.setTag(R.id.rl_more_menu, videoPath);
            holder.moreMenuButton.setTag(R.id.iv_share, position);
            holder.moreMenuButton.setTag(R.id.tv_title, title);
            holder.moreMenuButton.setOnClickListener(new MoreMenuClickListener());
            convertView.setTag(holder);
        } else {
            holder = (Mp3ViewHolder) convertView.getTag();
        }

        // Tags are set again on every bind because a recycled row would otherwise keep the path
        // and position of the item it showed before. Delete and rename would then act on that
        // other file.
        holder.moreMenuButton.setTag(R.id.rl_more_menu, videoPath);
        holder.moreMenuButton.setTag(R.id.iv_share, position);
        holder.moreMenuButton.setTag(R.id.tv_title, title);

        // A new listener is made on every bind, so it captures this row's current item.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final ResizableDialog lrd = new ResizableDialog(context, R.style.fade_dialog_style);
                View vv = null;
                vv = LayoutInflater.from(context).inflate(R.layout.dialog_play_music, null);

                TextView title = (TextView) vv.findViewById(R.id.tv_music_title);
                final TextView loading_text = (TextView) vv.findViewById(R.id.tv_loading);
                Button bt_close = (Button) vv.findViewById(R.id.bt_close);
                TextView tv_start = (TextView) vv.findViewById(R.id.tv_start);
                TextView tv_end = (TextView) vv.findViewById(R.id.tv_end);
                SeekBar progressbar = (SeekBar) vv.findViewById(R.id.progressbar);
                Button bt_play = (Button) vv.findViewById(R.id.bt_play);

                lrd.setContentView(vv);
                // Touches outside the dialog do not dismiss it.
                lrd.setCanceledOnTouchOutside(false);

                lrd.setOnDismissListener(new PlayDialogDismissListener(Mp3ListAdapter.this));
                lrd.show();
                title.setText(item.name);
                tv_start.setText(SystemUtility.getTimeMinSecNoMilliFormt(0));

                bt_close.setOnClickListener(new ClosePlayDialogClickListener(Mp3ListAdapter.this, lrd));

                bt_play.setOnClickListener(new PlayButtonClickListener(Mp3ListAdapter.this, bt_play));

                progressbar.setOnSeekBarChangeListener(new PlaySeekBarChangeListener(Mp3ListAdapter.this, bt_play));

                // Replaces whatever callback an earlier dialog installed with one bound to this
                // dialog's text views and seek bar.
                player.progressCallback = new PlayerProgressListener(Mp3ListAdapter.this, tv_start, progressbar, tv_end, loading_text);
                final String path = item.path;
                // Playback starts only when the file exists. The play button is marked selected
                // either way.
                if (FileUtils.fileExists(path)) {
                    player.play(path, false);
                }
                
                bt_play.setSelected(true);
            }
        });

        holder.titleView.setText(item.name);
        // Modified time is in seconds. Multiplying by 1000L gives milliseconds in long arithmetic;
        // for example, 1,700,000,000 s becomes 1,700,000,000,000 ms, which would overflow an int.
        Date date1 = new Date(item.time_modified * 1000L);
        // Formats in the default time zone, with three spaces between the date and the time.
        SimpleDateFormat simpleDate = new SimpleDateFormat("MM/dd/yyyy   HH:mm");
        String time_str = simpleDate.format(date1);
        holder.timeView.setText(time_str);

        // item.time is cast to int before it is passed to the duration formatter.
        int length = (int) item.time;
        String time = SystemUtility.getTimeMinSecNoMilliFormt(length);
        holder.durationView.setText(time);

        return convertView;
    }

    public interface OnItemActionListener {

    }

    /**
     * Builds a new PopupMenu on every click, anchored to the tapped button, and keeps it in
     * popupMenu.
     */
    public class MoreMenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            DebugLog.log("CLICK_MP3_LIST_DELETE_OR_RENAME_WINDOW");

            popupMenu = new PopupMenu(context, v, Gravity.BOTTOM | Gravity.RIGHT);
            Menu menu = popupMenu.getMenu();

            // Item ids 1 (delete) and 2 (rename) are the values MoreMenuItemListener switches on;
            // the order arguments 0 and 1 list delete first.
            menu.add(0, 1, 0, context.getResources().getString(R.string.delete));
            menu.add(0, 2, 1, context.getResources().getString(R.string.rename));
            popupMenu.setOnMenuItemClickListener(new MoreMenuItemListener(Mp3ListAdapter.this, v));
            popupMenu.show();
        }
    }

    public class Mp3ViewHolder {
        public RelativeLayout rootLayout;
        public View emptyView;
        public TextView titleView;
        public TextView timeView;
        public TextView durationView;
        public RelativeLayout moreMenuButton;
    }
}

/*
 * Feeds a list with one row per MusicAllTag: an icon, a name and a TagCloudView of that tag's
 * child tags, each shown with a "#" prefix. The tags list starts empty and is a public field that
 * callers fill. Tapping a child tag builds a Bundle from the tag, pushOpen and showAddIcon, then
 * opens MaterialMusicActivity. showAddIcon also chooses which ActivityLauncher overload is used.
 */
package app.material2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MaterialMusicActivity;
import com.obsavel.videoeditor.gsonentity.MusicAllTag;
import com.obsavel.videoeditor.view.TagCloudView;

import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.util.ActivityLauncher;
import app.util.CommonUtils;
import app.util3.BitmapLoader;
import org.dradelor.videoeditor.database.ConfigServer;

public class MusicTagAdapter2 extends BaseAdapter {
    public LayoutInflater inflater;
    public Context context;
    public List<MusicAllTag> tags;
    /**
     * When set to 1, launches use the ActivityLauncher overload that takes an extra 0 argument;
     * the value is also passed on as is_show_add_icon.
     */
    public int showAddIcon;
    /**
     * Not used by this adapter except to pass on in the launch Bundle under "pushOpen".
     */
    public Boolean pushOpen = false;
    public DisplayImageOptions imageOptions;

    public MusicTagAdapter2(Context context,Boolean pushOpen, int showAddIcon) {
        this.context = context;
        this.showAddIcon = showAddIcon;
        inflater = LayoutInflater.from(context);
        tags = new ArrayList<MusicAllTag>();
        ConfigServer.getZoneUrl(false);
        // Display options are built once here and shared by every row's icon load.
        imageOptions = BitmapLoader.decodeBitmap(R.drawable.ic_music_taglibrary, true, true, true);
        this.pushOpen = pushOpen;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return tags != null ? tags.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int gid = msg.what;
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A recycled convertView already holds its ViewHolder in its tag, so the child lookups run
        // only when a row is inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_music_all_tags,
                    parent, false);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_tag_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_tag_name);
            holder.tagCloudView = (TagCloudView) convertView.findViewById(R.id.tag_cloud_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MusicAllTag musicTag = tags.get(position);
        VideoEditorApplication.getInstance().displayImage(musicTag.getIcon_url(), holder.iconView, imageOptions);

        holder.nameView.setText(musicTag.getName());
        // Each child tag name gets a "#" prefix, so "Rock" is shown as "#Rock". The order matches
        // getTaglist(), which lets a click index map back to it.
        ArrayList<String> dataList = new ArrayList<>();
        for( int i=0; i<musicTag.getTaglist().size(); i++) {
            dataList.add("#" + musicTag.getTaglist().get(i).getName());
        }
        // Backgrounds cycle by row: rows 0, 3 and 6 use the default, rows 1 and 4 yellow, and rows
        // 2 and 5 blue.
        if (position%3 == 0){
            holder.tagCloudView.setTags(dataList,R.drawable.tag_background);
        }else if(position%3 == 1){
            holder.tagCloudView.setTags(dataList,R.drawable.tag_background_yellow);
        }else if(position%3 == 2){
        holder.tagCloudView.setTags(dataList,R.drawable.tag_background_blue);
        }
        // The listener is replaced on every bind and captures this row's position, so recycled
        // views open the tag of the row currently shown.
        holder.tagCloudView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int pos) {
                // pos indexes the child tag list of the captured row. The bare name goes into
                // tag_name and the "#"-prefixed name into categoryTitle.
                String dataStr = tags.get(position).getTaglist().get(pos).getName();
                CommonUtils.logPair("TAG_CLICK", dataStr);
                Bundle bundle = new Bundle();
                bundle.putString("material_music_tag_from","materialMusicAllTag");
                // The child tag's id is passed as category_type for the opened screen.
                bundle.putInt("category_type",tags.get(position).getTaglist().get(pos).getId());
                bundle.putString("categoryTitle","#"+dataStr);
                bundle.putString("tag_name",dataStr);
                bundle.putBoolean("pushOpen", pushOpen);
                bundle.putInt("is_show_add_icon",showAddIcon);
                if (showAddIcon == 1) {
                    ActivityLauncher.startActivity(context, MaterialMusicActivity.class, bundle, 0);
                } else {
                    ActivityLauncher.startActivity(context, MaterialMusicActivity.class, bundle);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches a row's three child views so getView can rebind them without new lookups.
     */
    public class ViewHolder {
        public  TextView nameView;
        public  ImageView iconView;
        public  TagCloudView tagCloudView;
    }
}

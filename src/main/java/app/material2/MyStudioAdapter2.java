/*
 * Lists the user's saved videos and GIFs as recycled rows over VideoInfo items. getView binds each
 * row and stores the path, position, title, file name and duration as view tags under resource-id
 * keys. The three inner click listeners read those tags back to open a popup menu, start
 * ShareActivity, or open the file in an external viewer. The items list is shared with those
 * listeners, and the preview listener may remove entries and ask the host fragment to reload. Tag
 * keys are reused ids, so each writer in getView and its reader in a listener must use the same
 * key.
 */
package app.material2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ShareActivity;
import com.obsavel.videoeditor.activity.Tools;

import analytics3.DebugLog;
import app.capture.ui.ToastHelper;
import app.imageloader2.ImageLoader;
import app.material.MyVideoFragment;
import app.premium.DraftNameChecker;
import app.util.FileUtils;
import app.util.PackageNameUtils;
import app.video.VideoInfo;
import hl.productor.fxlib.MediaPreviewRenderer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyStudioAdapter2 extends BaseAdapter {
    /**
     * May be null: getCount then reports 0, but getItem and getView index it directly.
     */
    public List<VideoInfo> items;
    public Context context;
    public ImageLoader imageLoader;
    /**
     * Unboxed in getView, so it must be non-null before the first row is drawn.
     */
    public Boolean showSelect;
    public MyVideoFragment host;
    /**
     * Sent as the name extra to ShareActivity; it stays empty unless assigned.
     */
    public String studioName = "";
    /**
     * PreviewClickListener tells it, through removeVideo, about an item dropped because its file
     * is gone.
     */
    public DraftNameChecker itemListener;
    /**
     * Replaced by a new menu on every More click.
     */
    public PopupMenu popupMenu;
    public LayoutInflater inflater;
    /**
     * Holds one row's views so recycled rows skip findViewById; it is stored as the row's tag.
     */
    public class ViewHolder {
        public ImageView thumbImage;
        public ImageView gifIcon;
        public RelativeLayout moreMenu;
        public RelativeLayout shareLayout;
        public TextView titleText;
        public View emptyView;
        public RelativeLayout durationLayout;
        public TextView timeText;
        public TextView durationText;
        public ImageView durationIcon;
        public LinearLayout selectBackView;
        public RelativeLayout itemLayout;
        public FrameLayout adContainer;
    }

    /**
     * Each adapter builds its own imageLoader, which is used for video thumbnails.
     */
    public MyStudioAdapter2(Context context, List items, MyVideoFragment myVideoFragment, int i,
            Boolean bool, DraftNameChecker draftNameChecker) {
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new ImageLoader(context);
        this.items = items;
        this.context = context;
        this.host = myVideoFragment;
        this.showSelect = bool;
        this.itemListener = draftNameChecker;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows carry no stable identity.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        RelativeLayout relaThumb;
        VideoInfo video = items.get(position);
        final String path = video.filePath;
        // The title is the base name of the video name, while the file name used for the type
        // check comes from the path.
        String titleName = app.util3.FileUtils.getBaseName(video.videoName);
        long playTime = video.showTime;
        int displayAd = video.adType;
        int isSelect = video.isSelect;
        String saveTime = video.videoDuration;
        int isShowName = video.isShowName;
        String thumb = null;
        // thumb is the part of the path after the last slash; e.g. "/sdcard/out/clip.mp4" gives
        // "clip.mp4". A path without a slash gives lastIndexOf -1 and so the whole path.
        if (path != null) {
            int lastIndex = path.lastIndexOf("/");
            thumb = path.substring(lastIndex + 1);
        }

        // A new row inflates the layout and attaches listeners once. A recycled row keeps its
        // listeners and only rewrites the tags, which is why every tag is set in both branches.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mystudio_listview_item_new, null);
            holder = new ViewHolder();
            holder.selectBackView = (LinearLayout) convertView.findViewById(R.id.selectBackView);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.ll_my_studo);
            relaThumb = (RelativeLayout) convertView.findViewById(R.id.rela_thumb);
            holder.thumbImage = (ImageView) convertView.findViewById(R.id.iv_thumb);
            // On the thumbnail, key iv_state_icon holds the path and iv_share the position, which
            // PreviewClickListener reads back.
            holder.thumbImage.setTag(R.id.iv_state_icon, path);
            holder.thumbImage.setTag(R.id.iv_share, position);
            holder.thumbImage.setOnClickListener(new PreviewClickListener());
            holder.gifIcon = (ImageView) convertView.findViewById(R.id.iv_state_gif_icon);
            holder.moreMenu = (RelativeLayout) convertView.findViewById(R.id.rl_more_menu);
            // The more button carries the path, position and title under rl_more_menu, iv_share
            // and tv_title for the menu listener.
            holder.moreMenu.setTag(R.id.rl_more_menu, (Object) path);
            holder.moreMenu.setTag(R.id.iv_share, position);
            holder.moreMenu.setTag(R.id.tv_title, titleName);
            holder.moreMenu.setOnClickListener(new MoreClickListener());
            holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.rl_share);
            holder.shareLayout.setVisibility(View.VISIBLE);
            // On the share layout the keys are swapped: iv_share holds the path, iv_state_icon the
            // position, iv_thumb the file name and tv_time the duration string, as
            // ShareClickListener expects.
            holder.shareLayout.setTag(R.id.iv_share, path);
            holder.shareLayout.setTag(R.id.iv_state_icon, position);
            holder.shareLayout.setTag(R.id.iv_thumb, thumb);
            holder.shareLayout.setTag(R.id.tv_time, saveTime);
            holder.shareLayout.setOnClickListener(new ShareClickListener());
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.emptyView = convertView.findViewById(R.id.view_empty);
            holder.durationLayout = (RelativeLayout) convertView.findViewById(R.id.rl_duration);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);

            holder.durationIcon = (ImageView) convertView.findViewById(R.id.tv_duration_icon);
            holder.durationText = (TextView) convertView.findViewById(R.id.tv_duration);
            holder.adContainer = convertView.findViewById(R.id.fl_ad);
            RelativeLayout adView = convertView.findViewById(R.id.rl_ad);
            ImageView adCover = (ImageView) convertView.findViewById(R.id.iv_ad_cover);
            TextView adName = (TextView) convertView.findViewById(R.id.tv_ad_name);
            TextView adPaper = (TextView) convertView.findViewById(R.id.tv_ad_paper);
            LinearLayout adChoices = (LinearLayout) convertView.findViewById(R.id.ad_choices);
            TextView installButton = (TextView) convertView.findViewById(R.id.btn_fb_install);
            ImageView adGoto = (ImageView) convertView.findViewById(R.id.iv_ad_goto);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            relaThumb = (RelativeLayout) convertView.findViewById(R.id.rela_thumb);
            holder.thumbImage.setTag(R.id.iv_state_icon, path);
            holder.thumbImage.setTag(R.id.iv_share, position);
            holder.moreMenu.setTag(R.id.rl_more_menu, (Object) path);
            holder.moreMenu.setTag(R.id.iv_share, position);
            holder.moreMenu.setTag(R.id.tv_title, titleName);
            holder.shareLayout.setVisibility(View.VISIBLE);
            holder.shareLayout.setTag(R.id.iv_share, path);
            holder.shareLayout.setTag(R.id.iv_state_icon, position);
            holder.shareLayout.setTag(R.id.iv_thumb, thumb);
            holder.shareLayout.setTag(R.id.tv_time, saveTime);
        }
        holder.adContainer.setBackgroundResource(R.color.white);
        // adType 3 and 7 both hide the whole row, and every other value shows it. The ad container
        // is hidden in all three branches.
        if (displayAd == 3) {
            holder.itemLayout.setVisibility(View.GONE);
            holder.adContainer.setVisibility(View.GONE);
        } else if (displayAd == 7) {
            holder.itemLayout.setVisibility(View.GONE);
            holder.adContainer.setVisibility(View.GONE);
        } else {
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.adContainer.setVisibility(View.GONE);
        }
        // Image files are decoded in full from the path with BitmapFactory, synchronously inside
        // getView, and get the GIF badge. Anything else goes through imageLoader under the
        // my_studio_videos key.
        if (Tools.isImageFile(thumb)) {
            Bitmap vFrame = BitmapFactory.decodeFile(path);
            holder.thumbImage.setImageBitmap(vFrame);
            holder.gifIcon.setVisibility(View.VISIBLE);
        } else {
            imageLoader.displayImage(path, holder.thumbImage, "my_studio_videos");
            holder.gifIcon.setVisibility(View.GONE);
        }

        // showTime is treated as epoch milliseconds and formatted in the device's default time
        // zone as month/day/year, three spaces, then hour:minute.
        Date date = new Date(playTime);
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy   HH:mm");
        holder.timeText.setText(format.format(date));
        holder.titleText.setText(titleName);
        // isShowName 1 uses the with-title style: title and spacer visible, 12sp time and duration
        // text, and the with_title margins and icon. Both branches set every one of these
        // properties, so a recycled row never keeps the other style.
        if (isShowName == 1) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.timeText.setTextColor(context.getResources().getColor(R.color.mystudio_item_text_with_title));
            holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_time);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.setMargins(0,
                    (int) context.getResources().getDimension(R.dimen.mystudio_item_duration_margin_with_title), 0, 0);
            holder.durationLayout.setLayoutParams(layoutParams);
            holder.durationIcon.setImageResource(R.drawable.my_studio_time_icon);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.tv_duration_icon);
            layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams2.setMargins(
                    (int) context.getResources().getDimension(R.dimen.mystudio_item_duration_margin_left_with_title), 0,
                    0, 0);
            holder.durationText.setLayoutParams(layoutParams2);
            holder.durationText.setTextColor(context.getResources().getColor(R.color.mystudio_item_text_with_title));
            holder.durationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        } else {
            // Any other value hides the title and spacer and uses the 14sp no-title style.
            holder.titleText.setVisibility(View.GONE);
            holder.emptyView.setVisibility(View.GONE);
            holder.timeText.setTextColor(context.getResources().getColor(R.color.mystudio_item_text_no_title));
            holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_time);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.mystudio_item_duration_margin_no_title), 0,
                    0);
            holder.durationLayout.setLayoutParams(layoutParams);

            holder.durationIcon.setImageResource(R.drawable.my_studio_time_icon_no_title);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.tv_duration_icon);
            layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams2.setMargins((int) context.getResources().getDimension(R.dimen.mystudio_item_duration_margin_left_no_title), 0,
                    0, 0);
            holder.durationText.setLayoutParams(layoutParams2);
            holder.durationText.setTextColor(context.getResources().getColor(R.color.mystudio_item_text_no_title));
            holder.durationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        holder.durationText.setText(saveTime);
        // The selection overlay is hidden first and shown only when showSelect is true and the
        // item's isSelect is 1.
        holder.selectBackView.setVisibility(View.GONE);
        if (showSelect) {
            if (isSelect == 1) {
                holder.selectBackView.setVisibility(View.VISIBLE);
            } else {
                holder.selectBackView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public class MoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            DebugLog.log("CLICK_MYSTUDIO_PAGE_MORE_BUTTON");
            // Anchored to the clicked more button, whose tags give the menu listener the path,
            // position and title.
            popupMenu = new PopupMenu(context, view, Gravity.RIGHT | Gravity.BOTTOM);
            Menu menu = popupMenu.getMenu();
            // Item id 1 is Delete and id 2 is Rename; MoreMenuItemListener2 receives this adapter
            // and the clicked view.
            menu.add(0, 1, 0, context.getResources().getString(R.string.delete));
            menu.add(0, 2, 1, context.getResources().getString(R.string.rename));

            popupMenu.setOnMenuItemClickListener(new MoreMenuItemListener2(
                    MyStudioAdapter2.this, view));
            popupMenu.show();
        }
    }

    public class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            DebugLog.log("CLICK_MYSTUDIO_PAGE_SHARE_BUTTON");
            DebugLog.log("CLICK_SHARE_IN_MY_VIDEOS");
            String path = (String) view.getTag(R.id.iv_share);
            // The position tag is cast back to int, so it must be non-null; getView sets it on
            // every bind.
            int position = (int) view.getTag(R.id.iv_state_icon);
            String fileName = (String) view.getTag(R.id.iv_thumb);
            String videoDuration = (String) view.getTag(R.id.tv_time);
            // isGif follows Tools.isImageFile on the file name.
            boolean isGif = false;
            if (Tools.isImageFile(fileName)) {
                isGif = true;
            }

            Intent intent = new Intent();
            intent.setClass(context, ShareActivity.class);
            intent.putExtra("tag", 4);
            intent.putExtra("path", path);
            intent.putExtra("exporttype", "3");
            intent.putExtra("path", path);
            intent.putExtra("name", studioName);
            intent.putExtra("position", position);
            intent.putExtra("enableads", false);
            intent.putExtra("export2share", false);
            intent.putExtra("isGif", isGif);
            intent.putExtra("videoDuration", videoDuration);
            // shareState is reset before ShareActivity starts.
            VideoEditorApplication.shareState = 0;
            MyVideoFragment myVideoFragment = host;
            // Started from the host's activity with the host's position as the request code, so
            // the result is delivered to that activity.
            myVideoFragment.activity.startActivityForResult(intent, myVideoFragment.position);
        }

    }

    public class PreviewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v instanceof ImageView) {
                ImageView iv = (ImageView) v;
                // A view missing either tag is ignored.
                if (iv.getTag(R.id.iv_state_icon) == null || iv.getTag(R.id.iv_share) == null) {
                    return;
                }
                String path = (String) iv.getTag(R.id.iv_state_icon);
                // The position was recorded when the row was bound; the range check below guards
                // against a list that has shrunk since.
                int position = (int) iv.getTag(R.id.iv_share);
                // When the file is gone from disk and the position is still in range, the item
                // is dropped from the listener and from this list. The list is then reloaded
                // through the host, and no viewer is opened.
                if (!FileUtils.fileExists(path)) {
                    ToastHelper.showToastRes(R.string.the_video_has_been_deleted);
                    if (position >= 0 && position < items.size()) {
                        VideoInfo item = items.get(position);
                        itemListener.removeVideo(item);
                        items.remove(position);
                        notifyDataSetChanged();
                    }
                    //刷新我的视频列表
                    host.loadMore();
                    notifyDataSetChanged();
                    return;
                }
                // Releases the app's preview player before the file is handed to another app.
                MediaPreviewRenderer.releaseMediaPlayer();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String type = "video/*";
                if (Tools.getMediaType(path) == 0) {
                    type = "video/*";
                } else if (Tools.getMediaType(path) == 2) {
                    type = "image/*";
                } else {
                    type = "audio/*";
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 如果SDK版本>=24，使用FileProvider
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri fileUri = FileProvider.getUriForFile(context,
                            PackageNameUtils.appendPackageName(context, new StringBuilder(), ".fileprovider"),
                            new File(path));
                    intent.setDataAndType(fileUri, type);
                } else {
                    intent.setDataAndType(Uri.fromFile(new File(path)), type);
                }
                context.startActivity(intent);
            }
        }
    }

}

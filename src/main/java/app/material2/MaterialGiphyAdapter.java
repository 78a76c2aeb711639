/*
 * Shows a grid of Giphy media, each with a sized GIF cover and a download badge. updateData
 * installs a media response and a map of stored site records keyed by media id. onBindViewHolder
 * derives each row's state from that map and the app-wide material state map, then decides which
 * of the button, badge and progress pie are visible. On message 1, the handler takes the shared
 * pendingHolder, checks its download state through DownloadUtils and switches that row to a zero
 * progress display.
 */
package app.material2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.network.response.ListMediaResponse;
import com.milelia.screenrecorder.capture.R;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.view.GifScaleImageView;
import com.obsavel.videoeditor.view.ProgressPieView;

import java.util.Hashtable;

import app.audio.FileManager;
import app.capture.ui.Logger;
import app.data.MaterialDao;
import app.data.ThemeHistoryDao;
import app.export2.IntLogger;
import app.imageloader2.ImageLoader;
import app.util.DownloadUtils;
import app.util3.BitmapLoader;

public class MaterialGiphyAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    public Context context;
    public ListMediaResponse response;
    /**
     * Mode 0 shows the finish icon for downloaded items; any other value shows the add icon.
     */
    public int mode = 0;

    /**
     * This is the row the handler updates. It must be set before a message with what == 1 is sent,
     * because handleMessage reads it without a null check.
     */
    public GiphyViewHolder pendingHolder;
    public ItemCallback callback;

    public Boolean isPaid = Boolean.FALSE;

    /**
     * Stored site records keyed by media id; onBindViewHolder reads each record's state field from
     * here. Only a non-null map passed to updateData replaces it.
     */
    public Hashtable<String, SiteInfoBean> siteInfoMap = new Hashtable<>();
    /**
     * Used in the cover width formula and to choose the row background: 3 gives a transparent
     * background, and anything else gives the grid colour.
     */
    public int spanCount = 2;

    // 处理开始下载的消息
    public Handler handler = new Handler() {
        // The no-argument Handler constructor binds it to the looper of the thread that builds the
        // adapter. Messages other than what == 1 are ignored.
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                Logger.logInfo("MaterialGiphyRecyclerAdapter",
                        "msg.getData().getIntoldVerCode" + message.getData().getInt("oldVerCode", 0));
                IntLogger.logInt(new StringBuilder().append("holder1.state"), pendingHolder.downloadState,
                        "MaterialGiphyRecyclerAdapter");
                MaterialGiphyAdapter adapter = MaterialGiphyAdapter.this;
                Media media = adapter.pendingHolder.media;
                // A stored record for this media id whose music path is empty is deleted before
                // the download check below; records that have a music path are kept.
                if (!TextUtils.isEmpty(media.getId())) {
                    SiteInfoBean bean = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao)
                            .getSiteInfo(media.getId());
                    if (bean != null && TextUtils.isEmpty(bean.getMusicPath())) {
                        ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao)
                                .deleteSiteInfo(media.getId());
                    }
                }
                String gifUrl = media.getImages().getDownsized().getGifUrl();
                String savePath = FileManager.getGiphyDir();
                media.getId();
                String stillUrl = media.getImages().getFixedHeightStill().getGifUrl();
                String id = media.getId();
                int gifSize = media.getImages().getDownsized().getGifSize();
                // Builds a site record from the downsized GIF URL, the Giphy directory, the
                // still-frame URL, the media id and the GIF size, then asks DownloadUtils for its
                // state.
                String[] result = DownloadUtils.checkDownloadState(new SiteInfoBean(1, id, gifUrl, savePath, id, 0, id,
                        stillUrl, id, 0, 12, 0, 0, 0.0, "", "", "", "", 0, "", 0, "", "", gifSize, 0, "", "", 0, null,
                        null, null), adapter.context);
                // Only when the second result element is the string "0" does the row switch: its
                // state becomes 1, the badge hides and the pie shows at 0.
                if (result[1] != null && result[1].equals("0")) {
                    if (isPaid) {
                        Context paidContext = MaterialGiphyAdapter.this.context;
                    }
                    GiphyViewHolder holder = pendingHolder;
                    holder.downloadState = 1;
                    holder.downloadStateIcon.setVisibility(View.GONE);
                    pendingHolder.progressView.setVisibility(View.VISIBLE);
                    pendingHolder.progressView.setProgress(0);
                }
            }
        }
    };

    public MaterialGiphyAdapter(Context context, int mode, final PullLoadMoreRecyclerView mRecyclerView,
                               Boolean isPaid,
                               ThemeHistoryDao themeHistoryDao) {
        this.context = context;
        this.mode = mode;
        BitmapLoader.decodeBitmap(R.drawable.ic_load_bg, true, true, true);
        this.isPaid = isPaid;
    }

    /**
     * A null or empty response is ignored, so the previous data stays, and a null map keeps the
     * old map. With needNotify false, the caller must refresh the list.
     */
    public void updateData(ListMediaResponse response, Hashtable<String, SiteInfoBean> siteInfoMap, boolean needNotify) {
        if (response == null || response.getData().size() <= 0) {
            return;
        }
        this.response = response;
        if (siteInfoMap != null) {
            this.siteInfoMap = siteInfoMap;
        }
        if (needNotify) {
            notifyDataSetChanged();
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.material_giphy_listview_item, parent, false);
        return new GiphyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final GiphyViewHolder holder1 = (GiphyViewHolder) holder;

        final Media media = response.getData().get(position);

        // A null entry returns before any listener, size or state is set, so a recycled holder
        // keeps its previous item's bindings.
        if (media == null) {
            return;
        }

        // New listeners are built on every bind and hold the holder rather than the position, so
        // they act on whatever media the holder shows when clicked.
        holder1.downloadButton.setOnClickListener(new GiphyDownloadClickListener(this, holder1));
        holder1.downloadStateIcon.setOnClickListener(new GiphySelectClickListener(this, holder1));

        //计算视频封面图片的大小
        final ViewGroup.LayoutParams params = holder1.coverImage.getLayoutParams();
        // Two columns share the screen width minus spanCount * 20 pixels, and the height keeps the
        // GIF's aspect ratio. Example: screen 1080, spanCount 2, GIF 480x270 gives width (1080 -
        // 40) / 2 = 520 and height 520 * 270 / 480 = 292.
        params.width = (VideoEditorApplication.screenWidth - spanCount * 20) / 2;
        // A zero width would divide by zero below, so such covers are made square.
        if (media.getImages().getDownsized().getWidth() == 0) {
            params.height = params.width;
        } else {
            params.height = params.width * media.getImages().getDownsized().getHeight() / media.getImages().getDownsized()
                    .getWidth();
        }

        holder1.coverImage.setLayoutParams(params);
        ImageLoader.getInstance(context).displayImageAction(media.getImages().getDownsized().getGifUrl(), 0,holder1.coverImage, "gif_guru", false);
        if (spanCount == 3) {
            holder1.itemContainer.setBackgroundResource(R.color.transparent);
        } else {
            holder1.itemContainer.setBackgroundResource(R.color.material_store_grid_bg);
        }
        // Reset before the lookup so a recycled holder never carries the previous item's state.
        holder1.downloadState = 0;
        int tempState = 0;
        // A non-null lookup must go with an entry for media.getId() in siteInfoMap, because the
        // state is then read straight from that map.
        Object themeSiteInfo = MediaLookup.lookupByMediaId(media, new StringBuilder(), "", this.siteInfoMap);
        
        if (themeSiteInfo != null) {
            tempState = siteInfoMap.get(media.getId()).state;
        }
        // An entry in the app-wide material state map overrides only state 0. For example, stored
        // 0 becomes 7, while stored 1 or 3 is kept.
        if (VideoEditorApplication.getInstance().getMaterialStateMap().get("" + media.getId()) != null) {//如果主表素材为下载成功--更改显示状态
            Logger.logDebug("MaterialGiphyRecyclerAdapter", "getMaterialMap==" + tempState + "==" + position);
            if (tempState == 0) {
                tempState = 7;
            }
            Logger.logDebug("MaterialGiphyRecyclerAdapter", "getMaterialMap" + tempState);
        }

        // Each case sets the visibility of all three controls, so a recycled row shows nothing
        // left over from its previous item.
        switch (tempState) {

            case 0: //未下载
                holder1.downloadButton.setVisibility(View.VISIBLE);
                holder1.downloadStateIcon.setVisibility(View.VISIBLE);
                holder1.downloadStateIcon.setImageResource(R.drawable.ic_store_download);
                holder1.progressView.setVisibility(View.GONE);
                holder1.downloadState = 0;
                break;

            case 1: //下载中
                holder1.downloadButton.setVisibility(View.VISIBLE);
                holder1.downloadStateIcon.setVisibility(View.VISIBLE);
                holder1.progressView.setVisibility(View.GONE);
                holder1.downloadStateIcon.setImageResource(R.drawable.ic_store_pause);
                holder1.downloadState = 1;
                break;

            case 3: //下载完成
                holder1.downloadState = 3;
                holder1.downloadStateIcon.setVisibility(View.VISIBLE);
                if (mode == 0) {
                    holder1.downloadStateIcon.setImageResource(R.drawable.ic_store_finish);
                } else {
                    holder1.downloadStateIcon.setImageResource(R.drawable.ic_store_add);
                }

                holder1.downloadButton.setVisibility(View.GONE);
                holder1.progressView.setVisibility(View.GONE);
                break;

            // Shows the pie and hides the badge, but leaves downloadState at the 0 set above.
            case 7:
                holder1.downloadButton.setVisibility(View.VISIBLE);
                holder1.downloadStateIcon.setVisibility(View.GONE);
                holder1.progressView.setVisibility(View.VISIBLE);
                Logger.logDebug("MaterialGiphyRecyclerAdapter", "777==" + position);
                break;

            // Any unlisted state is drawn like case 0 and resets downloadState to 0.
            default:
                Logger.logDebug("MaterialGiphyRecyclerAdapter", "default==" + position);
                holder1.downloadButton.setVisibility(View.VISIBLE);
                holder1.downloadStateIcon.setVisibility(View.VISIBLE);
                holder1.downloadStateIcon.setImageResource(R.drawable.ic_store_download);
                holder1.progressView.setVisibility(View.GONE);
                holder1.downloadState = 0;
                break;
        }

        // The holder is the tag on the cover, button and badge, so a click on any of them recovers
        // the row. The pie is instead tagged "process" plus the media id, e.g. "processabc".
        holder1.media = media;
        holder1.coverImage.setTag(holder1);
        holder1.downloadButton.setTag(holder1);
        holder1.downloadStateIcon.setTag(holder1);
        holder1.progressView.setTag("process" + media.getId());
    }

    @Override
    public int getItemCount() {
        return response == null ? 0 : response.getData().size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cover_material_item:
            case R.id.btn_download_material_item:
            case R.id.iv_download_state_material_item:
                break;
        }
    }

    /**
     * downloadState mirrors what onBindViewHolder drew or what the handler set, and media is the
     * item the row currently shows.
     */
    public static class GiphyViewHolder extends RecyclerView.ViewHolder {
        public int downloadState = 0;
        public LinearLayout itemContainer;
        public GifScaleImageView coverImage;
        public ImageView downloadStateIcon;
        public Button downloadButton;
        public ProgressPieView progressView;
        public Media media;
        public GiphyViewHolder(View itemView) {
            super(itemView);
            itemContainer = (LinearLayout) itemView.findViewById(R.id.ll_material_theme_fx_sticker_item);
            RelativeLayout coverContainer = (RelativeLayout) itemView.findViewById(R.id.rl_material_material_item);
            coverImage = (GifScaleImageView) itemView.findViewById(R.id.iv_cover_material_item);
            downloadButton = (Button) itemView.findViewById(R.id.btn_download_material_item);
            downloadStateIcon = (ImageView) itemView.findViewById(R.id.iv_download_state_material_item);
            progressView = (ProgressPieView) itemView.findViewById(R.id.progressPieView_material_item);
            TextView tvSize = (TextView) itemView.findViewById(R.id.sizeText);
            progressView.setShowImage(false);
        }
    }

    public interface ItemCallback {
        void onSelected(String id);
    }
}

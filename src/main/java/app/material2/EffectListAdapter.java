/*
 * Shows a horizontal list of effect materials, each with a thumbnail, a label, a new marker and,
 * for material types 7 and 6, download overlays driven by shared application state.
 * onBindViewHolder reads each item's state from VideoEditorApplication's material state map and
 * task list, writes it into ItemHolder.state and shows or hides the download icon, cover and
 * progress text to match. ItemClickHandler is attached to each row; it reads that holder state,
 * stores the clicked holder in selectedHolder, sets downloadUrlPrefix and posts a message to
 * downloadHandler. The handler builds a SiteInfoBean, asks DownloadUtils to start the download and
 * refreshes the list. Rows that are not pending downloads go to the OnItemClickListener instead.
 */
package app.material2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.SimpleInf;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;

import app.audio.FileManager;
import app.capture.ui.DisplayUtils;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.data.MaterialDao;
import app.export2.IntLogger;
import app.editor.listeners.LogHelper;
import app.export2.MaterialKeyBuilder;
import app.imageloader2.ImageLoader;
import app.listeners.LabelUtils;
import app.util.DownloadUtils;
import app.util3.BitmapLoader;
import app.util3.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.List;

/**
 * Keeps one ItemHolder per row. ItemClickHandler writes selectedHolder and downloadUrlPrefix just
 * before it posts to downloadHandler, so the handler works on the row that was clicked last.
 */
public class EffectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    public List<SimpleInf> items;
    public OnItemClickListener itemClickListener;
    public Context context;
    /**
     * Both selection fields default to -1, which matches no row. A row is highlighted if either
     * one matches it; see onBindViewHolder.
     */
    public int selectedPosition = -1;
    public int selectedMaterialId = -1;
    /**
     * When false, no row is drawn as selected, whatever selectedPosition holds.
     */
    public boolean showSelection = true;
    /**
     * Empty until a download row is clicked. ItemClickHandler then sets it to the fx or subtitle
     * download endpoint, and downloadHandler appends the query parameters to it.
     */
    public String downloadUrlPrefix = "";

    /**
     * Created only when the constructor gets isNetpath true. When it is null, local rows without a
     * drawable show the default icon for the type instead of reading their icon file.
     */
    public ImageLoader thumbnailLoader;
    public DisplayImageOptions placeholderOptions;
    /**
     * Type 7 uses the fx sound directory and fx drawables, and type 6 uses the subtitle style
     * directory. Any type other than 7 gets the subtitle drawables. Downloads are offered only for
     * types 7 and 6, and lock icons only for type 0.
     */
    public int materialType;
    /**
     * Holder of the most recently clicked download row. ItemClickHandler sets it, and
     * downloadHandler reads it when it later handles the message.
     */
    public ItemHolder selectedHolder;
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created the adapter, after ItemClickHandler.onClick has returned. Only what == 1 is
     * handled.
     */
    public Handler downloadHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Stops unless a holder was clicked and its row carries a Material, since every
                // value below comes from that material.
                if (selectedHolder != null && selectedHolder.material != null) {
                    if (msg.getData() != null) {
                        IntLogger.logInt(new StringBuilder("holder1.state"), selectedHolder.state,
                                "RecyclerViewHorizontalAdapter");
                        Material m = selectedHolder.material;
                        String name = m.getMaterial_name();
                        // oldVerCode comes from the message bundle. It is 0 for clicks on state 0
                        // rows, or the stored version for clicks on state 4 rows, and it is passed
                        // as the bean's old version.
                        int ver = msg.getData().getInt("oldVerCode", 0);
                        // State 4 marks the download as an update: the bean gets "supdate" as its
                        // last argument.
                        boolean isUpdate = selectedHolder.state == 4;
                        // Example: with prefix P, material id 12 and ver code 3, the URL is P +
                        // "materialId=12&verCode=0&newVerCode=3". verCode is always sent as 0
                        // here.
                        String url = downloadUrlPrefix + "materialId=" + m.getId() + "&verCode=0&newVerCode=" + m.getVer_code();
                        // Defaults to the fx sound directory. Type 6 switches to the subtitle
                        // style directory, and every other type keeps the fx one.
                        String path = FileManager.getFxSoundDir();
                        if (materialType == 7) {
                            path = FileManager.getFxSoundDir();
                        } else if (materialType == 6) {
                            path = FileManager.getSubtitleStyleDir();
                        }
                        // The key is built from the material by MaterialKeyBuilder and handed to
                        // the bean alongside the id string.
                        String uid = MaterialKeyBuilder.buildKey(m, new StringBuilder(), "");
                        // The material's item list is serialized to JSON and stored in the bean. A
                        // blank result skips the download and shows a "try again" toast.
                        String itemList = new Gson().toJson(m.getItemlist());
                        LogHelper.log("itemList为", itemList, "RecyclerViewHorizontalAdapter");
                        String[] res;
                        boolean isSuccess = false;
                        if (itemList != null && itemList.trim().length() > 0) {
                            SiteInfoBean siteInfoBean = new SiteInfoBean(
                                    0,
                                    "",
                                    url,
                                    path,
                                    uid,
                                    0,
                                    name,
                                    m.getMaterial_icon(),
                                    String.valueOf(m.getId()),
                                    m.music_id,
                                    m.getMaterial_type(),
                                    ver,
                                    m.getVer_code(),
                                    m.getPrice(),
                                    m.getMaterial_paper(),
                                    "",
                                    m.getMaterial_detail(),
                                    m.getPub_time(),
                                    m.getIs_new(),
                                    m.getMaterial_pic(),
                                    m.getMaterial_sort(),
                                    m.getMusic_timeStamp(),
                                    itemList,
                                    m.getFile_size(),
                                    selectedHolder.state,
                                    "",
                                    "",
                                    1,
                                    null,
                                    null,
                                    null,
                                    isUpdate ? "supdate" : ""
                            );
                            // checkDownloadState returns a string array. Only element 1 is read,
                            // and the value "0" there counts as success.
                            res = DownloadUtils.checkDownloadState(siteInfoBean, context);

                            isSuccess = (res[1] != null && res[1].equals("0"));
                        } else {
                            ToastHelper.showToastResGravity(R.string.download_fail_try_again, -1, 0);
                        }

                        // Only a successful start moves the holder to state 1. On failure the
                        // holder's state is left unchanged, and the refresh rebinds every row from
                        // the shared state map.
                        if (isSuccess) {
                            selectedHolder.state = 1;
                        }
                        notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Keeps the caller's list by reference, so replaceItems clears and refills that same list. The
     * placeholder options use the load background drawable.
     */
    public EffectListAdapter(Context context, List<SimpleInf> items, boolean isNetpath, int materialType) {
        super();
        this.context = context;
        this.items = items;
        this.materialType = materialType;
        placeholderOptions = BitmapLoader.decodeBitmap(R.drawable.ic_load_bg,
                true, true, true);

        if (isNetpath) {
            thumbnailLoader = new ImageLoader(context);
        }

        inflater = LayoutInflater.from(this.context);
    }
    /**
     * 更新内容
     */
    public void replaceItems(List<SimpleInf> data) {
        if (items != null) {
            items.clear();
        }
        if (null != data && data.size() > 0) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }
    /**
     * Selecting by position resets selectedMaterialId to -1, so only the position decides the
     * highlight until the id is set again.
     */
    public void selectPosition(int position) {
        this.selectedPosition = position;
        this.selectedMaterialId = -1;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        // Every holder comes from onCreateViewHolder, so the cast to ItemHolder holds.
        ItemHolder holder = (ItemHolder) holder1;
        final SimpleInf item = items.get(position);
        holder.material = item.material;
        // Each tag is a fixed prefix plus item.id. For example, item 42 gives "iv_down42",
        // "iv_lock42", "view_down_cover42" and "tv_process42", so each row's views carry distinct
        // tags.
        holder.downloadIcon.setTag("iv_down" + item.id);
        holder.lockIcon.setTag("iv_lock" + item.id);
        holder.downloadCover.setTag("view_down_cover" + item.id);
        holder.progressText.setTag("tv_process" + item.id);
        holder.itemText.setTag(item);
        // The row click handler is attached only when an OnItemClickListener is set. Without one,
        // a bind adds no click handler, and that includes download taps.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new ItemClickHandler(this, holder, item));
        }

        // The holder is stored on the row view because ItemClickHandler reads it back from
        // view.getTag() to find which row to download.
        holder.itemImage.setTag(holder);
        holder.itemView.setTag(holder);
        if (item.drawable == 0) {
            if (null != item.path && item.path.startsWith("http://")) {
                VideoEditorApplication.getInstance().displayImage(item.path, holder.itemImage, placeholderOptions);
            } else {
                if (thumbnailLoader != null) {
                    // Example: path "/x/abc/" tries "/x/abc/icon.png" first, then
                    // "/x/abc/_icon.png".
                    File iconFile = new File(item.path + "icon.png");
                    if (!iconFile.exists()) {
                        iconFile = new File(item.path + "_icon.png");
                    }
                    if (iconFile.exists()) {
                        thumbnailLoader.displayImage(iconFile.getAbsolutePath(), holder.itemImage, "hsview");
                    } else {
                        // With no icon file on disk, the type's default icon is shown: the fx icon
                        // for 7 and the subtitle "none" icon otherwise.
                        if (materialType == 7) {
                            holder.itemImage.setImageResource(R.drawable.icon_fx_sound_default);
                        } else {
                            holder.itemImage.setImageResource(R.drawable.icon__subtitle_effect_none);
                        }
                    }
                } else {
                    // Without thumbnailLoader, local icon files are never read and the default
                    // icon is shown.
                    if (materialType == 7) {
                        holder.itemImage.setImageResource(R.drawable.icon_fx_sound_default);
                    } else {
                        holder.itemImage.setImageResource(R.drawable.icon__subtitle_effect_none);
                    }

                }
            }
        } else {
            holder.itemImage.setImageResource(item.drawable);
        }
        holder.itemText.setText(item.text);
        // Only isNew == 1 shows the marker; any other value hides it.
        if (item.isNew == 1) {
            holder.markerView.setVisibility(View.VISIBLE);
        } else {
            holder.markerView.setVisibility(View.GONE);
        }

        holder.markerView.setTag(item.id);

        // A row is highlighted when its position equals selectedPosition or its item id equals
        // selectedMaterialId, unless showSelection is off.
        if (showSelection && (selectedPosition == position || selectedMaterialId == item.id)) {
            holder.itemLayout.setSelected(true);
            holder.itemText.setSelected(true);
        } else {
            holder.itemLayout.setSelected(false);
            holder.itemText.setSelected(false);
        }

        // Position 0 is always drawn as the "more" entry, whatever item sits there. Its text
        // becomes editor_theme_more, its background is the download selector, and it has no
        // padding. Its image is 60 dp square, which replaces the size set in ItemHolder.
        if (position == 0) {
            holder.itemImage.setBackgroundResource(R.drawable.ic_text_style_download_selector);
            holder.itemImage.setImageResource(R.drawable.transparent_background);
            RelativeLayout.LayoutParams itemImageParams = new RelativeLayout.LayoutParams(
                    DisplayUtils.dpToPx(context, 60.0F),
                    DisplayUtils.dpToPx(context, 60.0F)
            );
            holder.itemImage.setLayoutParams(itemImageParams);
            holder.itemText.setVisibility(View.VISIBLE);
            holder.itemText.setText(context.getResources().getString(R.string.editor_theme_more));
            holder.itemLayout.setPadding(0, 0, 0, 0);
        } else {
            // Other rows get the same 60 dp image, a border background, a 1 dp padding around it,
            // and the selector background for their type.
            RelativeLayout.LayoutParams itemImageParams = new RelativeLayout.LayoutParams(
                    DisplayUtils.dpToPx(context, 60.0F),
                    DisplayUtils.dpToPx(context, 60.0F)
            );
            holder.itemImage.setLayoutParams(itemImageParams);
            holder.itemImage.setBackgroundResource(R.color.bottom_pop_list_item_border_color);
            holder.itemText.setVisibility(View.VISIBLE);
            holder.itemLayout.setPadding(
                    DisplayUtils.dpToPx(context, 1.0F),
                    DisplayUtils.dpToPx(context, 1.0F),
                    DisplayUtils.dpToPx(context, 1.0F),
                    DisplayUtils.dpToPx(context, 1.0F)
            );

            if (materialType == 7) {
                holder.itemLayout.setBackgroundResource(R.drawable.effect_bg_fx_selector);
            } else {
                holder.itemLayout.setBackgroundResource(R.drawable.effect_bg_subtitle_effect_selector);
            }
        }

        // Download overlays appear only for types 7 and 6 with isDown == 1. holder.state is reset
        // to 0 first because holders are recycled between rows.
        if ((materialType == 7 || materialType == 6) && item.isDown == 1) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.lockIcon.setVisibility(View.GONE);
            holder.downloadCover.setVisibility(View.VISIBLE);
            int result = 0;
            holder.state = 0;
            String key = item.id + "";
            // The shared map is keyed by the item id as a string. A missing entry means state 0.
            if (VideoEditorApplication.getInstance().getMaterialStateMap().get(key) != null) {
                result = VideoEditorApplication.getInstance().getMaterialStateMap().get(key);
                // downloaded but its files are gone: drop the stale record
                if (result == 3 && !item.path.startsWith("http://") && !FileUtils.fileExists(item.path + "config.json")) {
                    ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).deleteSiteInfo(item.id);
                    // The task entry is removed only if it is also in state 3. result then falls
                    // back to 0, so the row shows its download icon again.
                    SiteInfoBean item1 = VideoEditorApplication.getInstance().getTaskList().get(key);
                    if (item1 != null && item1.state == 3) {
                        VideoEditorApplication.getInstance().getTaskList().remove(key);
                    }
                    result = 0;
                }
            } else {
                result = 0;
            }
            if (result != 0) {
                // Turns the stored state into holder.state and the overlay visibilities, which
                // ItemClickHandler inspects on the next tap.
                switch (result) {
                    // State 3 hides every download overlay and sets isDown to 0 on the item
                    // (items.get(position) is that same object), so the next bind takes the
                    // non-download branch. The click listener is removed for this bind.
                    case 3:
                        holder.state = 3;
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.downloadCover.setVisibility(View.GONE);
                        holder.progressText.setVisibility(View.GONE);
                        items.get(position).isDown = 0;
                        item.isDown = 0;
                        holder1.itemView.setOnClickListener(null);
                        break;
                    // State 4 keeps the visibilities set above, with the download icon and cover
                    // shown.
                    case 4:
                        holder.state = 4;
                        break;
                    // If the task is in state 6, the row shows the download icon and holder.state
                    // stays 0. A tap then goes through ItemClickHandler's state 6 restart.
                    // Otherwise the row shows progress in state 1.
                    case 1:
                        String key1 = item.id + "";
                        boolean isContains = (VideoEditorApplication.getInstance().getTaskList().get(key1) != null);
                        if (isContains && VideoEditorApplication.getInstance().getTaskList().get(key1).state == 6) {
                            Logger.logInfo("RecyclerViewHorizontalAdapter", "taskList state=6");
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                            holder.downloadCover.setVisibility(View.VISIBLE);
                            holder.progressText.setVisibility(View.GONE);
                        } else {
                            holder.state = 1;
                            holder.progressText.setVisibility(View.VISIBLE);
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.downloadCover.setVisibility(View.VISIBLE);
                            SiteInfoBean taskInfo = VideoEditorApplication.getInstance().getTaskList().get(key1);
                            if (taskInfo != null) {
                                // The partial file's size on disk is used when the file exists;
                                // otherwise the task's downloadLength is used.
                                File file = new File(taskInfo.sFilePath + File.separator + taskInfo.sFileName);
                                long fileSize = 0l;
                                if (file.exists()) {
                                    fileSize = file.length();
                                } else {
                                    fileSize = taskInfo.downloadLength;
                                }
                                // Progress is kept in tenths of a percent. For example, 512 of
                                // 2048 bytes gives floor(0.25 * 1000) = 250, and 250 / 10 displays
                                // "25%".
                                int process = (int) Math.floor((float) fileSize / taskInfo.fileSize * 1000.0F);
                                LabelUtils.setLabel(process / 10, "%", holder.progressText);
                            } else {
                                holder.progressText.setText("0%");
                            }
                        }
                        break;

                    // State 5 shows the icon and cover without progress. ItemClickHandler resumes
                    // rows in this state.
                    case 5:
                        holder.state = 5;
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.downloadCover.setVisibility(View.VISIBLE);
                        holder.progressText.setVisibility(View.GONE);
                        break;
                    // State 2 hides the icon and cover and shows the progress text, keeping
                    // whatever text it last had.
                    case 2:
                        Logger.logError("RecyclerViewHorizontalAdapter",
                                "case1   View.GONE holder.state = 2  itemposition为" + position);
                        holder.state = 2;

                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.downloadCover.setVisibility(View.GONE);
                        holder.progressText.setVisibility(View.VISIBLE);
                        break;
                    // Any other stored value shows the icon and cover and sets holder.state to 3.
                    default:
                        Logger.logError("RecyclerViewHorizontalAdapter",
                                "default  View.GONE    holder.state = 3    itemposition为" + position);
                        holder.state = 3;
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.downloadCover.setVisibility(View.VISIBLE);
                        holder.progressText.setVisibility(View.GONE);

                        break;
                }

            } else {
                // Result 0 shows the download icon and cover and hides the progress text.
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.downloadCover.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.GONE);
                holder.state = 0;
            }

        } else {
            // Outside the download branch, only type 0 can show the lock icon, and only when
            // isLock == 1. Every other case hides all overlays.
            if (materialType == 0) {
                if (item.isLock == 1) {
                    holder.downloadCover.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.lockIcon.setVisibility(View.VISIBLE);
                    holder.progressText.setVisibility(View.GONE);
                } else {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.lockIcon.setVisibility(View.GONE);
                    holder.downloadCover.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                }
            } else {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.lockIcon.setVisibility(View.GONE);
                holder.downloadCover.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View itemView = inflater.inflate(R.layout.conf_text_subtitle_effect_slidingview_item, parent, false);
        RecyclerView.ViewHolder holder = new ItemHolder(itemView);
        // The holder is tagged on its root view here as well, before any bind.
        itemView.setTag(holder);
        return holder;
    }


    /**
     * Non-static so its constructor can read materialType. state holds the download state that
     * onBindViewHolder writes and that ItemClickHandler and downloadHandler change.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public  ImageView itemImage;
        public  TextView itemText;
        public  ImageView markerView;
        public  ImageView downloadIcon;
        public  ImageView lockIcon;
        public  TextView progressText;
        public Material material;
        public  View downloadCover;
        public  int state = 0;

        public ItemHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.ll_item);
            itemImage = (ImageView) itemView.findViewById(R.id.itemImage);
            // The first image size is a fifth of the screen width minus 10 px; for example, 1080
            // px gives 206 px. onBindViewHolder later replaces it with 60 dp square.
            RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(
                    VideoEditorApplication.screenWidth/5-10,
                    VideoEditorApplication.screenWidth/5-10
            );
            itemImage.setLayoutParams(fullParams);
            // Type 7 stretches the image with FIT_XY and uses the fx background. Other types keep
            // the aspect ratio with FIT_CENTER.
            if (materialType == 7) {
                itemImage.setScaleType(ImageView.ScaleType.FIT_XY);
                itemLayout.setBackgroundResource(R.drawable.effect_bg_fx_selector);
            } else {
                itemImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                itemLayout.setBackgroundResource(R.drawable.effect_bg_subtitle_effect_selector);
            }
            markerView = (ImageView) itemView.findViewById(R.id.iv_marker);
            itemText = (TextView) itemView.findViewById(R.id.itemText);
            downloadIcon = (ImageView) itemView.findViewById(R.id.itemDown);
            lockIcon = (ImageView) itemView.findViewById(R.id.itemLock);
            downloadCover = itemView.findViewById(R.id.view_down_cover);
            progressText = (TextView) itemView.findViewById(R.id.tv_process);
        }

    }

    /**
     * Receives taps on rows that are not pending downloads, with the row view and its layout
     * position.
     */
    public static interface OnItemClickListener {
        public abstract void onItemClick(View v, int pos);
    }

}

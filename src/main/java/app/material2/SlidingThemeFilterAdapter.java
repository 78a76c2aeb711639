/*
 * Builds the cells of a horizontal strip of theme or filter items and drives downloads of remote
 * materials from those cells. getView binds each SimpleInf into a recycled ViewHolder and sizes
 * every cell to a fifth of the screen width. It highlights the cell chosen by position or by id.
 * In mode 0 it also reads the application's material state map and task list to show a download
 * icon, a progress percent or a finished item. A tap on an item image reaches onClick, which
 * stores the tapped holder in selectedHolder. From there it may open a purchase screen, resume a
 * stalled task, or post a message to downloadHandler, which builds a SiteInfoBean from the
 * holder's Material and passes it to DownloadUtils.checkDownloadState; the handler acts on the
 * holder that was tapped last.
 */
package app.material2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.SimpleInf;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.tool.AppPrefs;

import java.io.File;
import java.util.List;

import org.dradelor.videoeditor.database.ConfigServer;

import app.util3.BitmapLoader;
import app.util3.FileUtils;
import app.util3.NetworkStateCallback;
import app.util.DownloadUtils;
import app.util.EditorUtils;
import app.listeners.LabelUtils;
import app.listeners.MaterialLookup;
import app.export2.IntLogger;
import app.editor.listeners.LogHelper;
import app.export2.MaterialKeyBuilder;
import app.audio.FileManager;
import app.data.MaterialDao;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.imageloader2.ImageLoader;
import app.state.ActivityUtil;
import app.config.AdGate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class SlidingThemeFilterAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Used for inflation, preference reads, toasts and download calls.
     */
    public final Context context;
    public List<SimpleInf> items;
    /**
     * 0 picks the theme layout and turns on the download and lock handling; any other value picks
     * the filter layout; 2 makes the first-cell marker depend on the multi-music preference.
     */
    public int mode;
    /**
     * Only created when the constructor's doImageLoader is true; while it is null, local icons
     * fall back to ic_load_bg.
     */
    public ImageLoader imageLoader;
    /**
     * One LayoutParams instance is shared by every cell, so all cells get the same fixed width.
     */
    public RelativeLayout.LayoutParams itemLayoutParams;
    public DisplayImageOptions imageOptions;
    /**
     * False by default; when true, a selected cell past position 1 also shows the
     * itemImage_circle_edit overlay.
     */
    public boolean showCover = false;

    /**
     * selectedPosition and selectedId are used one at a time: each setter resets the other to -1,
     * so only one of them drives the highlight.
     */
    public int selectedPosition = -1;// 选中的位置
    public int selectedId = -1;// 选中项的id
    /**
     * The holder from the last tap on an item image; downloadHandler reads it when a message
     * arrives.
     */
    public ViewHolder selectedHolder;
    public boolean showSelection = true;

    /**
     * Filled in onClick before any download message is posted; downloadHandler uses it only to
     * build the URL for material type 6.
     */
    public String downloadUrlPrefix = "";

    public void setSelectedId(int selectedId) {
        this.selectedPosition = -1;
        this.selectedId = selectedId;
        // Rebinds the visible cells so the highlight moves at once.
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.selectedId = -1;
        notifyDataSetChanged();
    }

    public SlidingThemeFilterAdapter(
            Context context, List<SimpleInf> items, boolean doImageLoader,
            int mode
    ) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        if (doImageLoader == true) {
            imageLoader = new ImageLoader(context);
        }
        // Example: a screen width of 1080 gives 216.0, rounded to 216, so five cells fill one
        // screen width.
        float scrollerWidthDefault =
                VideoEditorApplication.getScreenWidth(context, true) / 5.0F;

        int scrollViewWidth;
        scrollViewWidth = Math.round(scrollerWidthDefault);
        itemLayoutParams = new RelativeLayout.LayoutParams(
                scrollViewWidth, RelativeLayout.LayoutParams.MATCH_PARENT
        );
        imageOptions = BitmapLoader.decodeBitmap(
                R.drawable.ic_load_bg, true,
                true, true
        );
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when no list was given.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookup happen only for new views; a recycled view returns its holder
        // through the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            if (mode == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.conf_synmusic_theme_slidingview_item, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.conf_filter_slidingview_item, null);
            }
            holder.itemImage = (ImageView) convertView.findViewById(R.id.itemImage);
            holder.itemImageCircle = (ImageView) convertView.findViewById(R.id.itemImage_circle);
            holder.itemImageCircleEdit = (ImageView) convertView.findViewById(R.id.itemImage_circle_edit);
            holder.markerView = (ImageView) convertView.findViewById(R.id.iv_marker);
            holder.itemText = (TextView) convertView.findViewById(R.id.itemText);
            holder.downView = (ImageView) convertView.findViewById(R.id.itemDown);
            holder.proView = (ImageView) convertView.findViewById(R.id.itemPro);
            holder.lockView = (ImageView) convertView.findViewById(R.id.itemLock);

            holder.downCoverView = convertView.findViewById(R.id.view_down_cover);
            holder.processText = (TextView) convertView.findViewById(R.id.tv_process);
            //通过代码让item按照宽度的五分之一显示
            LinearLayout ln_item = (LinearLayout) convertView.findViewById(R.id.ln_editor_effect_item);
            // Applies the shared fifth-of-screen width to the cell's root layout.
            ln_item.setLayoutParams(itemLayoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image carries its own holder as tag, so onClick can get the holder back from the
        // clicked view alone.
        holder.itemImage.setTag(holder);
        SimpleInf item = items == null ? null : items.get(position);

        //设置下载、锁定、遮罩及进度控件的tag为对应字符串
        holder.material = item.material;
        // Each download-related view is tagged with a prefix plus the item id, for example id 42
        // gives "iv_down42", so the views of one item can be told apart by tag.
        holder.downView.setTag("iv_down" + item.id);
        holder.lockView.setTag("iv_lock" + item.id);
        holder.downCoverView.setTag("view_down_cover" + item.id);
        holder.processText.setTag("tv_process" + item.id);

        switch (mode) {
            case 0:
                holder.itemText.setTag(item);
                // The marker appears only on the first cell, and only while the matching
                // preference reports the new-item state as not yet seen.
                if (position == 0 && !AppPrefs.isNewThemeDownload(context)) {
                    holder.markerView.setVisibility(View.VISIBLE);
                } else {
                    holder.markerView.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                if (position == 0 && !AppPrefs.isNewMultiMusic(context)) {
                    holder.markerView.setVisibility(View.VISIBLE);
                } else {
                    holder.markerView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }


        // A drawable of 0 means there is no built-in resource, so the icon comes from item.path.
        if (item.drawable == 0) {
            String path = item.path;
            if (path != null && path.startsWith("http://")) {
                VideoEditorApplication.getInstance().
                        displayImage(item.path, holder.itemImage, imageOptions);
            } else {
                if (imageLoader != null) {
                    File file = new File(item.path + "icon.png");
                    if (!file.exists()) {
                        file = new File(item.path + "_icon.png");
                    }
                    if (file.exists()) {
                        imageLoader.displayImage(file.getAbsolutePath(), holder.itemImage, "hsview");
                    } else {
                        holder.itemImage.setImageResource(R.drawable.ic_load_bg);
                    }
                } else {
                    holder.itemImage.setImageResource(R.drawable.ic_load_bg);
                }
            }
        } else {
            holder.itemImage.setImageResource(item.drawable);
        }

        holder.itemText.setText(item.text);

        if (item.isPro == 1) {
            holder.proView.setVisibility(View.GONE);
        } else {
            holder.proView.setVisibility(View.GONE);
        }


        // The pro badge view is tagged with the bare item id, unlike the prefixed tags above.
        holder.proView.setTag(item.id);

        // Hidden first so a recycled view does not keep the overlay from an earlier selected item.
        holder.itemImageCircleEdit.setVisibility(View.GONE);

        // A cell is highlighted when showSelection is on and either the position or the item id
        // matches the current selection.
        if ((showSelection && (selectedPosition == position || selectedId == item.id))) {
            // 设置选中效果
            if ((position > 1) && showCover) {
                holder.itemImageCircleEdit.setVisibility(View.VISIBLE);
            }
            holder.itemImage.setSelected(true);
            holder.itemImageCircle.setSelected(true);
            holder.itemText.setSelected(true);
        } else if ((mode == 4) && showSelection && (selectedPosition == position) && (selectedId == item.id)) {
            if ((position > 1) && showCover) {
                holder.itemImageCircleEdit.setVisibility(View.VISIBLE);
            }
            holder.itemImage.setSelected(true);
            holder.itemImageCircle.setSelected(true);
            holder.itemText.setSelected(true);
        } else {
            holder.itemImage.setSelected(false);
            holder.itemImageCircle.setSelected(false);
            holder.itemText.setSelected(false);
        }

        // Only downloadable items in mode 0 get this handling; the visibilities set here are
        // defaults that the state switch below refines, and the click listener lets a tap start or
        // resume the download.
        if (mode == 0 && item.isDown == 1) {
            holder.downView.setVisibility(View.VISIBLE);
            holder.lockView.setVisibility(View.GONE);

            holder.downCoverView.setVisibility(View.VISIBLE);
            holder.state = 0;
            holder.itemImage.setOnClickListener(this);

            // The state map is keyed by the id as a string; an item with no entry counts as state
            // 0.
            int state = 0;
            if (VideoEditorApplication.getInstance().getMaterialStateMap().get(item.id + "") != null)
                state = VideoEditorApplication.getInstance().getMaterialStateMap().get(item.id + "");

            if (state == 3) {
                if (!item.path.startsWith("http://") && !FileUtils.fileExists(item.path + "config.json")) {
                    state = 0;

                    //处理数据库记录
                    ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).deleteSiteInfo(item.id);

                    SiteInfoBean bean1 = VideoEditorApplication.getInstance().getTaskList().
                            get(item.id + "");
                    if (bean1 != null && bean1.state == 3) {
                        VideoEditorApplication.getInstance().getTaskList().remove(item.id + "");
                    }
                }
            }

            switch (state) {
                case 0:
                    holder.downView.setVisibility(View.VISIBLE);
                    holder.downCoverView.setVisibility(View.GONE);
                    holder.processText.setVisibility(View.GONE);
                    holder.state = 0;// 表示可下载,点击后开始下载，同时修改标记为1-->下载中
                    break;
                case 1:
                    // A task in state 6 shows the plain download icon and leaves holder.state at 0
                    // from above; onClick treats such a task as one to resume.
                    if (VideoEditorApplication.getInstance().getTaskList().get(item.id + "") != null) {
                        SiteInfoBean tempBean2 = VideoEditorApplication.getInstance().getTaskList().get(item.id + "");
                        if (tempBean2.state == 6) {
                            Logger.logError("SlidingThemeFilterTransAdapter", "taskList state=6");
                            holder.downView.setVisibility(View.VISIBLE);
                            holder.downCoverView.setVisibility(View.GONE);
                            holder.processText.setVisibility(View.GONE);
                            break;
                        }
                    }

                    //状态为下载中--->显示进度
                    holder.state = 1;// 表示下载中
                    holder.processText.setVisibility(View.VISIBLE);
                    holder.downView.setVisibility(View.GONE);
                    holder.downCoverView.setVisibility(View.VISIBLE);

                    //判断是否有进度
                    SiteInfoBean tempBean = VideoEditorApplication.getInstance().getTaskList().get(item.id + "");
                    if (tempBean != null) {
                        // The size of the partial file on disk is preferred, and the recorded
                        // downloadLength is used only when that file does not exist.
                        File file = new File(tempBean.sFilePath + File.separator + tempBean.sFileName);
                        long mFileLength = 0;
                        if (file.exists()) {
                            mFileLength = file.length();
                        } else {
                            mFileLength = tempBean.downloadLength;
                        }
                        // The ratio is taken in tenths of a percent, floored, then integer-divided
                        // by 10. Example: 1234 of 10000 bytes gives 123.4, floored to 123, then 12
                        // percent.
                        int progress = (int) Math.floor((float) mFileLength / tempBean.fileSize * 1000) / 10;

                        LabelUtils.setLabel(progress,
                                "%", holder.processText);
                    } else {
                        holder.processText.setText("0%");
                    }
                    break;
                case 4:
                    // Only the state changes here; the download icon and cover shown above stay
                    // visible.
                    holder.state = 4;// 可更新状态。目前先按照下载状态去响应
                    break;
                case 5:
                    // 准备继续下载
                    holder.state = 5;
                    holder.downView.setVisibility(View.VISIBLE);
                    holder.downCoverView.setVisibility(View.GONE);
                    holder.processText.setVisibility(View.GONE);
                    break;
                case 2:
                    Logger.logError("SlidingThemeFilterTransAdapter",
                            "case1   View.GONE holder.state = 2  itemposition为" + position);
                    holder.state = 2;
                    holder.downView.setVisibility(View.GONE);
                    holder.downCoverView.setVisibility(View.VISIBLE);
                    holder.processText.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // 已经下载了
                    holder.state = 3;
                    holder.downView.setVisibility(View.GONE);
                    holder.downCoverView.setVisibility(View.GONE);
                    holder.processText.setVisibility(View.GONE);
                    // Clearing isDown on the item and on the list entry makes later binds skip
                    // this download branch; the listener is removed so taps no longer reach
                    // onClick.
                    item.isDown = 0;
                    items.get(position).isDown = 0;
                    holder.itemImage.setOnClickListener(null);
                    break;
                // Unknown states keep the download icon visible while holder.state is set to 3.
                default:
                    Logger.logError("SlidingThemeFilterTransAdapter",
                            "default  View.GONE    holder.state = 3    itemposition为" + position);
                    holder.state = 3;
                    holder.downView.setVisibility(View.VISIBLE);
                    holder.downCoverView.setVisibility(View.GONE);
                    holder.processText.setVisibility(View.GONE);
                    break;
            }
        } else if (mode == 0 && item.isLock == 1) {
            holder.itemImage.setOnClickListener(null);
            holder.downView.setVisibility(View.GONE);
            holder.lockView.setVisibility(View.VISIBLE);
            holder.downCoverView.setVisibility(View.GONE);
            holder.processText.setVisibility(View.GONE);
        } else {
            holder.itemImage.setOnClickListener(null);
            holder.downView.setVisibility(View.GONE);
            holder.lockView.setVisibility(View.GONE);
            holder.downCoverView.setVisibility(View.GONE);
            holder.processText.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only item image clicks are handled, since that is the only view this adapter registers
        // itself on.
        if (v.getId() == R.id.itemImage) {
            ViewHolder holder1 = (ViewHolder) v.getTag();
            selectedHolder = holder1;
            if (selectedHolder == null || selectedHolder.material == null) {
                return;
            }
            int materialId = selectedHolder.material.getId();
            // A pro material in state 0 or 4 opens the purchase screen when the pro check and the
            // ad gate both apply. The download goes on only when the "material_id" preference
            // already holds this id; that value is then reset to 0, so the pass is used up once.
            if (selectedHolder.material.getIs_pro() == 1) {
                if (selectedHolder.state == 0
                        || selectedHolder.state == 4) {
                    if (ActivityUtil.isProCheckNeeded(context)) {
                        if (AdGate.isEnabled(AdGate.get(0), 8)) {
                            if (AppPrefs.getIntPref(context,
                                    "material_id", 0
                            ) != materialId) {
                                EditorUtils.startVipBuyActivity(context, "pro_materials", materialId);
                                return;
                            }
                            AppPrefs.putIntPref(context, "material_id", 0);
                        }
                    }
                }
            }
            // Set here so downloadHandler has the prefix when it builds type 6 URLs.
            downloadUrlPrefix = ConfigServer.getZoneUrl(false) + "/themeClient/downloadMaterial.htm?";
            if (MaterialLookup.lookupMaterial(selectedHolder.material, new StringBuilder(), "",
                    VideoEditorApplication.getInstance().getTaskList()
            ) != null) {
                IntLogger.logInt(
                        new StringBuilder("VideoEditorApplication.getInstance().getTaskList().get(holder1.item.getId()).state"),
                        ((SiteInfoBean) MaterialLookup.lookupMaterial(selectedHolder.material, new StringBuilder(), "",
                                VideoEditorApplication.getInstance().getTaskList()
                        )).state,
                        "SlidingThemeFilterTransAdapter"
                );
            }

            // A task in state 6 for an item that is not yet downloaded is resumed right away. The
            // item is marked 1 in the state map and the task is added again, or the network_bad
            // toast is shown when offline. Either way the method returns before the state switch.
            if (MaterialLookup.lookupMaterial(selectedHolder.material, new StringBuilder(), "",
                    VideoEditorApplication.getInstance().getTaskList()
            ) != null &&
                    ((SiteInfoBean) MaterialLookup.lookupMaterial(selectedHolder.material, new StringBuilder(), "",
                            VideoEditorApplication.getInstance().getTaskList()
                    )).state
                            == 6 && selectedHolder.state != 3
            ) {
                Logger.logError("SlidingThemeFilterTransAdapter", "holder1.item.getId()" + selectedHolder.material.getId());
                Logger.logError("SlidingThemeFilterTransAdapter", "holder1.state" + selectedHolder.state);
                Logger.logError("SlidingThemeFilterTransAdapter", "state == 6");
                if (NetworkStateCallback.connected) {
                    SiteInfoBean tempBean = (SiteInfoBean) MaterialLookup.lookupMaterial(selectedHolder.material, new StringBuilder(), "",
                            VideoEditorApplication.getInstance().getTaskList()
                    );
                    VideoEditorApplication.getInstance().getMaterialStateMap().put(
                            tempBean.materialID, 1
                    );
                    DownloadUtils.addDownloadTask(tempBean, context);
                    selectedHolder.state = 1;// 表示下载中

                    // getProgress is divided by 10 before the percent sign is added.
                    selectedHolder.processText.setText(
                            tempBean.getProgress() / 10 + "%"
                    );
                    selectedHolder.downView.setVisibility(View.GONE);
                    selectedHolder.downCoverView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    ToastHelper.showToastResGravity(
                            R.string.network_bad, -1, 0
                    );
                    return;
                }
            }
            switch (selectedHolder.state) {
                // The task itself is built in downloadHandler; this branch shows 0% and posts
                // message 1 with oldVerCode 0, since there is no earlier version.
                case 0:   // 可下载状态--->点击响应下载
                    if (NetworkStateCallback.connected) {
                        if (selectedHolder.material == null) {
                            return;
                        }
                        selectedHolder.downView.setVisibility(View.GONE);
                        selectedHolder.downCoverView.setVisibility(View.VISIBLE);
                        selectedHolder.processText.setVisibility(View.VISIBLE);
                        selectedHolder.processText.setText("0%");
                        Message msg1 = Message.obtain();
                        msg1.what = 1;
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("oldVerCode", 0);
                        msg1.setData(bundle1);
                        downloadHandler.sendMessage(msg1);
                    } else {
                        ToastHelper.showToastResGravity(
                                R.string.network_bad, -1, 0
                        );
                    }
                    break;
                // For an update, the stored SiteInfoBean's materialVerCode is passed as
                // oldVerCode, or 0 when no record exists.
                case 4: // 点击可更新状态--->响应更新
                    if (NetworkStateCallback.connected) {
                        if (selectedHolder.material == null) {
                            return;
                        }
                        selectedHolder.downView.setVisibility(View.GONE);
                        selectedHolder.downCoverView.setVisibility(View.VISIBLE);
                        selectedHolder.processText.setVisibility(View.VISIBLE);
                        selectedHolder.processText.setText("0%");

                        Logger.logError("SlidingThemeFilterTransAdapter", "holder1.item.getId()" + selectedHolder.material.getId());

                        //拿到以前版本号
                        SiteInfoBean tempBean = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao)
                                .getSiteInfo(selectedHolder.material.getId());
                        int oldCode = 0;
                        if (tempBean != null) {
                            oldCode = tempBean.materialVerCode;
                        }
                        Message msg1 = Message.obtain();
                        msg1.what = 1;
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("oldVerCode", oldCode);
                        msg1.setData(bundle1);
                        downloadHandler.sendMessage(msg1);
                    } else {
                        ToastHelper.showToastResGravity(
                                R.string.network_bad, -1, 0
                        );
                    }
                    break;
                // While downloading, a tap only rebinds the list so the progress text refreshes.
                case 1:
                    //进度条只做提示，点击不做响应
                    notifyDataSetChanged();
                    break;
                // A resumable item is set back to downloading. Its state map entry, keyed by
                // MaterialKeyBuilder.buildKey, becomes 1 and the task is added again. Nothing
                // happens when no task is found.
                case 5:
                    if (NetworkStateCallback.connected) {
                        if (MaterialLookup.lookupMaterial(selectedHolder.material,
                                new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList()
                        )
                                != null) {
                            selectedHolder.state = 1;
                            //选中此项，继续下载
                            SiteInfoBean tempInfo = (SiteInfoBean) MaterialLookup.lookupMaterial(
                                    selectedHolder.material,
                                    new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList()
                            );
                            selectedHolder.processText.setVisibility(View.VISIBLE);

                            selectedHolder.processText.setText(tempInfo.getProgress() / 10 + "%");
                            selectedHolder.downView.setVisibility(View.GONE);
                            selectedHolder.downCoverView.setVisibility(View.VISIBLE);
                            VideoEditorApplication.getInstance().getMaterialStateMap().put(MaterialKeyBuilder.buildKey(selectedHolder.material,
                                    new StringBuilder(), ""
                            )
                                    , 1);
                            DownloadUtils.addDownloadTask((SiteInfoBean) MaterialLookup.lookupMaterial(selectedHolder.material,
                                    new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList()
                            ), context);
                            notifyDataSetChanged();
                        }
                    } else {
                        ToastHelper.showToastResGravity(
                                R.string.network_bad, -1, 0
                        );
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the adapter, so the
     * adapter must be built on a thread with a Looper, usually the main thread.
     */
    public Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 1) {
                // The holder may be gone or may lack a material by the time the message runs, so
                // both are checked before use.
                if (selectedHolder != null && selectedHolder.material != null && null != msg.getData()) {

                    IntLogger.logInt(new StringBuilder("holder1.state"), selectedHolder.state,
                            "SlidingThemeFilterTransAdapter");

                    Material item = selectedHolder.material;
                    String materialName = item.getMaterial_name();
                    int curState = selectedHolder.state;
                    int oldCode = msg.getData().getInt("oldVerCode", 0);
                    String url = "";
                    // For types 5 and 14 the music-bundled URL is used unless a stored record for
                    // music_id has a non-empty music path. A record with an empty music path is
                    // deleted, and the bundled URL is then used.
                    if (item.getMaterial_type() == 5 || item.getMaterial_type() == 14) {
                        Boolean isOnly = true;
                        if (item.music_id > 0) {
                            final MaterialDao materialDao = (MaterialDao) VideoEditorApplication.getInstance().
                                    getDownloadManager().materialDao;
                            SiteInfoBean musicBean = materialDao.
                                    getSiteInfo(item.music_id);
                            if (musicBean != null) {
                                if (TextUtils.isEmpty(musicBean.getMusicPath())) {
                                    //在数据库删除该音乐记录
                                    materialDao.deleteSiteInfo(item.music_id);
                                } else {
                                    isOnly = false;
                                }
                            }
                        }

                        if (isOnly) {
                            url = item.getDown_zip_music_url();
                        } else {
                            url = item.getDown_zip_url();
                        }
                    } else if (item.getMaterial_type() == 6) {
                        // Type 6 applies the same music test but builds the URL from
                        // downloadUrlPrefix. Example: id 7, version 3 and no stored music give
                        // prefix plus "materialId=7&verCode=0&newVerCode=3&isMusic=1".
                        Boolean isOnly = true;
                        if (item.music_id > 0) {
                            final MaterialDao materialDao = (MaterialDao) VideoEditorApplication.getInstance().
                                    getDownloadManager().materialDao;
                            SiteInfoBean musicBean = materialDao.
                                    getSiteInfo(item.music_id);
                            if (musicBean != null) {
                                if (TextUtils.isEmpty(musicBean.getMusicPath())) {
                                    //在数据库删除该音乐记录
                                    materialDao.deleteSiteInfo(item.music_id);
                                } else {
                                    isOnly = false;
                                }
                            }
                        }
                        if (isOnly) {
                            url = downloadUrlPrefix + "materialId=" + item.getId() +
                                    "&" + "verCode=0" + "&" + "newVerCode=" + item.getVer_code()
                                    + "&isMusic=1";
                        } else {
                            url = downloadUrlPrefix + "materialId=" + item.getId() +
                                    "&" + "verCode=0" + "&" + "newVerCode=" + item.getVer_code()
                                    + "&isMusic=0";
                        }
                    } else {
                        url = item.getDown_zip_url();
                    }

                    String path = FileManager.getThemeDir();

                    // The site key comes from MaterialKeyBuilder, the same builder onClick uses
                    // for the state map in the resume case.
                    String siteId = MaterialKeyBuilder.buildKey(item,
                            new StringBuilder(), ""
                    );
                    String iconUrl = item.getMaterial_icon();
                    int iconId = item.getId();
                    int materialType = item.getMaterial_type();
                    int newCode = item.getVer_code();
                    int fileSize = item.getFile_size();
                    double price = item.getPrice();
                    String paperUrl = item.getMaterial_paper();
                    String detailContext = item.getMaterial_detail();
                    String pubTime = item.getPub_time();
                    int isNew = item.getIs_new();
                    String iconUrlHD = item.getMaterial_pic();
                    int sort = item.getMaterial_sort();
                    String timestamp = item.getMusic_timeStamp();

                    boolean canDownload = false;
                    Gson gson = new Gson();
                    String itemListStr = gson.toJson(item.getItemlist());
                    LogHelper.log("itemList为", itemListStr, "SlidingThemeFilterTransAdapter");
                    // An item list that serializes to an empty string aborts the download with a
                    // toast.
                    if (itemListStr != null && itemListStr.trim().length() > 0) {
                        String isupdate = "";
                        // An update from state 4 is marked with "supdate" in the task's last
                        // field.
                        if (curState == 4) {
                            isupdate = "supdate";
                        }

                        SiteInfoBean task = new SiteInfoBean(
                                0, "", url, path, siteId, 0, materialName, iconUrl,
                                iconId + "", item.music_id, materialType,
                                oldCode, newCode, price, paperUrl, "", detailContext,
                                pubTime,
                                isNew, iconUrlHD, sort, timestamp, itemListStr, fileSize, curState,
                                "",
                                "", 1, null, null, null,
                                isupdate
                        );
                        String[] result = DownloadUtils.checkDownloadState(task, context);
                        // The download counts as started only when the second element of
                        // checkDownloadState's result is "0".
                        if (result[1] != null && result[1].equals("0")) {
                            canDownload = true;
                        }

                    } else {
                        ToastHelper.showToastResGravity(
                                R.string.download_fail_try_again, -1, 0
                        );
                    }
                    // 如果可以开始下载，标志变为1.
                    if (canDownload) {
                        selectedHolder.state = 1;// 表示下载中
                    }
                    // Rebinds in every case, and getView then recomputes each mode-0 download
                    // cell's state from the state map.
                    notifyDataSetChanged();
                }
            }

        }
    };

    /**
     * Holds the views of one cell together with the Material and download state that onClick and
     * downloadHandler need after a tap.
     */
    public class ViewHolder {
        public Material material;
        public ImageView itemImage;
        public ImageView itemImageCircle;
        public ImageView itemImageCircleEdit;
        public ImageView markerView;// 标记小图
        public TextView itemText;
        public ImageView downView;
        public ImageView proView;
        public ImageView lockView;
        public View downCoverView;
        public TextView processText;
        /**
         * Mirrors the state-map value set in getView: 0 downloadable, 1 downloading, 3 downloaded,
         * 4 updatable, 5 resumable. onClick branches on this value.
         */
        public int state = 0;
    }
}

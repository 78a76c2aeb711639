/*
 * Lists downloadable font materials in a RecyclerView and moves each material row through a
 * download state machine. onBindViewHolder picks one of three row kinds by ad type: a highlighted
 * tip row, a native ad row, or a material row. A material row's icons follow the state number in
 * the application's material state map and task list. A tap on the action button stores its holder
 * in the shared holder field, then pauses, resumes, or posts message 1 from a worker thread. The
 * handler reads that same field to build a SiteInfoBean and start the download. Holder states are
 * 0 not downloaded, 1 downloading, 2 and 3 finish or add icon, 4 update, and 5 paused.
 */
package app.material2;

import app.listeners.StringBuilderUtil;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.view.ProgressPieView;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import analytics2.AnalyticsTracker;
import ads.AdViewHelper;
import app.ads.material.MaterialAdProvider;
import app.ads.NativeAdHolder;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.data.MaterialDao;
import app.export2.MaterialKeyBuilder;
import app.listeners.LogAppendHelper;
import app.listeners.LogUtil;
import app.listeners.MaterialKeyLookup;
import app.listeners.MaterialLookup;
import app.audio.FileManager;
import app.util.DownloadUtils;
import app.util3.NetworkStateCallback;

public class MaterialFontListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Backing list for every row, tip and ad rows included. getItemCount and onBindViewHolder read
     * it directly, so callers must notify the adapter after changing it.
     */
    public ArrayList<Material> materialList = new ArrayList<>();
    /**
     * Holds the last tapped action button's holder. onClick sets it before posting message 1, and
     * the handler reads it only when the message is handled, so a second tap in between changes
     * which row the handler acts on.
     */
    public MaterialFontListAdapter.MaterialViewHolder holder;
    public Activity activity;
    public LayoutInflater inflater;
    /**
     * Mode 0 shows the finish icon on completed rows. Mode 1 shows the add icon and makes a tap on
     * the state icon return the material id to the caller.
     */
    public int mode;
    /**
     * Created without a Looper, so it handles messages on the thread that constructed the adapter.
     * The worker threads in onClick only post to it, and the row views are changed here on that
     * thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only one handled. It starts a new download with oldVerCode 0, or an
            // update with the stored version code, for this.holder's material.
            if (msg.what == 1) {
                Logger.logError("MaterialFontListAdapter", "msg.getData().getIntoldVerCode" + msg.getData().getInt("oldVerCode", 0));
                LogUtil.appendAndLog(new StringBuilder().append("holder1.state"), holder.state, "MaterialFontListAdapter");
                Material material = holder.material;
                int state = holder.state;
                int oldVerCode = msg.getData().getInt("oldVerCode", 0);
                // The request targets the directory from FileManager.getFontsDir and carries the
                // material's current ver_code next to oldVerCode. The last argument is "supdate"
                // only when the holder is in update state 4, otherwise empty.
                SiteInfoBean siteInfoBean = new SiteInfoBean(0, "", material.getDown_zip_url(), FileManager.getFontsDir(),
                        MaterialKeyBuilder.buildKey(material, new StringBuilder(), ""), 0, material.getMaterial_name(),
                        material.getMaterial_icon(), material.getId() + "", material.getMusic_id(),
                        material.getMaterial_type(), oldVerCode, material.getVer_code(), material.getPrice(),
                        material.getMaterial_paper(), "", material.getMaterial_detail(), material.getPub_time(),
                        material.getIs_new(), material.getMaterial_pic(), material.getMaterial_sort(),
                        material.getMusic_timeStamp(), "[]", material.getFile_size(), state, "", "", 1, null, null, null,
                        state == 4 ? "supdate" : "");
                // Only result[1] is read, so the returned array is assumed to hold at least two
                // entries. A value of "0" counts as started; anything else, null included, leaves
                // the row as it was.
                String[] result = DownloadUtils.checkDownloadState(siteInfoBean, activity);
                boolean started;
                if (result[1] != null && result[1].equals("0")) {
                    started = true;
                } else {
                    started = false;
                }

                // Switches the row to the in-progress look, starting the pie at 0.
                if (started) {
                    holder.state = 1;
                    holder.stateIcon.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress(0);
                }
            }

        }
    };

    /**
     * The inflater falls back from the given one, to the activity, to the application context.
     * onBindViewHolder and onClick still use activity directly for getString, Glide and setResult,
     * so it must be non-null before rows are bound.
     */
    public MaterialFontListAdapter(Activity act, int mode, LayoutInflater default_build) {
        this.activity = act;
        this.mode = mode;
        if (default_build != null) {
            this.inflater = default_build;
        } else if (act != null) {
            this.inflater = LayoutInflater.from(act);
        } else {
            this.inflater = LayoutInflater.from(VideoEditorApplication.getInstance());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row kind inflates this one layout; onBindViewHolder shows or hides its sections
        // per item.
        View itemView = this.inflater.inflate(R.layout.adapter_font_list_item, viewGroup, false);
        MaterialFontListAdapter.MaterialViewHolder viewHolder = new MaterialFontListAdapter.MaterialViewHolder(itemView);
        itemView.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MaterialFontListAdapter.MaterialViewHolder holder = (MaterialFontListAdapter.MaterialViewHolder)viewHolder;
        holder.itemView.setTag(holder);
        // The state icon gets this adapter as its listener on every row kind, but onClick acts on
        // it only in mode 1.
        holder.stateIcon.setOnClickListener(this);
        Material item = this.materialList.get(i);
        holder.progressView.setTag("process" + item.getId());
        int end = 0;
        // Ad type 10 marks the tip row, where only the tip text section stays visible.
        if (item.getAdType() == 10) {
            holder.bottomView.setVisibility(View.GONE);
            holder.frameLayout.setVisibility(View.GONE);
            holder.adContainer.setVisibility(View.GONE);

            String content = this.activity.getString(R.string.hifont_download_tip);
            // The tip string is searched case-insensitively for this first keyword, then for a
            // second one, and otherwise a fixed English fallback is chosen without testing.
            String keyword = "\u5b57\u4f53\u7ba1\u5bb6";

            // The empty branch keeps the first keyword when it matches.
            if (content.toUpperCase().contains(keyword.toUpperCase())) {
            } else if (content.toUpperCase().contains("\u5b57\u9ad4\u7ba1\u5bb6".toUpperCase())) {
                keyword = "\u5b57\u9ad4\u7ba1\u5bb6";
            } else {
                keyword = "Emoji Maker";
            }

            // Re-checks the chosen keyword because the fallback was never tested. When the string
            // contains none of the three, the tip view's text and listener are not set by this
            // bind.
            if (content.toUpperCase().contains(keyword.toUpperCase())) {
                SpannableString str=new SpannableString(content);
                // Highlight each occurrence of the keyword, searching on after the previous match
                int index = content.indexOf(keyword);
                // end starts at 0, and each later index is found past the previous end, so the
                // loop runs once per match and stops when indexOf returns -1. For "AB-AB" with
                // keyword "AB": span 0–2, then the search from 3 finds 3 and spans 3–5, then the
                // search from 6 returns -1. indexOf is case-sensitive, so a match that differs
                // only in case gets no span.
                while (index >= end) {
                    end = index + keyword.length();
                    str.setSpan(new ForegroundColorSpan(Color.BLUE), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(new StyleSpan(Typeface.BOLD), index, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    index = content.indexOf(keyword, end + 1);
                }
                holder.downloadTipView.setText(str);
                holder.downloadTipView.setMovementMethod(LinkMovementMethod.getInstance());

                // The whole tip view, not just the highlighted words, fires
                // StoreLinkClickListener, which is given this adapter.
                holder.downloadTipView.setOnClickListener(new StoreLinkClickListener(this));
            }

        } else if (item.getAdType() == 1) {
            holder.bottomView.setVisibility(View.GONE);
            holder.frameLayout.setVisibility(View.GONE);
            holder.adActionButton.setClickable(false);
            RelativeLayout adContainer = holder.adContainer;
            adContainer.setVisibility(View.VISIBLE);
            adContainer.setBackgroundResource(R.color.white);
            NativeAdHolder nativeAdHolder = MaterialAdProvider.INSTANCE;
            // The container stays visible only when the shared holder reports loaded and actually
            // holds an ad. The show event is logged with the placement id just before binding; in
            // every other case the container is hidden again.
            if (nativeAdHolder.isLoaded) {
                NativeAd nativeAd = nativeAdHolder.nativeAd;
                if (nativeAd != null) {
                    String placementId = nativeAdHolder.placementId;
                    AnalyticsTracker.getInstance(this.activity).logEvent("AD_MATERIAL_SHOW_SUCCESS", placementId);
                    AdViewHelper.bindNativeAdToLayout(adContainer, nativeAd, placementId, nativeAdHolder.adUnitId);
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } else {
            // Any other ad type is a regular material row with the download controls.
            holder.bottomView.setVisibility(View.GONE);
            holder.frameLayout.setVisibility(View.VISIBLE);
            holder.adContainer.setVisibility(View.GONE);

            int materialId;
            // The state map is keyed by the material; a missing entry is treated as state 0, not
            // downloaded. The lookup is repeated to read the value, which is unboxed from Integer.
            Map<String, Integer> stateMap = VideoEditorApplication.getInstance().getMaterialStateMap();
            if (MaterialKeyLookup.lookup(item, new StringBuilder(), "", stateMap) != null) {
                stateMap = VideoEditorApplication.getInstance().getMaterialStateMap();
                materialId = (Integer) MaterialKeyLookup.lookup(item, new StringBuilder(), "", stateMap);
                Logger.logError("MaterialFontListAdapter", MaterialLogFormatter.format(item,
                        new StringBuilder().append("not null   getMaterial_name"), ";   material_id", ";  i", materialId));
            } else {
                Logger.logError("MaterialFontListAdapter", MaterialLogFormatter.format(item,
                        new StringBuilder().append("null   getMaterial_name"), ";   material_id", ";  i", 0));
                materialId = 0;
            }

            // The stored state picks the icons and sets holder.state to match, so onClick knows
            // what a tap on the action button means. Unknown values are shown like state 3.
            switch(materialId) {
                case 0:
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.stateIcon.setVisibility(View.VISIBLE);
                    holder.stateIcon.setImageResource(R.drawable.ic_store_download);
                    holder.progressView.setVisibility(View.GONE);
                    holder.state = 0;
                    break;
                case 1:
                    // In state 1, a task already marked 6 in the task list is shown as paused.
                    // Otherwise the code falls through to the progress-pie look below.
                    Hashtable<String, SiteInfoBean> taskList = VideoEditorApplication.getInstance().taskList;
                    if (MaterialLookup.lookupMaterial(item, new StringBuilder(), "", taskList) != null) {
                        taskList = VideoEditorApplication.getInstance().taskList;
                        // A task already in state 6 shows the pause icon and sets holder.state
                        // to 5. onClick checks state 6 before holder.state.
                        if (((SiteInfoBean) MaterialLookup.lookupMaterial(item, new StringBuilder(), "", taskList)).state == 6) {
                            Logger.logError("MaterialFontListAdapter", "taskList state=6");
                            holder.actionButton.setVisibility(View.VISIBLE);
                            holder.stateIcon.setVisibility(View.VISIBLE);
                            holder.progressView.setVisibility(View.GONE);
                            holder.stateIcon.setImageResource(R.drawable.ic_store_pause);
                            holder.state = 5;
                            break;
                        }
                    }
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.stateIcon.setVisibility(View.GONE);
                    holder.state = 1;
                    holder.progressView.setVisibility(View.VISIBLE);
                    taskList = VideoEditorApplication.getInstance().taskList;
                    SiteInfoBean downInfo = (SiteInfoBean) MaterialLookup.lookupMaterial(item, new StringBuilder(), "", taskList);
                    ProgressPieView progressPieView = holder.progressView;
                    // Without a task, or with a fileSize of 0, the pie shows 0. Otherwise the
                    // partial file's length on disk is preferred over the recorded downloadLength.
                    if (downInfo != null && downInfo.fileSize != 0) {
                        File file = new File(downInfo.sFilePath + File.separator + downInfo.sFileName);
                        long nowDownLength = downInfo.downloadLength;
                        if (file.exists()) {
                            nowDownLength = file.length();
                        }
                        // Computes tenths of a percent, floors them, then divides by 10 with
                        // integer division. For 1 of 3 bytes: 333.3 floors to 333, and 333 / 10
                        // gives 33.
                        int progress = (int) Math.floor((float) nowDownLength / downInfo.fileSize * 1000.0F) / 10;
                        progressPieView.setProgress(progress);
                    } else {
                        progressPieView.setProgress(0);
                    }
                    break;
                case 2:
                    // States 2 and 3 hide the action button. Mode 0 then overwrites the icon with
                    // the finish image; mode 1 keeps the add image.
                    holder.state = 2;
                    holder.actionButton.setVisibility(View.GONE);
                    holder.stateIcon.setVisibility(View.VISIBLE);
                    holder.stateIcon.setImageResource(R.drawable.ic_store_add);
                    holder.progressView.setVisibility(View.GONE);
                    if (this.mode == 0) {
                        holder.stateIcon.setImageResource(R.drawable.ic_store_finish);
                    } else {
                        holder.stateIcon.setImageResource(R.drawable.ic_store_add);
                    }
                    break;
                case 3:
                    holder.state = 3;
                    holder.stateIcon.setVisibility(View.VISIBLE);
                    holder.stateIcon.setImageResource(R.drawable.ic_store_add);
                    holder.actionButton.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.GONE);
                    if (this.mode == 0) {
                        holder.stateIcon.setImageResource(R.drawable.ic_store_finish);
                    } else {
                        holder.stateIcon.setImageResource(R.drawable.ic_store_add);
                    }
                    break;
                case 4:
                    // State 4 shows the download icon and keeps the action button, so a tap starts
                    // an update.
                    holder.state = 4;
                    holder.progressView.setVisibility(View.GONE);
                    holder.stateIcon.setVisibility(View.VISIBLE);
                    holder.stateIcon.setImageResource(R.drawable.ic_store_download);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    // State 5 shows the pause icon; a tap on the action button resumes.
                    holder.stateIcon.setVisibility(View.VISIBLE);
                    holder.stateIcon.setImageResource(R.drawable.ic_store_pause);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.state = 5;
                    holder.progressView.setVisibility(View.GONE);
                    break;
                default:
                    holder.progressView.setVisibility(View.GONE);
                    holder.state = 3;
                    holder.actionButton.setVisibility(View.GONE);
                    holder.stateIcon.setVisibility(View.VISIBLE);
                    holder.stateIcon.setImageResource(R.drawable.ic_store_add);
                    if (this.mode == 0) {
                        holder.stateIcon.setImageResource(R.drawable.ic_store_finish);
                    } else {
                        holder.stateIcon.setImageResource(R.drawable.ic_store_add);
                    }
                    break;
            }

            // The holder keeps its material and is tagged onto the state icon and the action
            // button; onClick uses these tags to find the tapped row.
            holder.material = item;
            holder.stateIcon.setTag(holder);
            holder.titleView.setText(item.getMaterial_name());

            holder.titleView.setVisibility(View.GONE);
            // Glide loads the icon URL into the row, bound to the activity's lifecycle.
            Glide.with(this.activity).load(item.getMaterial_icon()).into(holder.iconView);

            holder.actionButton.setOnClickListener(this);
            holder.actionButton.setTag(holder);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when materialList are inserted or removed.
        return (long)position;
    }

    @Override
    public int getItemCount() {
        return this.materialList.size();
    }

    @Override
    public void onClick(View v) {
        // Only the state icon and the action button get this listener, and each carries its holder
        // as tag.
        int id = v.getId();
        if (id != R.id.btn_download_material_item) {
            // In mode 1, a tap on the state icon returns the material id as a string with result
            // code 12 and closes the activity. In mode 0 the tap does nothing.
            if (id == R.id.iv_download_state_material_item && this.mode == 1) {
                MaterialFontListAdapter.MaterialViewHolder holder = (MaterialFontListAdapter.MaterialViewHolder)v.getTag();
                Intent data = new Intent();
                Logger.logError("caifang", "holder.item.getId()----------------->" + holder.material.getId());
                data.putExtra("apply_new_material_id", holder.material.getId() + "");
                this.activity.setResult(12, data);
                this.activity.finish();
            }

        } else {
            // Stored in the field so the handler can find this row when message 1 arrives.
            this.holder = (MaterialFontListAdapter.MaterialViewHolder)v.getTag();
            // Created lazily so the lookups below always get a map.
            if (VideoEditorApplication.getInstance().taskList == null) {
                VideoEditorApplication.getInstance().taskList = new Hashtable<>();
            }

            Hashtable<String, SiteInfoBean> taskList = VideoEditorApplication.getInstance().taskList;
            if (MaterialLookup.lookupMaterial(this.holder.material, new StringBuilder(), "", taskList) != null) {
                LogUtil.appendAndLog(
                        new StringBuilder().append("VideoEditorApplication.getInstance().taskList.get(holder1.item.getId()).state"),
                        ((SiteInfoBean) MaterialLookup.lookupMaterial(this.holder.material, new StringBuilder(), "",
                                VideoEditorApplication.getInstance().taskList)).state,
                        "MaterialFontListAdapter");
            }

            taskList = VideoEditorApplication.getInstance().taskList;
            // A task left in state 6 is resumed directly unless the row is in state 3. Writing 1
            // into the state map under its materialID makes the next bind show progress.
            if (MaterialLookup.lookupMaterial(this.holder.material, new StringBuilder(), "", taskList) != null
                    && ((SiteInfoBean) MaterialLookup.lookupMaterial(this.holder.material, new StringBuilder(), "",
                            VideoEditorApplication.getInstance().taskList)).state == 6
                    && this.holder.state != 3) {
                Logger.logError("MaterialFontListAdapter", "holder1.item.getId()" + this.holder.material.getId());
                Logger.logError("MaterialFontListAdapter", "holder1.state" + this.holder.state);
                Logger.logError("MaterialFontListAdapter", "state == 6");
                SiteInfoBean downloadingInfo;
                // Without a connection only a toast appears and nothing changes; the same holds
                // for the other branches below.
                if (NetworkStateCallback.connected) {
                    downloadingInfo = (SiteInfoBean) MaterialLookup.lookupMaterial(this.holder.material, new StringBuilder(), "",
                            VideoEditorApplication.getInstance().taskList);
                    VideoEditorApplication.getInstance().getMaterialStateMap().put(downloadingInfo.materialID, 1);
                    DownloadUtils.addDownloadTask(downloadingInfo, this.activity);
                    this.holder.state = 1;
                    this.holder.stateIcon.setVisibility(View.GONE);
                    this.holder.progressView.setVisibility(View.VISIBLE);
                    this.holder.progressView.setProgress(downloadingInfo.getProgressText());
                } else {
                    ToastHelper.showToastResGravity(R.string.network_connect_error, -1, 0);
                }

            } else {
                // State 0: a worker thread posts message 1 with oldVerCode 0, and the handler
                // builds and starts the download request on its own thread.
                if (this.holder.state == 0) {
                    if (NetworkStateCallback.connected)
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    Bundle data = new Bundle();
                                    data.putInt("oldVerCode", 0);
                                    msg.setData(data);
                                    MaterialFontListAdapter.this.handler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }).start();
                    else {
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    }

                } else if (this.holder.state == 4) {
                    if (NetworkStateCallback.connected) {
                        Logger.logError("MaterialFontListAdapter", "holder1.item.getId()" + this.holder.material.getId());
                        // State 4: the stored copy's version code is read from the material DAO,
                        // or 0 when none is stored. It is passed as oldVerCode, so the handler
                        // builds an update request marked "supdate".
                        SiteInfoBean siteInfoBean = ((MaterialDao) VideoEditorApplication.getInstance().downloadManager.materialDao)
                                .getSiteInfo(this.holder.material.getId());
                        int verCode = 0;
                        if (siteInfoBean != null) {
                            verCode = siteInfoBean.materialVerCode;
                        }

                        // Copied to a final local so the anonymous Runnable can capture it.
                        final int finalVerCode = verCode;
                        (new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    Bundle data = new Bundle();
                                    data.putInt("oldVerCode", finalVerCode);
                                    msg.setData(data);
                                    MaterialFontListAdapter.this.handler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        })).start();
                    } else {
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    }
                } else {
                    // State 1: pauses the running download, switches the row to the pause icon and
                    // records 5 in the state map, so a rebind through case 5 keeps the paused
                    // look.
                    if (this.holder.state == 1) {
                        Logger.logError("MaterialFontListAdapter", "\u8bbe\u7f6eholder1.state = 5");
                        Logger.logError("MaterialFontListAdapter", "holder1.item.getId()" + this.holder.material.getId());
                        this.holder.state = 5;
                        this.holder.progressView.setVisibility(View.GONE);
                        this.holder.stateIcon.setVisibility(View.VISIBLE);
                        this.holder.stateIcon.setImageResource(R.drawable.ic_store_pause);
                        SiteInfoBean siteInfoBean = (SiteInfoBean) MaterialLookup.lookupMaterial(this.holder.material, new StringBuilder(), "",
                                VideoEditorApplication.getInstance().taskList);
                        Logger.logError("MaterialFontListAdapter", "siteInfoBean" + siteInfoBean);
                        if (siteInfoBean != null) {
                            Logger.logError("MaterialFontListAdapter",
                                    StringBuilderUtil.appendAndLog(new StringBuilder().append("siteInfoBean.materialID "), siteInfoBean.materialID,
                                            "MaterialFontListAdapter", "siteInfoBean.state ").append(siteInfoBean.state).toString());
                        }
                        VideoEditorApplication.getInstance().downloadManager.pauseDownload(siteInfoBean);
                        VideoEditorApplication.getInstance().getMaterialStateMap()
                                .put(MaterialKeyBuilder.buildKey(this.holder.material, new StringBuilder(), ""), 5);
                        return;
                    }

                    // State 5: resumes only while the task list still holds a task for this
                    // material; otherwise the tap does nothing. Recording 1 in the state map keeps
                    // the progress look on rebind.
                    if (this.holder.state == 5) {
                        if (NetworkStateCallback.connected) {
                            Hashtable<String, SiteInfoBean> pendingTasks = VideoEditorApplication.getInstance().getTaskList();
                            if (MaterialLookup.lookupMaterial(this.holder.material, new StringBuilder(), "", pendingTasks) != null) {
                                this.holder.state = 1;
                                SiteInfoBean downloadingInfo = (SiteInfoBean) MaterialLookup.lookupMaterial(this.holder.material, new StringBuilder(), "",
                                        VideoEditorApplication.getInstance().taskList);
                                this.holder.stateIcon.setVisibility(View.GONE);
                                this.holder.progressView.setVisibility(View.VISIBLE);
                                this.holder.progressView.setProgress(downloadingInfo.getProgressText());
                                VideoEditorApplication.getInstance().getMaterialStateMap()
                                        .put(MaterialKeyBuilder.buildKey(this.holder.material, new StringBuilder(), ""), 1);
                                DownloadUtils.addDownloadTask(downloadingInfo, this.activity);
                            }
                        } else {
                            ToastHelper.showToastResGravity(R.string.network_connect_error, -1, 0);
                        }
                    } else if (this.holder.state == 2) {
                        this.holder.state = 2;
                        return;
                    }
                }

            }
        }
    }

    /**
     * One holder type serves all three row kinds. state mirrors the number used by
     * onBindViewHolder and onClick and starts at 0.
     */
    public class MaterialViewHolder extends RecyclerView.ViewHolder {

        public Button adActionButton;
        public FrameLayout frameLayout;
        public LinearLayout bottomView;
        public ImageView iconView;
        /**
         * Set only while binding material rows; the handler and onClick reach it through the
         * tapped holder.
         */
        public Material material;
        public Button actionButton;
        public ImageView stateIcon;
        public RelativeLayout adContainer;
        public TextView titleView;
        public TextView downloadTipView;
        public ProgressPieView progressView;
        public int state = 0;

        public MaterialViewHolder(View itemView) {
            super(itemView);
            this.frameLayout = (FrameLayout)itemView.findViewById(R.id.fl_material_material_item);
            this.titleView = (TextView)itemView.findViewById(R.id.tv_title);
            this.iconView = (ImageView)itemView.findViewById(R.id.iv_icon);
            this.actionButton = (Button)itemView.findViewById(R.id.btn_download_material_item);
            this.stateIcon = (ImageView)itemView.findViewById(R.id.iv_download_state_material_item);
            this.progressView = (ProgressPieView)itemView.findViewById(R.id.progressPieView_material_item);
            this.progressView.setShowImage(false);

            this.adContainer = (RelativeLayout)itemView.findViewById(R.id.fl_ad_material_item);
            LinearLayout adChoices = (LinearLayout)itemView.findViewById(R.id.ad_choices);
            TextView adNameView = (TextView)itemView.findViewById(R.id.tv_ad_name_material_item);
            TextView adPaperView = (TextView)itemView.findViewById(R.id.tv_ad_paper_material_item);
            TextView adInstallView = (TextView)itemView.findViewById(R.id.btn_fb_install);
            this.adActionButton = (Button)itemView.findViewById(R.id.btn_ad_action_material_item);

            this.bottomView = (LinearLayout)itemView.findViewById(R.id.ll_bottom_view);
            this.downloadTipView = (TextView)itemView.findViewById(R.id.tv_download_fontmanager);

        }

    }
}

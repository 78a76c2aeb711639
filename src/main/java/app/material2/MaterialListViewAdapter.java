/*
 * Backs a grid of downloadable materials. getView turns each Material in items into a card with a
 * cover, a name, a badge and a download-state icon, or into a native ad slot when the material's
 * ad type is 1. The row's state code comes from the application's material state map and task list
 * and is kept in ViewHolder.state. onClick uses that code to start, pause, resume or update a
 * download, or to open the detail screen. Clicks store the tapped ViewHolder in the shared holder
 * field, and downloadHandler reads that field later, so a click must set it before the handler's
 * message is processed. Card taps and the state icon also start or finish the hosting Activity, so
 * the context is expected to be an Activity.
 */
package app.material2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MaterialStickerDetailActivity;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperHeaderGridview;
import com.obsavel.videoeditor.view.ProgressPieView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import analytics2.AnalyticsTracker;
import ads.AdViewHelper;
import app.ads.material.MaterialAdProvider;
import app.audio.FileManager;
import app.capture.ui.DisplayUtils;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.data.MaterialDao;
import app.export2.IntLogger;
import app.export2.MaterialKeyBuilder;
import app.export2.UserPrefs;
import app.listeners.MaterialKeyLookup;
import app.listeners.MaterialLookup;
import app.listeners.ListMergeBuilder;
import app.listeners.StringBuilderUtil;
import app.util.CommonUtils;
import app.util.DownloadUtils;
import app.util.EditorUtils;
import app.util3.BitmapLoader;
import app.util3.NetworkStateCallback;
import app.config.AdGate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.ads.NativeAdHolder;

/**
 * Implements OnClickListener itself, so one listener instance serves the card and state icon of
 * every row and tells them apart by view id.
 */
public class MaterialListViewAdapter extends BaseAdapter implements View.OnClickListener {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Holds Objects, but getView casts each entry to Material, so any other element type throws
     * ClassCastException when its row is drawn.
     */
    public ArrayList<Object> items;

    /**
     * Image options are built once from the loading background drawable and reused for every cover
     * load.
     */
    public DisplayImageOptions placeholderOptions;
    /**
     * Holder of the most recently clicked row. It is set in onClick and read later by
     * downloadHandler, so it reflects the latest click rather than the row a pending message was
     * posted for.
     */
    public ViewHolder holder;

    public Boolean showAds = false;
    /**
     * Picks the state icon in getView (0 gives the finish icon, any other value the add icon). It
     * is passed to the detail screen, and only category 1 lets the state icon return a result.
     */
    public int category;

    /**
     * Falls back from the given inflater to one built from the context, and then to one from the
     * application instance, so a null inflater with a null context still yields an inflater.
     */
    public MaterialListViewAdapter(LayoutInflater layoutInflater, Context context, SuperHeaderGridview gridView, Boolean showAds, int category) {
        this.context = context;

        if (layoutInflater != null) {
            inflater = layoutInflater;
        } else if (context != null) {
            inflater = LayoutInflater.from(this.context);
        } else {
            inflater = LayoutInflater.from(VideoEditorApplication.getInstance());
        }

        items = new ArrayList<Object>();
        placeholderOptions = BitmapLoader.decodeBitmap(R.drawable.ic_load_bg, true, true, true);
        this.showAds = showAds;
        this.category = category;
    }

    /**
     * Does nothing for a null or empty list, so it cannot clear the adapter. Otherwise it passes
     * items and the new list to ListMergeBuilder and logs the resulting item count. Callers
     * batching several updates can pass false and call notifyDataSetChanged themselves.
     */
    public void setList2(ArrayList<Material> materialLst, boolean isNotifyDataSetChanged) {
        if (materialLst != null && materialLst.size() > 0) {
            Logger.logInfo("MaterialListViewAdapter", ListMergeBuilder.mergeListsIntoBuilder(items, materialLst, "setList() materialLst.size()").append(items.size()).toString());
            if (isNotifyDataSetChanged) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        // Returns 0 when items is null, so the grid shows no rows instead of throwing.
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change whenever rows are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        int width;
        int height;

        // The cast runs before the null check below, so a null entry is tolerated but a
        // non-Material entry is not.
        final Material material = (Material) items.get(position);
        // Views are built and sized only when no recycled view is offered; a recycled row keeps
        // its holder in the tag and the sizes set when it was inflated.
        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.material_theme_fx_listview_item, parent, false);
            holder.stickerItem = v.findViewById(R.id.ll_material_theme_fx_sticker_item);
            holder.cardView = v.findViewById(R.id.fl_material_material_item);
            RelativeLayout previewLayout = v.findViewById(R.id.rl_material_material_item);
            holder.previewContainer = v.findViewById(R.id.fl_preview_material_item);
            holder.cardView.setOnClickListener(this);
            holder.cover = v.findViewById(R.id.iv_cover_material_item);
            holder.nameText = v.findViewById(R.id.tv_name_material_item);
            Button downloadButton = v.findViewById(R.id.btn_download_material_item);
            // The download and preview buttons are hidden at inflation, and the holder keeps no
            // reference to them, so they stay hidden.
            downloadButton.setVisibility(View.GONE);
            holder.downloadState = v.findViewById(R.id.iv_download_state_material_item);
            holder.downloadState.setOnClickListener(this);
            Button previewButton = v.findViewById(R.id.btn_preview_material_item);
            previewButton.setVisibility(View.GONE);
            holder.newTip = v.findViewById(R.id.iv_new_material_item);
            holder.progressPie = v.findViewById(R.id.progressPieView_material_item);
            holder.progressPie.setShowImage(false);
            holder.progressPie.setVisibility(View.GONE);
            holder.adContainer = v.findViewById(R.id.admobContainer);
            // Two columns share the screen width minus 26dp of margins. If 26dp converts to 78px
            // on a 1080px screen, each cell is (1080 - 78) / 2 = 501px wide, and its height adds
            // the text-area height plus 10dp below that square.
            width = (VideoEditorApplication.getScreenWidth(this.context, true) - DisplayUtils.dpToPx(this.context, 26.0F)) / 2;
            height = width + DisplayUtils.dpToPx(this.context, this.context.getResources().getInteger(R.integer.material_grid_text_height) + 10);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width, height);
            holder.stickerItem.setLayoutParams(layoutParams);
            // The preview square is the cell width less the grid margin on both sides.
            int previewSize = width - DisplayUtils.dpToPx(this.context, this.context.getResources().getInteger(R.integer.material_grid_margin2)) * 2;
            holder.previewContainer.setLayoutParams(new RelativeLayout.LayoutParams(previewSize, previewSize));
            // The cover takes 35/47 of the cell width with integer division, so a 501px cell gives
            // 17535 / 47 = 373px, centred inside the preview frame.
            int coverSize = width * 35 / 47;
            FrameLayout.LayoutParams coverLayoutParams = new FrameLayout.LayoutParams(coverSize, coverSize);
            coverLayoutParams.gravity = Gravity.CENTER;
            holder.cover.setLayoutParams(coverLayoutParams);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        if (material != null) {
            // Ad type 1 marks an ad row: the material card is hidden and the frame shows the
            // shared native ad. This happens only when the provider reports it loaded and actually
            // holds an ad; otherwise the row is left empty.
            if (material.getAdType() == 1) {
                holder.cardView.setVisibility(View.GONE);
                FrameLayout adContainer = holder.adContainer;
                NativeAdHolder nativeHolder = MaterialAdProvider.INSTANCE;
                if (nativeHolder.isLoaded) {
                    adContainer.setVisibility(View.VISIBLE);
                    NativeAd nativeAd = nativeHolder.nativeAd;
                    if (nativeAd != null) {
                        String screenName = nativeHolder.placementId;
                        // The show event is logged every time the row is bound, so scrolling the
                        // slot back into view logs it again.
                        AnalyticsTracker.getInstance(this.context).logEvent("AD_MATERIAL_SHOW_SUCCESS", screenName);
                        AdViewHelper.bindThemeNativeAd(adContainer, nativeAd, screenName, nativeHolder.adUnitId);
                    } else {
                        adContainer.setVisibility(View.GONE);
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            } else {
                // Both visibilities are reset here because a recycled view may last have shown an
                // ad row.
                holder.cardView.setVisibility(View.VISIBLE);
                holder.adContainer.setVisibility(View.GONE);
                holder.nameText.setText(material.getMaterial_name());
                holder.icon = material.getMaterial_icon();
                // Badge priority is pro (only when gate flag 8 is on), then free, then hot, then
                // new; the first match wins. A row matching none hides the badge, so a recycled
                // view does not keep an old one.
                String adState = AdGate.get(0);
                if (AdGate.isEnabled(adState, 8) && material.getIs_pro() == 1) {
                    holder.newTip.setImageResource(R.drawable.bg_store_pro);
                    holder.newTip.setVisibility(View.VISIBLE);
                } else if (material.getIs_free() == 1) {
                    holder.newTip.setImageResource(R.drawable.bg_store_freetip);
                    holder.newTip.setVisibility(View.VISIBLE);
                } else if (material.getIs_hot() == 1) {
                    holder.newTip.setImageResource(R.drawable.bg_store_hottip);
                    holder.newTip.setVisibility(View.VISIBLE);
                } else if (material.getIs_new() == 1) {
                    holder.newTip.setImageResource(R.drawable.bg_store_newtip);
                    holder.newTip.setVisibility(View.VISIBLE);
                } else {
                    holder.newTip.setVisibility(View.GONE);
                }
                VideoEditorApplication.getInstance().displayImage(holder.icon, holder.cover, this.placeholderOptions);
                // Starts at 0 so that a case which breaks early leaves the row in state 0.
                holder.state = 0;
                Map materialPathMap = VideoEditorApplication.getInstance().getMaterialStateMap();
                int i = 0;
                // The map is looked up twice, once to test for null and once to unbox the Integer.
                // A missing entry keeps i at 0, which the switch treats as state 0.
                if (MaterialKeyLookup.lookup(material, new StringBuilder(), "", materialPathMap) != null) {
                    Map materialPathMap2 = VideoEditorApplication.getInstance().getMaterialStateMap();
                    i = (Integer) MaterialKeyLookup.lookup(material, new StringBuilder(), "", materialPathMap2);
                    Logger.logInfo("MaterialListViewAdapter", MaterialNameFormatter.formatMaterial(material, new StringBuilder("not null   getMaterial_name"), ";   material_id", ";  i", i));
                } else {
                    Logger.logInfo("MaterialListViewAdapter", MaterialNameFormatter.formatMaterial(material, new StringBuilder("null   getMaterial_name"), ";   material_id", ";  i", 0));
                }
                Hashtable taskList;
                StringBuilder sb2;
                // Copies the stored code into holder.state. Only code 3 and unknown codes show the
                // state icon, and any unknown code is treated as 3.
                switch (i) {
                    case 0:
                        Logger.logError("MaterialListViewAdapter", "case0   iv_new     holder.state = 0  itemposition为" + position);
                        holder.downloadState.setVisibility(View.GONE);
                        holder.state = 0;
                        break;
                    // When the task list holds a task for this material in state 6, the icon is
                    // hidden and holder.state keeps the 0 set above instead of becoming 1.
                    // onClick's state-6 check, which skips only state 3, then re-adds that task on
                    // the next click.
                    case 1:
                        taskList = VideoEditorApplication.getInstance().getTaskList();
                        sb2 = new StringBuilder();
                        if (MaterialLookup.lookupMaterial(material, sb2, "", taskList) != null) {
                            Hashtable taskList2 = VideoEditorApplication.getInstance().getTaskList();
                            sb2 = new StringBuilder();
                            if (((SiteInfoBean) MaterialLookup.lookupMaterial(material, sb2, "", taskList2)).state == 6) {
                                Logger.logInfo("MaterialListViewAdapter", "taskList state=6");
                                holder.downloadState.setVisibility(View.GONE);
                                break;
                            }
                        }
                        holder.downloadState.setVisibility(View.GONE);
                        holder.state = 1;
                        break;
                    case 2:
                        holder.state = 2;
                        holder.downloadState.setVisibility(View.GONE);
                        break;
                    case 3:
                        holder.state = 3;
                        holder.downloadState.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        holder.downloadState.setVisibility(View.GONE);
                        holder.state = 4;
                        break;
                    case 5:
                        Logger.logError("MaterialListViewAdapter", "case1  iv_pause     holder.state = 5  itemposition为" + position);
                        holder.downloadState.setVisibility(View.GONE);
                        holder.state = 5;
                        break;
                    default:
                        Logger.logError("MaterialListViewAdapter", "default  View.GONE    holder.state = 3    itemposition为" + position);
                        holder.state = 3;
                        holder.downloadState.setVisibility(View.VISIBLE);
                        break;
                }

                // Category 0 shows the finish icon and every other category the add icon, whatever
                // the state code.
                if (category == 0) {
                    holder.downloadState.setImageResource(R.drawable.ic_store_finish);
                } else {
                    holder.downloadState.setImageResource(R.drawable.ic_store_add);
                }
                // The card and cover carry the holder so onClick can reach the material, while the
                // state icon carries "play" plus the id, which onClick strips back to the id.
                holder.material = material;
                holder.cardView.setTag(holder);
                holder.cover.setTag(holder);
                // For a material with id 123 the state icon's tag becomes "play123".
                StringBuilder sbAppend2 = new StringBuilder("play");
                sbAppend2.append(material.getId());
                String sb3 = sbAppend2.toString();
                holder.downloadState.setTag(sb3);
                v.setTag(holder);
            }
        }
        return v;
    }


    // Starts the download of the clicked material; "oldVerCode" carries the installed version when updating.
    public Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message code 1 is handled. Both download paths in onClick post it from a
            // short-lived thread, so this body runs on the looper of the thread that created the
            // adapter, not on the posting thread.
            if (msg.what == 1) {
                Logger.logInfo("MaterialListViewAdapter", new StringBuilder("msg.getData().getIntoldVerCode").append(msg.getData().getInt("oldVerCode", 0)).toString());
                // The shared holder is read when the message is handled, so this acts on the row
                // of the latest click.
                int currentState = holder.state;
                IntLogger.logInt(new StringBuilder().append("holder1.state"), currentState, "MaterialListViewAdapter");
                String str = "";
                Material material = holder.material;
                material.getMaterial_name();
                int state = holder.state;
                boolean isDownloadSuccess = false;

                // The value is 0 for a fresh download from state 0, or the stored version code
                // when updating from state 4.
                int oldVerCode = msg.getData().getInt("oldVerCode", 0);
                String url = material.getDown_zip_url();
                String materialDir = FileManager.getMaterialDir();
                // Material types 5 and 14 are saved under the theme directory; all other types go
                // under the material directory.
                String filePath = material.getMaterial_type() == 5 || material.getMaterial_type() == 14 ? FileManager.getThemeDir() : materialDir;
                String materialKey = MaterialKeyBuilder.buildKey(material, new StringBuilder(), str);
                String materialName = material.getMaterial_name();
                String materialIcon = material.getMaterial_icon();
                int materialId = material.getId();
                int materialType = material.getMaterial_type();
                int verCode = material.getVer_code();
                int fileSize = material.getFile_size();
                double price = material.getPrice();
                String materialPaper = material.getMaterial_paper();
                String materialDetail = material.getMaterial_detail();
                String pubTime = material.getPub_time();
                int isNew = material.getIs_new();
                String materialPic = material.getMaterial_pic();
                int materialSort = material.getMaterial_sort();
                String timeStamp = material.getMusic_timeStamp();
                // The item list is serialized to JSON and must be non-blank for the download to be
                // checked and queued; a blank string only shows the retry toast.
                String itemList = new Gson().toJson(material.getItemlist());
                int musicId = material.music_id;

                if (itemList != null && itemList.trim().length() > 0) {
                    // The bean's last argument is "supdate" only for state 4 and the empty string
                    // otherwise. checkDownloadState returns a string array, and a second element
                    // equal to "0" counts as success here.
                    String[] result = DownloadUtils.checkDownloadState(new SiteInfoBean(0, "", url, filePath, materialKey, 0, materialName, materialIcon, String.valueOf(materialId), musicId, materialType, oldVerCode, verCode, price, materialPaper, "", materialDetail, pubTime, isNew, materialPic, materialSort, timeStamp, itemList, fileSize, state, "", "", 1, null, null, null, state == 4 ? "supdate" : str), context);
                    if (result[1] != null && result[1].equals("0")) {
                        isDownloadSuccess = true;
                    }
                } else {
                    ToastHelper.showToastResGravity(R.string.download_fail_try_again, -1, 0);
                }

                if (isDownloadSuccess) {
                    if (showAds) {
                        Context c = context;
                    }
                    // On success the holder moves to state 1, which a later click handles as a
                    // running download to pause.
                    holder.state = 1;
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Case -1 matches View.NO_ID, a view without an id, and runs the
        // download state machine using the holder stored in that view's tag.
        switch (v.getId()) {
            case -1:
                this.holder = (ViewHolder) v.getTag();
                final int materialId = this.holder.material.getId();
                // Pro gate: for a user not flagged by isUserNoneOrganic, a pro material opens the
                // purchase screen while gate flag 8 is on, unless the stored "material_id"
                // preference equals this id. In that case the preference is reset to 0 and the
                // click continues, so a stored id grants exactly one pass.
                if (!UserPrefs.isUserNoneOrganic(this.context) && this.holder.material.getIs_pro() == 1) {
                    if (AdGate.isEnabled(AdGate.get(0), 8)) {
                        if (AppPrefs.getIntPref(this.context, "material_id", 0) != materialId) {
                            CommonUtils.logPair("SUB_PAGE_MATERIAL_CLICK", "STICKER");
                            EditorUtils.startVipBuyActivity(this.context, "pro_materials", materialId);
                            return;
                        }
                        AppPrefs.putIntPref(this.context, "material_id", 0);
                    }
                }
                if (UserPrefs.isMaterialLocked(this.context)) {
                    this.holder.material.getIs_pro();
                }
                Hashtable taskList = VideoEditorApplication.getInstance().getTaskList();
                StringBuilder sb = new StringBuilder();
                if (MaterialLookup.lookupMaterial(this.holder.material, sb, "", taskList) != null) {
                    StringBuilder sbAppend = new StringBuilder("VideoEditorApplication.getInstance().getTaskList().get(holder1.item.getId()).state");
                    Hashtable taskList2 = VideoEditorApplication.getInstance().getTaskList();
                    StringBuilder sb2 = new StringBuilder();
                    IntLogger.logInt(sbAppend, ((SiteInfoBean) MaterialLookup.lookupMaterial(this.holder.material, sb2, "", taskList2)).state, "MaterialListViewAdapter");
                }
                Hashtable taskList3 = VideoEditorApplication.getInstance().getTaskList();
                StringBuilder sb3 = new StringBuilder();
                // A task in state 6 is re-queued unless the row is in state 3. When the network is
                // up, the material's map entry becomes 1, the task is added again and the holder
                // moves to 1; offline only a connection toast is shown. Either way the click ends
                // here.
                if (MaterialLookup.lookupMaterial(this.holder.material, sb3, "", taskList3) != null) {
                    Hashtable taskList4 = VideoEditorApplication.getInstance().getTaskList();
                    sb3 = new StringBuilder();
                    if (((SiteInfoBean) MaterialLookup.lookupMaterial(this.holder.material, sb3, "", taskList4)).state == 6 && this.holder.state != 3) {
                        Logger.logInfo("MaterialListViewAdapter", new StringBuilder("holder1.item.getId()").append(this.holder.material.getId()).toString());
                        Logger.logInfo("MaterialListViewAdapter", "holder1.state" + this.holder.state);
                        Logger.logInfo("MaterialListViewAdapter", "state == 6");
                        if (NetworkStateCallback.connected) {
                            Hashtable taskList5 = VideoEditorApplication.getInstance().getTaskList();
                            StringBuilder sb4 = new StringBuilder();
                            SiteInfoBean siteInfoBean = (SiteInfoBean) MaterialLookup.lookupMaterial(this.holder.material, sb4, "", taskList5);
                            Map materialPathMap = VideoEditorApplication.getInstance().getMaterialStateMap();
                            materialPathMap.put(siteInfoBean.materialID, 1);
                            DownloadUtils.addDownloadTask(siteInfoBean, this.context);
                            this.holder.state = 1;
                            return;
                        } else {
                            ToastHelper.showToastResGravity(R.string.network_connect_error, -1, 0);
                            return;
                        }
                    }
                }
                // Every remaining click acts on the row's state code.
                switch (this.holder.state) {
                    // State 0 starts a fresh download by posting message 1 with oldVerCode 0 from
                    // a new thread. Without a connection only a toast is shown.
                    case 0:
                        if (NetworkStateCallback.connected) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Message message = Message.obtain();
                                        message.what = 1;
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("oldVerCode", 0);
                                        message.setData(bundle);
                                        downloadHandler.sendMessage(message);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                            return;
                        } else {
                            ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                            return;
                        }
                    // State 1 pauses: the holder moves to 5, the task is passed to the download
                    // manager's pauseDownload, and the map entry becomes 5 so getView draws the
                    // row as state 5.
                    case 1:
                        Logger.logInfo("MaterialListViewAdapter", "设置holder1.state = 5");
                        Logger.logInfo("MaterialListViewAdapter", "holder1.item.getId()" + this.holder.material.getId());
                        this.holder.state = 5;
                        Hashtable taskList6 = VideoEditorApplication.getInstance().getTaskList();
                        StringBuilder sb6 = new StringBuilder();
                        SiteInfoBean siteInfoBean2 = (SiteInfoBean) MaterialLookup.lookupMaterial(this.holder.material, sb6, "", taskList6);
                        Logger.logInfo("MaterialListViewAdapter", "siteInfoBean" + siteInfoBean2);
                        if (siteInfoBean2 != null) {
                            StringBuilder sbAppend2 = new StringBuilder("siteInfoBean.materialID ");
                            IntLogger.logInt(StringBuilderUtil.appendAndLog(sbAppend2, siteInfoBean2.materialID, "MaterialListViewAdapter", "siteInfoBean.state "), siteInfoBean2.state, "MaterialListViewAdapter");
                        }
                        VideoEditorApplication.getInstance().getDownloadManager().pauseDownload(siteInfoBean2);
                        Map materialPathMap2 = VideoEditorApplication.getInstance().getMaterialStateMap();
                        StringBuilder sb7 = new StringBuilder();
                        materialPathMap2.put(MaterialKeyBuilder.buildKey(this.holder.material, sb7, ""), 5);
                        return;
                    case 2:
                        this.holder.state = 2;
                        return;
                    // State 3 opens the detail screen with a plain startActivity, without the
                    // category or a request code, unlike a card tap.
                    case 3:
                        Intent intent1 = new Intent(this.context, MaterialStickerDetailActivity.class);
                        intent1.putExtra("material", this.holder.material);
                        this.context.startActivity(intent1);
                        return;
                    // State 4 re-downloads using the installed version code from the DAO, or 0
                    // when no site info is stored, so the handler builds its bean with "supdate".
                    case 4:
                        if (NetworkStateCallback.connected) {
                            Logger.logInfo("MaterialListViewAdapter", new StringBuilder("holder1.item.getId()").append(this.holder.material.getId()).toString());
                            MaterialDao materialDao = (MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao;
                            SiteInfoBean siteInfo = materialDao.getSiteInfo(this.holder.material.getId());
                            final int verCode = siteInfo != null ? siteInfo.materialVerCode : 0;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Message message = Message.obtain();
                                        message.what = 1;
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("oldVerCode", verCode);
                                        message.setData(bundle);
                                        downloadHandler.sendMessage(message);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                            return;
                        } else {
                            ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                            return;
                        }
                    // State 5 resumes only when a task exists: the holder and map entry go back to
                    // 1 and the task is re-added. With no task the click does nothing, and offline
                    // it shows a toast.
                    case 5:
                        if (NetworkStateCallback.connected) {
                            Hashtable taskList7 = VideoEditorApplication.getInstance().getTaskList();
                            StringBuilder sb8 = new StringBuilder();
                            if (MaterialLookup.lookupMaterial(this.holder.material, sb8, "", taskList7) != null) {
                                this.holder.state = 1;
                                Hashtable taskList8 = VideoEditorApplication.getInstance().getTaskList();
                                StringBuilder sb9 = new StringBuilder();
                                SiteInfoBean siteInfoBean3 = (SiteInfoBean) MaterialLookup.lookupMaterial(this.holder.material, sb9, "", taskList8);
                                Map materialPathMap3 = VideoEditorApplication.getInstance().getMaterialStateMap();
                                StringBuilder sb10 = new StringBuilder();
                                materialPathMap3.put(MaterialKeyBuilder.buildKey(this.holder.material, sb10, ""), 1);
                                StringBuilder sb11 = new StringBuilder();
                                DownloadUtils.addDownloadTask((SiteInfoBean) MaterialLookup.lookupMaterial(this.holder.material, sb11, "", (Hashtable) VideoEditorApplication.getInstance().getTaskList()), this.context);
                                return;
                            }
                            return;
                        }
                        ToastHelper.showToastResGravity(R.string.network_connect_error, -1, 0);
                        return;
                    default:
                        return;
                }
            // A card tap opens the detail screen for a result with request code 9, passing the
            // material and category. The context must be an Activity or the cast throws.
            case R.id.fl_material_material_item:
                ViewHolder holder2 = (ViewHolder) v.getTag();
                this.holder = holder2;
                Material material = holder2.material;
                Intent intent = new Intent(this.context, MaterialStickerDetailActivity.class);
                intent.putExtra("material", material);
                intent.putExtra("category_type", this.category);
                ((Activity) this.context).startActivityForResult(intent, 9);
                return;
            // Only category 1 reacts to the state icon. It strips the 4-character "play" prefix
            // from the tag, returns the id string with result code -1 (RESULT_OK) and finishes the
            // Activity.
            case R.id.iv_download_state_material_item:
                if (this.category == 1) {
                    String tag = (String) v.getTag();
                    String strSubstring = tag.substring(4, tag.length());
                    Intent intent2 = new Intent();
                    intent2.putExtra("apply_new_material_id", strSubstring);
                    ((Activity) this.context).setResult(-1, intent2);
                    ((Activity) this.context).finish();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Holds per-row view references plus the bound material and its state code; the same instance
     * is the tag of the row view, the card and the cover.
     */
    public class ViewHolder {
        public CardView cardView;
        public LinearLayout stickerItem;
        public FrameLayout previewContainer;
        public ImageView cover;
        public Material material;
        public String icon;
        public ImageView downloadState;
        public ImageView newTip;
        public TextView nameText;
        public ProgressPieView progressPie;
        public FrameLayout adContainer;
        /**
         * The download state code, 0 to 5, is read and written by getView, onClick and
         * downloadHandler.
         */
        public int state = 0;
    }

}

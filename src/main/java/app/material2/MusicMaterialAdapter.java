/*
 * Lists music materials and handles downloading and previewing them. getView reads each row's
 * download status from the application's material state map and task table, copies it into
 * ViewHolder.state, and sets the row's preview, seek and state-icon listeners, which send intents
 * to PlayService. A tap on the download button goes to onClick, which checks pro access and then
 * restarts, pauses or resumes a task directly, or posts a message to handler through a short
 * worker thread. handler builds a SiteInfoBean and starts the download. The row and its material
 * travel together in that message, so a row that has since been recycled for another material
 * keeps its views unchanged.
 */
package app.material2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.MusicInfoBean;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.music.PlayService;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.view.ProgressPieView;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import app.ads.material.MaterialAdProvider;
import app.listeners.LogAppendHelper;
import app.listeners.LogUtil;
import app.listeners.MaterialKeyLookup;
import app.listeners.MaterialLookup;
import app.audio.FileManager;
import app.export2.MaterialKeyBuilder;
import app.export2.UserPrefs;
import app.data.MaterialDao;
import app.data.MusicMaterialDao;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.util.CommonUtils;
import app.util.DownloadUtils;
import app.util.EditorUtils;
import app.util3.NetworkStateCallback;
import ads.AdViewHelper;
import app.config.AdGate;
import analytics2.AnalyticsTracker;
import app.state.ActivityUtil;
import app.ads.NativeAdHolder;

/**
 * List adapter for music materialList. Each row is either a native ad or a material with download,
 * pause, resume and preview controls. A row's download state lives in the application-wide
 * material state map, and getView copies it into ViewHolder.state.
 */
public class MusicMaterialAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Used to inflate rows, start PlayService, read and write preferences, open the purchase
     * screen and start download tasks.
     */
    public Context context;
    /**
     * getView indexes this list by position directly, so each position getCount reports must exist
     * in it. A null entry still gets its listeners, but its views keep whatever the recycled row
     * last showed.
     */
    public List<Material> materialList;
    public LayoutInflater inflater;

    /**
     * Compared only with 0. In mode 0 the state-icon tap does nothing, and finished rows show the
     * finish icon instead of the add icon.
     */
    public int mode;

    /**
     * Called from the state-icon tap when mode is not 0. A null listener makes that tap only stop
     * playback.
     */
    public MaterialActionListener actionListener;

    public Boolean proEnabled = false;

    /**
     * The row of the most recent download-button tap, written by onClick. handler reads the row
     * from its message instead, so a later tap that overwrites this field does not affect a
     * message that is already queued.
     */
    public ViewHolder holder1;

    /**
     * An empty tagName makes the preview taps log the category event with categoryName. Otherwise
     * they log the tag event with tagName. Both values are also stored in every SiteInfoBean that
     * handler builds.
     */
    public String tagName = "";
    public String categoryName = "";

    /**
     * Receives the material whenever a tap hides a visible badge, just before the material's
     * is_new flag is cleared to 0.
     */
    public MusicMaterialDao newTipCallback;

    /**
     * The materialList list starts empty, and callers fill the public list. Mode 0 shows the finish
     * icon on downloaded rows and ignores taps on the state icon. Any other mode shows the add
     * icon and passes the tapped material to actionListener.
     */
    public MusicMaterialAdapter(Context context, Boolean proEnabled, int mode, MaterialActionListener actionListener,
                                MusicMaterialDao newTipCallback, String tagName, String categoryName) {
        super();
        this.context = context;

        this.mode = mode;
        this.actionListener = actionListener;
        this.newTipCallback = newTipCallback;
        this.tagName = tagName;
        this.categoryName = categoryName;
        inflater = LayoutInflater.from(context);
        materialList = new ArrayList<Material>();
        this.proEnabled = proEnabled;
        new ArrayMap<>();
    }


    /**
     * Only the download button reaches this handler. getView replaces the state icon's listener on
     * every bind. Stores the tapped row in the holder1 field and passes that row to the handler.
     */
    public void onClick(View view) {
        int id = view.getId();
        // Only the download button is checked here. The state icon's listener is replaced in
        // getView, so this method never receives its taps.
        if (id == R.id.btn_download_material_item) {
            holder1 = (ViewHolder) view.getTag();
            // Pro gate: for a non-VIP user, a pro material in state 0 or 4 opens the purchase
            // screen when the gate flag is on. The exception is when the stored material_id
            // preference equals this material's id. In that case the preference is reset to 0 and
            // the download goes ahead, so the pass works once. For example, with the preference at
            // 42, tapping material 42 clears it and downloads, and the next tap on 42 opens the
            // purchase screen again.
            if (!ActivityUtil.isVip(context)) {
                if (holder1.material.getIs_pro() == 1) {
                    int state = holder1.state;
                    if ((state == 0 || state == 4) && AdGate.isEnabled(AdGate.get(0), 8)) {
                        int id1 = holder1.material.getId();
                        if (AppPrefs.getIntPref(this.context, "material_id", 0) != id1) {
                            CommonUtils.logPair("SUB_PAGE_MATERIAL_CLICK", "MUSIC");
                            EditorUtils.startVipBuyActivity(this.context, "pro_materials", id1);
                            return;
                        }
                        AppPrefs.putIntPref(this.context, "material_id", 0);
                    }
                }
            }
            if (UserPrefs.getGooglePlaySub(context)) if (holder1.material.getIs_pro() == 1) { }
            // Tapping a row that shows a badge hides the badge, saves the material through
            // newTipCallback and clears its is_new flag, so the badge stays hidden on rebind
            // unless another flag shows one.
            if (holder1.newTipIcon.getVisibility() == View.VISIBLE) {
                holder1.newTipIcon.setVisibility(View.GONE);
                newTipCallback.saveMusicMaterial(holder1.material);
                holder1.material.setIs_new(0);
            }
            // Creates the shared task table if it does not exist yet, so every lookup below gets a
            // map.
            if (VideoEditorApplication.getInstance().taskList == null) {
                VideoEditorApplication.getInstance().taskList = new Hashtable<String, SiteInfoBean>();
            }
            Hashtable<String, SiteInfoBean> taskList = VideoEditorApplication.getInstance().taskList;
            {
                if (MaterialLookup.lookupMaterial(holder1.material, new StringBuilder(), "", taskList) != null) {
                    LogUtil.appendAndLog(new StringBuilder("VideoEditorApplication.getInstance().taskList.get(holder1.item.getId()).state"),
                            ((SiteInfoBean) MaterialLookup.lookupMaterial(holder1.material, new StringBuilder(), "",
                                    VideoEditorApplication.getInstance().taskList)).state, "MaterialMusicAdapter");
                }
            }

            Hashtable<String, SiteInfoBean> taskList1 = VideoEditorApplication.getInstance().taskList;
            {
                if (MaterialLookup.lookupMaterial(holder1.material, new StringBuilder(), "", taskList1) != null) {
                    // A task whose state is 6, on a row not in state 3, is handled here before the
                    // state switch. It is re-queued when online, or reported with a toast when
                    // offline. Both paths return, so rows that getView drew with the pause icon
                    // for a state-6 task (holder state 0) resume here and do not start a new
                    // download.
                    if (((SiteInfoBean) MaterialLookup.lookupMaterial(holder1.material, new StringBuilder(), "",
                            VideoEditorApplication.getInstance().taskList)).state == 6 && holder1.state != 3) {
                        Logger.logError("MaterialMusicAdapter", new StringBuilder("holder1.item.getId()").append(holder1.material.getId()).toString());
                        Logger.logError("MaterialMusicAdapter", "holder1.state" + holder1.state);
                        Logger.logError("MaterialMusicAdapter", "state == 6");
                        if (NetworkStateCallback.connected) {
                            SiteInfoBean siteInfoBean = (SiteInfoBean) MaterialLookup.lookupMaterial(holder1.material, new StringBuilder(), "", VideoEditorApplication.getInstance().taskList);
                            // Marks the task as downloading (1) in the state map, keyed by the
                            // task's own materialID, so the next getView draws the progress pie.
                            VideoEditorApplication.getInstance().getMaterialStateMap().put(siteInfoBean.materialID, 1);
                            DownloadUtils.addDownloadTask(siteInfoBean, context);
                            holder1.state = 1;
                            holder1.stateIcon.setVisibility(View.GONE);
                            holder1.progressView.setVisibility(View.VISIBLE);
                            holder1.progressView.setProgress(siteInfoBean.getProgressText());
                            return;
                        }
                        ToastHelper.scheduleGapToast(R.string.network_connect_error, -1, 0);
                        return;
                    }
                }
            }

            // The row and the material it showed at tap time are paired, and the state is copied,
            // because the row can be recycled for another material before handler runs. handler
            // compares the pair to decide whether it may still change the row's views.
            final Object[] tapped = {holder1, holder1.material};
            final int tappedState = holder1.state;
            // State 0 starts a fresh download. The worker thread only builds a message with
            // oldVerCode 0 and sends it to handler, which does the work on the handler's looper.
            if (holder1.state == 0) {
                if (NetworkStateCallback.connected) {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Message msg = Message.obtain();
                                // what 1 is the only message code handler acts on. arg1 carries
                                // the row state, which handler passes on as the task's type.
                                msg.what = 1;
                                msg.obj = tapped;
                                msg.arg1 = tappedState;
                                int verCode = 0;
                                Bundle bundle = new Bundle();
                                bundle.putInt("oldVerCode", verCode);
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    ToastHelper.scheduleGapToast(R.string.network_bad, -1, 0);
                }
            } else if (holder1.state == 4) {
                if (NetworkStateCallback.connected) {
                    Logger.logError("MaterialMusicAdapter", new StringBuilder("holder1.item.getId()").append(holder1.material.getId()).toString());
                    int oldVersionCode = 0;
                    SiteInfoBean updateSiteInfoBean = ((MaterialDao) VideoEditorApplication.getInstance().downloadManager.materialDao).getSiteInfo(holder1.material.getId());
                    if (updateSiteInfoBean != null) {
                        oldVersionCode = updateSiteInfoBean.materialVerCode;
                    }
                    final int oldVerCode = oldVersionCode;
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Message msg = Message.obtain();
                                msg.what = 1;
                                msg.obj = tapped;
                                msg.arg1 = tappedState;
                                Bundle bundle = new Bundle();
                                bundle.putInt("oldVerCode", oldVerCode);
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    ToastHelper.scheduleGapToast(R.string.network_bad, -1, 0);
                }
            } else if (holder1.state == 1) {
                Logger.logError("MaterialMusicAdapter", "设置holder1.state = 5");
                Logger.logError("MaterialMusicAdapter", "holder1.item.getId()" + holder1.material.getId());
                holder1.state = 5;
                holder1.progressView.setVisibility(View.GONE);
                holder1.stateIcon.setVisibility(View.VISIBLE);
                holder1.stateIcon.setImageResource(R.drawable.ic_store_pause);
                SiteInfoBean siteInfoBean = (SiteInfoBean) MaterialLookup.lookupMaterial(holder1.material, new StringBuilder(), "", VideoEditorApplication.getInstance().taskList);
                Logger.logError("MaterialMusicAdapter", "siteInfoBean" + siteInfoBean);
                if (siteInfoBean != null) {
                    LogUtil.appendAndLog(LogAppendHelper.appendAndLog(new StringBuilder("siteInfoBean.materialID "), siteInfoBean.materialID, "MaterialMusicAdapter", "siteInfoBean.state "), siteInfoBean.state, "MaterialMusicAdapter");
                }
                VideoEditorApplication.getInstance().downloadManager.pauseDownload(siteInfoBean);

                // Keyed by MaterialKeyBuilder.buildKey, the same key getView looks up through
                // MaterialKeyLookup, so the paused state survives scrolling.
                VideoEditorApplication.getInstance().getMaterialStateMap().put(MaterialKeyBuilder.buildKey(holder1.material, new StringBuilder(), ""), 5);

            } else if (holder1.state == 5) {
                if (NetworkStateCallback.connected) {
                    boolean bFindDownloadTask = false;
                    {
                        Object downloadSiteInfoBean = MaterialLookup.lookupMaterial(holder1.material,
                                new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList());
                        if (downloadSiteInfoBean != null) {
                            bFindDownloadTask = true;
                        }
                    }
                    if (bFindDownloadTask) {
                        holder1.state = 1;
                        SiteInfoBean siteInfoBean = (SiteInfoBean) MaterialLookup.lookupMaterial(holder1.material, new StringBuilder(), "",
                                VideoEditorApplication.getInstance().taskList);
                        holder1.stateIcon.setVisibility(View.GONE);
                        holder1.progressView.setVisibility(View.VISIBLE);
                        holder1.progressView.setProgress(siteInfoBean.getProgressText());
                        // Sets the state map back to 1 before the task is re-added, so rows bound
                        // again during the download show progress.
                        VideoEditorApplication.getInstance().getMaterialStateMap().put(
                                MaterialKeyBuilder.buildKey(holder1.material, new StringBuilder(), ""), 1);
                        DownloadUtils.addDownloadTask(siteInfoBean, context);
                    }
                } else {
                    ToastHelper.scheduleGapToast(R.string.network_connect_error, -1, 0);
                }
            } else if (holder1.state == 2) {
                holder1.state = 2;
            }
        }
    }

    /**
     * Runs on the looper of the thread that built the adapter. It acts on the row and material
     * carried in the message, and touches the row's views only if it still holds that material.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // All fields below are copied from the material carried in the message, not from
            // whatever the row now shows.
            if (msg.what == 1) {
                boolean isZipDownloadOK = false;
                Object[] tapped = (Object[]) msg.obj;
                ViewHolder holder1 = (ViewHolder) tapped[0];
                Material material = (Material) tapped[1];
                String productKey = material.getMaterial_name();
                // The tapped row state. It becomes the task's type, and a value of 4 adds the
                // "supdate" marker as the last constructor argument.
                int materialType = msg.arg1;
                // 0 for a fresh download (state 0) or when no earlier copy was found. Otherwise it
                // is the version code saved for the earlier copy.
                int oldVerCode = msg.getData().getInt("oldVerCode", 0);
                String zipUrl = material.getDown_zip_url();
                String filePath = FileManager.getMusicDownloadDir();
                StringBuilder nameBuilder = new StringBuilder();
                // The same key format used for the state map, stored on the task so the task and
                // the row's state resolve to one material.
                String compoundId = MaterialKeyBuilder.buildKey(material, nameBuilder, "");
                String materialName = material.getMaterial_name();
                String materialIcon = material.getMaterial_icon();
                int materialID = material.getId();
                int materialType2 = material.getMaterial_type();
                int verCode = material.getVer_code();
                int fileSize = material.getFile_size();
                double price = material.getPrice();
                String materialPaper = material.getMaterial_paper();
                String tagGroup = material.getTag_name_merge();
                String comment = material.getMaterial_detail();
                String pubTime = material.getPub_time();
                int isNew = material.getIs_new();
                String materialPic = material.getMaterial_pic();
                int materialSort = material.getMaterial_sort();
                String musicTimeSamp = material.getMusic_timeStamp();
                // The material's item list is serialized with Gson and stored on the task as a
                // JSON string.
                String itemstring = new Gson().toJson(material.getItemlist());
                if (itemstring != null && itemstring.trim().length() > 0) {
                    SiteInfoBean siteInfoBean = new SiteInfoBean(0, "", zipUrl, filePath, compoundId, 0,
                            materialName, materialIcon, String.valueOf(materialID),
                            material.music_id, materialType2, oldVerCode, verCode, price, materialPaper,
                            tagGroup, comment, pubTime, isNew, materialPic,
                            materialSort, musicTimeSamp, itemstring,
                            fileSize, materialType, tagName,
                            categoryName, 1, null,
                            null, null, materialType == 4 ? "supdate" : "");
                    // The download counts as started only when the second element of the returned
                    // array is "0". Any other value leaves the row unchanged.
                    String[] result = DownloadUtils.checkDownloadState(siteInfoBean, context);
                    if (result[1] != null && result[1].equals("0")) {
                        isZipDownloadOK = true;
                    }
                } else {
                    ToastHelper.scheduleGapToast(R.string.download_fail_try_again, -1, 0);
                }
                // Reference equality with the material captured at tap time. If the row has been
                // rebound to another material, its views are left alone and the next getView draws
                // the correct state.
                if (isZipDownloadOK && holder1.material == material) {
                    if (proEnabled) {
                    }
                    holder1.state = 1;
                    holder1.stateIcon.setVisibility(View.GONE);
                    holder1.progressView.setVisibility(View.VISIBLE);
                    holder1.progressView.setProgress(0);
                }
            }
        }
    };

    public int getCount() {
        // A null list reports zero rows rather than failing.
        if (materialList != null)
            return materialList.size();
        return 0;
    }

    public Object getItem(int position) {
        return materialList.get(position);
    }

    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder1;
        // Read before the null check, so a null entry skips all binding below but still gets fresh
        // click listeners.
        final Material material = materialList.get(position);

        // New rows inflate the layout, look up their views once and keep them in a ViewHolder
        // stored as the view's tag. Recycled rows reuse that holder, so every field set below must
        // be reset on each bind.
        if (convertView == null) {
            holder1 = new ViewHolder();
            convertView = inflater.inflate(R.layout.material_listview_music,
                    parent, false);
            holder1.itemFrame = (FrameLayout) convertView.findViewById(R.id.fl_material_material_item);
            holder1.playLayout = (RelativeLayout) convertView.findViewById(R.id.rl_play_material_item);
            holder1.nameText = (TextView) convertView.findViewById(R.id.tv_name_material_item);
            holder1.downloadButton = (Button) convertView.findViewById(R.id.btn_download_material_item);
            holder1.stateIcon = (ImageView) convertView.findViewById(R.id.iv_download_state_material_item);
            holder1.newTipIcon = (ImageView) convertView.findViewById(R.id.iv_new_material_item);
            holder1.progressView = (ProgressPieView) convertView.findViewById(R.id.progressPieView_material_item);
            holder1.progressView.setShowImage(false);
            holder1.soundIcon = (ImageView) convertView.findViewById(R.id.iv_sound_icon);
            holder1.soundPlayIcon = (ImageView) convertView.findViewById(R.id.iv_sound_play_icon);


            // The download button sends taps to the adapter's onClick. The state icon's listener
            // set on the next line is replaced on every bind further down.
            holder1.downloadButton.setOnClickListener(this);
            holder1.stateIcon.setOnClickListener(this);

            holder1.tagText = (TextView) convertView.findViewById(R.id.tv_tag_group_material_item);
            holder1.timeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_time_material_item);
            holder1.startText = (TextView) convertView.findViewById(R.id.tv_start_material_item);
            holder1.endText = (TextView) convertView.findViewById(R.id.tv_end_material_item);
            holder1.seekBar = (SeekBar) convertView.findViewById(R.id.seekbar_material_item);
            holder1.seekBar.setPadding(0, 0, 0, 0);
            holder1.loadingText = (TextView) convertView.findViewById(R.id.tv_loading_material_item);

            holder1.adLayout = (RelativeLayout) convertView.findViewById(R.id.fl_ad_material_item);
            RelativeLayout adView = (RelativeLayout) convertView.findViewById(R.id.rl_ad);
            TextView nameTextView = convertView.findViewById(R.id.tv_ad_name_material_item);
            TextView paperTextView = convertView.findViewById(R.id.tv_ad_paper_material_item);
            Button actionView = convertView.findViewById(R.id.btn_ad_action_material_item);
            TextView install = (TextView) convertView.findViewById(R.id.btn_fb_install);
            LinearLayout adChoices = (LinearLayout) convertView.findViewById(R.id.ad_choices);

            convertView.setTag(holder1);
        } else {
            holder1 = (ViewHolder) convertView.getTag();
        }

        if (material != null) {
            int adType = material.getAdType();
            // Ad type 1 hides the material frame and shows the shared native ad, but only if the
            // provider reports a loaded, non-null ad. Otherwise both parts are hidden and the row
            // draws nothing. Binding continues below for ad rows too, on their hidden views.
            if (adType == 1) {
                holder1.itemFrame.setVisibility(View.GONE);
                RelativeLayout view = holder1.adLayout;
                view.setVisibility(View.VISIBLE);
                view.setBackgroundResource(R.color.white);

                NativeAdHolder holderA = MaterialAdProvider.INSTANCE;
                if (holderA.isLoaded) {
                    NativeAd adHolder = holderA.nativeAd;
                    if (adHolder != null) {
                        String placement = holderA.placementId;
                        // Logs an ad show event with the placement before binding the ad into the
                        // row's layout.
                        AnalyticsTracker.getInstance(context).logEvent("AD_MATERIAL_SHOW_SUCCESS", placement);
                        AdViewHelper.bindNativeAdToLayout(view, adHolder, placement, holderA.adUnitId);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                } else {
                    view.setVisibility(View.GONE);
                }
            } else {
                holder1.itemFrame.setVisibility(View.VISIBLE);
                holder1.adLayout.setVisibility(View.GONE);
            }

            // Every bind resets the row to its collapsed, not-playing look, so a recycled row that
            // was previewing does not show another material's timeline.
            holder1.tagText.setVisibility(View.VISIBLE);
            holder1.timeLayout.setVisibility(View.GONE);
            holder1.nameText.setText(material.getMaterial_name());
            holder1.tagText.setText(material.getTag_name_merge());
            String xxxxxicon = material.getMaterial_icon();
            // Badge priority: pro (only when the gate flag is on), then free, then hot, then new.
            // For example, a material with is_free 1 and is_hot 1 shows the free badge.
            if (AdGate.isEnabled(AdGate.get(0), 8) && material.getIs_pro() == 1) {
                holder1.newTipIcon.setImageResource(R.drawable.bg_store_pro);
                holder1.newTipIcon.setVisibility(View.VISIBLE);
            } else if (material.getIs_free() == 1) {
                holder1.newTipIcon.setImageResource(R.drawable.bg_store_freetip);
                holder1.newTipIcon.setVisibility(View.VISIBLE);
            } else if (material.getIs_hot() == 1) {
                holder1.newTipIcon.setImageResource(R.drawable.bg_store_hottip);
                holder1.newTipIcon.setVisibility(View.VISIBLE);
            } else if (material.getIs_new() == 1) {
                holder1.newTipIcon.setImageResource(R.drawable.bg_store_newtip);
                holder1.newTipIcon.setVisibility(View.VISIBLE);
            } else {
                holder1.newTipIcon.setVisibility(View.GONE);
            }
            // Reset before the lookup because the holder may carry a state from a recycled row.
            // Cases that set no state of their own keep this 0.
            holder1.state = 0;
            Map<String, Integer> stateMap = VideoEditorApplication.getInstance().getMaterialStateMap();
            Integer i = null;
            {
                // A material with no entry in the state map counts as 0, not yet downloaded.
                if (MaterialKeyLookup.lookup(material, new StringBuilder(), "", stateMap) != null) {
                    Map<String, Integer> map = VideoEditorApplication.getInstance().getMaterialStateMap();
                    i = (Integer) MaterialKeyLookup.lookup(material, new StringBuilder(), "", map);
                    Logger.logInfo("MaterialMusicAdapter", MaterialNameFormatter.formatMaterial(material, new StringBuilder("not null   getMaterial_name"), ";   material_id", ";  i", i));
                } else {
                    i = 0;
                    Logger.logInfo("MaterialMusicAdapter", MaterialNameFormatter.formatMaterial(material, new StringBuilder("null   getMaterial_name"),
                            ";   material_id", ";  i", i));
                }
            }
            // The state map value picks the row's look. 0 and 4 show the download icon, 1 shows
            // progress, 5 shows the pause icon, 2 and 3 show the finish or add icon by mode, and
            // any other value is drawn and stored as 3.
            switch (i) {
                case 0:
                    holder1.downloadButton.setVisibility(View.VISIBLE);
                    holder1.stateIcon.setVisibility(View.VISIBLE);
                    holder1.stateIcon.setImageResource(R.drawable.ic_store_download);
                    holder1.progressView.setVisibility(View.GONE);
                    holder1.state = 0;
                    break;
                case 1:
                    Hashtable<String, SiteInfoBean> taskList = VideoEditorApplication.getInstance().taskList;

                    // A state-1 entry whose task has state 6 shows the pause icon but keeps holder
                    // state 0. The download tap then reaches onClick's state-6 branch, which
                    // re-queues the task.
                    if (MaterialLookup.lookupMaterial(material, new StringBuilder(), "", taskList) != null
                            && ((SiteInfoBean) MaterialLookup.lookupMaterial(material, new StringBuilder(), "",
                            VideoEditorApplication.getInstance().taskList)).state == 6) {
                        Logger.logError("MaterialMusicAdapter", "taskList state=6");
                        holder1.downloadButton.setVisibility(View.VISIBLE);
                        holder1.stateIcon.setVisibility(View.VISIBLE);
                        holder1.progressView.setVisibility(View.GONE);
                        holder1.stateIcon.setImageResource(R.drawable.ic_store_pause);
                    } else {
                        holder1.downloadButton.setVisibility(View.VISIBLE);
                        holder1.stateIcon.setVisibility(View.GONE);
                        holder1.state = 1;
                        holder1.progressView.setVisibility(View.VISIBLE);
                        Hashtable<String, SiteInfoBean> currentTaskList = VideoEditorApplication.getInstance().taskList;
                        SiteInfoBean downloadBean = (SiteInfoBean) MaterialLookup.lookupMaterial(material, new StringBuilder(), "", currentTaskList);
                        // Progress uses the file on disk when it exists, otherwise the task's
                        // downloadLength. A task with fileSize 0 or no task at all shows 0 and
                        // avoids a division by zero.
                        if ((downloadBean != null) && (downloadBean.fileSize != 0)) {
                            File file = new File(downloadBean.sFilePath
                                    + File.separator + downloadBean.sFileName);
                            long downloadedSize;
                            if (file.exists()) {
                                downloadedSize = file.length();
                            } else {
                                downloadedSize = downloadBean.downloadLength;
                            }
                            // Per-mille is floored and then divided by 10 as an int. For example,
                            // 512 of 2048 bytes gives 250, shown as 25, and 1 of 3 bytes gives
                            // 333, shown as 33.
                            int percent = (int) Math.floor((float) downloadedSize / downloadBean.fileSize * 1000) / 10;
                            holder1.progressView.setProgress(percent);
                        } else {
                            holder1.progressView.setProgress(0);
                        }
                    }
                    break;
                case 5:
                    holder1.stateIcon.setVisibility(View.VISIBLE);
                    holder1.stateIcon.setImageResource(R.drawable.ic_store_pause);
                    holder1.downloadButton.setVisibility(View.VISIBLE);
                    holder1.state = 5;
                    holder1.progressView.setVisibility(View.GONE);
                    break;
                case 4:
                    holder1.state = 4;
                    holder1.progressView.setVisibility(View.GONE);
                    holder1.stateIcon.setVisibility(View.VISIBLE);
                    holder1.stateIcon.setImageResource(R.drawable.ic_store_download);
                    holder1.downloadButton.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder1.state = 3;
                    holder1.downloadButton.setVisibility(View.GONE);
                    holder1.progressView.setVisibility(View.GONE);
                    holder1.stateIcon.setVisibility(View.VISIBLE);
                    if (this.mode == 0) {
                        holder1.stateIcon.setImageResource(R.drawable.ic_store_finish);
                    } else {
                        holder1.stateIcon.setImageResource(R.drawable.ic_store_add);
                    }
                    break;
                case 2:
                    holder1.state = 2;
                    holder1.downloadButton.setVisibility(View.GONE);
                    holder1.progressView.setVisibility(View.GONE);
                    holder1.stateIcon.setVisibility(View.VISIBLE);
                    if (this.mode == 0) {
                        holder1.stateIcon.setImageResource(R.drawable.ic_store_finish);
                    } else {
                        holder1.stateIcon.setImageResource(R.drawable.ic_store_add);
                    }
                    break;
                default:
                    holder1.progressView.setVisibility(View.GONE);
                    holder1.state = 3;
                    holder1.downloadButton.setVisibility(View.GONE);
                    holder1.stateIcon.setVisibility(View.VISIBLE);
                    if (this.mode == 0) {
                        holder1.stateIcon.setImageResource(R.drawable.ic_store_finish);
                    } else {
                        holder1.stateIcon.setImageResource(R.drawable.ic_store_add);
                    }
            }
            // Set after the state so that handler's identity check compares against the material
            // this row now shows.
            holder1.material = material;
            // The loading text is hidden only for state 3, including unknown map values drawn as
            // 3. State 2 rows still show it.
            if (holder1.state == 3) {
                holder1.loadingText.setVisibility(View.GONE);
            } else {
                holder1.loadingText.setVisibility(View.VISIBLE);
            }
            holder1.soundIcon.setVisibility(View.VISIBLE);
            holder1.soundPlayIcon.setVisibility(View.GONE);

            // These three views carry the holder, so their shared click handlers can find the row
            // from the clicked view.
            holder1.itemFrame.setTag(holder1);
            holder1.playLayout.setTag(holder1);
            holder1.downloadButton.setTag(holder1);

            // Each tag joins a fixed prefix with the material id. For example, material 42 gives
            // the progress pie the tag "process42".
            MaterialTagUtil.setMaterialTag(material, new StringBuilder("sound_icon"), holder1.soundIcon);
            MaterialTagUtil.setMaterialTag(material, new StringBuilder("sound_play_icon"), holder1.soundPlayIcon);
            MaterialTagUtil.setMaterialTag(material, new StringBuilder("play"), holder1.stateIcon);
            MaterialTagUtil.setMaterialTag(material, new StringBuilder("new_material"), holder1.newTipIcon);

            holder1.progressView.setTag("process" + material.getId());
            holder1.seekBar.setTag("seekbar" + material.getId());
            holder1.loadingText.setTag("tv_loading" + material.getId());
            holder1.startText.setTag("tv_start" + material.getId());
            holder1.endText.setTag("tv_end" + material.getId());
            holder1.tagText.setTag("tv_tag_group" + material.getId());
            holder1.timeLayout.setTag("rl_time" + material.getId());

            convertView.setTag(holder1);
        }

        // Replaces the adapter as this icon's listener on every bind. In modes other than 0, it
        // stops playback through PlayService, then gives the material to actionListener, keeping
        // the icon disabled while the listener runs.
        holder1.stateIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mode == 0) {
                    return;
                }
                view.setEnabled(false);
                Intent intent = new Intent();
                intent.setClass(context, PlayService.class);
                intent.setAction("com.obsavel.videoeditor.ACTION_MEDIA_STOP_SERVICE");
                context.startService(intent);
                if (actionListener != null) {
                    actionListener.onMaterialAction(MusicMaterialAdapter.this, material);
                }
                view.setEnabled(true);
            }
        });
        // Preview toggle. The current tag text visibility decides whether to start or stop:
        // visible means start the animation and show the timeline, hidden means collapse and reset
        // the seek bar. A downloaded row (state 3) plays the local music path with false. Any
        // other row plays the material_pic value with true.
        holder1.playLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewHolder holder = (ViewHolder) view.getTag();
                if (TextUtils.isEmpty(tagName)) {
                    CommonUtils.logPair("MUSIC_CATEGORY_LISTEN", categoryName);
                } else {
                    CommonUtils.logPair("MUSIC_TAG_LISTEN", tagName);
                }
                Intent intent = new Intent();
                intent.setClass(context, PlayService.class);
                if (holder.state == 3) {
                    intent.putExtra("musicInfoBean", new MusicInfoBean(material.getId(), false,
                            material.getMusicPath(), 0, 0, 0));
                } else {
                    intent.putExtra("musicInfoBean", new MusicInfoBean(material.getId(), true,
                            material.getMaterial_pic(), 0, 0, 0));
                }
                intent.setAction("com.obsavel.videoeditor.ACTION_MEDIA_MUSIC_PLAY");
                context.startService(intent);
                if (holder.newTipIcon.getVisibility() == View.VISIBLE) {
                    holder.newTipIcon.setVisibility(View.GONE);
                    newTipCallback.saveMusicMaterial(material);
                    material.setIs_new(0);
                }
                Drawable d = holder.soundPlayIcon.getDrawable();
                // The play icon's drawable must be an AnimationDrawable, because it is cast here
                // without a check.
                AnimationDrawable ad = (AnimationDrawable) d;
                if (holder.tagText.getVisibility() == View.VISIBLE) {
                    holder.tagText.setVisibility(View.GONE);
                    holder.timeLayout.setVisibility(View.VISIBLE);
                    holder.soundIcon.setVisibility(View.GONE);
                    holder.soundPlayIcon.setVisibility(View.VISIBLE);
                    ad.start();
                } else {
                    holder.timeLayout.setVisibility(View.GONE);
                    holder.seekBar.setProgress(0);
                    holder.tagText.setVisibility(View.VISIBLE);
                    holder.soundIcon.setVisibility(View.VISIBLE);
                    holder.soundPlayIcon.setVisibility(View.GONE);
                    ad.stop();
                    // Badge visibility is worked out again from the flags, without changing the
                    // image. is_new was cleared when the badge was hidden, so a material badged
                    // only as new stays hidden after the stop.
                    if (material.getIs_pro() == 1) {
                        holder.newTipIcon.setVisibility(View.VISIBLE);
                    } else if (material.getIs_free() == 1) {
                        holder.newTipIcon.setVisibility(View.VISIBLE);
                    } else if (material.getIs_hot() == 1) {
                        holder.newTipIcon.setVisibility(View.VISIBLE);
                    } else if (material.getIs_new() == 1) {
                        holder.newTipIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.newTipIcon.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Like the preview toggle, but it also sends isItemClick and only ever starts playback and
        // the animation. Tapping a row that is already playing leaves its views unchanged.
        holder1.itemFrame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewHolder holder = (ViewHolder) view.getTag();
                if (TextUtils.isEmpty(tagName)) {
                    CommonUtils.logPair("MUSIC_CATEGORY_LISTEN", categoryName);
                } else {
                    CommonUtils.logPair("MUSIC_TAG_LISTEN", tagName);
                }
                Intent intent = new Intent();
                intent.setClass(context, PlayService.class);
                if (holder.state == 3) {
                    intent.putExtra("musicInfoBean", new MusicInfoBean(material.getId(), false,
                            material.getMusicPath(), 0, 0, 0));
                } else {
                    intent.putExtra("musicInfoBean", new MusicInfoBean(material.getId(), true,
                            material.getMaterial_pic(), 0, 0, 0));
                }
                intent.setAction("com.obsavel.videoeditor.ACTION_MEDIA_MUSIC_PLAY");
                intent.putExtra("isItemClick", true);
                context.startService(intent);
                if (holder.newTipIcon.getVisibility() == View.VISIBLE) {
                    holder.newTipIcon.setVisibility(View.GONE);
                    newTipCallback.saveMusicMaterial(material);
                    material.setIs_new(0);
                }
                Drawable d = holder.soundPlayIcon.getDrawable();
                AnimationDrawable ad = (AnimationDrawable) d;
                if (holder.tagText.getVisibility() == View.VISIBLE) {
                    holder.tagText.setVisibility(View.GONE);
                    holder.timeLayout.setVisibility(View.VISIBLE);
                    holder.soundIcon.setVisibility(View.GONE);
                    holder.soundPlayIcon.setVisibility(View.VISIBLE);
                    ad.start();
                }
            }
        });
        holder1.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Only the end of a drag sends a seek. The position is the seek bar's progress value,
            // always paired with the material_pic value and true, whether or not the material is
            // downloaded.
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                Intent intent = new Intent();
                intent.putExtra("musicInfoBean", new MusicInfoBean(material.getId(), true, material.getMaterial_pic(), progress, 0, 0));
                intent.setClass(context, PlayService.class);
                intent.setAction("com.obsavel.videoeditor.ACTION_MEDIA_MUSIC_SEEK");
                context.startService(intent);
            }
        });
        return convertView;
    }

    /**
     * Called when a material's state icon is tapped outside mode 0. It receives this adapter and
     * the material bound to that row.
     */
    public interface MaterialActionListener {
        void onMaterialAction(MusicMaterialAdapter adapter, Material material);
    }

    /**
     * Cached views of one row and the state they show. state holds the value getView read from the
     * state map and is changed in place by onClick and handler. material is the identity handler
     * checks before it touches the views.
     */
    public class ViewHolder {
        public FrameLayout itemFrame;
        public ImageView soundIcon;
        public ImageView soundPlayIcon;
        public Button downloadButton;
        public TextView loadingText;
        public Material material;
        public TextView nameText;
        public ImageView newTipIcon;
        public ProgressPieView progressView;
        public RelativeLayout playLayout;
        public SeekBar seekBar;
        public ImageView stateIcon;
        public int state = 0;
        public TextView tagText;
        public RelativeLayout timeLayout;
        public TextView startText;
        public TextView endText;
        public RelativeLayout adLayout;
    }

}

/*
 * Drives a grid of effect materials in which each cell is either a material card or a native ad
 * slot, and runs downloads of those materials from the cell's buttons. getView binds a recycled
 * ViewHolder to a Material. It reads the material's download state from the application's state
 * map and its task table, and from these picks icons, badges and progress. onClick routes taps on
 * the state icon, preview button and download button: download taps pause or resume a transfer
 * directly, or post a message to the handler field, which builds and submits the download request.
 * The holder field carries the last clicked cell from onClick to that handler. The context is cast
 * to Activity on the result, finish and preview paths, so it must be one there.
 */
package app.material2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ThemeVideoPriviewDialogActivity;
import com.obsavel.videoeditor.ads.AdUtil;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.view.ProgressPieView;

import app.config.AdGate;
import app.ads.material.MaterialAdProvider;
import app.ads.NativeAdHolder;
import app.audio.FileManager;
import app.capture.ui.DisplayUtils;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.data.HistoryDao;
import app.data.MaterialDao;
import app.editor.listeners.FloatAdClickListener;
import app.export2.IntLogger;
import app.editor.listeners.LogHelper;
import app.export2.MaterialKeyBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.listeners.LogAppendHelper;
import app.listeners.LogUtil;
import app.listeners.MaterialKeyLookup;
import app.listeners.MaterialLookup;
import app.util.CommonUtils;
import app.util.DownloadUtils;
import app.util.EditorUtils;
import app.util3.BitmapLoader;
import app.util3.NetworkStateCallback;
import analytics2.AnalyticsTracker;
import app.state.ActivityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * One instance is the click listener for every cell's download button, state icon and preview
 * button, and onClick tells them apart by view id.
 */
public class MaterialFxAdapter extends BaseAdapter implements View.OnClickListener {
    public LayoutInflater inflater;
    /**
     * Starts empty in the constructor; getCount returns zero until something fills this public
     * list.
     */
    public ArrayList<Material> materials;
    public Context context;
    /**
     * Image-loading options built once from the ic_load_bg resource and passed to every cover
     * image load in getView.
     */
    public DisplayImageOptions loadOptions;
    /**
     * Holder of the most recently clicked download or preview cell; the handler reads it when its
     * message arrives, not when the message was posted.
     */
    public ViewHolder holder;
    /**
     * Mode 0 shows a finish icon on downloaded materials; any other value shows an add icon, and
     * mode 1 also makes the state icon return the material id to the calling activity.
     */
    public int mode;
    public static final int DEFAULT_MODE = 0;
    public Boolean adEnabled = false;
    /**
     * Used to persist a material after its new badge is cleared, from both the preview tap and the
     * download tap.
     */
    public final HistoryDao listener;

    public MaterialFxAdapter(Context context, Boolean adEnabled, int mode, HistoryDao paramListener) {
        this.context = context;
        this.mode = mode;
        this.inflater = LayoutInflater.from(context);
        this.materials = new ArrayList<>();
        this.loadOptions = BitmapLoader.decodeBitmap(R.drawable.ic_load_bg, true, true, true);
        this.adEnabled = adEnabled;
        listener = paramListener;
    }

    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of throwing.
        return this.materials != null ? this.materials.size() : 0;
    }

    public Object getItem(int paramInt) {
        // No bounds check; the position must be below getCount.
        return this.materials.get(paramInt);
    }

    public long getItemId(int paramInt) {
        // The position doubles as the id, so ids are not stable if the list is reordered or
        // changed.
        return paramInt;
    }

    /**
     * Reuses the ViewHolder stored in a recycled view's tag, then binds either the shared native
     * ad or the material card and its download state.
     */
    public View getView(final int paramInt, View paramView, ViewGroup paramViewGroup) {
        Material localMaterial = this.materials.get(paramInt);
        ViewHolder viewHolder;
        // View lookups and cell sizing run only when a new view is inflated; recycled views skip
        // straight to binding.
        if (paramView == null) {
            viewHolder = new ViewHolder();
            paramView = this.inflater.inflate(R.layout.material_theme_fx_listview_item, paramViewGroup, false);
            viewHolder.stickerLayout = ((LinearLayout) paramView.findViewById(R.id.ll_material_theme_fx_sticker_item));
            viewHolder.cardView = ((CardView) paramView.findViewById(R.id.fl_material_material_item));
            RelativeLayout materialLayout = (RelativeLayout) paramView.findViewById(R.id.rl_material_material_item);
            viewHolder.previewContainer = ((FrameLayout) paramView.findViewById(R.id.fl_preview_material_item));
            viewHolder.coverView = ((ImageView) paramView.findViewById(R.id.iv_cover_material_item));
            viewHolder.nameText = ((TextView) paramView.findViewById(R.id.tv_name_material_item));
            viewHolder.downloadButton = ((Button) paramView.findViewById(R.id.btn_download_material_item));
            // The adapter itself handles these clicks; the target row is found later through each
            // view's tag.
            viewHolder.downloadButton.setOnClickListener(this);
            ImageView adDownloadIcon = (ImageView) paramView.findViewById(R.id.iv_download_ad_material_item);
            viewHolder.stateIcon = ((ImageView) paramView.findViewById(R.id.iv_download_state_material_item));
            viewHolder.stateIcon.setOnClickListener(this);
            viewHolder.newTag = ((ImageView) paramView.findViewById(R.id.iv_new_material_item));
            viewHolder.progressView = ((ProgressPieView) paramView.findViewById(R.id.progressPieView_material_item));
            viewHolder.progressView.setShowImage(false);
            viewHolder.previewButton = ((Button) paramView.findViewById(R.id.btn_preview_material_item));
            viewHolder.previewButton.setOnClickListener(this);
            viewHolder.adContainer = ((FrameLayout) paramView.findViewById(R.id.admobContainer));
            // Cell width is half of (screen width minus 26 dp). For example, if the width call
            // returns 1080 and dpToPx(26) returns 78, each cell is (1080 - 78) / 2 = 501 px wide.
            int i = (VideoEditorApplication.getScreenWidth(this.context, true) - DisplayUtils.dpToPx(this.context, 26.0F)) / 2;
            int textHeight = this.context.getResources().getInteger(R.integer.material_grid_text_height) + 10;
            // Cell height is the width plus a text band of the material_grid_text_height resource
            // plus 10 dp, so the image area above the name stays square.
            AbsListView.LayoutParams localLayoutParams = new AbsListView.LayoutParams(i, DisplayUtils.dpToPx(this.context, textHeight) + i);
            viewHolder.stickerLayout.setLayoutParams(localLayoutParams);
            int margin = DisplayUtils.dpToPx(this.context, this.context.getResources().getInteger(R.integer.material_grid_margin2));
            // The preview is a square inset by the margin on both sides; with a 501 px cell and an
            // 18 px margin it is 501 - 36 = 465 px.
            i = i - margin * 2;
            RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(i, i);
            viewHolder.previewContainer.setLayoutParams(localLayoutParams1);
            TextView textView = (TextView) paramView.findViewById(R.id.tv_ad_material_name);
            paramView.setTag(viewHolder);
        } else {
            viewHolder = ((ViewHolder) paramView.getTag());
        }
        if (localMaterial != null) {
            // An ad type of 1 marks an ad slot: the card is hidden and the cell shows only the
            // shared native ad, if there is one.
            if (localMaterial.getAdType() == 1) {
                viewHolder.cardView.setVisibility(View.GONE);
                FrameLayout frameLayout = viewHolder.adContainer;
                NativeAdHolder adHolder = MaterialAdProvider.INSTANCE;
                // If the shared provider has not loaded, or has no ad object, the ad container is
                // also hidden and the cell shows nothing.
                if (adHolder.isLoaded) {
                    frameLayout.setVisibility(View.VISIBLE);
                    NativeAd nativeAd = adHolder.nativeAd;
                    if (nativeAd != null) {
                        String nativeName = adHolder.placementId;
                        // Logs a show event tagged with the provider's placement id each time an
                        // ad cell is bound, including rebinds on scroll.
                        AnalyticsTracker.getInstance(this.context).logEvent("AD_MATERIAL_SHOW_SUCCESS", nativeName);
                        String materialAdShowPercent = adHolder.adUnitId;
                        // A new ad layout is inflated on every bind; removeAllViews below keeps
                        // only the newest one in the container.
                        View mAdView = LayoutInflater.from(this.context).inflate(R.layout.admob_install_native_material_list_fx, null);
                        NativeAdView nativeAdView = mAdView.findViewById(R.id.admobUnifiedNativeAdView);
                        View viewById = nativeAdView.findViewById(R.id.closeIv);
                        // Every ad's close icon shares the same FloatAdClickListener instance.
                        viewById.setOnClickListener(FloatAdClickListener.firstInstance);
                        // Within the ad layout, the name text view serves as the body view,
                        // tv_ad_material_name as the headline and the cover id as the media view.
                        View bodyView = nativeAdView.findViewById(R.id.tv_name_material_item);
                        nativeAdView.setBodyView(bodyView);
                        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.tv_ad_material_name));
                        ((TextView) nativeAdView.getHeadlineView()).setText(AdUtil.showAdNametitle(this.context, "" + nativeAd.getHeadline(), nativeName, materialAdShowPercent));
                        // The ad body text is set only when the layout supplies a body view.
                        if (nativeAdView.getBodyView() != null) {
                            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
                        }
                        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.iv_cover_material_item));
                        // Called after the headline, body and media views are assigned, so the ad
                        // SDK binds the ad to those views.
                        nativeAdView.setNativeAd(nativeAd);
                        frameLayout.removeAllViews();
                        frameLayout.addView(mAdView);
                    } else {
                        frameLayout.setVisibility(View.GONE);
                    }
                } else {
                    frameLayout.setVisibility(View.GONE);
                }
            } else {
                // A recycled view may last have shown an ad, so the card is shown again and the ad
                // container hidden explicitly.
                viewHolder.cardView.setVisibility(View.VISIBLE);
                viewHolder.adContainer.setVisibility(View.GONE);
                viewHolder.nameText.setText(localMaterial.getMaterial_name());
                viewHolder.iconUrl = localMaterial.getMaterial_icon();
                // Only one badge shows, in this order of priority: pro (only while AdGate flag 8
                // is on), free, hot, new. A material with none of these flags gets no badge.
                if (AdGate.isEnabled(AdGate.get(0), 8) && localMaterial.getIs_pro() == 1) {
                    viewHolder.newTag.setImageResource(R.drawable.bg_store_pro);
                    viewHolder.newTag.setVisibility(View.VISIBLE);
                } else if (localMaterial.getIs_free() == 1) {
                    viewHolder.newTag.setImageResource(R.drawable.bg_store_freetip);
                    viewHolder.newTag.setVisibility(View.VISIBLE);
                } else if (localMaterial.getIs_hot() == 1) {
                    viewHolder.newTag.setImageResource(R.drawable.bg_store_hottip);
                    viewHolder.newTag.setVisibility(View.VISIBLE);
                } else if (localMaterial.getIs_new() == 1) {
                    viewHolder.newTag.setImageResource(R.drawable.bg_store_newtip);
                    viewHolder.newTag.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.newTag.setVisibility(View.GONE);
                }
                // Loads the cover from the material's icon URL through the application's image
                // loader, using the placeholder options.
                VideoEditorApplication.getInstance().displayImage(viewHolder.iconUrl, viewHolder.coverView, this.loadOptions);
                // Resets the state so a recycled holder does not keep the previous row's value if
                // no case below sets it.
                viewHolder.state = 0;
                int i;
                i = 0;
                // A material with no entry in the state map is treated as state 0, not downloaded.
                if (MaterialKeyLookup.lookup(localMaterial, new StringBuilder(), "", VideoEditorApplication.getInstance().getMaterialStateMap()) != null) {
                    Map<String, Integer> stateMap = VideoEditorApplication.getInstance().getMaterialStateMap();
                    i = (Integer) MaterialKeyLookup.lookup(localMaterial, new StringBuilder(), "", stateMap);
                    Logger.logError("MaterialFxAdapter", MaterialNameFormatter.formatMaterial(localMaterial, new StringBuilder("not null   getMaterial_name"), ";   material_id", ";  i", i));
                } else {
                    Logger.logError("MaterialFxAdapter", MaterialNameFormatter.formatMaterial(localMaterial, new StringBuilder("null   getMaterial_name"), ";   material_id", ";  i", 0));
                }
                // Maps the stored state to the visible controls: 0 and 4 show the download icon, 1
                // shows progress, 2, 3 and any unknown value show the finished or add icon, and 5
                // shows the pause icon.
                switch (i) {
                    case 0:
                        viewHolder.downloadButton.setVisibility(View.VISIBLE);
                        viewHolder.stateIcon.setVisibility(View.VISIBLE);
                        viewHolder.stateIcon.setImageResource(R.drawable.ic_store_download);
                        viewHolder.progressView.setVisibility(View.GONE);
                        viewHolder.state = 0;
                        break;
                    case 1:
                        // State 1 checks the live task table first, because a task there can be in
                        // state 6 while the map still says 1.
                        Hashtable<String, SiteInfoBean> hashtable = VideoEditorApplication.getInstance().taskList;
                        if (MaterialLookup.lookupMaterial(localMaterial, new StringBuilder(), "", hashtable) != null) {
                            Hashtable<String, SiteInfoBean> hashtable1 = VideoEditorApplication.getInstance().taskList;
                            // A task in state 6 shows the pause icon and leaves holder.state at 0
                            // from above; the break leaves the whole switch.
                            if (((SiteInfoBean) MaterialLookup.lookupMaterial(localMaterial, new StringBuilder(), "", hashtable1)).state == 6) {
                                Logger.logError("MaterialFxAdapter", "taskList state=6");
                                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                                viewHolder.stateIcon.setVisibility(View.VISIBLE);
                                viewHolder.progressView.setVisibility(View.GONE);
                                viewHolder.stateIcon.setImageResource(R.drawable.ic_store_pause);
                                break;
                            }
                        }
                        // Otherwise the cell shows as downloading, with a pie progress view
                        // instead of the state icon.
                        viewHolder.downloadButton.setVisibility(View.VISIBLE);
                        viewHolder.stateIcon.setVisibility(View.GONE);
                        viewHolder.state = 1;
                        viewHolder.progressView.setVisibility(View.VISIBLE);
                        SiteInfoBean siteInfoBean = (SiteInfoBean) MaterialLookup.lookupMaterial(localMaterial, new StringBuilder(), "", VideoEditorApplication.getInstance().taskList);
                        // A missing task or a zero file size shows 0 % and avoids dividing by the
                        // size.
                        if (siteInfoBean != null && siteInfoBean.fileSize != 0) {
                            File file = new File(siteInfoBean.sFilePath + File.separator + siteInfoBean.sFileName);
                            if (file.exists()) {
                                // Progress from the file on disk, as a whole percent: 2,500,000 of
                                // 10,000,000 bytes gives floor(0.25 * 1000) = 250, then 250 / 10 =
                                // 25. The integer division drops the tenth, so 999 gives 99.
                                viewHolder.progressView.setProgress((int) Math.floor((float) file.length() / siteInfoBean.fileSize * 1000.0f) / 10);
                                break;
                            } else {
                                // When no file exists yet, the task's own downloadLength is used
                                // with the same formula.
                                viewHolder.progressView.setProgress((int) Math.floor((float) siteInfoBean.downloadLength / siteInfoBean.fileSize * 1000.0f) / 10);
                                break;
                            }
                        } else {
                            viewHolder.progressView.setProgress(0);
                            break;
                        }
                    // States 2 and 3 look the same to the user; only the stored holder state
                    // differs.
                    case 2:
                        viewHolder.state = 2;
                        viewHolder.downloadButton.setVisibility(View.GONE);
                        viewHolder.stateIcon.setVisibility(View.VISIBLE);
                        // In mode 0 a downloaded material shows the finish icon; in other modes it
                        // shows the add icon, which in mode 1 returns the material id on tap.
                        if (this.mode == 0) {
                            viewHolder.stateIcon.setImageResource(R.drawable.ic_store_finish);
                        } else {
                            viewHolder.stateIcon.setImageResource(R.drawable.ic_store_add);
                        }
                        viewHolder.progressView.setVisibility(View.GONE);
                        break;
                    case 3:
                        viewHolder.state = 3;
                        viewHolder.stateIcon.setVisibility(View.VISIBLE);
                        if (this.mode == 0) {
                            viewHolder.stateIcon.setImageResource(R.drawable.ic_store_finish);
                        } else {
                            viewHolder.stateIcon.setImageResource(R.drawable.ic_store_add);
                        }
                        viewHolder.downloadButton.setVisibility(View.GONE);
                        viewHolder.progressView.setVisibility(View.GONE);
                        break;
                    // State 4 looks like state 0, but keeping 4 lets a download tap send the
                    // stored version code and mark the request as an update.
                    case 4:
                        viewHolder.state = 4;
                        viewHolder.progressView.setVisibility(View.GONE);
                        viewHolder.stateIcon.setVisibility(View.VISIBLE);
                        viewHolder.stateIcon.setImageResource(R.drawable.ic_store_download);
                        viewHolder.downloadButton.setVisibility(View.VISIBLE);
                        break;
                    // State 5 is a paused download: the pause icon shows and a download tap
                    // resumes it.
                    case 5:
                        viewHolder.stateIcon.setVisibility(View.VISIBLE);
                        viewHolder.stateIcon.setImageResource(R.drawable.ic_store_pause);
                        viewHolder.downloadButton.setVisibility(View.VISIBLE);
                        viewHolder.state = 5;
                        viewHolder.progressView.setVisibility(View.GONE);
                        break;
                    // Any unrecognised state is shown and stored as 3, the downloaded state.
                    default:
                        viewHolder.progressView.setVisibility(View.GONE);
                        viewHolder.state = 3;
                        viewHolder.downloadButton.setVisibility(View.GONE);
                        viewHolder.stateIcon.setVisibility(View.VISIBLE);
                        if (this.mode == 0) {
                            viewHolder.stateIcon.setImageResource(R.drawable.ic_store_finish);
                        } else {
                            viewHolder.stateIcon.setImageResource(R.drawable.ic_store_add);
                        }
                        break;
                }
                // The cover, download and preview views all carry the holder, so onClick can get
                // the row's material and state from the tapped view.
                viewHolder.material = localMaterial;
                viewHolder.coverView.setTag(viewHolder);
                viewHolder.downloadButton.setTag(viewHolder);
                viewHolder.previewButton.setTag(viewHolder);
                // The state icon's tag is "play" plus the material id, which onClick parses back
                // to the id.
                MaterialTagUtil.setMaterialTag(localMaterial, new StringBuilder("play"), viewHolder.stateIcon);
                MaterialTagUtil.setMaterialTag(localMaterial, new StringBuilder("new_material"), viewHolder.newTag);
                // The progress view's tag is "process" plus the material id, for example
                // "process42".
                viewHolder.progressView.setTag(new StringBuilder("process").append(localMaterial.getId()).toString());
                paramView.setTag(viewHolder);
            }
        }
        return paramView;
    }

    /**
     * Handles three view ids. The state icon returns a material id in mode 1, the preview button
     * opens the preview activity, and the download button starts, pauses or resumes a download
     * according to the row's state.
     */
    public void onClick(View paramView) {
        int id = paramView.getId();
        if (id != R.id.btn_download_material_item) {
            if (id == R.id.iv_download_state_material_item) {
                // the tag is "play" followed by the material id
                int i = Integer.parseInt(((String) paramView.getTag()).substring(4));
                // In mode 1 the material id goes back to the calling activity with result code 10,
                // and that activity finishes. Other modes ignore the tap.
                if (this.mode == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("apply_new_material_id", i);
                    ((Activity) this.context).setResult(10, intent);
                    ((Activity) this.context).finish();
                }
            } else if (id == R.id.btn_preview_material_item) {
                // Stored in the shared holder field too, so later code and the handler see this
                // row.
                final ViewHolder holder1 = (ViewHolder) paramView.getTag();
                this.holder = holder1;
                final Material material = holder1.material;
                if (material == null) {
                    return;
                }
                // Opening a preview also counts as seeing a new material: the badge is hidden, the
                // material saved through the listener, and its new flag cleared.
                if (holder1.newTag.getVisibility() == View.VISIBLE && this.holder.material.getIs_new() == 1) {
                    this.holder.newTag.setVisibility(View.GONE);
                    listener.saveMaterial(holder.material);
                    this.holder.material.setIs_new(0);
                }
                // The preview activity is started for a result with request code 8 and receives
                // the whole material as an extra.
                Intent intent = new Intent(this.context, ThemeVideoPriviewDialogActivity.class);
                intent.putExtra("material", material);
                ((Activity) this.context).startActivityForResult(intent, 8);
            }
        } else {

                // Download button path: pro gate first, then new-badge clearing, then a branch on
                // the task table and the row state.
                boolean suc = true;
                final ViewHolder holder1 = (ViewHolder) paramView.getTag();
                this.holder = holder1;

                // The gate applies only to pro materials that are not yet downloaded, that is, in
                // state 0 or 4.
                if (holder1.material.getIs_pro() == 1 && (this.holder.state == 0 || this.holder.state == 4)) {
                    suc = true;
                } else {
                    suc = false;
                }
                int integerr = this.holder.material.getId();
                // With the gate active, a false result from ActivityUtil.isAppForeground and
                // AdGate flag 8 on, the tap opens the VIP purchase screen instead of downloading.
                if (suc && !ActivityUtil.isAppForeground(this.context) && AdGate.isEnabled(AdGate.get(0), 8)) {
                    // A stored material_id equal to this material's id lets one tap through, and
                    // resetting it to 0 makes the next tap on a pro material gated again.
                    if (AppPrefs.getIntPref(this.context, "material_id", 0) != integerr) {
                        CommonUtils.logPair("SUB_PAGE_MATERIAL_CLICK", "FX");
                        EditorUtils.startVipBuyActivity(this.context, "pro_materials", integerr);
                        return;
                    }
                    AppPrefs.putIntPref(this.context, "material_id", 0);
                }

            if (this.holder.newTag.getVisibility() == View.VISIBLE && this.holder.material.getIs_new() == 1) {
                this.holder.newTag.setVisibility(View.GONE);
                listener.saveMaterial(this.holder.material);
                this.holder.material.setIs_new(0);
            }

            // The task table is created on first use so the lookups below never receive a null
            // table.
            if (VideoEditorApplication.getInstance().taskList == null) {
                VideoEditorApplication.getInstance().taskList = new Hashtable<>();
            }
            if (MaterialLookup.lookupMaterial(holder.material, new StringBuilder(), "", VideoEditorApplication.getInstance().taskList) != null) {
                LogUtil.appendAndLog(new StringBuilder("VideoEditorApplication.getInstance().taskList.get(holder1.item.getId()).state"), ((SiteInfoBean) MaterialLookup.lookupMaterial(holder.material, new StringBuilder(), "", VideoEditorApplication.getInstance().taskList)).state, "MaterialFxAdapter");
            }
            // A task in state 6 is resumed directly, unless the row is already downloaded (state
            // 3). This runs before the state checks below.
            if (MaterialLookup.lookupMaterial(holder.material, new StringBuilder(), "", VideoEditorApplication.getInstance().taskList) != null && ((SiteInfoBean) MaterialLookup.lookupMaterial(holder.material, new StringBuilder(), "", VideoEditorApplication.getInstance().taskList)).state == 6 && this.holder.state != 3) {
                Logger.logError("MaterialFxAdapter", "holder1.item.getId()" + this.holder.material.getId());
                Logger.logError("MaterialFxAdapter", "holder1.state" + this.holder.state);
                Logger.logError("MaterialFxAdapter", "state == 6");
                // Without a connection only an error toast is shown and no state changes.
                if (NetworkStateCallback.connected) {
                    SiteInfoBean siteInfoBean = (SiteInfoBean) MaterialLookup.lookupMaterial(holder.material, new StringBuilder(), "", VideoEditorApplication.getInstance().taskList);
                    // The state map is keyed by the task's materialID here, so getView sees state
                    // 1 on its next bind.
                    VideoEditorApplication.getInstance().getMaterialStateMap().put(siteInfoBean.materialID, 1);
                    DownloadUtils.addDownloadTask(siteInfoBean, this.context);
                    this.holder.state = 1;
                    this.holder.stateIcon.setVisibility(View.GONE);
                    this.holder.progressView.setVisibility(View.VISIBLE);
                    this.holder.progressView.setProgress(siteInfoBean.getProgressText());
                } else {
                    ToastHelper.showToastResGravity(R.string.network_connect_error, -1, 0);
                }
            } else {
                // State 0 starts a fresh download; a worker thread posts a message with oldVerCode
                // 0, and the handler builds the request on its own thread.
                if (this.holder.state == 0) {
                    if (NetworkStateCallback.connected) {
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    Message localMessage1 = Message.obtain();
                                    localMessage1.what = 1;
                                    Bundle localBundle = new Bundle();
                                    localBundle.putInt("oldVerCode", 0);
                                    localMessage1.setData(localBundle);
                                    handler.sendMessage(localMessage1);
                                    return;
                                } catch (Exception localException) {
                                    localException.printStackTrace();
                                }
                            }
                        }).start();
                        // Returns right away; the row switches to downloading only when the
                        // handler's request succeeds.
                        return;
                    } else {
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                        return;
                    }
                }
                // State 4 passes the stored version code, or 0 when no site info is stored, so the
                // request can be marked as an update.
                if (this.holder.state == 4) {
                    if (NetworkStateCallback.connected) {
                        Logger.logError("MaterialFxAdapter", "holder1.item.getId()" + this.holder.material.getId());
                        SiteInfoBean siteInfoBean = ((MaterialDao) VideoEditorApplication.getInstance().downloadManager.materialDao).getSiteInfo(this.holder.material.getId());
                        int i = 0;
                        if (siteInfoBean != null) {
                            i = siteInfoBean.materialVerCode;
                        }
                        // Copied into a local that the anonymous Runnable can capture.
                        int oldVerCode = i;
                        // There is no return after this thread starts, but the state is still 4,
                        // so none of the checks below match.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    Message localMessage1 = Message.obtain();
                                    localMessage1.what = 1;
                                    Bundle localBundle = new Bundle();
                                    localBundle.putInt("oldVerCode", oldVerCode);
                                    localMessage1.setData(localBundle);
                                    handler.sendMessage(localMessage1);
                                    return;
                                } catch (Exception localException) {
                                    localException.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                        return;
                    }
                }
                // Tapping a running download pauses it: the row switches to the pause icon, the
                // task is paused if one is found, and state 5 is written to the map.
                if (this.holder.state == 1) {
                    Logger.logError("MaterialFxAdapter", "设置holder1.state = 5");
                    Logger.logError("MaterialFxAdapter", "holder1.item.getId()" + this.holder.material.getId());
                    this.holder.state = 5;
                    this.holder.progressView.setVisibility(View.GONE);
                    this.holder.stateIcon.setVisibility(View.VISIBLE);
                    this.holder.stateIcon.setImageResource(R.drawable.ic_store_pause);
                    SiteInfoBean siteInfoBean = (SiteInfoBean) MaterialLookup.lookupMaterial(holder.material, new StringBuilder(), "", VideoEditorApplication.getInstance().taskList);
                    if (siteInfoBean != null) {
                        Logger.logError("MaterialFxAdapter", "siteInfoBean" + siteInfoBean);
                        Logger.logError("MaterialFxAdapter", LogAppendHelper.appendAndLog(new StringBuilder().append("siteInfoBean.materialID "), siteInfoBean.materialID, "MaterialFxAdapter", "siteInfoBean.state ").append(siteInfoBean.state).toString());
                        VideoEditorApplication.getInstance().downloadManager.pauseDownload(siteInfoBean);
                    }
                    // The map is updated even when no task was found, so later binds show the row
                    // as paused.
                    VideoEditorApplication.getInstance().getMaterialStateMap().put(MaterialKeyBuilder.buildKey(holder.material, new StringBuilder(), ""), 5);
                } else {
                    // Tapping a paused row resumes it only when a task entry exists; with none,
                    // the row stays in state 5 and the tap does nothing.
                    if (this.holder.state == 5) {
                        if (NetworkStateCallback.connected) {
                            if (MaterialLookup.lookupMaterial(holder.material, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList()) != null) {
                                this.holder.state = 1;
                                SiteInfoBean siteInfoBean = (SiteInfoBean) MaterialLookup.lookupMaterial(holder.material, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList());
                                this.holder.stateIcon.setVisibility(View.GONE);
                                this.holder.progressView.setVisibility(View.VISIBLE);
                                this.holder.progressView.setProgress(siteInfoBean.getProgressText());
                                VideoEditorApplication.getInstance().getMaterialStateMap().put(MaterialKeyBuilder.buildKey(holder.material, new StringBuilder(), ""), 1);
                                // The task is requeued with the same SiteInfoBean, and the
                                // progress view starts from that task's current progress.
                                DownloadUtils.addDownloadTask(siteInfoBean, this.context);
                            }
                        } else {
                            ToastHelper.showToastResGravity(R.string.network_connect_error, -1, 0);
                            return;
                        }
                    }
                    // A downloaded row in state 2 is left as it is.
                    if (this.holder.state == 2) {
                        this.holder.state = 2;
                    }
                }
            }
        }
    }

    /**
     * Per-cell view cache stored in the view's tag; state holds the download state code shown by
     * the cell.
     */
    public class ViewHolder
    {
        public ImageView coverView;
        public CardView cardView;
        public FrameLayout adContainer;
        public Material material;
        public TextView nameText;
        public ImageView stateIcon;
        public FrameLayout previewContainer;
        public LinearLayout stickerLayout;
        public Button downloadButton;
        public ProgressPieView progressView;
        /**
         * 0 not downloaded, 1 downloading, 2 or 3 downloaded, 4 shown as downloadable, 5 paused;
         * set in getView and changed by onClick and the handler.
         */
        public int state = 0;
        public Button previewButton;
        /**
         * Cover URL of the material last bound to this cell.
         */
        public String iconUrl;
        public ImageView newTag;
    }

    /**
     * Created with the default Handler constructor while the adapter is being constructed, so
     * messages run on that thread's Looper; this must be a thread with a Looper.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message code 1, posted by the download tap for states 0 and 4, is handled.
            if (msg.what == 1) {
                Logger.logInfo("MaterialFxAdapter", new StringBuilder("msg.getData().getIntoldVerCode").append(msg.getData().getInt("oldVerCode", 0)).toString());
                IntLogger.logInt(new StringBuilder().append("holder1.state"), holder.state, "MaterialFxAdapter");
                // Reads the holder field as it stands when the message is handled, so it acts on
                // the most recently clicked row.
                Material material = holder.material;
                int state = holder.state;
                int oldVerCode = msg.getData().getInt("oldVerCode", 0);
                String downZipUrl = material.getDown_zip_url();
                // Materials from this adapter are saved into the directory returned by
                // FileManager.getFxSoundDir.
                String saveDir = FileManager.getFxSoundDir();
                // The same key is used for the state map in onClick, so pause and resume find this
                // download's entry.
                String materialKey = MaterialKeyBuilder.buildKey(material, new StringBuilder(), "");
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
                String musicTimeStamp = material.getMusic_timeStamp();
                // The material's item list is serialized with Gson and sent with the request as a
                // JSON string.
                String itemList = new Gson().toJson(material.getItemlist());
                LogHelper.log("itemList为", itemList, "MaterialFxAdapter");
                boolean suc;
                // A blank serialized item list stops the request with a retry toast, and the row
                // state stays unchanged.
                if (itemList != null && itemList.trim().length() > 0) {
                    // Builds the download request from the material. oldVerCode comes from the
                    // message, and the last field is "supdate" only when the row was in state 4.
                    SiteInfoBean bean = new SiteInfoBean(0, "", downZipUrl, saveDir, materialKey, 0, materialName, materialIcon,
                            String.valueOf(materialId), material.getMusic_id(), materialType, oldVerCode,
                            verCode, price, materialPaper, "", materialDetail, pubTime, isNew, materialPic,
                            materialSort, musicTimeStamp, itemList, fileSize, state, "", "", 1, null, null, null,
                            state == 4 ? "supdate" : "");
                    // Success means the second element of the returned array is the string "0";
                    // any other value or null leaves the row unchanged.
                    String[] result = DownloadUtils.checkDownloadState(bean, context);
                    suc = result[1] != null && result[1].equals("0");
                } else {
                    ToastHelper.showToastResGravity(R.string.download_fail_try_again, -1, 0);
                    suc = false;
                }
                // After a successful request the row shows as downloading from 0 %, without
                // waiting for the next getView.
                if (suc) {
                    if (adEnabled) {
                        Context adContext = context;
                    }
                    holder.state = 1;
                    holder.stateIcon.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress(0);
                }
            }
        }
    };
}

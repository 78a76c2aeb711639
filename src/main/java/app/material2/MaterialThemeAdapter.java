/*
 * Binds a two-column grid of downloadable theme materials and handles taps on each cell. getView
 * sizes each cell from the screen width. It then fills the cell with a native ad (ad type 1), or
 * with the material's cover, text, a pro/free/hot/new badge and a download control. The control's
 * look comes from the application-wide material state map and task list, both keyed by the
 * material id as a string. onClick routes download, preview and apply taps, and download taps gate
 * pro items and then pause, resume or start work by state. The last tapped holder is kept in
 * currentHolder, which downloadHandler reads later to build the download record and switch the
 * cell to its progress pie.
 */
package app.material2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.MaterialActivity;
import com.obsavel.videoeditor.activity.MaterialCategoryActivity;
import com.obsavel.videoeditor.activity.ThemeVideoPriviewDialogActivity;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperHeaderGridview;
import com.obsavel.videoeditor.view.ProgressPieView;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import app.ads.NativeAdHolder;
import app.ads.material.MaterialAdProvider;
import app.config.AdGate;
import app.data.MaterialDao;
import app.data.ThemeHistoryDao;
import app.export2.UserPrefs;
import app.capture.ui.DisplayUtils;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.stack.ActivityStack;
import app.state.ActivityUtil;
import app.util3.BitmapLoader;
import app.util3.NetworkStateCallback;
import app.util3.ThemeUpdateDialog;
import app.util.CommonUtils;
import app.util.DownloadUtils;
import app.util.EditorUtils;
import app.audio.FileManager;
import analytics2.AnalyticsTracker;
import ads.AdViewHelper;

/**
 * Acts as the click listener for the download button, preview button and download-state image of
 * every cell, and onClick tells them apart by view id.
 */
public class MaterialThemeAdapter extends BaseAdapter implements
        View.OnClickListener {

    /**
     * Holds the rows in adapter order. getView casts each entry to Material, so only Material
     * objects, including ad rows with ad type 1, may be added.
     */
    public ArrayList<Object> items;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Holder of the most recent download or preview tap. downloadHandler reads it when a message
     * arrives, so it acts on the cell tapped last, not on the cell that was tapped when the work
     * began.
     */
    public MaterialViewHolder currentHolder;
    public Boolean isFromEditor = false;

    public DisplayImageOptions imageOptions;

    /**
     * Is handed each material whose new badge a tap has just hidden, through saveThemeMaterial.
     */
    public final ThemeHistoryDao callback;

    /**
     * The grid argument is accepted but not stored. The given inflater is used when present;
     * otherwise one is built from the context, or from the application instance when the context
     * is null too. The list starts empty.
     */
    public MaterialThemeAdapter(LayoutInflater layoutInflater, Context context,
                                SuperHeaderGridview hthGridView, Boolean isFromEditor, ThemeHistoryDao callback) {
        this.context = context;
        if (layoutInflater != null) {
            this.inflater = layoutInflater;
        } else if (context != null) {
            this.inflater = LayoutInflater.from(context);
        } else {
            this.inflater = LayoutInflater.from(VideoEditorApplication.getInstance());
        }
        this.items = new ArrayList<>();
        // Shared display options for every cover load, built with ic_load_bg as the drawable
        // argument.
        imageOptions = BitmapLoader.decodeBitmap(R.drawable.ic_load_bg, true, true, true);
        this.isFromEditor = isFromEditor;
        this.callback = callback;
    }

    /**
     * Appends and never replaces. A null or empty list leaves items untouched and sends no
     * notification, and a non-empty list goes after the current rows, e.g. 20 rows plus 10 give
     * 30. The grid is refreshed only when flag is true, so a caller passing false must call
     * notifyDataSetChanged itself before the new rows show.
     */
    public void setList4(ArrayList<Material> modleArrayList, boolean flag) {
        if (modleArrayList != null && modleArrayList.size() > 0) {
            items.addAll(modleArrayList);
            Logger.logInfo("MaterialThemeAdapter", "setList() materialLst.size()"
                    + items.size());
            if (flag) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        // Guards a null list so the grid sees zero rows rather than throwing.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * A cell is inflated and measured only when no view is recycled, and its views are stored in a
     * MaterialViewHolder kept as the view's tag; recycled views reuse that holder. A null row
     * returns the view without rebinding. Any other row is bound either as an ad or as a material
     * with its download state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MaterialViewHolder holder = null;
        Material item = (Material) items.get(position);
        if (convertView == null) {
            holder = new MaterialViewHolder();
            convertView = this.inflater.inflate(R.layout.material_theme_listview_item, parent, false);
            holder.itemLayout = convertView.findViewById(R.id.ll_material_theme_fx_sticker_item);
            holder.materialCard = convertView.findViewById(R.id.fl_material_material_item);
            RelativeLayout fl_main_test = convertView.findViewById(R.id.rl_material_material_item);
            holder.previewLayout = convertView.findViewById(R.id.fl_preview_material_item);
            holder.coverImage = convertView.findViewById(R.id.iv_cover_material_item);
            holder.nameText = convertView.findViewById(R.id.tv_name_material_item);
            holder.descriptionText = convertView.findViewById(R.id.tv_description_material_item);
            holder.downloadButton = convertView.findViewById(R.id.btn_download_material_item);
            // All three tappable views share this adapter as listener. onClick separates them by
            // id, and the tags set at the end of getView supply the row.
            holder.downloadButton.setOnClickListener(this);
            holder.downloadStateImage = convertView.findViewById(R.id.iv_download_state_material_item);
            holder.downloadStateImage.setOnClickListener(this);
            holder.newTag = convertView
                    .findViewById(R.id.iv_new_material_item);
            holder.progressPieView = convertView.findViewById(R.id.progressPieView_material_item);
            holder.progressPieView.setShowImage(false);

            holder.previewButton = convertView.findViewById(R.id.btn_preview_material_item);
            holder.adContainer = convertView.findViewById(R.id.admobContainer);

            holder.previewButton.setOnClickListener(this);

            // Two columns: each cell is half of the screen width left after 26dp of gutters. E.g.
            // a 1080px screen at density 3 loses 78px, giving (1080 - 78) / 2 = 501px per cell.
            // The height adds room for two text lines plus 10dp below the square image area.
            int num = 2;
            int width = (VideoEditorApplication.getScreenWidth(context, true)
                    - DisplayUtils.dpToPx(context, 26)) / num;
            int text_height = context.getResources().getInteger(R.integer.material_grid_text_height);
            int height = width + DisplayUtils.dpToPx(context, text_height * 2 + 10);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width, height);
            holder.itemLayout.setLayoutParams(layoutParams);

            // The preview frame is a square inset by this margin on each side, so its side is the
            // width minus twice the margin.
            int margin = DisplayUtils.dpToPx(context, context.getResources().getInteger(R.integer.material_grid_margin2));

            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width - margin * 2,
                    (width - margin * 2));
            holder.previewLayout.setLayoutParams(layoutParams2);
            convertView.setTag(holder);
        } else {
            holder = (MaterialViewHolder) convertView.getTag();
        }
        if (item == null) {
            return convertView;
        }
        // Ad rows hide the material card and show the native ad only when the shared provider
        // reports loaded and holds an ad. Otherwise the ad container is collapsed too and the cell
        // shows nothing. A show event is logged on every bind, so scrolling back to the row logs
        // again.
        if (item.getAdType() == 1) {//admob广告
            holder.materialCard.setVisibility(View.GONE);
            FrameLayout container = holder.adContainer;
            NativeAdHolder ad = MaterialAdProvider.INSTANCE;
            if (ad.isLoaded) {
                container.setVisibility(View.VISIBLE);
                NativeAd nativeAd = ad.nativeAd;
                if (nativeAd != null) {
                    String adPos = ad.placementId;
                    AnalyticsTracker.getInstance(context).logEvent("AD_MATERIAL_SHOW_SUCCESS", adPos);
                    AdViewHelper.bindThemeNativeAd(container, nativeAd, adPos, ad.adUnitId);
                } else {
                    container.setVisibility(View.GONE);
                }
            } else {
                container.setVisibility(View.GONE);
            }
        } else {
            // A recycled view may have been an ad cell, so the card is shown and the ad container
            // hidden explicitly.
            holder.materialCard.setVisibility(View.VISIBLE);
            holder.adContainer.setVisibility(View.GONE);

            holder.nameText.setText(item.getMaterial_name());
            holder.descriptionText.setText(item.getMaterial_paper());
            holder.iconUrl = item.getMaterial_icon();
            // Badge priority is pro, then free, then hot, then new, and only one badge shows. Pro
            // and free badges appear only when the ad gate check passes; with it off, a pro item
            // falls through to the hot or new check.
            if (AdGate.isEnabled(AdGate.get(0), 8) && item.getIs_pro() == 1) {
                holder.newTag.setImageResource(R.drawable.bg_store_pro);
                holder.newTag.setVisibility(View.VISIBLE);
            } else if (AdGate.isEnabled(AdGate.get(0), 8) && item.getIs_free() == 1) {
                holder.newTag.setImageResource(R.drawable.bg_store_freetip);
                holder.newTag.setVisibility(View.VISIBLE);
            } else if (item.getIs_hot() == 1) {
                holder.newTag.setImageResource(R.drawable.bg_store_hottip);
                holder.newTag.setVisibility(View.VISIBLE);
            } else if (item.getIs_new() == 1) {
                holder.newTag.setImageResource(R.drawable.bg_store_newtip);
                holder.newTag.setVisibility(View.VISIBLE);
            } else {
                holder.newTag.setVisibility(View.GONE);
            }
            VideoEditorApplication.getInstance().displayImage(holder.iconUrl, holder.coverImage, this.imageOptions);

            // Reset before the switch because a recycled holder may carry another row's state. The
            // paused branch of case 1 leaves this value at 0.
            holder.state = 0;

            // download state saved per material id
            int key;
            // The state map is keyed by the id as a string, and a missing entry counts as 0. The
            // stored value is unboxed into an int for the switch.
            if (VideoEditorApplication.getInstance().getMaterialStateMap().get(item.getId() + "") != null) {
                key = VideoEditorApplication.getInstance().getMaterialStateMap().get(item.getId() + "");
                Logger.logInfo("MaterialThemeAdapter", "not null   getMaterial_name" + item.getMaterial_name()
                        + ";   material_id" + item.getId()
                        + ";  i" + key);
            } else {
                key = 0;
                Logger.logInfo("MaterialThemeAdapter", "null   getMaterial_name" + item.getMaterial_name()
                        + ";   material_id" + item.getId() + ";  i" + key);

            }
            // Maps the stored state to the cell. 0 and 4 show the download icon, 1 shows progress
            // and 5 the pause icon. 2, 3 and any unknown value hide the button and show the add
            // icon, and unknown values are recorded as 3.
            switch (key) {
                case 0:
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.downloadStateImage.setVisibility(View.VISIBLE);
                    holder.downloadStateImage.setImageResource(R.drawable.ic_store_download);
                    holder.progressPieView.setVisibility(View.GONE);
                    holder.state = 0;

                    break;
                case 1: {
                    Hashtable<String, SiteInfoBean> siteInfoBeanList = VideoEditorApplication
                            .getInstance().getTaskList();
                    SiteInfoBean siteInfoBean = siteInfoBeanList.get(item.getId() + "");
                    // A task in state 6 is drawn as paused even though the stored state is 1, and
                    // holder.state stays 0. onClick then sees the task's state 6 and resumes it.
                    if (siteInfoBean != null && siteInfoBean.state == 6) {
                        Logger.logInfo("MaterialThemeAdapter", "taskList state=6");
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        holder.downloadStateImage.setVisibility(View.VISIBLE);
                        holder.progressPieView.setVisibility(View.GONE);
                        holder.downloadStateImage.setImageResource(R.drawable.ic_store_pause);
                        break;
                    }
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.downloadStateImage.setVisibility(View.GONE);
                    holder.state = 1;
                    holder.progressPieView.setVisibility(View.VISIBLE);
                    Hashtable<String, SiteInfoBean> siteInfoBeanList1 = VideoEditorApplication
                            .getInstance().getTaskList();
                    SiteInfoBean siteInfoBean1 = siteInfoBeanList1.get(item.getId() + "");
                    if (siteInfoBean1 == null || siteInfoBean1.fileSize == 0) {
                        holder.progressPieView.setProgress(0);
                    } else {

                        // Progress prefers the size of the partial file on disk and falls back to
                        // the recorded download length when the file is missing.
                        File fileGet = new File(siteInfoBean1.sFilePath
                                + File.separator + siteInfoBean1.sFileName);
                        long lengthDown = 0;
                        if (fileGet.exists()) {
                            lengthDown = fileGet.length();
                        } else {
                            lengthDown = siteInfoBean1.downloadLength;

                        }
                        // Gives whole percent: the ratio times 1000 is floored, then
                        // integer-divided by 10. E.g. 512 of 2048 bytes gives 250 then 25; 333 of
                        // 1000 gives 333 then 33.
                        int progress = (int) Math.floor((float) lengthDown / siteInfoBean1.fileSize * 1000.0F) / 10;

                        holder.progressPieView.setProgress(progress);
                    }
                    break;
                }
                case 2: {
                    Logger.logInfo("MaterialThemeAdapter", "case1   View.GONE holder.state = 2  itemposition为"
                            + position);
                    holder.state = 2;
                    holder.downloadButton.setVisibility(View.GONE);

                    holder.downloadStateImage.setVisibility(View.VISIBLE);
                    holder.downloadStateImage.setImageResource(R.drawable.ic_store_add);
                    holder.progressPieView.setVisibility(View.GONE);
                    break;
                }
                case 4: {
                    holder.state = 4;
                    holder.progressPieView.setVisibility(View.GONE);
                    holder.downloadStateImage.setVisibility(View.VISIBLE);
                    holder.downloadStateImage.setImageResource(R.drawable.ic_store_download);
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    break;
                }
                case 3: {
                    holder.state = 3;
                    holder.downloadButton.setVisibility(View.GONE);

                    holder.downloadStateImage.setVisibility(View.VISIBLE);
                    holder.downloadStateImage.setImageResource(R.drawable.ic_store_add);
                    holder.progressPieView.setVisibility(View.GONE);
                    break;
                }
                case 5: {
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.progressPieView.setVisibility(View.GONE);
                    holder.downloadStateImage.setVisibility(View.VISIBLE);
                    holder.downloadStateImage.setImageResource(R.drawable.ic_store_pause);
                    holder.state = 5;
                    break;
                }
                default: {
                    holder.progressPieView.setVisibility(View.GONE);
                    holder.state = 3;
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.downloadStateImage.setVisibility(View.VISIBLE);
                    holder.downloadStateImage.setImageResource(R.drawable.ic_store_add);
                    break;
                }
            }

            // The holder travels with the cover, preview button and download button so onClick can
            // recover the row. The state image instead carries the Material itself, and onClick
            // casts its tag to that type.
            holder.item = item;
            holder.coverImage.setTag(holder);
            holder.previewButton.setTag(holder);
            holder.downloadButton.setTag(holder);

            holder.downloadStateImage.setTag(item);

            // String tags built from the id, e.g. "process42" for material 42, identify the badge
            // and progress pie of a given material.
            holder.newTag.setTag("new_material" + item.getId());

            holder.progressPieView.setTag("process" + item.getId());

            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * 点击事件分配
     */
    @Override
    public void onClick(View v) {
        // Every branch casts the tapped view's tag, so the tags set in getView must match: the
        // holder for the buttons and the Material for the state image.
        switch (v.getId()) {
            case R.id.btn_download_material_item:
                currentHolder = (MaterialViewHolder) v.getTag();
                // A pro item needs a purchase when the user is not VIP, the cell is in state 0 or
                // 4, the ad gate is on, and the saved material_id pref differs from this item's
                // id. The pref acts as a one-use pass: with pref 42, a tap on item 42 clears it to
                // 0 and continues, and the next tap on 42 opens the purchase screen again.
                if (!ActivityUtil.isVip(context) && currentHolder.item.getIs_pro() == 1) {
                    int curState = currentHolder.state;
                    if ((curState == 0
                            || curState == 4)
                            && AdGate.isEnabled(AdGate.get(0), 8)) {
                        int lockMaterialId = currentHolder.item.getId();
                        int calelaredMaterialId = AppPrefs.getIntPref(context,
                                "material_id", 0);
                        if (calelaredMaterialId != lockMaterialId) {
                            CommonUtils.logPair("SUB_PAGE_MATERIAL_CLICK", "THEME");
                            EditorUtils.startVipBuyActivity(context, "pro_materials", lockMaterialId);
                            return;
                        } else {
                            AppPrefs.putIntPref(context,
                                    "material_id", 0);
                        }
                    }
                }
                if (UserPrefs.isMaterialLocked(context)) {
                    currentHolder.item.getIs_pro();
                }
                // The first tap on a new item hides the badge, hands the item to the callback and
                // clears its new flag in memory, so later binds show no new badge.
                if (currentHolder.newTag.getVisibility() == View.VISIBLE
                        && currentHolder.item.getIs_new() == 1) {
                    currentHolder.newTag.setVisibility(View.GONE);
                    callback.saveThemeMaterial(currentHolder.item);
                    currentHolder.item.setIs_new(0);
                }
                // Items flagged for a version update show the update dialog and start no download.
                if (currentHolder.item.getIs_ver_update() == 1) {
                    ThemeUpdateDialog.showUpdateDialog(context);
                    return;
                }
                if (VideoEditorApplication.getInstance().getTaskList().get(currentHolder.item.getId() + "") != null) {
                    Logger.logInfo("MaterialThemeAdapter", "VideoEditorApplication.getInstance().getTaskList().get(holder1.item.getId()).state"
                            + VideoEditorApplication.getInstance().getTaskList().get(currentHolder.item.getId() + "").state);
                }
                // A task paused in state 6 is resumed here, before the state switch below, unless
                // the cell is in state 3. This path returns whether or not the network is up.
                if (VideoEditorApplication.getInstance().getTaskList().get(currentHolder.item.getId() + "") != null
                        && VideoEditorApplication.getInstance().getTaskList().get(currentHolder.item.getId() + "").state == 6
                        && currentHolder.state != 3) {

                    Logger.logInfo("MaterialThemeAdapter", "holder1.item.getId()" + currentHolder.item.getId());
                    Logger.logInfo("MaterialThemeAdapter", "holder1.state" + currentHolder.state);
                    Logger.logInfo("MaterialThemeAdapter", "state == 6");
                    if (NetworkStateCallback.connected) {
                        SiteInfoBean siteInfoBean = VideoEditorApplication
                                .getInstance().getTaskList().get(currentHolder.item.getId() + "");
                        // This branch keys the state map with the task's materialID field, while
                        // the other writes use the item id as a string.
                        VideoEditorApplication.getInstance().getMaterialStateMap().put(siteInfoBean.materialID, 1);
                        DownloadUtils.addDownloadTask(siteInfoBean, context);
                        currentHolder.state = 1;
                        currentHolder.downloadStateImage.setVisibility(View.GONE);
                        currentHolder.progressPieView.setVisibility(View.VISIBLE);
                        currentHolder.progressPieView.setProgress(siteInfoBean.getProgressText());
                    } else {
                        ToastHelper.showToastResGravity(R.string.network_connect_error, -1, 0);
                    }
                    return;
                }
                // State 0 starts a fresh download on a worker thread. State 4 first reads the
                // stored record's version code, 0 when none is stored, and passes it along. State
                // 1 pauses, state 5 resumes, and state 2 changes nothing.
                if (currentHolder.state == 0) {
                    if (NetworkStateCallback.connected) {
                        new Thread(new MessageSender(this)).start();
                    } else {
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    }
                } else if (currentHolder.state == 4) {
                    if (NetworkStateCallback.connected) {
                        Logger.logInfo("MaterialThemeAdapter", "holder1.item.getId()" + currentHolder.item.getId());
                        SiteInfoBean siteInfoBean = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getSiteInfo(currentHolder.item.getId());
                        int oldVerCode = 0;
                        if (siteInfoBean != null) {
                            oldVerCode = siteInfoBean.materialVerCode;
                        }
                        new Thread(new OldVerCodeSender(this, oldVerCode)).start();
                    } else {
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    }
                } else if (currentHolder.state == 1) {
                    Logger.logInfo("MaterialThemeAdapter", "设置holder1.state = 5");
                    Logger.logInfo("MaterialThemeAdapter", "holder1.item.getId()" + currentHolder.item.getId());
                    // The cell switches to the paused look before the pause call. State 5 is
                    // stored so getView redraws the pause icon after scrolling.
                    currentHolder.state = 5;
                    currentHolder.progressPieView.setVisibility(View.GONE);
                    currentHolder.downloadStateImage.setVisibility(View.VISIBLE);
                    currentHolder.downloadStateImage.setImageResource(R.drawable.ic_store_pause);
                    SiteInfoBean siteInfoBean = VideoEditorApplication
                            .getInstance().getTaskList().get(currentHolder.item.getId() + "");
                    if (siteInfoBean != null) {
                        Logger.logInfo("MaterialThemeAdapter", "siteInfoBean.materialID " + siteInfoBean.materialID);
                        Logger.logInfo("MaterialThemeAdapter", "siteInfoBean.state " + siteInfoBean.state);
                    }
                    VideoEditorApplication.getInstance().getDownloadManager().pauseDownload(siteInfoBean);
                    VideoEditorApplication.getInstance().getMaterialStateMap().put(currentHolder.item.getId() + "", 5);
                } else if (currentHolder.state == 5) {
                    if (NetworkStateCallback.connected) {
                        SiteInfoBean siteInfoBean = VideoEditorApplication
                                .getInstance().getTaskList().get(currentHolder.item.getId() + "");
                        // Resume does nothing when no task is registered for this id. The pie
                        // starts from the task's own progress, and state 1 is stored for getView.
                        if (siteInfoBean != null) {
                            currentHolder.state = 1;
                            siteInfoBean = VideoEditorApplication
                                    .getInstance().getTaskList().get(currentHolder.item.getId() + "");
                            currentHolder.downloadStateImage.setVisibility(View.GONE);
                            currentHolder.progressPieView.setVisibility(View.VISIBLE);
                            currentHolder.progressPieView.setProgress(siteInfoBean
                                    .getProgressText());
                            VideoEditorApplication.getInstance().getMaterialStateMap().put("" + currentHolder.item.getId(), 1);
                            DownloadUtils
                                    .addDownloadTask(siteInfoBean, context);
                        }
                    } else {
                        ToastHelper.showToastResGravity(R.string.network_connect_error, -1, 0);
                    }
                    return;
                } else if (currentHolder.state == 2) {
                    currentHolder.state = 2;
                }
                break;
            // Opens the theme preview with the material as an extra, for a result with request
            // code 8. The context must be an Activity or the cast fails.
            case R.id.btn_preview_material_item:
                currentHolder = (MaterialViewHolder) v.getTag();
                Material item = currentHolder.item;
                if (item == null) {
                    return;
                }
                if (currentHolder.newTag.getVisibility() == View.VISIBLE
                        && currentHolder.item.getIs_new() == 1) {
                    currentHolder.newTag.setVisibility(View.GONE);
                    callback.saveThemeMaterial(currentHolder.item);
                    currentHolder.item.setIs_new(0);
                }
                Intent intent = new Intent(context,
                        ThemeVideoPriviewDialogActivity.class);
                intent.putExtra("material", item);
                ((Activity) context).startActivityForResult(intent, 8);
                break;
            // Applies the material as a theme. When opened from the edit page, it returns result
            // code 14 with the id and closes. Otherwise it starts the editor chooser in pro video
            // mode with the id, closes this screen and also finishes MaterialActivity through the
            // activity stack.
            case R.id.iv_download_state_material_item:
                Material mInfo = (Material) v.getTag();
                int materialId = mInfo.getId();
                if (MaterialCategoryActivity.isFromEditPage) {
                    Intent intent_type = new Intent();
                    intent_type.putExtra("apply_new_theme_id", materialId);
                    ((Activity) context).setResult(14, intent_type);
                    ((Activity) context).finish();
                } else {
                    Intent intent_editor = new Intent();
                    intent_editor.setClass(context,
                            EditorChooseActivityTab.class);
                    intent_editor.putExtra("type", "input");
                    intent_editor.putExtra("load_type",
                            "image/video");

                    intent_editor.putExtra("bottom_show", "true");
                    intent_editor.putExtra("apply_new_theme_id",
                            materialId);
                    intent_editor.putExtra("load_type",
                            "image/video");
                    intent_editor.putExtra("editortype", "editor_video");
                    intent_editor.putExtra("editor_mode",
                            "editor_mode_pro");
                    intent_editor.putExtra("apply_new_theme_id",
                            materialId);
                    ((Activity) context).startActivity(intent_editor);
                    ((Activity) context).finish();
                    ActivityStack.getInstance()
                            .finishActivity(MaterialActivity.class);
                }
                break;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the adapter, which lets handleMessage change views. Only what 1 does any work, and
     * its data may carry an oldVerCode int, read as 0 when absent.
     */
    public Handler downloadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    break;
                case 1:

                    Logger.logInfo("MaterialThemeAdapter", "msg.getData().getIntoldVerCode"
                            + msg.getData().getInt("oldVerCode", 0));
                    boolean ret = true;
                    Logger.logInfo("MaterialThemeAdapter", "holder1.state"
                            + currentHolder.state);
                    // Reads currentHolder at delivery time, so the record is built for the most
                    // recently tapped cell.
                    Material item = currentHolder.item;
                    String materialName = item.getMaterial_name();
                    int holderState = currentHolder.state;
                    int oldVerCode = msg.getData().getInt("oldVerCode", 0);
                    Boolean isDownLoadMusic = true;
                    // The music-bundled zip is chosen unless this item's music is already recorded
                    // with a non-empty path. A stored record with an empty path is deleted, and
                    // the music zip is still chosen.
                    if (item.music_id > 0) {
                        SiteInfoBean musicSiteInfo = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getSiteInfo(item.music_id);
                        if (musicSiteInfo != null) {
                            if (TextUtils.isEmpty(musicSiteInfo.getMusicPath())) {
                                ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).deleteSiteInfo(item.music_id);
                            } else {
                                isDownLoadMusic = false;
                            }
                        }

                    }
                    String downZipUrl = isDownLoadMusic ? item.getDown_zip_music_url() : item.getDown_zip_url();


                    String filePath = FileManager.getMaterialDir();
                    // Material types 5 and 14 go to the theme directory; all others go to the
                    // general material directory.
                    if (item.getMaterial_type() == 5
                            || item.getMaterial_type() == 14) {
                        filePath = FileManager.getThemeDir();
                    }
                    int materialId = item.getId();
                    String materialIcon = item.getMaterial_icon();
                    int materialType = item.getMaterial_type();
                    int materialVerCode = item.getVer_code();
                    int fileSize = item.getFile_size();
                    double price = item.getPrice();

                    String materialPaper = item.getMaterial_paper();
                    String materialDetail = item.getMaterial_detail();
                    String pubTime = item.getPub_time();
                    int isNew = item.getIs_new();
                    String materialPic = item.getMaterial_pic();
                    int materialSort = item.getMaterial_sort();
                    String musicTimeStamp = item.getMusic_timeStamp();
                    // The item's sub-list is serialized to JSON for the record. An empty or blank
                    // result aborts with a retry toast.
                    String itemList = new Gson().toJson(item.getItemlist());
                    Logger.logInfo("MaterialThemeAdapter", "itemList为" + itemList);
                    if (itemList == null || itemList.trim().length() <= 0) {
                        ret = false;
                        ToastHelper.showToastResGravity(R.string.download_fail_try_again, -1, 0);
                    }
                    if (ret) {
                        // The holder state is stored in the record, and state 4 also tags it with
                        // the supdate marker alongside the old version code.
                        SiteInfoBean siteInfoBean = new SiteInfoBean(
                                0, "", downZipUrl,
                                filePath,
                                item.getId() + "", 0, materialName,
                                materialIcon, materialId + "",
                                item.music_id,
                                materialType, oldVerCode, materialVerCode,
                                price, materialPaper, "", materialDetail,
                                pubTime, isNew, materialPic, materialSort,
                                musicTimeStamp,
                                itemList,
                                fileSize,
                                holderState, "", "", 1, null, null, null,
                                (holderState == 4) ? "supdate" : "");
                        // The cell switches to downloading only when the second element of the
                        // returned array is "0". Any other value, including null, leaves the cell
                        // unchanged.
                        String tempPath[] = DownloadUtils.checkDownloadState(
                                siteInfoBean, context);

                        String whetherDownload = tempPath[1];


                        if (tempPath[1] != null
                                && whetherDownload.equals("0")) {
                            ret = true;
                        } else {
                            ret = false;
                        }
                    }
                    if (ret) {
                        if (isFromEditor) {
                            Context editorContext = context;
                        }
                        // The cell shows an empty pie at once, and getView draws later progress
                        // from the task list when the cell is rebound.
                        currentHolder.state = 1;
                        currentHolder.downloadStateImage.setVisibility(View.GONE);
                        currentHolder.progressPieView.setVisibility(View.VISIBLE);
                        currentHolder.progressPieView.setProgress(0);
                    }
                    break;
            }
        }
    };

    /**
     * Per-cell view cache stored as the cell's tag. Its state mirrors the stored download state,
     * where 2 and 3 show the add icon with the download button hidden.
     */
    public class MaterialViewHolder {
        public String iconUrl;
        public Button downloadButton;
        // 0 not downloaded, 1 downloading, 4 update available, 5 paused
        public int state = 0;
        public Button previewButton;
        public Material item;
        public TextView nameText;
        public TextView descriptionText;
        public ImageView downloadStateImage;
        public ImageView coverImage;
        public ImageView newTag;
        public ProgressPieView progressPieView;
        public LinearLayout itemLayout;

        public CardView materialCard;

        public FrameLayout previewLayout;
        public FrameLayout adContainer;

    }
}

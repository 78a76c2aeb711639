/*
 * Shows the details of one sticker material passed in the intent and runs its download from this
 * screen. onCreate reads the material's saved state from the app-wide state map. It uses that
 * state to choose which of the download button, state icon and progress pie are visible. Clicks
 * start, pause or resume a download task. onResume puts this screen in the app-wide download
 * listener slot, so download callbacks arrive here; they are filtered by material id and sent as
 * messages to the handler, which updates the views. downloadState is shared by onCreate, onClick
 * and the handler and decides what the next click does. The preview picture loads hidden and is
 * resized once the window first gains focus.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.view.ProgressPieView;

import java.io.File;

import org.melvetor.danmaku.helper.SystemUtility;

import app.state.ActivityUtil;
import app.config.AdGate;
import app.listeners.LogAppendHelper;
import app.listeners.LogUtil;
import app.listeners.MaterialKeyLookup;
import app.listeners.MaterialLookup;
import app.listeners.MaterialStickerLoadListener;
import app.download.DownloadCallback;
import app.util.CommonUtils;
import app.util.DownloadUtils;
import app.util.EditorUtils;
import app.audio.FileManager;
import app.export2.MaterialKeyBuilder;
import app.export2.UserPrefs;
import app.data.MaterialDao;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.WheelProgressDialog;

import app.util3.BitmapLoader;
import app.util3.NetworkStateCallback;

/**
 * Acts as the DownloadCallback for its own material and as the click listener for both the
 * download button and the state icon.
 */
public class MaterialStickerDetailActivity extends BaseActivity implements DownloadCallback, View.OnClickListener {
    public Context context;
    public ImageView materialPicView;
    public WheelProgressDialog progressDialog;
    public Material material;
    /**
     * Read from the "category_type" extra, default 0. Value 0 shows the finish icon for a
     * downloaded material and any other value shows the add icon. Only value 1 lets the state icon
     * return the material to the caller.
     */
    public int categoryType;
    public Button downloadButton;
    public ImageView downloadStateView;
    public ProgressPieView progressPieView;
    public com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    public Toolbar toolbar;
    //0 未下载  1下载中  5暂停中  3下载完成
    public int downloadState = 0;

    /**
     * Registered in onStart and unregistered in onDestroy. When the action is "ad_up" it posts
     * message 10 to the handler.
     */
    public BroadcastReceiver adInstallReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug("test", "Shareactity has reached ");
            if (intent.getAction().equals("ad_up"))
            {
                handler.sendEmptyMessage(10);
            }

        }
    };


    @Override
    public void onDestroy() {
        try {
            // Wrapped in try/catch because unregisterReceiver throws IllegalArgumentException if
            // the receiver is not registered.
            unregisterReceiver(adInstallReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();

    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ad_install_material");
        registerReceiver(adInstallReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes this activity the single receiver of download callbacks. Each callback below
        // ignores beans whose materialID differs from the shown material.
        VideoEditorApplication.getInstance().downloadListener = this;
    }

    /**
     * 下载回调
     */

    @Override
    public void onFinish(Object object) {
        // Finish maps to handler message 4, which hides the button and pie and shows the finished
        // or add icon. A null bean is ignored; a materialID that is not numeric throws
        // NumberFormatException from parseInt.
        SiteInfoBean siteInfoBean = (SiteInfoBean) object;
        if (siteInfoBean == null)
            return;
        int id = Integer.parseInt(siteInfoBean.materialID);
        if (id == material.getId())
            handler.sendEmptyMessage(4);
    }

    @Override
    public void onProgress(Object object) {
        SiteInfoBean siteInfoBean = (SiteInfoBean) object;
        if (siteInfoBean == null)
            return;
        int id = Integer.parseInt(siteInfoBean.materialID);
        if (id == material.getId()) {
            // The bean's progress is divided by 10 before being passed on. For example, 735
            // becomes 73, which is sent under key "process" as message 5.
            int progress = siteInfoBean.getProgress() / 10;
            Message msg = handler.obtainMessage();
            msg.getData().putInt("process", progress);
            msg.what = 5;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError2(Exception error, String message, Object object) {
        // An error for this material sends message 6, which swaps the pie for the pause icon.
        SiteInfoBean siteInfoBean = (SiteInfoBean) object;
        if (siteInfoBean == null)
            return;
        int id = Integer.parseInt(siteInfoBean.materialID);
        if (id == material.getId())
            handler.sendEmptyMessage(6);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_detail);
        context = this;
        // The material must be present in the intent, because nearly every later step dereferences
        // it.
        material = ((Material) getIntent().getSerializableExtra("material"));
        categoryType = getIntent().getIntExtra("category_type", 0);

        displayOptions = BitmapLoader.decodeBitmap(0, true, true, true);
        BitmapLoader.decodeBitmap(R.drawable.materialdetailactivity_defult_icon, true, true, true);

        VideoEditorApplication.getInstance().currentActivity = this;

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(material.getMaterial_name());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_black);

        ImageView materialIcon = findViewById(R.id.iv_material_icon_emoji_detail);

        VideoEditorApplication.getInstance().displayImage(material.getMaterial_icon(), materialIcon, displayOptions);


        TextView textView = findViewById(R.id.tv_material_name_emoji_detail);
        textView.setText(material.getMaterial_name());

        TextView priceView = findViewById(R.id.tv_emoji_price_emoji_detail);
        // A price of exactly 0 shows the localized free label. Otherwise the price is formatted
        // with two decimals, so 1.5 shows as "$1.50".
        if (material.getPrice() == 0) {
            priceView.setText(getResources().getString(R.string.material_free_price));
        } else {
            priceView.setText("$" + SystemUtility.formatDoublePrice(material.getPrice(), "#0.00"));
        }


        // When this gate is on and the material is pro, the price label is replaced by a PRO
        // badge. The same check guards downloading in onClick.
        if (AdGate.isEnabled(AdGate.get(0), 8) && material.getIs_pro() == 1) {
            priceView.setText("PRO");
            priceView.setBackgroundResource(R.drawable.shape_sticker_material_pro);
        }
        materialPicView = findViewById(R.id.iv_material_pic);
        // Kept invisible until onWindowFocusChanged has measured and resized it.
        materialPicView.setVisibility(View.INVISIBLE);

        downloadButton = findViewById(R.id.btn_download_material_item);
        downloadButton.setOnClickListener(this);

        downloadStateView = findViewById(R.id.iv_download_state_material_item);
        downloadStateView.setOnClickListener(this);

        progressPieView = findViewById(R.id.progressPieView_material_item);
        progressPieView.setShowImage(false);

        downloadState = 0;

        int i = 0;
        // The lookup runs twice, once for the null test and once for the value. When it returns
        // null, i stays 0 and the not-downloaded layout is shown.
        if (MaterialKeyLookup.lookup(material, new StringBuilder(), "", VideoEditorApplication.getInstance().getMaterialStateMap()) != null) {
            i = (Integer) MaterialKeyLookup.lookup(material, new StringBuilder(), "", VideoEditorApplication.getInstance().getMaterialStateMap());
            Logger.logError("MaterialStickerDetailActivity", "not null   getMaterial_name" + material.getMaterial_name() + ";   material_id" + material.getId() + ";  i" + i);
        } else {
            Logger.logError("MaterialStickerDetailActivity", "null   getMaterial_name" + material.getMaterial_name() + ";   material_id" + material.getId() + ";  i" + i);
        }

        switch (i) {
            case 0:
                downloadButton.setVisibility(View.VISIBLE);
                downloadStateView.setVisibility(View.VISIBLE);
                downloadStateView.setImageResource(R.drawable.ic_store_download_large);
                progressPieView.setVisibility(View.GONE);
                downloadState = 0;

                break;
            case 1:


                // In state 1, a task whose own state is 6 shows the pause icon. downloadState
                // stays 0 here, but onClick tests the task state 6 before anything else, so a
                // click resumes this task.
                if (MaterialLookup.lookupMaterial(material, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList()) != null
                        && ((SiteInfoBean) MaterialLookup.lookupMaterial(material, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList())).state == 6
                ) {
                    Logger.logError("MaterialStickerDetailActivity", "taskList state=6");
                    downloadButton.setVisibility(View.VISIBLE);
                    downloadStateView.setVisibility(View.VISIBLE);
                    progressPieView.setVisibility(View.GONE);
                    downloadStateView.setImageResource(R.drawable.ic_store_pause_large);

                } else {

                    downloadButton.setVisibility(View.VISIBLE);
                    downloadStateView.setVisibility(View.GONE);
                    downloadState = 1;
                    progressPieView.setVisibility(View.VISIBLE);
                    SiteInfoBean siteInfoBean = (SiteInfoBean) MaterialLookup.lookupMaterial(material, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList());
                    if (siteInfoBean != null
                            && siteInfoBean.fileSize != 0) {
                        // Progress prefers the length of the partial file on disk and falls back
                        // to the bean's recorded downloadLength.
                        File file = new File(siteInfoBean.sFilePath + File.separator + siteInfoBean.sFileName);

                        long downloadLength = file.exists() ? file.length() : siteInfoBean.downloadLength;

                        // Gives a whole percentage. For example, 512 of 1000 bytes gives 0.512 ×
                        // 1000 = 512, floored to 512, and integer division by 10 gives 51. A
                        // fileSize of 0 skips this and shows 0.
                        int progressInt = (int) Math.floor((float) downloadLength / siteInfoBean.fileSize * 1000.0f) / 10;
                        progressPieView.setProgress(progressInt);
                    } else {
                        progressPieView.setProgress(0);
                    }

                }
                break;
            // States 2 and 3 differ only in the value stored. Both hide the button and show the
            // finish or add icon.
            case 2:
                downloadState = 2;
                downloadButton.setVisibility(View.GONE);
                downloadStateView.setVisibility(View.VISIBLE);
                if (categoryType == 0) {
                    downloadStateView.setImageResource(R.drawable.ic_store_finish_large);
                } else {
                    downloadStateView.setImageResource(R.drawable.ic_store_add_large);
                }
                progressPieView.setVisibility(View.GONE);
                break;
            case 3:
                downloadState = 3;
                downloadStateView.setVisibility(View.VISIBLE);
                if (categoryType == 0) {
                    downloadStateView.setImageResource(R.drawable.ic_store_finish_large);
                } else {
                    downloadStateView.setImageResource(R.drawable.ic_store_add_large);
                }
                downloadButton.setVisibility(View.GONE);
                progressPieView.setVisibility(View.GONE);
                break;
            // State 4 shows the download icon and button like state 0. onClick treats 0 and 4
            // alike, and message 1 tags a state-4 task with "supdate".
            case 4:
                downloadState = 4;
                progressPieView.setVisibility(View.GONE);
                downloadStateView.setVisibility(View.VISIBLE);
                downloadStateView.setImageResource(R.drawable.ic_store_download_large);
                downloadButton.setVisibility(View.VISIBLE);
                break;
            case 5://暂停
                downloadStateView.setVisibility(View.VISIBLE);
                downloadStateView.setImageResource(R.drawable.ic_store_pause_large);
                downloadButton.setVisibility(View.VISIBLE);
                downloadState = 5;
                progressPieView.setVisibility(View.GONE);
                break;
            // Any unknown state is shown as downloaded, and downloadState becomes 3.
            default:
                progressPieView.setVisibility(View.GONE);
                downloadState = 3;
                downloadButton.setVisibility(View.GONE);
                downloadStateView.setVisibility(View.VISIBLE);
                if (categoryType == 0) {
                    downloadStateView.setImageResource(R.drawable.ic_store_finish_large);
                } else {
                    downloadStateView.setImageResource(R.drawable.ic_store_add_large);
                }
                break;

        }


        com.nostra13.universalimageloader.core.ImageLoader imageloader = VideoEditorApplication.getInstance().imageLoader;
        // Loads the large preview into the still-hidden view, with a MaterialStickerLoadListener
        // that takes this activity.
        imageloader.displayImage(material.getMaterial_pic(), new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(this.materialPicView), displayOptions, new MaterialStickerLoadListener(this), null);


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_download_material_item:
                int material_id = material.getId();
                // Gate for non-pro users on pro materials. A saved "material_id" equal to this
                // material lets one click through and is reset to 0. Any other value opens the
                // purchase screen and returns before downloading.
                if (!ActivityUtil.isPro(context)) {
                    if (material.getIs_pro() == 1 && AdGate.isEnabled(AdGate.get(0), 8)) {

                        if (AppPrefs.getIntPref(context, "material_id", 0) == material_id) {
                            AppPrefs.putIntPref(context, "material_id", 0);
                        } else {

                            CommonUtils.logPair("SUB_PAGE_MATERIAL_CLICK", "STICKER");

                            EditorUtils.startVipBuyActivity(context, "pro_materials", material_id);
                            return;
                        }

                    }
                }

                // Key used for the state map in the pause and resume branches.
                final String materialKey = MaterialKeyBuilder.buildKey(material, new StringBuilder(), "");
                if (UserPrefs.isMaterialLocked(context)) {
                    material.getIs_pro();
                }

                if (MaterialLookup.lookupMaterial(material, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList()) != null) {
                    LogUtil.appendAndLog(new StringBuilder("VideoEditorApplication.getInstance().getTaskList().get(material.getId()).state"),
                            ((SiteInfoBean) MaterialLookup.lookupMaterial(material, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList())).state,
                            "MaterialStickerDetailActivity");

                }


                // Checked first, so a task in state 6 is re-queued whatever downloadState holds,
                // unless it is 3. The task is only re-queued with a network connection; otherwise
                // a connection-error toast is shown.
                if (MaterialLookup.lookupMaterial(material, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList()) != null
                        && ((SiteInfoBean) MaterialLookup.lookupMaterial(material, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList())).state == 6
                        && downloadState != 3) {
                    Logger.logError("MaterialStickerDetailActivity", "material.getId()" + material.getId());
                    Logger.logError("MaterialStickerDetailActivity", "state" + downloadState);
                    Logger.logError("MaterialStickerDetailActivity", "state == 6");
                    if (NetworkStateCallback.connected) {
                        SiteInfoBean siteInfoBean = (SiteInfoBean) MaterialLookup.lookupMaterial(material, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList());
                        VideoEditorApplication.getInstance().getMaterialStateMap().put(siteInfoBean.materialID, 1);
                        DownloadUtils.addDownloadTask(siteInfoBean, this);
                        downloadState = 1;
                        downloadStateView.setVisibility(View.GONE);
                        progressPieView.setVisibility(View.VISIBLE);
                        // The pie starts from the task's current progress instead of 0.
                        progressPieView.setProgress(siteInfoBean.getProgressText());
                        return;
                    }

                    ToastHelper.showToastResGravity(R.string.network_connect_error, -1, 0);

                } else if (downloadState == 0 || downloadState == 4) {
                    if (NetworkStateCallback.connected) {

                        // A previously stored bean for this id supplies the old version code,
                        // which becomes 0 when there is none. The code is passed to the handler in
                        // message 1.
                        SiteInfoBean siteInfoBean = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getSiteInfo(material.getId());
                        int versionCode = 0;
                        if (siteInfoBean != null){
                            versionCode = siteInfoBean.materialVerCode;
                        }

                        try {
                            // Connectivity is checked again right before the message is posted.
                            if (NetworkStateCallback.connected) {
                                Message msg = Message.obtain();
                                msg.what = 1;
                                Bundle b = new Bundle();
                                b.putInt("oldVerCode", versionCode);
                                msg.setData(b);
                                handler.sendMessage(msg);
                            } else {
                                ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    }
                } else if (downloadState == 1) {
                    Logger.logError("MaterialStickerDetailActivity", "设置state = 5");
                    Logger.logError("MaterialStickerDetailActivity", "material.getId()" + material.getId());
                    downloadState = 5;
                    progressPieView.setVisibility(View.GONE);
                    downloadStateView.setVisibility(View.VISIBLE);
                    downloadStateView.setImageResource(R.drawable.ic_store_pause_large);

                    SiteInfoBean lookupMaterial = (SiteInfoBean) MaterialLookup.lookupMaterial(material, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList());
                    Logger.logError("MaterialStickerDetailActivity", "siteInfoBean" + lookupMaterial);
                    if (lookupMaterial != null) {
                        LogUtil.appendAndLog(LogAppendHelper.appendAndLog(new StringBuilder("siteInfoBean.materialID "), lookupMaterial.materialID,
                                "MaterialStickerDetailActivity", "siteInfoBean.state "), lookupMaterial.state,
                                "MaterialStickerDetailActivity");

                    }

                    VideoEditorApplication.getInstance().getDownloadManager().pauseDownload(lookupMaterial);
                    // Recording 5 in the state map makes a rebuilt screen open in the paused
                    // layout.
                    VideoEditorApplication.getInstance().getMaterialStateMap().put(materialKey, 5);


                } else if (downloadState == 5) {

                    // Resuming requires both a connection and a task in the task list. Without a
                    // task, the click does nothing.
                    if (NetworkStateCallback.connected) {
                        if (MaterialLookup.lookupMaterial(material, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList()) != null) {
                            downloadState = 1;
                            SiteInfoBean siteInfoBean = (SiteInfoBean) MaterialLookup.lookupMaterial(material, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList());
                            downloadStateView.setVisibility(View.GONE);
                            progressPieView.setVisibility(View.VISIBLE);
                            progressPieView.setProgress(siteInfoBean.getProgressText());
                            VideoEditorApplication.getInstance().getMaterialStateMap().put(materialKey, 1);

                            DownloadUtils.addDownloadTask(siteInfoBean, this);

                        }
                    } else {
                        ToastHelper.showToastResGravity(R.string.network_connect_error, -1, 0);
                    }


                } else if (downloadState == 2) {
                    downloadState = 2;
                }
                break;
            case R.id.iv_download_state_material_item:
                // Only for categoryType 1: returns the material id as "apply_new_material_id" with
                // result code 9 and closes the screen.
                if (categoryType == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("apply_new_material_id", material.getId());
                    ((Activity) context).setResult(9, intent);
                    ((Activity) context).finish();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Ensures the resize check below is scheduled only on the first focus change.
     */
    public boolean firstFocus = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (firstFocus) {
            firstFocus = false;
            // The Thread is used only as a Runnable on the handler, so run executes on the
            // handler's thread, not a new thread.
            handler.postDelayed(new Thread() {
                @Override
                public void run() {

                    int picHeight = materialPicView.getHeight();
                    Logger.logError("MaterialStickerDetailActivity", "ivMaterialPic picHeight:" + picHeight);
                    if (picHeight > 0) {
                        int picWidth = materialPicView.getWidth();
                        Logger.logError("MaterialStickerDetailActivity", "ivMaterialPic picWidth:" + picWidth);
                        // Scales the height by width/600. For example, a 1080-wide, 400-high view
                        // becomes 400 × 1.8 = 720 high.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picWidth, (int) (picHeight * (picWidth / 600.0f)));

                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        params.setMargins(0, 10, 0, 10);
                        materialPicView.setLayoutParams(params);

                        materialPicView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        materialPicView.setVisibility(View.VISIBLE);
                    } else {
                        //如果图片没有加载出来则再次检测
                        if (retryCount < 20) {
                            // While the image has no height, it retries with growing delays of 50,
                            // 100, … 1000 ms. After 20 retries it stops, and the picture stays
                            // invisible.
                            handler.postDelayed(this, 50 * (retryCount + 1));
                            retryCount++;
                        }
                    }
                }
            }, 50);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Counts the resize retries scheduled in onWindowFocusChanged.
     */
    public int retryCount = 0;

    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * activity. The handler is the one place where download callbacks change the views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {


                case 1:
                    Logger.logError("MaterialStickerDetailActivity", "msg.getData().getIntoldVerCode" + msg.getData().getInt("oldVerCode", 0));
                    LogUtil.appendAndLog(new StringBuilder().append("state"), downloadState, "MaterialStickerDetailActivity");
                    // The current downloadState is copied into the new task bean. A state of 4
                    // also sets its last argument to "supdate".
                    int state = downloadState;
                    int oldVerCode = msg.getData().getInt("oldVerCode", 0);
                    boolean isTaskAdded = false;
                    if (material != null) {
                        String downZipUrl = material.getDown_zip_url();
                        // Types 5 and 14 are saved to the theme directory. All other
                        // types go to the regular material directory.
                        String savePath = material.getMaterial_type() != 5 && material.getMaterial_type() != 14
                                ? FileManager.getMaterialDir() : FileManager.getThemeDir();
                        String materialKey = MaterialKeyBuilder.buildKey(material, new StringBuilder(), "");
                        String materialName = material.getMaterial_name();
                        String materialIcon = material.getMaterial_icon();
                        int id = material.getId();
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
                        // The material's item list is serialized to JSON for the task bean. A
                        // blank result shows a failure toast and adds no task.
                        String itemList = new Gson().toJson(material.getItemlist());
                        Logger.logError("MaterialStickerDetailActivity", "itemList为" + itemList);
                        if (itemList != null && itemList.trim().length() > 0) {
                            SiteInfoBean siteInfoBean = new SiteInfoBean(0, "", downZipUrl, savePath, materialKey, 0,
                                    materialName, materialIcon, String.valueOf(id),
                                    material.getMusic_id(), materialType, oldVerCode, verCode, price, materialPaper, "",
                                    materialDetail, pubTime, isNew, materialPic, materialSort, musicTimeStamp, itemList,
                                    fileSize, state, "", "", 1, null, null, null, state == 4 ? "supdate" : "");
                            // Element [1] equal to "0" counts as the task being added. Only then
                            // does the screen switch to the progress pie at 0.
                            String[] result = DownloadUtils.checkDownloadState(siteInfoBean, MaterialStickerDetailActivity.this);
                            isTaskAdded = result[1] != null && result[1].equals("0");
                        } else {
                            ToastHelper.showToastResGravity(R.string.download_fail_try_again, -1, 0);
                        }
                    }
                    if (isTaskAdded) {
                        downloadState = 1;
                        downloadStateView.setVisibility(View.GONE);
                        progressPieView.setVisibility(View.VISIBLE);
                        progressPieView.setProgress(0);
                    }
                    break;
                case 4:
                    // Download finished: state 3, with the same layout that onCreate uses for
                    // state 3.
                    downloadState = 3;
                    downloadButton.setVisibility(View.GONE);
                    progressPieView.setVisibility(View.GONE);
                    downloadStateView.setVisibility(View.VISIBLE);
                    if (categoryType == 0) {
                        downloadStateView.setImageResource(R.drawable.ic_store_finish_large);
                    } else {
                        downloadStateView.setImageResource(R.drawable.ic_store_add_large);
                    }
                    break;
                case 5:
                    // Progress that arrives after the user has paused is dropped, so the paused
                    // layout is not overwritten.
                    if (downloadState != 5) {
                        int progress = msg.getData().getInt("process");
                        progressPieView.setProgress(progress);
                    }
                    break;
                case 6:
                    // Shows the pause icon but leaves downloadState unchanged.
                    progressPieView.setVisibility(View.GONE);
                    downloadStateView.setVisibility(View.VISIBLE);
                    downloadStateView.setImageResource(R.drawable.ic_store_pause_large);
                    break;
            }


        }

        ;
    };

    /**
     * Dismisses the activity's progress dialog only if it exists and is showing.
     */
    public static void dismissDialog(MaterialStickerDetailActivity activity) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }


}

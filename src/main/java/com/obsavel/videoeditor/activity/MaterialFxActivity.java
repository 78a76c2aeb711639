/*
 * Shows one category of downloadable effect materials in a paged grid and reflects per-item
 * download progress. requestMaterialList posts a JSON query from a worker thread, stores the raw
 * reply in responseJson, advances the startId cursor and sends a message to the main-thread
 * handler. loadMode decides whether that reply replaces the list (AD_UP_LIST_ITEM) or is appended
 * as a further page (UPDATE_NEW_MATERIAL). onResume registers the activity as the application's
 * download listener, and its download callbacks (onError2, onProgress, onFinish) are also turned
 * into handler messages that update views found by tag in the grid. Swipe refresh, the reload
 * button, load-more and the "ad_up" broadcast all lead back into this same request and handler
 * path.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.MaterialResult;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperHeaderGridview;
import com.obsavel.videoeditor.view.ProgressPieView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.material.MaterialAdProvider;
import app.capture.ui.WheelProgressDialog;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.data.HistoryDao;
import app.download.DownloadCallback;
import app.download.StorageUtils;
import app.export2.IntLogAndReset;
import app.export2.StringLogger;
import app.export2.UserPrefs;
import app.listeners.ListMergeBuilder;
import app.listeners.MaterialBannerClickListener;
import app.listeners.MaterialBannerCloseListener;
import app.listeners.StringBuilderUtil;
import app.material.update.ServerApi;
import app.material2.MaterialFxAdapter;
import app.util.CommonUtils;
import app.util3.AdManager;
import app.util3.NetworkStateCallback;
import app.util3.UniqueIdGenerator;
import app.refresh.RefreshListener;
import app.state.ActivityUtil;

/**
 * Material including all the specific action
 *
 */
public class MaterialFxActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        DownloadCallback,RefreshListener,
        AdapterView.OnItemClickListener {
    /**
     * Message codes for handler. AD_UP_LIST_ITEM also serves as the request code for the preview
     * activity and as the result code checked in onActivityResult.
     */
    private final int FAIL_MSG_GETDATA_FAIL = 2;
    private final int ITEM_ING = 3;
    private final int ITEM_FINISHED = 4;
    private final int ITEM_PROCESS = 5;
    private final int AD_UP_LIST_ITEM = 10;
    private final int UPDATE_NEW_MATERIAL = 11;

    /**
     * Set to this in onCreate; dismissLoadingDialog and the UserPrefs calls read it.
     */
    public Activity activity;
    public SuperHeaderGridview gridView;
    public MaterialFxAdapter adapter;

    public Button					reloadButton;
    public RelativeLayout			noDataLayout;
    /**
     * Holds the list from the last full load; UPDATE_NEW_MATERIAL appends later pages to it, so a
     * page load relies on an earlier full load having assigned it.
     */
    public ArrayList<Material> materials;
    public ArrayList<Material> newMaterials;
    /**
     * 0 means a full reload, which is routed to AD_UP_LIST_ITEM; 1 means the next page, routed to
     * UPDATE_NEW_MATERIAL. Callers set it before requestMaterialList, and the worker thread reads
     * it only once the reply arrives.
     */
    public int loadMode;

    public String categoryTitle;
    public int categoryType;
    /**
     * Paging cursor sent as startId. Reload and refresh reset it to 0, and every reply that parses
     * overwrites it with nextStartId.
     */
    public int startId = 0;
    /**
     * onLoadMore compares totalItemCount / pageSize with pageIndex. With 50 items, toPage is 1 and
     * pageIndex is 1, so a page loads and pageIndex becomes 2. With 80 items, toPage is 1, which
     * is less than 2, so loading stops.
     */
    public int pageSize = 50;
    /**
     * Read from the is_show_add_icon extra, given to the adapter and forwarded to the preview
     * activity.
     */
    public int showAddIcon = 0;
    public int pageIndex = 1;
    public boolean pushOpen;
    public Toolbar toolbar;
    // For download action
    public Handler handler = new Handler() {
        @SuppressLint("LongLogTag")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ITEM_ING:

                    // ITEM_ING is posted by onError2 with the failed item. It redraws the list and
                    // switches the item's "play" view to the pause icon, then reports why. The
                    // storage check comes before the network check, so at most one toast appears.
                    SiteInfoBean item = (SiteInfoBean) msg.getData().getSerializable(
                            "item");
                    if (item == null) {
                        return;
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    if (gridView != null) {
                        ImageView playImageView = (ImageView) gridView
                                .findViewWithTag(
                                        "play" + item.materialID);
                        if (playImageView != null) {
                            playImageView.setVisibility(View.VISIBLE);
                            playImageView
                                    .setImageResource(R.drawable.ic_store_pause);
                        }
                    }

                    // The space still needed is what remains of the file. For example, fileSize
                    // 10,000 with downloadLength 4,000 needs 6,000 free; if less is available, the
                    // toast shows and the network check is skipped.
                    if (StorageUtils.getSdcardAvailableSize() < item.fileSize
                            - item.downloadLength) {
                        ToastHelper.showToastResGravity(
                                R.string.download_sd_full_fail, -1, Gravity.NO_GRAVITY);
                        return;
                    }

                    if (!NetworkStateCallback.connected) {
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, Gravity.NO_GRAVITY);
                        return;
                    }

                    break;
                case ITEM_FINISHED:
                    // ITEM_FINISHED is posted by onFinish and carries only the numeric material
                    // id.
                    int materialID = msg.getData().getInt("materialID");
                    if (gridView != null) {
                        ImageView playImageView = (ImageView) gridView
                                .findViewWithTag("play" + materialID);
                        if (playImageView != null) {
                            playImageView.setVisibility(View.VISIBLE);
                            // Category type 0 shows the finished icon; every other category shows
                            // the add icon.
                            if (categoryType == 0) {
                                playImageView
                                        .setImageResource(R.drawable.ic_store_finish);
                            } else {
                                playImageView
                                        .setImageResource(R.drawable.ic_store_add);
                            }
                        }
                    } else {
                        Logger.logError("MaterialFxActivity", "gv_album_list为空");
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        Logger.logError("MaterialFxActivity", "albumGridViewAdapter为空");
                    }
                    break;
                // Posted for an empty reply, a retCode other than 1, or any exception while
                // fetching or parsing. The empty view appears only when there is neither a stored
                // reply nor any adapter item. The toast, the stopped refresh spinner and the
                // hidden load-more footer happen in every case.
                case FAIL_MSG_GETDATA_FAIL:
                    dismissLoadingDialog(MaterialFxActivity.this);
                    // responseJson keeps the last non-empty reply, so a failure after an earlier
                    // success still hides the empty view.
                    if (responseJson != null && !responseJson.equals("")) {
                        noDataLayout.setVisibility(RelativeLayout.GONE);
                    } else {
                        if (adapter != null && adapter.getCount() != 0) {
                            noDataLayout.setVisibility(RelativeLayout.GONE);
                        } else {
                            noDataLayout.setVisibility(RelativeLayout.VISIBLE);
                        }
                    }
                    ToastHelper.showToastResGravity(R.string.network_bad, -1, Gravity.NO_GRAVITY);
                    if (gridView != null) {
                        gridView.getSwipeToRefresh().setRefreshing(false);
                        gridView.hideMoreProgress();
                    }
                    break;
                case ITEM_PROCESS:

                    int materialIdProcess = msg.getData().getInt("materialID");
                    int process = msg.getData().getInt("process");
                    // onProgress has already divided the raw progress by 10, so a raw 455 arrives
                    // as 45. Any value above 100 is clamped to 100.
                    if(process > 100){
                        process = 100;
                    }
                    // 不显示0以下的进度,更不显示0
                    if(gridView!=null&&process!=0){
                        ProgressPieView progressView = (ProgressPieView) gridView
                                .findViewWithTag("process" + materialIdProcess);
                        if(progressView!=null){
                            progressView.setProgress(process);
                        }
                    }

                    break;

                case UPDATE_NEW_MATERIAL:
                    dismissLoadingDialog(MaterialFxActivity.this);
                    // Parses responseJson again for the appended page. Each icon and picture path
                    // gets the reply's resource_url prefixed, so a base "R/" with icon "x.png"
                    // becomes "R/x.png".
                    MaterialResult newResult = new Gson().fromJson(responseJson,
                            MaterialResult.class);
                    String newResourceURl = newResult.getResource_url();
                    // The empty list made here is replaced at once by the parsed list.
                    newMaterials = new ArrayList<>();
                    newMaterials = newResult.getMateriallist();
                    for(int i=0;i<newMaterials.size();i++){
                        newMaterials.get(i).setMaterial_icon(newResourceURl + newMaterials.get(i).getMaterial_icon());
                        newMaterials.get(i).setMaterial_pic(newResourceURl + newMaterials.get(i).getMaterial_pic());
                        // A non-null record in materialDb means the material was saved before, for
                        // example by onItemClick, so its new badge is cleared.
                        Material deBean = materialDb.getMaterial(newMaterials.get(i).getId());
                        if(deBean!=null){
                            newMaterials.get(i).setIs_new(0);
                        }
                    }

                    // StorageUtils brings each entry's download state up to date before the page
                    // reaches the adapter.
                    StorageUtils.refreshMaterialStates(newMaterials);
                    materials.addAll(newMaterials);

                    // If the adapter has no list yet, the page becomes its list directly.
                    // Otherwise both lists go to ListMergeBuilder, the resulting text is logged,
                    // and the grid redraws.
                    if (newMaterials != null) {
                        if (adapter.materials == null) {
                            adapter.materials = newMaterials;
                            adapter.notifyDataSetChanged();
                        } else {
                            Logger.logError("MaterialFxAdapter",
                                    ListMergeBuilder.mergeListsIntoBuilder(adapter.materials, newMaterials, "setList() materialLst.size()")
                                            .append(adapter.materials.size()).toString());
                            adapter.notifyDataSetChanged();
                        }
                    }
                    gridView.hideMoreProgress();

                    break;
                // Full load. It comes from requestMaterialList when loadMode is 0, and from
                // adReceiver on "ad_up", in which case the last stored reply is parsed again.
                case AD_UP_LIST_ITEM:
                    dismissLoadingDialog(MaterialFxActivity.this);
                    // With no reply, items already shown are kept. Only an empty grid shows the
                    // empty view and the toast.
                    if (responseJson == null || responseJson.equals("")) {
                        if (adapter != null && adapter.getCount() != 0) {

                        } else {
                            noDataLayout.setVisibility(RelativeLayout.VISIBLE);
                            ToastHelper.showToastRes(R.string.network_bad);
                        }
                        return;
                    }
                    noDataLayout.setVisibility(RelativeLayout.GONE);
                    MaterialResult result = new Gson().fromJson(responseJson,
                            MaterialResult.class);
                    String resourceURl = result.getResource_url();
                    materials = new ArrayList<>();
                    materials = result.getMateriallist();

                    // Applies the same resource_url prefixing and new-badge clearing as the page
                    // path above.
                    for(int i=0;i<materials.size();i++){
                        materials.get(i).setMaterial_icon(resourceURl + materials.get(i).getMaterial_icon());
                        materials.get(i).setMaterial_pic(resourceURl + materials.get(i).getMaterial_pic());
                        Material deBean = materialDb.getMaterial(materials.get(i).getId());
                        if(deBean!=null){
                            materials.get(i).setIs_new(0);
                        }
                    }

                    StorageUtils.refreshMaterialStates(materials);

                    // For users who are not premium and have a loaded ad, a list of at least two
                    // entries gets a placeholder Material with adType 1 inserted at a random
                    // position.
                    if (!ActivityUtil.isPremium(activity)){
                        if (MaterialAdProvider.INSTANCE.isLoaded){
                            if(materials.size()>=2){
                                // The position is never 0, so the first cell stays a real
                                // material. For size 5 it is 1 to 4. For size 3 it is 1 to 3,
                                // where 3 appends at the end. For size 2 it is 1 or 2. Since the
                                // position never exceeds the size, the insert stays in range.
                                int position = materials.size() > 3 ? (int)(Math.random()*4)+1 : (int)(Math.random()*materials.size())+1;
                                Material bean = new Material();
                                bean.setAdType(1);
                                materials.add(position,bean);
                            }
                        }
                    }
                    // Every branch hides the banner. The branches differ only in which context the
                    // subscription flag is read from, and in logging MATERIAL_BANNER_SHOW when the
                    // user is not subscribed and the list is non-empty.
                    if(VideoEditorApplication.isAlternateBuild()){
                        if(UserPrefs.getGooglePlaySub(activity)){
                            adBannerView.setVisibility(View.GONE);
                        }else{
                            if(materials.size()>0){
                                CommonUtils.logPair("MATERIAL_BANNER_SHOW","fx");
                                adBannerView.setVisibility(View.GONE);
                            }else{
                                adBannerView.setVisibility(View.GONE);
                            }
                        }
                    }else{
                        if(UserPrefs.getGooglePlaySub(BaseActivity.currentActivityContext)){
                            adBannerView.setVisibility(View.GONE);
                        }else{
                            if(materials.size()>0){
                                CommonUtils.logPair("MATERIAL_BANNER_SHOW","fx");
                                adBannerView.setVisibility(View.GONE);
                            }else{
                                adBannerView.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Resetting pageIndex restarts the load-more count for the fresh list.
                    pageIndex = 1;
                    // The adapter's list is cleared and then handed, together with the new list,
                    // to ListMergeBuilder. The builder's text only goes to the log; the grid
                    // redraws only when the new list is non-empty.
                    adapter.materials.clear();
                    if (materials != null && materials.size() > 0) {
                        Logger.logError("MaterialFxAdapter",
                                ListMergeBuilder.mergeListsIntoBuilder(adapter.materials, materials, "setList() materialLst.size()")
                                        .append(adapter.materials.size()).toString());
                        adapter.notifyDataSetChanged();
                    }
                    gridView.hideMoreProgress();
                    break;
            }
        }
    };
    /**
     * Dismisses only a dialog that is showing, and only while the host activity is neither
     * finishing nor destroyed. Dismissing a dialog whose window has gone can throw.
     */
    public static void dismissLoadingDialog(MaterialFxActivity mFxActivity) {
        if(mFxActivity.loadingDialog!=null && mFxActivity.loadingDialog.isShowing()){
            if(mFxActivity.activity!=null && !mFxActivity.activity.isFinishing() && !VideoEditorApplication.isActivityDestroyed(mFxActivity.activity))
                mFxActivity.loadingDialog.dismiss();
        }
    }

    /**
     * Written on the worker thread before parsing and read on the main thread by handler. It keeps
     * the last non-empty reply, even one that failed to parse.
     */
    public String responseJson = null;
    public Dialog dialog;
    /**
     * Cancelable with back, but not by touching outside it. It is shown before a full load and
     * dismissed through dismissLoadingDialog.
     */
    public WheelProgressDialog loadingDialog;
    public AdManager adManager;

    public RelativeLayout adBannerView;
    /**
     * Records opened materials; a successful lookup by id clears an entry's is_new flag.
     */
    public HistoryDao materialDb;

    @SuppressLint({"HandlerLeak", "Recycle"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_fx);
        activity = this;
        // With no extras, the fields keep their defaults: category type 0, no title and no add
        // icon.
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            pushOpen = bundle
                    .getBoolean("pushOpen");
            categoryType = bundle
                    .getInt("category_type");
            categoryTitle = bundle.getString("categoryTitle", "");
            showAddIcon =bundle
                    .getInt("is_show_add_icon",0);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(categoryTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // 设置回退图标
        toolbar.setNavigationIcon(R.drawable.ic_back_black);

        gridView = (SuperHeaderGridview) findViewById(R.id
                .lv_fx_list_material);

        // The activity serves as both the refresh listener and the load-more listener. Load-more
        // fires at threshold 1.
        gridView.setRefreshListener(this);
        gridView.setRefreshingColor(getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorAccent));
        gridView.moreListener=this;
        gridView.loadMoreThreshold = 1;
        gridView.getList().setSelector(R.drawable.listview_select);

        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata_material);

        reloadButton = (Button) findViewById(R.id.btn_reload_material_list);

        // The DAO is created before the adapter because the adapter constructor takes it.
        materialDb = new HistoryDao(this, 0);
        adapter = new MaterialFxAdapter(activity, pushOpen, showAddIcon,materialDb);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        reloadButton.setOnClickListener(this);

        loadingDialog = WheelProgressDialog.show(this);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        // The first load runs only when connected and the grid is empty. Offline, the empty view
        // and reload button show instead.
        if (NetworkStateCallback.connected) {
            noDataLayout.setVisibility(RelativeLayout.GONE);
            if (adapter == null || adapter.getCount() == 0) {
                startId = 0;
                pageIndex = 1;
                loadingDialog.show();
                loadMode = 0;
                requestMaterialList();
            }
        } else {
            if (adapter == null || adapter.getCount() == 0) {
                noDataLayout.setVisibility(RelativeLayout.VISIBLE);
                ToastHelper.showToastRes(R.string.network_bad);
            }
        }
        // The banner view is looked up after the request starts. This is sound because the handler
        // message that uses it can run only after onCreate returns on the main thread.
        adBannerView = (RelativeLayout)findViewById(R.id.rl_ad_banner_view);
        adBannerView.setOnClickListener(new MaterialBannerClickListener(this));
        ImageView iv_close_banner = (ImageView)findViewById(R.id.iv_right);
        iv_close_banner.setOnClickListener(new MaterialBannerCloseListener(this));

        adManager = AdManager.getInstance();

        // Codes 0, 2, 3 and 5 mark the Google Play subscription as active. Code 4 broadcasts
        // "ad_up" when subscribed, which adReceiver turns into a reload through AD_UP_LIST_ITEM.
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        UserPrefs.setGooglePlaySub(activity, true);
                        break;
                    case 2:
                        UserPrefs.setGooglePlaySub(activity, true);
                        break;
                    case 3:
                        UserPrefs.setGooglePlaySub(activity, true);
                        break;
                    case 4:
                        if (UserPrefs.getGooglePlaySub(activity)){
                            Logger.logDebug("googletest", "AD_UP_LIST_ITEM");
                            Intent it = new Intent("ad_up");
                            sendBroadcast(it);
                        }
                        break;
                    case 5:
                        UserPrefs.setGooglePlaySub(activity, true);
                        break;
                }
                return false;
            }
        });
    }


    /**
     * Finishes directly; the toolbar home button also routes here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The reload button resets the paging state and shows the loading dialog before a full load.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_reload_material_list) {
            if (NetworkStateCallback.connected) {
                pageIndex = 1;
                loadingDialog.show();
                startId = 0;
                loadMode = 0;
                requestMaterialList();
            } else {
                ToastHelper.showToastResGravity(R.string.network_bad, -1, Gravity.NO_GRAVITY);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View convertView, int position,
                            long rowId) {

        // Checking the bounds against getCount guards against stale positions. An ad placeholder
        // entry also passes and opens the preview.
        if (adapter != null && position < adapter.getCount()) {
            Material material = adapter.materials.get(position);

            if (material == null) {
                return;
            }
            // Hides this material's new badge, found by the "new_material" tag with its id.
            ImageView new_material_forhot = (ImageView) gridView.findViewWithTag("new_material"+material.getId());
            if(new_material_forhot!=null){
                new_material_forhot.setVisibility(View.GONE);
            }

            if(new_material_forhot!=null && new_material_forhot.getVisibility() == View.VISIBLE){
                materialDb.saveMaterial(material);
                material.setIs_new(0);
                adapter.notifyDataSetChanged();
            }
            // Opens the preview with request code AD_UP_LIST_ITEM, whose matching result code
            // onActivityResult passes back up.
            Intent intent = new Intent(activity,
                    ThemeVideoPriviewDialogActivity.class);
            intent.putExtra("material", material);
            intent.putExtra("is_show_add_icon", showAddIcon);
            startActivityForResult(intent, AD_UP_LIST_ITEM);
        }

    }

    /**
     * 更新下载状态
     */
    @SuppressLint("LongLogTag")
    @Override
    public synchronized void onError2(Exception e, String msg, Object object) {
        // Synchronized because download threads can report errors at the same time. The item's
        // state is set to 6, and the item and message are posted as ITEM_ING so the main thread
        // can update the views.
        Logger.logError("MaterialFxActivity", "updateProcess(Exception e, String msg,Object object)");
        Logger.logError("MaterialFxActivity", "msg为" + msg);
        SiteInfoBean item = (SiteInfoBean) object;
        if (item == null) {
            return;
        }
        Logger.logError("MaterialFxActivity", "bean.materialID为" + item.materialID);
        Logger.logError("MaterialFxActivity", "bean.state为" + item.state);
        item.state = 6;
        Bundle data = new Bundle();
        data.putString("msg", msg);
        data.putSerializable("item", item);
        Message msg2 = Message.obtain();
        msg2.setData(data);
        msg2.what = ITEM_ING;

        handler.sendMessage(msg2);
    }

    /**
     * 更新进度
     */
    @Override
    public void onProgress(Object object) {
        // The raw progress is divided by 10 before posting, so a raw 1000 becomes 100. materialID
        // must be a decimal integer string, or Integer.parseInt throws.
        SiteInfoBean item = (SiteInfoBean) object;
        if (item == null) {
            return;
        }
        int process = item.getProgress()/10;
        // getData on an obtained message creates its Bundle, so the values can be put straight
        // into it.
        Message msg = handler.obtainMessage();
        msg.getData().putInt("materialID", Integer.parseInt(item.materialID));
        msg.getData().putInt("process", process);
        msg.what = ITEM_PROCESS;
        handler.sendMessage(msg);
    }

    /**
     * 下载完成
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onFinish(Object object) {
        // Builds and logs the item's download fields through the chained StringBuilderUtil and
        // IntLogAndReset helpers.
        SiteInfoBean item = (SiteInfoBean) object;
        StringBuilder builder = IntLogAndReset.logIntAndReset(IntLogAndReset.logIntAndReset(IntLogAndReset.logIntAndReset(
                StringBuilderUtil.appendAndLog(StringBuilderUtil.appendAndLog(StringBuilderUtil.appendAndLog(
                new StringBuilder("materialID"),
                item.materialID, "MaterialFxActivity", "bean.sFileName"), item.sFileName, "MaterialFxActivity",
                "bean.sFilePath"), item.sFilePath, "MaterialFxActivity", "bean.materialOldVerCode"),
                item.materialOldVerCode, "MaterialFxActivity", "bean.materialVerCode"), item.materialVerCode,
                "MaterialFxActivity", "bean.fileSize"), item.fileSize, "MaterialFxActivity", "filePath")
                .append(item.sFilePath);
        StringLogger.logString(builder.append(File.separator), item.sFileName, "MaterialFxActivity");

        String zipPath = item.sFilePath;
        String zipName = item.sFileName;
        Logger.logInfo("MaterialFxActivity", "filePath" + zipPath + File.separator + zipName);
        Logger.logInfo("MaterialFxActivity", "zipPath" + zipPath);
        Logger.logInfo("MaterialFxActivity", "zipName" + zipName);
        Logger.logInfo("MaterialFxActivity", "解压完成状态");
        // downloadLength goes back to 0, so a later ITEM_ING space check measures the whole
        // fileSize.
        item.downloadLength = 0;

        Bundle data = new Bundle();
        // Only the numeric id is passed on. ITEM_FINISHED looks up the icon by tag, so no item
        // object is needed.
        data.putInt("materialID", Integer.parseInt(item.materialID));
        Message msg = Message.obtain();
        msg.setData(data);
        msg.what = ITEM_FINISHED;
        handler.sendMessage(msg);
    }

    /**
     * 网络请求，获取媒体列表
     */
    public final void requestMaterialList() {

        // 没有网络，直接显示刷新按钮
        if (!NetworkStateCallback.connected) {
            // Offline with items already shown, the method returns silently, leaving the current
            // grid in place.
            if (adapter == null || adapter.getCount() == 0) {
                noDataLayout.setVisibility(RelativeLayout.VISIBLE);
                if (gridView != null) {
                    gridView.getSwipeToRefresh().setRefreshing(false);
                }
                ToastHelper.showToastRes(R.string.network_bad);
            }
            return;
        }

        // The network call runs off the main thread. Every outcome, success or failure, reports
        // back only through handler.
        new Thread(new Runnable() {
            public void run() {
                try {
                    JSONObject params = new JSONObject();
                    params.put("versionName", VideoEditorApplication.versionName);
                    params.put("versionCode", VideoEditorApplication.versionCode);
                    params.put("lang", VideoEditorApplication
                            .lang);
                    params.put("typeId", categoryType);
                    params.put("startId", startId);
                    String actionId = "/fxClient/getFxs.htm?";
                    params.put("actionId",
                            "/fxClient/getFxs.htm?");
                    params.put("materialType",
                            "10");

                    // Each request gets a new id from UniqueIdGenerator.
                    String verifyValue = UniqueIdGenerator.generateId();
                    params.put("requestId", verifyValue);
                    params.put("osType",
                            1);
                    params.put("pkgName", VideoEditorApplication
                            .packageName);

                    String result = ServerApi.fetchZone(actionId,
                            params.toString());
                    // An empty reply leaves responseJson unchanged, so the previous reply still
                    // decides the empty view.
                    if (result == null || result.equals("")) {
                        Logger.logError("MaterialFxActivity", "获取失败,没有更新......");
                        handler.sendEmptyMessage(FAIL_MSG_GETDATA_FAIL);
                        return;
                    }
                    try {
                        // Storing the reply before parsing means a reply with bad JSON is still
                        // kept. The failure that follows then finds responseJson non-empty and
                        // hides the empty view.
                        responseJson = result;
                        JSONObject job = new JSONObject(result);
                        // When the server supplies interface_url, it overwrites the
                        // application-wide value.
                        if (job.has("interface_url")) {
                            VideoEditorApplication.interfaceUrl = job.getString("interface_url");
                        }

                        // nextStartId is read before retCode, so the cursor advances even when
                        // retCode is not 1. A missing key throws JSONException, which leads to the
                        // failure message.
                        startId = job.getInt("nextStartId");
                        int retCode = job.getInt("retCode");
                        // loadMode is read when the reply arrives, so it routes by whatever value
                        // the most recent caller set.
                        if (retCode == 1) {
                            if(loadMode==0){
                                handler.sendEmptyMessage(AD_UP_LIST_ITEM);
                            }else{
                                handler.sendEmptyMessage(UPDATE_NEW_MATERIAL);
                            }
                        } else {
                            Logger.logError("MaterialFxActivity", "获取失败,没有更新......");
                            handler.sendEmptyMessage(FAIL_MSG_GETDATA_FAIL);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(FAIL_MSG_GETDATA_FAIL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(FAIL_MSG_GETDATA_FAIL);
                }
            }
        }).start();
    }

    /**
     * Works like the reload button but shows no loading dialog, since the swipe spinner already
     * shows progress.
     */
    @Override
    public void onRefresh() {
        if (NetworkStateCallback.connected) {
            pageIndex = 1;
            startId = 0;
            loadMode = 0;
            requestMaterialList();
        } else {
            if (gridView != null) {
                gridView.getSwipeToRefresh().setRefreshing(false);
            }
            ToastHelper.showToastResGravity(R.string.network_bad, -1, Gravity.NO_GRAVITY);
        }
    }

    /**
     * Tests resultCode, not requestCode. When the preview ends with AD_UP_LIST_ITEM, that result
     * and its data are passed to this activity's caller, and this activity closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==AD_UP_LIST_ITEM){
            setResult(AD_UP_LIST_ITEM, data);
            finish();
        }

    }

    @SuppressLint({"InlinedApi", "Recycle"})
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The application-wide current activity and download listener point at whichever activity
     * resumed last. Redrawing the adapter here shows download state that changed while this screen
     * was in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        VideoEditorApplication.getInstance()
                .currentActivity = this;
        VideoEditorApplication.getInstance().downloadListener = this;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onLoadMore(int totalItemCount, int page, int startPosition) {
        // Integer division: 49 items give toPage 0, which is below pageIndex 1, so only the footer
        // is hidden.
        int toPage  = totalItemCount / pageSize;
        if(toPage >= pageIndex){
            if(NetworkStateCallback.connected){
                pageIndex ++;
                gridView.showMoreProgress();
                loadMode = 1;
                requestMaterialList();
            }else{
                ToastHelper.showToastResGravity(R.string.network_bad, -1, Gravity.NO_GRAVITY);
                gridView.hideMoreProgress();
            }
        }else{
            gridView.hideMoreProgress();
        }
    }

    /**
     * unregisterReceiver throws when the receiver is not registered, so the call is wrapped.
     * adManager is released after the superclass teardown.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(adReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        adManager.release();
    }

    /**
     * Registers for three actions, but onReceive acts only on "ad_up".
     */
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("ad_install_material");
        myIntentFilter.addAction("ad_up");
        myIntentFilter.addAction("ad_install_PRO");
        registerReceiver(adReceiver, myIntentFilter);
    }

    /**
     * On "ad_up", the last stored reply is parsed again as a full load, so the ad slot is inserted
     * afresh and the banner is hidden.
     */
    public BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug("test", "Shareactity has reached ");
            if (intent.getAction().equals("ad_up")){
                handler.sendEmptyMessage(AD_UP_LIST_ITEM);
                adBannerView.setVisibility(View.GONE);
            }
        }
    };
}

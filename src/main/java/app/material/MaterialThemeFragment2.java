/*
 * Shows a paged grid of theme materials and tracks the download of each one. loadInitialData runs
 * once the view exists and the page is visible: it either parses the cached first page from the
 * "user_info" preferences on a worker thread, or calls requestThemes. Server responses arrive in
 * VideoShowActionApiCallBake, which stores them in responseJson. A first page is parsed, cached
 * and posted as message 10; a later page is posted as message 11 and parsed on messageHandler.
 * Download callbacks post messages 3, 4 and 5, which update the play icon and progress pie tagged
 * with the material id. startId, pageIndex, loadMode, materials and responseJson are shared by all
 * these paths.
 */
package app.material;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.PreferenceIntWriter;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.ThemeRequestParam;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.MaterialResult;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperHeaderGridview;
import com.obsavel.videoeditor.view.ProgressPieView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.channel.AdChannelLoader;
import app.ads.channel.ResetAdChannel;
import app.ads.material.MaterialAdProvider;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.WheelProgressDialog;
import app.state.ActivityUtil;
import app.data.ThemeHistoryDao;
import app.download.DownloadCallback;
import app.download.StorageUtils;
import app.export2.UserPrefs;
import app.listeners.BaseFragment;
import app.material.update.CacheConfig;
import app.material2.MaterialThemeAdapter;
import app.refresh.RefreshListener;
import app.util.CommonUtils;
import app.util3.NetworkStateCallback;

/**
 * The lint check for a non-default fragment constructor is suppressed because the second
 * constructor takes the context directly. The class is also its own download callback, API
 * callback, click, pull-to-refresh and load-more listener.
 */
@SuppressLint("ValidFragment")
public class MaterialThemeFragment2 extends BaseFragment implements DownloadCallback, VSApiInterFace, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshListener, AdapterView.OnItemClickListener {
    public static final int ZERO = 0;
    public Context context;
    public Activity activity;
    public SuperHeaderGridview gridView;

    /**
     * Full list of every page loaded so far. parseThemeResult replaces it for a first page, and
     * case 11 appends later pages to it. It may contain an inserted ad placeholder with ad type 1.
     */
    public ArrayList<Material> materials;
    /**
     * Paging cursor sent with each request and taken from the response's nextStartId. It is reset
     * to 0 for a fresh first page, and loadInitialData only uses the cache while it is 0.
     */
    public int startId = 0;

    public MaterialThemeAdapter adapter;
    public RelativeLayout adBannerLayout;
    public WheelProgressDialog loadingDialog;
    public RelativeLayout noDataLayout;
    /**
     * Raw body of the last response, or the cached list. Handler cases 2 and 10 treat null or
     * empty as nothing to show.
     */
    public String responseJson;
    //页面是否创建
    public boolean viewCreated = false;
    //页面是否可见
    public boolean userVisible = false;
    //是否已经加载过数据
    public boolean dataRequested;
    public int pageIndex = 1;
    public int pageSize = 50;
    /**
     * Items of the latest later-page response only, built in case 11 before they are appended to
     * materials.
     */
    public ArrayList<Material> newMaterials;
    public boolean flag;
    public Dialog dialog;
    /**
     * Registered in onStart for three actions but reacts only to "ad_up". It reposts message 10 so
     * the list is rebuilt, then hides the banner.
     */
    public BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug("test", "Shareactity has reached ");
            if (intent.getAction().equals("ad_up")) {
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(10);
                }
                adBannerLayout.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Theme history store created in onAttach; a material found in it has its new mark cleared
     * during parsing.
     */
    public ThemeHistoryDao database;

    public Handler uiHandler;

    /**
     * 网络请求加载模式
     * 0 首次加载
     * 1 加载更多
     */
    public int loadMode;

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so every view
     * update from network, cache and download callbacks goes through here. Codes: 2 failure, 3
     * download error, 4 download finished, 5 progress, 10 first page ready, 11 later page ready.
     * onDestroyView sets it to null unless the user is pro, which is why every sender checks for
     * null first.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Failure: the no-data view appears only when there is no response text and the
                // adapter is empty, but the network toast shows in every case.
                case 2:
                    dismiss();
                    if (responseJson == null || responseJson.equals("")) {
                        if (adapter == null || adapter.getCount() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    break;
                case 3:
                    // Posted by onError2 after it has set the item's state to 6.
                    SiteInfoBean infoBean = (SiteInfoBean) msg.getData().getSerializable("item");
                    if (infoBean == null)
                        return;

                    if (adapter != null)
                        adapter.notifyDataSetChanged();

                    if (gridView != null) {
                        // The icon is found by the tag "play" plus the material id, so the view
                        // must carry that exact tag to be updated.
                        ImageView iv_item_play = (ImageView) gridView.findViewWithTag("play" + infoBean.materialID);
                        if (iv_item_play != null) {
                            iv_item_play.setVisibility(View.VISIBLE);
                            iv_item_play.setImageResource(R.drawable.ic_store_pause);
                        }
                    }
                    // Free space is compared with the bytes still missing. For example, fileSize
                    // 10 MB with downloadLength 4 MB needs at least 6 MB free, otherwise the
                    // storage-full toast shows.
                    long avaliableSize = StorageUtils.getSdcardAvailableSize();
                    // 判断剩余空间是否足够
                    if (avaliableSize < infoBean.fileSize - infoBean.downloadLength) {
                        ToastHelper.showToastResGravity(R.string.download_sd_full_fail, -1, 0);
                        break;
                    } else if (!NetworkStateCallback.connected) {
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    }
                    break;

                case 4:
                    // Finished download: the icon tagged "play" plus the id switches to the add
                    // image.
                    int materialId = msg.getData().getInt("materialID");
                    if (gridView != null) {
                        ImageView iv_mark_new = (ImageView) gridView.findViewWithTag("play" + materialId);
                        if (iv_mark_new != null) {
                            iv_mark_new.setVisibility(View.VISIBLE);
                            iv_mark_new.setImageResource(R.drawable.ic_store_add);
                        }
                    } else {
                        Logger.logError("MaterialThemeFragment", "gv_album_list为空");
                    }

                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    else
                        Logger.logError("MaterialThemeFragment", "albumGridViewAdapter为空");
                    break;
                case 5:
                    // Progress comes from onProgress already divided by 10. Values above 100 are
                    // clamped (105 becomes 100), and 0 is skipped so the pie is not redrawn at
                    // zero.
                    int materialID = msg.getData().getInt("materialID");
                    int process = msg.getData().getInt("process");
                    if (process > 100)
                        process = 100;
                    if (gridView != null && process != 0) {
                        ProgressPieView progressPieView = (ProgressPieView) gridView.findViewWithTag("process" + materialID);
                        if (null != progressPieView) {
                            progressPieView.setProgress(process);
                        }
                    }
                    break;
                // First page ready, from the network callback, the cache thread or the "ad_up"
                // receiver. It needs materials already filled by parseThemeResult.
                case 10:
                    dismiss();
                    if (responseJson != null && !responseJson.equals("")) {
                        noDataLayout.setVisibility(View.GONE);

                        //广告条相关
                        if (VideoEditorApplication.isChinaVersion()) {
                            if (UserPrefs.getGooglePlaySub(context)) {
                                adBannerLayout.setVisibility(View.GONE);
                            } else if (materials != null && materials.size() <= 0) {
                                adBannerLayout.setVisibility(View.GONE);
                            } else {
                                CommonUtils.logPair("MATERIAL_BANNER_SHOW", "theme");
                                adBannerLayout.setVisibility(View.GONE);
                            }
                        } else {
                            if (UserPrefs.getGooglePlaySub(activity)) {
                                adBannerLayout.setVisibility(View.GONE);
                            } else if (materials != null && materials.size() <= 0) {
                                adBannerLayout.setVisibility(View.GONE);
                            } else {
                                CommonUtils.logPair("MATERIAL_BANNER_SHOW", "theme");
                                adBannerLayout.setVisibility(View.GONE);
                            }
                        }
                        // A fresh first-page list resets paging and clears the adapter's items
                        // before the list is set.
                        pageIndex = 1;
                        adapter.items.clear();
                        adapter.setList4(materials, true);
                        gridView.hideMoreProgress();
                        /**保存缓存版本号**/
                        PreferenceIntWriter.putInt(context, "user_info", Context.MODE_PRIVATE, "themeCacheCode", CacheConfig.materialThemeCacheCode);
                    } else {
                        // Empty response: the no-data view and toast appear only when nothing is
                        // already listed, so a failed refresh keeps the old items visible.
                        if (adapter == null || adapter.getCount() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            ToastHelper.showToastRes(R.string.network_bad);
                        }
                    }
                    break;

                // Later page: the stored response is parsed here on the handler thread. A JSON
                // error reposts code 2 and returns before the list is touched.
                case 11:
                    dismiss();
                    noDataLayout.setVisibility(View.GONE);

                    try {
                        JSONObject jsonObject = new JSONObject(responseJson);
                        if (jsonObject.has("interface_url")) {
                            VideoEditorApplication.interfaceUrl = jsonObject.getString("interface_url");
                            if (!TextUtils.isEmpty(VideoEditorApplication.interfaceUrl)) {
                                VideoEditorApplication app = VideoEditorApplication.instance;
                            } else {
                                VideoEditorApplication app = VideoEditorApplication.instance;
                            }
                        }
                        // The cursor moves forward so the next load-more request continues after
                        // this page.
                        startId = jsonObject.getInt("nextStartId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (messageHandler != null) {
                            messageHandler.sendEmptyMessage(2);
                        }
                        return;
                    }
                    Gson gson = new Gson();
                    MaterialResult videoResult = gson.fromJson(responseJson, MaterialResult.class);
                    // Icon and picture paths in the response are relative and get the resource_url
                    // prefix; for example "base/" plus "a.png" gives "base/a.png".
                    String resource_url = videoResult.getResource_url();

                    newMaterials = new ArrayList<Material>();
                    // The empty list made above is replaced at once, so newMaterials is the list
                    // Gson produced.
                    newMaterials = videoResult.getMateriallist();

                    for (int i = 0; i < newMaterials.size(); i++) {
                        newMaterials.get(i).setMaterial_icon(resource_url
                                + newMaterials.get(i).getMaterial_icon());
                        newMaterials.get(i).setMaterial_pic(resource_url
                                + newMaterials.get(i).getMaterial_pic());
                        // Items already present in the theme history lose their new mark.
                        if (database.getThemeMaterial(newMaterials.get(i).getId()) != null)
                            newMaterials.get(i).setIs_new(0);
                    }

                    StorageUtils.refreshMaterialStates(newMaterials);
                    //更新页面状态
                    materials.addAll(newMaterials);
                    adapter.setList4(newMaterials, true);
                    gridView.hideMoreProgress();
                    break;

            }
        }
    };

    /**
     * Bound like messageHandler to the constructing thread's looper. Codes 0, 2, 3 and 5 store the
     * subscription flag as true. Code 4 broadcasts "ad_up" when the flag is set, which adReceiver
     * turns into a list rebuild. Returning false lets Handler.handleMessage run as well.
     */
    public Handler callbackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    UserPrefs.setGooglePlaySub(context, true);
                    break;
                case 2:
                    UserPrefs.setGooglePlaySub(context, true);
                    break;
                case 3:
                    UserPrefs.setGooglePlaySub(context, true);
                    break;
                case 5:
                    UserPrefs.setGooglePlaySub(context, true);
                    break;
                case 4:
                    if (UserPrefs.getGooglePlaySub(getActivity())) {
                        Logger.logDebug("googletest", "AD_UP_LIST_ITEM");
                        Intent intent = new Intent("ad_up");
                        getActivity().sendBroadcast(intent);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Used when the framework recreates the fragment; context and activity stay null until
     * onAttach and onCreateView fill them.
     */
    public MaterialThemeFragment2() {
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException; index is only
     * logged.
     */
    public MaterialThemeFragment2(Context context, int index, Boolean flag) {
        Logger.logInfo("MaterialThemeFragment", index + "===>initFragment");
        this.context = context;
        activity = (Activity) context;
        dataRequested = false;
        this.flag = flag;
    }

    /**
     * 每页加载数据的回调
     */
    @Override
    public void onLoadMore(int lastItemPostion, int loadStartRange, int loadEndRange) {
        // A new page is requested only when the last visible position has passed the pages already
        // loaded. With pageSize 50 and pageIndex 1, position 49 gives 0 >= 1, which is false, so
        // nothing is requested. Position 50 gives 1 >= 1, so pageIndex becomes 2 and a request is
        // sent.
        if ((lastItemPostion / pageSize) >= pageIndex) {
            if (NetworkStateCallback.connected) {
                pageIndex = pageIndex + 1;
                gridView.showMoreProgress();
                // Marks the response as a later page so VideoShowActionApiCallBake routes it to
                // case 11.
                loadMode = 1;
                requestThemes();
            } else {
                ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                gridView.hideMoreProgress();
            }
        } else {
            gridView.hideMoreProgress();
        }
    }

    @Override
    public synchronized void onError2(Exception e, String msg, Object desInfo) {
        Logger.logError("MaterialThemeFragment", "updateProcess(Exception e, String msg," +
                "Object object)");
        Logger.logError("MaterialThemeFragment", "msg为" + msg);
        SiteInfoBean item = (SiteInfoBean) desInfo;
        if (item == null)
            return;
        Logger.logError("MaterialThemeFragment", "bean.materialID为" + item.materialID);
        Logger.logError("MaterialThemeFragment", "bean.state为" + item.state);
        item.state = 6;
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putSerializable("item", item);
        Message message = Message.obtain();
        message.setData(bundle);
        message.what = 3;
        if (messageHandler != null) {
            messageHandler.sendMessage(message);
        }
    }

    @Override
    public void onFinish(Object descInfo) {
        Logger.logError("MaterialThemeFragment", "updateFinish");
        SiteInfoBean item = (SiteInfoBean) descInfo;
        Logger.logError("MaterialThemeFragment", "materialID" + item.materialID);
        Logger.logError("MaterialThemeFragment", "bean.sFileName" + item.sFileName);
        Logger.logError("MaterialThemeFragment", "bean.sFilePath" + item.sFilePath);

        Logger.logError("MaterialThemeFragment", "bean.materialOldVerCode" + item
                .materialOldVerCode);
        Logger.logError("MaterialThemeFragment", "bean.materialVerCode" + item.materialVerCode);
        Logger.logError("MaterialThemeFragment", "bean.fileSize" + item.fileSize);

        // The path, zip path and name are built only for logging.
        String filePath = item.sFilePath + File.separator + item.sFileName;
        Logger.logError("MaterialThemeFragment", "filePath" + filePath);
        String fullPath = item.sFilePath + File.separator + item.sFileName;
        Logger.logError("MaterialThemeFragment", "filePath" + fullPath);
        String zipPath = item.sFilePath;
        Logger.logError("MaterialThemeFragment", "zipPath" + zipPath);
        String zipName = item.sFileName;
        Logger.logError("MaterialThemeFragment", "zipName" + zipName);

        // 解压缩状态
        Logger.logError("MaterialThemeFragment", "解压完成状态");
        // Resets the downloaded byte count so a later download of this item starts its free-space
        // check from zero.
        item.downloadLength = 0;// 初始化已下载量

        Bundle data = new Bundle();
        data.putInt("materialID", Integer.parseInt(item.materialID));
        Message message = Message.obtain();
        message.setData(data);
        message.what = 4;
        if (messageHandler != null) {
            messageHandler.sendMessage(message);
        }
    }

    @Override
    public void onProgress(Object descInfo) {
        SiteInfoBean item = (SiteInfoBean) descInfo;
        if (item == null)
            return;

        // Integer division, so a progress of 735 becomes 73; case 5 clamps anything above 100.
        int process = item.getProgress() / 10;

        if (messageHandler != null) {
            Message message = messageHandler.obtainMessage();
            message.getData().putInt("materialID", Integer.parseInt(item.materialID));
            message.getData().putInt("process", process);
            message.what = 5;
            messageHandler.sendMessage(message);
        }
    }

    @Override
    public void VideoShowActionApiCallBake(String url, int actionID, String msg) {
        // Parsed as (finishing activity) OR (no handler): a destroyed view, with its handler
        // nulled, drops every response.
        if (getActivity() != null && getActivity().isFinishing() || messageHandler == null)
            return;

        Logger.logError("AppStoreFragment", String.format("actionID = %d and msg = %s", actionID,
                msg));

        // Only the theme list with action 1 is handled; any other URL or action just closes the
        // loading dialog.
        if (url.equals("/themeClient/getThemes.htm") && actionID == 1) {
            try {
                // Stored before parsing because parseThemeResult and handler cases 10 and 11 all
                // read the field.
                responseJson = msg;
                switch (actionID) {
                    case 1:
                        Logger.logInfo("MaterialThemeFragment", "====" + Thread.currentThread()
                                .getName());
                        Logger.logError("MaterialThemeFragment", "result" + msg);
                        if (loadMode == 0) {
                            Context ctx = activity;
                            SharedPreferences settings = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            // On a parse failure parseThemeResult has already posted code 2.
                            // Returning here skips the commit, so a bad body never replaces the
                            // cached first page.
                            if (!parseThemeResult())
                                return;
                            // 缓存响应内容
                            editor.putString("theme_list", responseJson);
                            editor.commit();

                            messageHandler.sendEmptyMessage(10);

                        } else {
                            // Later pages are not parsed here; case 11 parses responseJson on the
                            // handler thread.
                            messageHandler.sendEmptyMessage(11);
                        }
                        break;

                    default:
                        Logger.logError("MaterialThemeFragment", "获取失败,没有更新......");
                        messageHandler.sendEmptyMessage(2);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                messageHandler.sendEmptyMessage(2);
            }

        } else {
            dismiss();
        }
    }


    /**
     * 请求主题
     */
    public final void requestThemes() {
        // When offline, the no-data view, stopped spinner and toast appear only if nothing is
        // listed; otherwise the call returns silently and keeps the current items.
        if (!NetworkStateCallback.connected) {
            if (adapter == null || adapter.getCount() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                if (gridView != null) {
                    gridView.getSwipeToRefresh().setRefreshing(false);
                }
                ToastHelper.showToastRes(R.string.network_bad);
                dismiss();
            }
            return;
        }
        try {
            ThemeRequestParam param = new ThemeRequestParam();
            // The cursor from the last response decides where this page starts, so callers reset
            // startId to 0 for a first page.
            param.setStartId(startId);
            param.setActionId("/themeClient/getThemes.htm");
            param.setLang(VideoEditorApplication.language);
            param.setMaterialType("5,14");
            param.setOsType("1");
            param.setPkgName(VideoEditorApplication.packageName);
            param.setVersionCode(VideoEditorApplication.versionCode + "");
            param.setVersionName(VideoEditorApplication.versionName);
            param.setIsClientVer(1);
            param.setScreenResolution(VideoEditorApplication.screenWidth + "*" +
                    VideoEditorApplication.screenHeight);
            // Passing this as callback makes the response arrive in VideoShowActionApiCallBake.
            new VSCommunityRequest.Builder()
                    .putParam(param, getActivity(), this)
                    .sendRequest();

        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            // The reload button on the no-data view restarts from the first page with the loading
            // dialog; offline it only toasts.
            case R.id.btn_reload_material_list:
                if (NetworkStateCallback.connected) {
                    loadingDialog.show();
                    pageIndex = 1;
                    startId = 0;
                    loadMode = 0;
                    requestThemes();
                } else {
                    ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Runs only once both the view exists and the page is visible. It is called from onCreateView
     * and setUserVisibleHint, so whichever happens second starts the load.
     */
    public final void loadInitialData() {
        if (viewCreated && userVisible) {
            SharedPreferences sp = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);

            // The cache is used only when three things hold: the stored cache code equals
            // CacheConfig.materialThemeCacheCode, the cursor is still at 0, and a cached list
            // exists. Case 10 rewrites the code after each successful first page.
            if (CacheConfig.materialThemeCacheCode == sp.getInt("themeCacheCode", 0) && startId == 0 && !sp.getString("theme_list", "").isEmpty()) {
                // The cached JSON is parsed off the main thread, then posted as message 10. The
                // handler is read into a local and checked because onDestroyView may have cleared
                // it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        responseJson = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("theme_list", "");
                        if (!parseThemeResult())
                            return;
                        Logger.logInfo("MaterialThemeFragment", responseJson.toString());

                        Message message = new Message();
                        message.what = 10;
                        Handler handler = messageHandler;
                        if (handler != null) {
                            handler.sendMessage(message);
                        }
                    }
                }).start();
            } else {
                // Without a usable cache the network is asked only when the adapter is empty, so
                // returning to a filled page does not refetch.
                if (NetworkStateCallback.connected) {
                    noDataLayout.setVisibility(View.GONE);
                    if (adapter == null || adapter.getCount() == 0) {
                        startId = 0;
                        loadingDialog.show();
                        pageIndex = 1;
                        loadMode = 0;
                        dataRequested = true;
                        requestThemes();
                    }

                } else {
                    if (adapter == null || adapter.getCount() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        ToastHelper.showToastRes(R.string.network_bad);
                    }
                    dismiss();
                }
            }
        }
    }

    /**
     * Returns false, after posting code 2, when the JSON cannot be read. Otherwise it sets
     * startId, replaces materials, prefixes the image paths, clears new marks for known items and
     * may insert an ad. It is called from the network callback and from the cache thread.
     */
    public final boolean parseThemeResult() {
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            if (jsonObject.has("interface_url")) {
                VideoEditorApplication.interfaceUrl = jsonObject.getString("interface_url");
                if (!TextUtils.isEmpty(VideoEditorApplication.interfaceUrl)) {
                    VideoEditorApplication app = VideoEditorApplication.instance;
                } else {
                    VideoEditorApplication app = VideoEditorApplication.instance;
                }
            }
            startId = jsonObject.getInt("nextStartId");
        } catch (JSONException e) {
            e.printStackTrace();
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(2);
            }
            return false;
        }
        Gson gson = new Gson();
        MaterialResult videoResult = gson.fromJson(responseJson, MaterialResult.class);
        String resource_url = videoResult.getResource_url();

        materials = new ArrayList<Material>();
        materials = videoResult.getMateriallist();

        for (int i = 0; i < materials.size(); i++) {
            materials.get(i).setMaterial_icon(resource_url
                    + materials.get(i).getMaterial_icon());
            materials.get(i).setMaterial_pic(resource_url
                    + materials.get(i).getMaterial_pic());
            if (database.getThemeMaterial(materials.get(i).getId()) != null)
                materials.get(i).setIs_new(0);
        }

        StorageUtils.refreshMaterialStates(materials);
        //广告条数据整理
        if (!ActivityUtil.isProUser(context)) {
            // An ad placeholder is added only for non-pro users, when an ad is loaded and there
            // are at least two items.
            if (MaterialAdProvider.INSTANCE.isLoaded && materials.size() >= 2) {
                // 在前几项之后随机插入一个广告项
                double random;
                double range;
                if (materials.size() <= 3) {
                    random = Math.random();
                    range = materials.size();
                } else {
                    random = Math.random();
                    range = 3.0;
                }
                // Math.random is in [0,1), so the index falls in 1..range and the first item is
                // always a real theme. With 2 items and random 0.7, (int)(1.4)+1 gives 2, which
                // appends at the end. With 10 items and random 0.5, (int)(1.5)+1 gives 2.
                int adIndex = (int) (random * range) + 1;
                Material adMaterial = new Material();
                // The placeholder is an otherwise empty Material; ad type 1 is what marks it.
                adMaterial.setAdType(1);
                materials.add(adIndex, adMaterial);
            }
        }
        return true;

    }

    @Override
    public void onRefresh() {
        // Pull to refresh restarts from the first page without the dialog; offline it stops the
        // spinner and toasts.
        if (NetworkStateCallback.connected) {
            pageIndex = 1;
            startId = 0;
            loadMode = 0;
            requestThemes();
        } else {
            if (gridView != null) {
                gridView.getSwipeToRefresh().setRefreshing(false);
            }
            ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        dataRequested = false;
        // context takes the activity held before this attach: the constructor's value, or null for
        // a recreated fragment. onCreateView then falls back to getActivity() or the application.
        context = this.activity;
        this.activity = activity;
        this.uiHandler = new Handler();
        super.onAttach(activity);
        // Created here, before onCreateView hands the same store to the adapter.
        database = new ThemeHistoryDao(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material_theme, container, false);
        if (context == null) {
            context = getActivity();
        }
        if (context == null) {
            context = VideoEditorApplication.getInstance();
        }
        gridView = (SuperHeaderGridview) view.findViewById(R.id.lv_theme_list_material);
        // 设置刷新监听器
        gridView.setRefreshListener(this);
        // 设置刷新按钮颜色
        gridView.setRefreshingColor(getResources().getColor(R.color
                        .colorAccent),
                getResources().getColor(R.color.colorAccent), getResources().getColor(R.color
                        .colorAccent),
                getResources().getColor(R.color.colorAccent));
        // 设置加载更多回调函数
        gridView.moreListener = this;
        // 设定底部加载样式
        gridView.loadMoreStyle = 1;
        gridView.getList().setSelector(R.drawable.listview_select);
        // The adapter shares the history store, and flag comes from the second constructor.
        adapter = new MaterialThemeAdapter(inflater, context, gridView, flag, database);
        gridView.setAdapter(adapter);

        noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata_material);
        Button btn_reload_material_list = (Button) view.findViewById(R.id.btn_reload_material_list);
        btn_reload_material_list.setOnClickListener(this);

        // Created once and reused by every show and dismiss call; back can cancel it, an outside
        // touch cannot.
        loadingDialog = WheelProgressDialog.show(context);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);

        // Set before loadInitialData so only the visibility half still decides. The banner is
        // assigned below, but case 10 uses it only when the posted message runs, after this method
        // returns.
        viewCreated = true;
        loadInitialData();

        adBannerLayout = (RelativeLayout) view.findViewById(R.id.rl_ad_banner_view);
        adBannerLayout.setOnClickListener(new MaterialBannerClickListener3(this));
        ImageView iv_material_banner_close = (ImageView) view.findViewById(R.id.iv_right);
        iv_material_banner_close.setOnClickListener(new MaterialBannerCloseListener2(this));

        return view;
    }

    @Override
    public void onDestroyView() {
        try {
            // Pairs with the registration in onStart; an exception, for example when nothing was
            // registered, is only printed.
            context.unregisterReceiver(adReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroyView();
        dataRequested = false;
        // Pro users return here, keeping the handlers and the ad loader as they are.
        if (ActivityUtil.isProUser(activity)) {
            return;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        // Handlers are emptied and set to null, so later network and download callbacks are
        // dropped by their null checks.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        if (callbackHandler != null) {
            callbackHandler.removeCallbacksAndMessages(null);
            callbackHandler = null;
        }
        AdChannelLoader loader = ResetAdChannel.INSTANCE;
        // The shared ad loader is reset and reloaded only when an ad was available.
        if (MaterialAdProvider.INSTANCE.isLoaded) {
            loader.adListIndex = -1;
            loader.loadNextChannel(activity);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible tab takes over the application's download listener, so progress goes to
        // the page on screen.
        if (userVisible) {
            VideoEditorApplication.getInstance().downloadListener = this;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStart() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The receiver is registered on the stored context at each start and unregistered in
        // onDestroyView.
        IntentFilter iF = new IntentFilter();
        iF.addAction("ad_install_material");
        iF.addAction("ad_up");
        iF.addAction("ad_install_PRO");
        context.registerReceiver(adReceiver, iF);
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible also takes over the download listener from other tabs.
        if (isVisibleToUser) {
            userVisible = true;
            VideoEditorApplication.getInstance().downloadListener = this;
        } else {
            userVisible = false;
        }
        // Data is loaded at most once per dataRequested cycle. onAttach and onDestroyView reset
        // the flag, and a missing activity is filled from getActivity() or the load is skipped.
        if (isVisibleToUser && !dataRequested && context != null) {
            dataRequested = true;
            if (activity == null) {
                if (getActivity() == null) {
                    return;
                } else {
                    activity = getActivity();
                }
            }
            loadInitialData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public final void dismiss() {
        // Dismisses only a showing dialog whose activity is still alive.
        if (loadingDialog != null && loadingDialog.isShowing() && activity != null &&
                !activity.isFinishing() && !VideoEditorApplication.isActivityDestroyed(activity)) {
            loadingDialog.dismiss();
        }
    }
}

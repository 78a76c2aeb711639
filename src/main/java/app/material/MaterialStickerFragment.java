/*
 * A fragment that lists sticker materials in a paged grid, filled either from a cached JSON reply
 * kept in shared preferences or from a server request. loadMaterials fetches on a background
 * thread, stores the body in responseJson and posts a code to messageHandler: 10 replaces the
 * list, 11 appends a page and 2 reports failure. The handler parses the reply with Gson, prefixes
 * each icon and picture path with the reply's resource_url and hands the items to the adapter.
 * Loading starts from onCreateView or setUserVisibleHint, and only runs once the view exists and
 * the fragment is visible. Download callbacks post codes 3, 4 and 5 so their grid updates run on
 * the handler's thread.
 */
package app.material;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.SharedPrefsUtil;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.MaterialResult;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperHeaderGridview;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;
import org.dradelor.videoeditor.database.ConfigServer;

import app.download.DownloadCallback;
import app.download.StorageUtils;
import app.export2.UserPrefs;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.WheelProgressDialog;
import app.ads.channel.AdChannelLoader;
import app.ads.channel.ResetAdChannel;
import app.ads.material.MaterialAdProvider;
import app.util.CommonUtils;
import app.material2.MaterialListViewAdapter;
import app.material.update.CacheConfig;
import app.material.update.ServerApi;
import app.util3.Md5Utils;
import app.util3.NetworkStateCallback;
import app.state.ActivityUtil;
import app.refresh.RefreshListener;

/**
 * Suppresses the lint check against a fragment constructor that takes arguments. When the system
 * recreates the fragment through the empty constructor, context and activity stay null until
 * onAttach or onCreateView fills them.
 */
@SuppressLint("ValidFragment")
public class MaterialStickerFragment extends Fragment implements DownloadCallback, android.view.View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshListener {
    public static final int NONE = 0x00000000;
    /**
     * Created in onCreateView and null before it, which is why the handler and loadInitialData
     * check it before calling getCount.
     */
    public MaterialListViewAdapter materialAdapter = null;
    public SuperHeaderGridview materialGrid;
    public Dialog dialog;
    /**
     * Written by the worker thread in loadMaterials, or by loadInitialData from the cache, and
     * read by handler cases 10, 11 and 2. It is not cleared after a failed request, so case 2 only
     * sees an empty value when no reply has ever been stored.
     */
    public String responseJson;
    /**
     * The full list the grid shows. Case 10 replaces it, and case 11 adds each new page to it.
     */
    public ArrayList<Material> materials;
    /**
     * Holds only the most recent page fetched by load-more (code 11).
     */
    public ArrayList<Material> newMaterials;
    public RelativeLayout noDataLayout;
    public Button reloadButton;


    /**
     * Built with the no-argument Handler, so it is bound to the looper of the thread that creates
     * the fragment, and every case below runs there. The worker thread and the download callbacks
     * never touch views directly; they only send codes here.
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A download error from onError2. The grid is refreshed first so the item's new
                // state shows, then at most one toast explains the cause.
                case 3:
                    SiteInfoBean bean = (SiteInfoBean) msg.getData().getSerializable(
                            "item");
                    if (bean == null) {
                        return;
                    }
                    BaseAdapter albumGridViewAdapter = materialAdapter;
                    if (null != albumGridViewAdapter) {
                        albumGridViewAdapter.notifyDataSetChanged();
                    }
                    // The space still needed is the file size minus the bytes already fetched. For
                    // example, a 10 MB file with 4 MB done needs 6 MB free, or the storage-full
                    // toast is shown and the network check is skipped.
                    if (StorageUtils.getSdcardAvailableSize() < bean.fileSize
                            - bean.downloadLength) {
                        ToastHelper.showToastResGravity(R.string.download_sd_full_fail,
                                -1, 0);
                        return;
                    }
                    if (!NetworkStateCallback.connected) {
                        ToastHelper.showToastResGravity(R.string.network_bad, -1,
                                0);
                        return;

                    }
                    break;
                // A finished download from onFinish. The item's view is found by its tag "play"
                // plus the ID, so ID 37 looks for "play37", and it is shown with the add icon.
                case 4:
                    int materialID = msg.getData().getInt("materialID");
                    if (materialGrid != null) {
                        ImageView iv2 = (ImageView) materialGrid.findViewWithTag("play" + materialID);
                        if (iv2 != null) {
                            iv2.setVisibility(View.VISIBLE);
                            iv2.setImageResource(R.drawable.ic_store_add);
                        }
                    } else {
                        Logger.logInfo("MaterialStickerFragment", "gv_album_list为空");
                    }
                    android.widget.BaseAdapter gridAdapter = materialAdapter;
                    if (null != gridAdapter) {
                        gridAdapter.notifyDataSetChanged();
                    } else {
                        Logger.logInfo("MaterialStickerFragment", "albumGridViewAdapter为空");
                    }
                    break;
                case 5:
                    int materialID1 = msg.getData().getInt("materialID");
                    int process = msg.getData().getInt("process");
                    break;
                // Code 10 replaces the whole list, either from the cache or after an initial or
                // refresh request. With an empty reply, the no-data view and toast appear only if
                // the grid has nothing to show; otherwise the old items stay.
                case 10:
                    dismiss();
                    if (responseJson == null || responseJson.equals("")) {
                        if (materialAdapter == null || materialAdapter.getCount() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            ToastHelper.showToastRes(R.string.network_bad);

                        }
                        return;
                    }

                    noDataLayout.setVisibility(View.GONE);

                    Gson gson = new Gson();
                    // A malformed body makes Gson throw here on the handler's thread. Nothing in
                    // this case catches it.
                    MaterialResult materialResult = gson.fromJson(responseJson, MaterialResult.class);
                    String resource_url = materialResult.getResource_url();
                    materials = new ArrayList();
                    materials = materialResult.getMateriallist();

                    // Icon and picture paths arrive relative to resource_url and become full
                    // addresses by simple concatenation. For example, a base of "res/" and an icon
                    // of "s1.png" give "res/s1.png", so the base must carry its own trailing
                    // separator.
                    for (int i = 0; i < materials.size(); i++) {
                        materials.get(i).setMaterial_icon(new StringBuilder().append(resource_url).append(materials.get(i).getMaterial_icon()).toString());
                        materials.get(i).setMaterial_pic(new StringBuilder().append(resource_url).append(materials.get(i).getMaterial_pic()).toString());
                    }

                    StorageUtils.refreshMaterialStates(materials);

                        // put an ad placeholder at a random position among the first items
                        if (!ActivityUtil.isAdFree(context)&&MaterialAdProvider.INSTANCE.isLoaded){
                            // Math.random() lies in [0,1), so the index is 1 to size for lists of
                            // two or three items and 1 to 4 for longer ones. Index 0 is never
                            // picked, so the first tile is always a real item. An index equal to
                            // size appends at the end, and lists with fewer than two items get no
                            // placeholder.
                            if (materials.size() >=2) {
                                int i;
                                if (materials.size() <=3){
                                    i = (int) (Math.random() * materials.size())+1;
                                }else {
                                    i = (int) (Math.random() * 4)+1;
                                }
                                // The placeholder is an otherwise empty Material marked only by
                                // adType 1.
                                Material material=new Material();
                                material.setAdType(1);
                                materials.add(i,material);
                            }
                        }
                        // Chooses between the pro download channel flag and the subscription flag.
                        // In either branch, the MATERIAL_BANNER_SHOW event is logged only when the
                        // user has neither and the list has items.
                        if (VideoEditorApplication.isProDownloadChannel()) {
                            if (UserPrefs.getVideoshowProDownloadSuccess(context)) {
                                adBannerLayout.setVisibility(View.GONE);
                            } else {
                                if (materials.size() > 0) {
                                    CommonUtils.logPair("MATERIAL_BANNER_SHOW", "sticker");
                                    adBannerLayout.setVisibility(View.GONE);
                                } else {
                                    adBannerLayout.setVisibility(View.GONE);
                                }

                            }
                        } else {
                            if (UserPrefs.getGooglePlaySub(activity)) {

                                adBannerLayout.setVisibility(View.GONE);
                            } else {

                                if (materials.size() > 0) {
                                    CommonUtils.logPair("MATERIAL_BANNER_SHOW", "sticker");
                                    adBannerLayout.setVisibility(View.GONE);
                                } else {
                                    adBannerLayout.setVisibility(View.GONE);
                                }

                            }
                        }
                        // Resetting to page 1 means the next onLoadMore asks for page 2. The
                        // adapter's items are cleared first so the grid holds only this list and
                        // not the previous one as well.
                        currentPage = 1;
                        materialAdapter.items.clear();
                        materialAdapter.setList2(materials, true);

                    materialGrid.hideMoreProgress();

                    // Stores the current cache code so that later calls to loadInitialData accept
                    // the cached JSON instead of going to the server.
                    SharedPrefsUtil.putInt(context, "user_info", 0, "stickerCacheCode", CacheConfig.stickerCacheCode);

                    break;
                // Code 11 appends a load-more page. It relies on materials already holding the
                // list from an earlier code 10, because addAll is called on it. The adapter
                // receives only the new page, while materials keeps the running total.
                case 11:
                    dismiss();

                    noDataLayout.setVisibility(View.GONE);

                    Gson gson1 = new Gson();
                    MaterialResult materialResult1 = gson1.fromJson(responseJson, MaterialResult.class);
                    String resource_url1 = materialResult1.getResource_url();
                    newMaterials = new ArrayList();
                    newMaterials = materialResult1.getMateriallist();

                    for (int i = 0; i < newMaterials.size(); i++) {
                        newMaterials.get(i).setMaterial_icon(new StringBuilder().append(resource_url1).append(newMaterials.get(i).getMaterial_icon()).toString());
                        newMaterials.get(i).setMaterial_pic(new StringBuilder().append(resource_url1).append(newMaterials.get(i).getMaterial_pic()).toString());
                    }

                    StorageUtils.refreshMaterialStates(newMaterials);

                    materials.addAll(newMaterials);
                    materialAdapter.setList2(newMaterials, true);

                    materialGrid.hideMoreProgress();
                    break;
                // The failure toast is always shown, and the refresh and load-more spinners
                // stop. The no-data view appears only when the response is empty and nothing is
                // listed.
                case 2:
                    // dismiss runs first, so the loading wheel closes even when the rest of this
                    // case finds nothing to show.
                    dismiss();
                    materialGrid.getSwipeToRefresh().setRefreshing(false);
                    materialGrid.hideMoreProgress();
                    if (responseJson == null || responseJson.equals("")) {
                        if (materialAdapter == null || materialAdapter.getCount() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    break;
            }
        }
    };

    /**
     * Marks the bean's state as 6 and moves the rest of the work to messageHandler as code 3. The
     * error text and the bean travel in the message bundle under "msg" and "item". A null bean is
     * ignored.
     */
    @Override
    public synchronized void onError2(Exception e, String msg, Object object) {

        Logger.logInfo("MaterialStickerFragment", "updateProcess(Exception e, String msg,Object object)");
        Logger.logInfo("MaterialStickerFragment", "msg为" + msg);
        SiteInfoBean bean = (SiteInfoBean) object;
        if (bean == null) {
            return;
        }
        Logger.logInfo("MaterialStickerFragment", "bean.materialID为" + bean.materialID);
        Logger.logInfo("MaterialStickerFragment", "bean.state为" + bean.state);
        bean.state = 6;
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putSerializable("item", bean);
        android.os.Message msg1 = android.os.Message.obtain();
        msg1.setData(bundle);
        msg1.what = 3;
        messageHandler.sendMessage(msg1);

    }
    /**
     * Logs where the finished file lives, resets downloadLength to 0 and posts code 4 so the
     * handler can update the item's tile. The materialID string goes through Integer.parseInt, so
     * an ID that is not numeric throws here.
     */
    @Override
    public void onFinish(Object object) {
        Logger.logInfo("MaterialStickerFragment", "updateFinish");
        SiteInfoBean bean = (SiteInfoBean) object;
        StringBuilder stringBuilder1 = new StringBuilder();
        stringBuilder1.append("materialID");
        stringBuilder1.append(bean.materialID);
        Logger.logInfo("MaterialStickerFragment", stringBuilder1.toString());
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("bean.sFileName");
        stringBuilder2.append(bean.sFileName);
        Logger.logInfo("MaterialStickerFragment", stringBuilder2.toString());
        StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.append("bean.sFilePath");
        stringBuilder3.append(bean.sFilePath);
        Logger.logInfo("MaterialStickerFragment", stringBuilder3.toString());
        StringBuilder stringBuilder4 = new StringBuilder();
        stringBuilder4.append("bean.materialOldVerCode");
        stringBuilder4.append(bean.materialOldVerCode);
        Logger.logInfo("MaterialStickerFragment", stringBuilder4.toString());
        StringBuilder stringBuilder5 = new StringBuilder();
        stringBuilder5.append("bean.materialVerCode");
        stringBuilder5.append(bean.materialVerCode);
        Logger.logInfo("MaterialStickerFragment", stringBuilder5.toString());
        StringBuilder stringBuilder6 = new StringBuilder();
        stringBuilder6.append("bean.fileSize");
        stringBuilder6.append(bean.fileSize);
        Logger.logInfo("MaterialStickerFragment", stringBuilder6.toString());
        StringBuilder stringBuilder7 = new StringBuilder();
        stringBuilder7.append("filePath");
        stringBuilder7.append(bean.sFilePath);
        stringBuilder7.append(java.io.File.separator);
        stringBuilder7.append(bean.sFileName);
        Logger.logInfo("MaterialStickerFragment", stringBuilder7.toString());
        String filePath = bean.sFilePath + java.io.File.separator + bean.sFileName;
        String zipName = bean.sFileName;
        String zipPath = bean.sFilePath;
        Logger.logInfo("MaterialStickerFragment", "filePath" + filePath);
        Logger.logInfo("MaterialStickerFragment", "zipPath" + zipPath);
        Logger.logInfo("MaterialStickerFragment", "zipName" + zipName);
        Logger.logInfo("MaterialStickerFragment", "解压完成状态");

        bean.downloadLength = 0;
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt("materialID", Integer.parseInt(bean.materialID));
        android.os.Message msg = android.os.Message.obtain();
        msg.setData(bundle);
        msg.what = 4;
        messageHandler.sendMessage(msg);

    }

    /**
     * Integer division scales the bean's progress down by ten before it is posted as code 5. For
     * example, 750 becomes 75 and 759 also becomes 75.
     */
    @Override
    public void onProgress(Object object) {

        SiteInfoBean bean = (SiteInfoBean) object;
        if (bean == null) {
            return;
        }
        int process = bean.getProgress();
        process = process / 10;
        android.os.Message msg = messageHandler.obtainMessage();
        msg.getData().putInt("materialID", Integer.parseInt(bean.materialID));
        msg.getData().putInt("process", process);
        msg.what = 5;
        messageHandler.sendMessage(msg);

    }

    /**
     * currentPage is the last page requested. pageSize is both the item count sent to the server
     * and the divisor onLoadMore uses to decide whether another page may exist.
     */
    public int currentPage = 1;
    public int pageSize = 50;

    public MaterialStickerFragment() {
    }

    public Context context;
    public Activity activity;
    public int fragmentId;
    public boolean isPreview;
    public int layoutMode;

    /**
     * The context is cast to Activity, so passing anything else throws ClassCastException.
     * isPreview and layoutMode are only forwarded to the adapter in onCreateView.
     */
    public MaterialStickerFragment(Context context, int id, Boolean isPreview, int layoutMode) {
        Logger.logInfo("MaterialStickerFragment", id + "===>initFragment");
        this.context = context;
        this.activity = (Activity) context;
        this.fragmentId = id;
        this.isPreview = isPreview;
        this.layoutMode = layoutMode;
    }

    public WheelProgressDialog loadingDialog;

    /**
     * Clearing isLoading lets the next visible setUserVisibleHint start a load again. Unless the
     * user is ad-free, a loaded material ad makes the shared ad channel reset its index to -1 and
     * load the next channel.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.logInfo("MaterialStickerFragment", fragmentId + "===>onDestroyView");
        isLoading = false;
        if (ActivityUtil.isAdFree(activity))return;
        AdChannelLoader adChannel = ResetAdChannel.INSTANCE;
        if (MaterialAdProvider.INSTANCE.isLoaded) {
            adChannel.adListIndex = -1;
            adChannel.loadNextChannel(activity);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logInfo("MaterialStickerFragment", fragmentId + "===>onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.logInfo("MaterialStickerFragment", fragmentId + "===>onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * When the fragment returns while visible, it registers itself again as the application's
     * single download listener, so the download callbacks reach this instance.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isVisibleToUser) {
            VideoEditorApplication.getInstance().downloadListener = this;
        }
    }

    /**
     * A visible fragment claims the application's download listener. The first visible call with a
     * context sets isLoading, which blocks repeated loads. If the view is not created yet,
     * loadInitialData returns without doing anything, and onCreateView calls it again later.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        Logger.logInfo("MaterialStickerFragment", fragmentId + "===>setUserVisibleHint=" + isVisibleToUser);
        if (isVisibleToUser) {
            VideoEditorApplication.getInstance().downloadListener = this;
            this.isVisibleToUser = true;
        } else {
            this.isVisibleToUser = false;
        }
        if (isVisibleToUser && !isLoading && context != null) {
            isLoading = true;
            // A fragment built through the empty constructor has no activity yet. The host's
            // activity is used instead, and if there is none the load is abandoned with isLoading
            // still true.
            if (activity == null) {
                if (getActivity() == null) {
                    return;
                }
                activity = getActivity();
            }

            loadInitialData();

        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The receiver registered here must be unregistered in onStop. The two calls stay paired,
     * because unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    @Override
    public void onStart() {
        android.widget.BaseAdapter albumGridViewAdapter = materialAdapter;
        if (null != albumGridViewAdapter) {
            albumGridViewAdapter.notifyDataSetChanged();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("ad_install_PRO");
        context.registerReceiver(adInstallReceiver, filter);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        context.unregisterReceiver(adInstallReceiver);
    }

    /**
     * Shows the cached sticker list if it is still valid, otherwise loads the first page from the server.
     */
    public final void loadInitialData() {
        if (isViewCreated && isVisibleToUser) {
            // The cache counts as valid only when the stored code equals
            // CacheConfig.stickerCacheCode, the fragment is on page 1 and the stored list is not
            // empty. In that case no network request is made.
            int lastCode = activity.getSharedPreferences("user_info", Activity.MODE_PRIVATE).getInt("stickerCacheCode", 0);
            if (CacheConfig.stickerCacheCode == lastCode && currentPage == 1 && !UserPrefs.getStickerList(activity).isEmpty()) {
                responseJson = UserPrefs.getStickerList(activity);
                Logger.logInfo("MaterialStickerFragment", responseJson.toString());
                // responseJson is set before the message is sent, because case 10 reads the field
                // and not the message. Posting, rather than calling the handler directly, also
                // defers the work until onCreateView has finished and adBannerLayout is assigned.
                android.os.Message msg = new android.os.Message();
                msg.what = 10;
                messageHandler.sendMessage(msg);
                return;
            }

            if (NetworkStateCallback.connected) {
                noDataLayout.setVisibility(View.GONE);
                // A network load runs only when the grid is empty, so returning to a populated tab
                // does not refetch. Action 0 takes the same success path as a refresh.
                if (materialAdapter == null || materialAdapter.getCount() == 0) {
                    loadingDialog.show();
                    currentPage = 1;
                    isLoading = true;
                    loadMaterials(1, pageSize, 1, 0);
                }
            } else {
                if (materialAdapter == null || materialAdapter.getCount() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    ToastHelper.showToastRes(R.string.network_bad);
                }
                dismiss();
            }
        }
    }

    /**
     * Only a dialog that is showing is dismissed, and only while its activity is neither finishing
     * nor destroyed, so no dismiss call is made against a window that is going away.
     */
    public final void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (activity != null && !activity.isFinishing() && !
                    VideoEditorApplication.isActivityDestroyed(activity))
                loadingDialog.dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.logInfo("MaterialStickerFragment", fragmentId + "===>onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Takes the host as both activity and context, which covers fragments built with the empty
     * constructor. isLoading is reset so the first visible hint can load.
     */
    @Override
    public void onAttach(Activity activity) {
        Logger.logInfo("MaterialStickerFragment", fragmentId + "===>onAttach");
        this.activity = activity;
        this.context = activity;
        isLoading = false;
        super.onAttach(activity);
    }

    /**
     * The reload button in the no-data view always requests page 1 with action 1, so on success
     * the reply is cached and replaces the list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reload_material_list:

                if (NetworkStateCallback.connected) {
                    loadingDialog.show();
                    currentPage = 1;
                    loadMaterials(1, pageSize, 1, 1);
                } else {
                    ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);

                }
                break;
            default:
                break;
        }
    }

    public boolean isLoading;
    public boolean isViewCreated = false;
    public boolean isVisibleToUser = false;

    /**
     * Setup order matters here. The adapter and loading dialog must exist before loadInitialData,
     * because it calls getCount and show, and isViewCreated must be true or loadInitialData does
     * nothing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logInfo("MaterialStickerFragment", fragmentId + "===>onCreateView");

        View view = inflater.inflate(R.layout.fragment_material_sticker, container,
                false);

        // Falls back from the constructor context to the host activity and then to the application
        // instance, so later calls that use the context have something non-null.
        if (context == null) {
            context = getActivity();
        }
        if (context == null) {
            context = VideoEditorApplication.getInstance();
        }
        materialGrid = (SuperHeaderGridview) view.findViewById(R.id.lv_emoji_list_material);
        materialGrid.setRefreshListener(this);
        materialGrid.setRefreshingColor(getResources().getColor(R.color.orange), getResources().getColor(R.color.blue),
                getResources().getColor(R.color.green), getResources().getColor(R.color.red));
        materialGrid.moreListener = this;
        materialGrid.loadMoreStyle = 1;
        materialGrid.getList().setSelector(R.drawable.listview_select);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata_material);
        reloadButton = (Button) view.findViewById(R.id.btn_reload_material_list);
        materialAdapter = new MaterialListViewAdapter(inflater,context, materialGrid, isPreview, layoutMode);
        materialGrid.setAdapter(materialAdapter);
        reloadButton.setOnClickListener(this);

        loadingDialog = WheelProgressDialog.show(context);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        isViewCreated = true;


        loadInitialData();
        // adBannerLayout is assigned after loadInitialData. This holds only because every result
        // from that call arrives later through messageHandler, whose case 10 is the first place
        // the banner is used.
        adBannerLayout = (RelativeLayout) view.findViewById(R.id.rl_ad_banner_view);
        adBannerLayout.setOnClickListener(new MaterialBannerClickListener(this));
        ((ImageView) view.findViewById(R.id.iv_right)).setOnClickListener(new MaterialBannerCloseListener(this));

        return view;
    }

    /**
     * page and item become query parameters, and materialType is sent as is. action selects the
     * result: 0 and 1 cache the reply and post 10, while 2 posts 11 without caching. The cache
     * code is written synchronously before the thread starts.
     */
    public final void loadMaterials(final int page, final int item, final int materialType, final int action) {
        context.getSharedPreferences("user_info", Activity.MODE_PRIVATE).edit()
                .putInt("stickerCacheCode", CacheConfig.stickerCacheCode)
                .commit();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The query string is built by plain concatenation onto the server base. Only
                    // versionName is encoded, and every other value is appended as it stands.
                    String path = ConfigServer.getMaterialUrl(true) + "getMaterialList";

                    path += "&pkgname=" + VideoEditorApplication.packageName;
                    path += "&page=" + page;
                    path += "&item=" + item;
                    path += "&lang=" + VideoEditorApplication.language;
                    path += "&osType=1&materialType=" + materialType + "&versionCode=" + VideoEditorApplication.versionCode
                            + "&versionName=" +
                            Md5Utils.doubleUrlEncode(VideoEditorApplication.versionName);
                    path += "&screenResolution=" + VideoEditorApplication.screenWidth + "*" + VideoEditorApplication.screenHeight;
                    URL url = new URL(path);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Only the connect phase has a 15 second limit. Reading the body has no
                    // timeout set here.
                    connection.setConnectTimeout(15000);
                    connection.setDoOutput(true);// 允许对外发送请求参数
                    connection.setDoInput(true);
                    connection.setUseCaches(false);// 不使用缓存
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Length", "0");
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    connection.connect();

                    // Any reply other than 200, and any exception, including a JSON parse
                    // error, posts code 2.
                    if (connection.getResponseCode() == 200) {
                        InputStream inputStream = connection.getInputStream();
                        responseJson = ServerApi.readStream(inputStream);
                        JSONObject jsonObject = new JSONObject(responseJson);
                        if (jsonObject.has("interface_url")) {
                            VideoEditorApplication.interfaceUrl = jsonObject.getString("interface_url");
                            if (!TextUtils.isEmpty(VideoEditorApplication.interfaceUrl)) {
                                VideoEditorApplication application = VideoEditorApplication.instance;
                            } else {
                                VideoEditorApplication application = VideoEditorApplication.instance;
                            }
                        }
                        // getInt throws JSONException when "ret" is missing, and the catch below
                        // turns that into code 2. Any value other than 1 is treated as a failure.
                        int ret = jsonObject.getInt("ret");

                        if (ret == 1) {
                            switch (action) {
                                case 0:
                                case 1:
                                    // Only initial and refresh replies are saved under
                                    // "sticker_list" in the "user_info" preferences. A load-more
                                    // page would otherwise overwrite the first page in the cache.
                                    context.getSharedPreferences("user_info", Activity.MODE_PRIVATE).edit()
                                            .putString("sticker_list", responseJson)
                                            .commit();
                                    messageHandler.sendEmptyMessage(10);
                                    break;
                                case 2:
                                    messageHandler.sendEmptyMessage(11);
                                    break;
                            }
                        } else {
                            Logger.logInfo("MaterialStickerFragment", "获取失败,没有更新......");
                            messageHandler.sendEmptyMessage(2);
                        }
                    } else {
                        messageHandler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logInfo("MaterialStickerFragment", "连接服务器失败.....");
                    // The swipe spinner is stopped through post, because views may only be touched
                    // on the handler's thread and this code runs on the worker thread.
                    if (materialGrid != null) {
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                materialGrid.getSwipeToRefresh().setRefreshing(false);
                            }
                        });
                    }
                    messageHandler.sendEmptyMessage(2);
                }
            }
        }).start();

    }

    /**
     * A pull-to-refresh always starts again from page 1 with action 1. When offline, the spinner
     * is stopped here, since no request will arrive to stop it.
     */
    @Override
    public void onRefresh() {
        if (NetworkStateCallback.connected) {
            currentPage = 1;
            loadMaterials(1, pageSize, 1, 1);
        } else {
            if (materialGrid != null) {
                materialGrid.getSwipeToRefresh().setRefreshing(false);
            }
            ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);

        }
    }

    /**
     * More pages are assumed only while the shown total fills every page fetched so far. For
     * example, 50 items on page 1 gives 50/50 = 1 ≥ 1 and requests page 2, while 30 items gives 0
     * < 1 and only hides the footer. A single ad placeholder does not change the result, since
     * 51/50 is still 1.
     */
    @Override
    public void onLoadMore(int total, int positon, int visbleitem) {

        if (total / pageSize >= currentPage) {
            if (NetworkStateCallback.connected) {
                currentPage = currentPage + 1;
                materialGrid.showMoreProgress();
                loadMaterials(currentPage, pageSize, 1, 2);
            } else {
                ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                materialGrid.hideMoreProgress();
            }

        } else {
            materialGrid.hideMoreProgress();
        }
    }

    public RelativeLayout adBannerLayout;

    /**
     * Hides the banner when the "ad_install_PRO" broadcast arrives, but only while the receiver is
     * registered between onStart and onStop.
     */
    public BroadcastReceiver adInstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug("test", "Shareactity has reached ");
            if (intent.getAction().equals("ad_install_PRO")) {
                adBannerLayout.setVisibility(View.GONE);
            }
        }
    };

    {
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    //刷新UI
                    case 4:
                        if (UserPrefs.getGooglePlaySub(getActivity())) {
                            Logger.logDebug("googletest", "AD_UP_LIST_ITEM");
                            Intent intent_ad_up = new Intent("ad_up");
                            getActivity().sendBroadcast(intent_ad_up);
                            adBannerLayout.setVisibility(View.GONE);
                        }

                        break;
                    case 3:
                        UserPrefs.setGooglePlaySub(context, Boolean.TRUE);

                        break;
                    case 2:
                        UserPrefs.setGooglePlaySub(context, Boolean.TRUE);

                        break;
                    case 5:
                        UserPrefs.setGooglePlaySub(context, Boolean.TRUE);

                        break;
                    case 0:

                        UserPrefs.setGooglePlaySub(context, Boolean.TRUE);

                        break;

                }
                return false;
            }
        });
    }


}

/*
 * Shows a paged list of downloadable font materials in a RecyclerView, with list and download
 * events funnelled into messageHandler as numbered messages. fetchFontList asks the server for a
 * page on a background thread, parses it into fontListResponse and posts message 10, which
 * rebuilds the rows, inserts ad rows and refreshes the adapter; any failure posts message 2.
 * Download callbacks (onProgress, onFinish, onError2) wrap a SiteInfoBean into messages 5, 4 and
 * 3, which update row views found by tag. The first load waits until the view exists and the page
 * is visible, and may use the list cached in shared preferences. Scrolling past each 20 rows asks
 * for the next page from the server's startId.
 */
package app.material;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.PreferenceIntWriter;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.FontListResponse;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.view.ProgressPieView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.ads.channel.AdChannelLoader;
import app.ads.channel.ResetAdChannel;
import app.ads.material.MaterialAdProvider;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.WheelProgressDialog;
import app.state.ActivityUtil;
import app.data.MaterialDao;
import app.download.DownloadCallback;
import app.download.StorageUtils;
import app.export2.UserPrefs;
import app.listeners.BaseFragment;
import app.listeners.ListMergeBuilder;
import app.listeners.LogAppendHelper;
import app.material.update.ServerApi;
import app.material2.MaterialFontListAdapter;
import app.util3.DeviceUtil;
import app.util3.NetworkStateCallback;
import app.util3.UniqueIdGenerator;

/**
 * 字体素材列表
 */
@SuppressLint("ValidFragment")
public class MaterialFontFragment extends BaseFragment implements DownloadCallback, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Download messages find row views in this list by tag, "play" plus the material id for the
     * state icon and "process" plus the id for the progress pie.
     */
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public ProgressBar loadMoreProgress;
    /**
     * True from a scroll-triggered next-page request until its result or failure arrives; message
     * 10 reads it to append rather than replace, and the fetch thread reads it to skip caching.
     */
    public boolean loadingMore;
    public RelativeLayout noDataLayout;
    public Button reloadButton;

    /**
     * Rows built from the latest response; message 10 replaces this list each time and then copies
     * it into the adapter's own list.
     */
    public ArrayList<Material> materials;
    public MaterialFontListAdapter fontAdapter;
    /**
     * Comes from the constructor's gridViewColumnWidth argument and is passed only to the adapter.
     */
    public int adapterMode;

    /**
     * Paging cursor sent as "startId"; refresh, reload and an empty first load reset it to 1, and
     * message 10 moves it to the server's next start id when that is positive.
     */
    public int startId = 1;
    /**
     * Raw JSON of the last fetched or cached list; message 2 shows the no-data layout only when
     * this is null or empty and the adapter has no rows.
     */
    public String responseJson;
    public FontListResponse fontListResponse;
    public TextView downloadTipView;
    /**
     * Set at the end of onCreateView; loadInitialData does nothing until both this and userVisible
     * are true.
     */
    public boolean viewCreated = false;
    public boolean userVisible = false;
    /**
     * Pages requested so far; the scroll listener compares it with the visible row count divided
     * by 20.
     */
    public int pageNumber = 1;
    /**
     * Set once a fetch thread is started and cleared by messages 2 and 10; while true,
     * fetchFontList starts no new request.
     */
    public boolean loading;
    public BroadcastReceiver fontDownloadReceiver;
    /**
     * Created and shown in onCreateView; messages 2 and 10 dismiss it only while the activity is
     * neither finishing nor destroyed.
     */
    public WheelProgressDialog progressDialog;
    public Context context;
    /**
     * Set by the second constructor and by onAttach; ad placement and cache reads use it.
     */
    public Activity activity;
    /**
     * 广告安装成功时的广播接收器
     */
    public BroadcastReceiver adInstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug("test", "Shareactity has reached ");
            String action = intent.getAction();
            if (action.equals("ad_install_PRO")) {
                // 收到该广播时刷新列表
                if (fontAdapter != null) {
                    fontAdapter.notifyDataSetChanged();
                }
            }
        }
    };


    /**
     * Marks that setUserVisibleHint has begun the first load; onAttach and onDestroyView clear it
     * so a later visible hint loads again.
     */
    public boolean initialized;

    /**
     * 处理和下载、获取列表相关的消息
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Clears both loading flags and the pull and footer spinners so a new request can
                // start after a failure.
                case 2:
                    // 获取列表失败，界面刷新，
                    if (progressDialog != null && progressDialog.isShowing()
                            && activity != null && !activity.isFinishing()
                            && !VideoEditorApplication.isActivityDestroyed(activity)) {
                        progressDialog.dismiss();
                    }
                    // A failed next-page load keeps the rows already shown; only an empty list
                    // with no response shows the no-data layout.
                    if (responseJson == null || responseJson.equals("")) {
                        if (fontAdapter == null || fontAdapter.getItemCount() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    refreshLayout.setRefreshing(false);
                    loadMoreProgress.setVisibility(View.GONE);
                    loadingMore = false;
                    loading = false;
                    break;
                // Sent by onError2 with the bean's state set to 6; the row's icon switches to the
                // pause image.
                case 3:
                    SiteInfoBean item = (SiteInfoBean) msg.getData().getSerializable("item");
                    if (item == null) {
                        return;
                    }
                    if (fontAdapter != null) {
                        fontAdapter.notifyDataSetChanged();
                    }
                    if (recyclerView != null) {
                        ImageView imageView = (ImageView) recyclerView
                                .findViewWithTag("play" + item.materialID);
                        if (imageView != null) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(R.drawable.ic_store_pause);
                        }
                    }
                    // After the row update, the storage and network checks only choose a toast.
                    // For example, fileSize 5,000,000 with downloadLength 2,000,000 needs
                    // 3,000,000 available, or the storage toast shows.
                    if (StorageUtils.getSdcardAvailableSize() < (item.fileSize - item.downloadLength)) {
                        ToastHelper.showToastResGravity(R.string.download_sd_full_fail, -1, 0);
                        return;
                    }
                    if (!NetworkStateCallback.connected) {
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                        return;
                    }
                    break;
                //初始化下载按钮状态
                case 4:
                    // Sent by onFinish after a download completes; the row's icon returns to the
                    // add image before the whole list is redrawn.
                    final int materialID4 = msg.getData().getInt("materialID");
                    if (recyclerView != null) {
                        // 获取TAG，设置相应的图片
                        ImageView imageView = (ImageView) recyclerView.findViewWithTag("play" + materialID4);
                        if (imageView != null) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(R.drawable.ic_store_add);
                        }
                    } else {
                        Logger.logError("MaterialFontFragment", "gv_album_list为空");
                    }

                    if (fontAdapter != null) {// 整体行的刷新
                        fontAdapter.notifyDataSetChanged();
                    } else {
                        Logger.logError("MaterialFontFragment", "albumGridViewAdapter为空");
                    }
                    VideoEditorApplication.clearCache();
                    break;
                //更新下载进度
                case 5:
                    // Sent by onProgress with the bean's progress already divided by 10.
                    final int materialID5 = msg.getData().getInt("materialID");
                    int progress = msg.getData().getInt("process");
                    if (progress > 100) {
                        progress = 100;
                    }
                    // A progress of 0 leaves the pie unchanged; a value above 100 has been capped
                    // to 100 by this point.
                    if (recyclerView != null && progress != 0) {
                        ProgressPieView imageView = (ProgressPieView) recyclerView
                                .findViewWithTag("process" + materialID5);
                        if (imageView != null) {
                            imageView.setProgress(progress);
                        }
                    }
                    break;
                case 10:
                    // Each list message rebuilds materials from fontListResponse. A page asked for
                    // by scrolling to the end is added to the listed rows; any other replaces them.
                    materials = new ArrayList<>();
                    // materials is already empty here, so a null response leaves the adapter
                    // untouched and defers to the failure path.
                    if (fontListResponse == null) {
                        messageHandler.sendEmptyMessage(2);
                        return;
                    } else {
                        // The next page starts where the server says; 0 keeps the previous start.
                        if (fontListResponse.getNextStartId() > 0) {
                            startId = fontListResponse.getNextStartId();
                        }
                        // Each server entry is copied into a fresh Material whose display name is
                        // the server's font name and whose adType is 0, marking a font row.
                        for (int i = 0; i < fontListResponse.getMateriallist().size(); i++) {
                            //获取数据来源
                            Material material = fontListResponse.getMateriallist().get(i);
                            //数据的赋值显示(material---------list)
                            Material materialView = new Material();
                            materialView.setMaterial_name(material.getFont_name());
                            materialView.setId(material.getId());
                            materialView.setMaterial_type(material.getMaterial_type());
                            materialView.setDown_zip_url(material.getDown_zip_url());
                            materialView.setMaterial_icon(material.getMaterial_icon());
                            materialView.setAdType(0);
                            materials.add(materialView);
                        }
                    }
                    StorageUtils.refreshMaterialStates(materials);
                    //material---------list将广告位置加入
                    if (!ActivityUtil.isDestroyed(activity)) {
                        // Ad rows go in only while the activity is alive and an ad is loaded.
                        // Positions are never 0, so a font row always comes first: with 3 rows,
                        // (int)(3 * random) + 1 gives 1 to 3, where 3 appends; with more than 3
                        // rows the range is 1 to 4.
                        if (MaterialAdProvider.INSTANCE.isLoaded && materials.size() >= 2) {
                            //随机设置广告放置的位置
                            int position;
                            if (materials.size() <= 3) {
                                position = (int) (materials.size() * Math.random()) + 1;
                            } else {
                                position = (int) (4.0 * Math.random()) + 1;
                            }
                            Material tempMaterial = new Material();
                            tempMaterial.setAdType(1);
                            materials.add(position, tempMaterial);
                        }
                    }
                    //添加广告
                    Material localAd = new Material();
                    localAd.setAdType(10);
                    materials.add(localAd);

                    // A refresh, reload or first load replaces everything listed; a next page
                    // keeps the listed rows.
                    if (!loadingMore) {
                        fontAdapter.materialList.clear();
                    } else if (fontAdapter.getItemCount() > 0) {
                        // The listed rows end with their tip row, which the new page brings again.
                        fontAdapter.materialList.remove(fontAdapter.getItemCount() - 1);
                    }
                    if (materials != null && materials.size() > 0) {
                        fontAdapter.materialList.addAll(materials);
                    }
                    fontAdapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    loadMoreProgress.setVisibility(View.GONE);
                    loadingMore = false;
                    loading = false;
                    if (progressDialog != null && progressDialog.isShowing()
                            && activity != null && !activity.isFinishing()
                            && !VideoEditorApplication.isActivityDestroyed(activity)) {
                        progressDialog.dismiss();
                    }
                    // Resetting fontCacheCode to 0 is the condition loadInitialData checks before
                    // it shows the cached list on a later start.
                    PreferenceIntWriter.putInt(context, "user_info", Context.MODE_PRIVATE, "fontCacheCode", 0);
                    break;
                // Needs materials to be non-empty, as after message 10. It swaps the last row of
                // materials, not of the adapter's list, for a new adType 10 row, and leaves
                // loading as it was.
                case 11:
                    adMaterials = new ArrayList<>();
                    materials.remove(materials.size() - 1);//删除一个原生广告占位item
                    Material localAd1 = new Material();
                    localAd1.setAdType(10);
                    adMaterials.add(localAd1);
                    materials.addAll(adMaterials);
                    if (adMaterials != null && adMaterials.size() > 0) {
                        Logger.logInfo("MaterialFontListAdapter",
                                ListMergeBuilder.mergeListsIntoBuilder(fontAdapter.materialList, adMaterials, "setList() materialLst.size()")
                                        .append(fontAdapter.materialList.size()).toString());
                        fontAdapter.notifyDataSetChanged();
                    }
                    refreshLayout.setRefreshing(false);
                    loadMoreProgress.setVisibility(View.GONE);
                    loadingMore = false;
                    break;
                default:
                    break;

            }
        }
    };
    /**
     * Holds the single tail row that message 11 adds.
     */
    public ArrayList<Material> adMaterials;


    /**
     * Marks the bean as state 6 and hands it to message 3 inside a Bundle; a null bean posts
     * nothing.
     */
    @Override
    public synchronized void onError2(Exception e, String message, Object item) {
        Logger.logError("MaterialFontFragment", "updateProcess(Exception e, String msg,Object object)");
        Logger.logError("MaterialFontFragment", "msg为" + message);
        SiteInfoBean bean = (SiteInfoBean) item;
        if (bean == null) {
            return;
        }
        Logger.logError("MaterialFontFragment", "bean.materialID为" + bean.materialID);
        Logger.logError("MaterialFontFragment", "bean.state为" + bean.state);
        bean.state = 6;
        Bundle bundle = new Bundle();
        bundle.putString("msg", message);
        bundle.putSerializable("item", bean);
        Message msg = Message.obtain();
        msg.setData(bundle);
        msg.what = 3;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onFinish(Object item) {
        Logger.logError("MaterialFontFragment", "updateFinish");
        SiteInfoBean bean = (SiteInfoBean) item;
        Logger.logError("MaterialFontFragment",
                LogAppendHelper.appendAndLog(LogAppendHelper.appendAndLog(LogAppendHelper.appendAndLog(
                        new StringBuilder("materialID"), bean.materialID, "MaterialFontFragment", "bean.sFileName"),
                        bean.sFileName, "MaterialFontFragment", "bean.sFilePath"),
                        bean.sFilePath, "MaterialFontFragment", "bean.materialOldVerCode")
                        .append(bean.materialOldVerCode).toString());
        Logger.logError("MaterialFontFragment", "bean.materialVerCode" + bean.materialVerCode);
        Logger.logError("MaterialFontFragment", "bean.fileSize" + bean.fileSize);
        Logger.logError("MaterialFontFragment", "bean.materialType  " + bean.materialType);
        Logger.logError("MaterialFontFragment", "filePath" + bean.sFilePath + File.separator + bean.sFileName);
        //查询该type的素材列表
        MaterialDao materialDao = (MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao;
        List<Material> list = materialDao.getMaterialsByType(bean.materialType);
        Logger.logError("MaterialFontFragment", "list.size()  " + list.size() + ",list.get(0).getMaterial_name()  " + ((list.size() > 0) ? list.get(0).getMaterial_name() : "fasdfsdfsdfasdfas"));
        String zipName = bean.sFileName;
        String zipPath = bean.sFilePath;
        String filePath = zipPath + File.separator + zipName;
        Logger.logError("MaterialFontFragment", "filePath" + filePath);
        Logger.logError("MaterialFontFragment", "zipPath" + zipPath);
        Logger.logError("MaterialFontFragment", "zipName" + zipName);
        Logger.logError("MaterialFontFragment", "解压完成状态");
        bean.downloadLength = 0;
        Bundle bundle = new Bundle();
        bundle.putInt("materialID", Integer.parseInt(bean.materialID));
        Message msg = Message.obtain();
        msg.setData(bundle);
        msg.what = 4;
        messageHandler.sendMessage(msg);

    }

    public MaterialFontFragment() {
        new MessageHandler(this);
    }

    @SuppressLint("ValidFragment")
    public MaterialFontFragment(Context context, int position, Boolean onlyAdapter, int gridViewColumnWidth) {
        new MessageHandler(this);
        Logger.logInfo("MaterialFontFragment", position + "===>initFragment");

        this.context = context;
        this.activity = (Activity) context;
        this.initialized = false;
        onlyAdapter.booleanValue();
        this.adapterMode = gridViewColumnWidth;
    }

    @Override
    public void onProgress(Object item) {
        SiteInfoBean bean = (SiteInfoBean) item;
        if (bean == null) {
            return;
        }
        int progress = bean.getProgress() / 10;
        Logger.logError("MaterialFontFragment",
                "MaterialFontFragment    updateProcess..........." + progress);
        Message message = messageHandler.obtainMessage();
        message.getData().putInt("materialID", Integer.parseInt(bean.materialID));
        message.getData().putInt("process", progress);
        message.what = 5;
        messageHandler.sendMessage(message);
    }

    /**
     * Offline, this shows the no-data layout and a toast only when nothing is listed; with rows
     * listed it returns silently.
     */
    public final void refreshOrLoad() {
        // 列表没有数据的情况下没有网络时提示无网络，直接返回
        if (!NetworkStateCallback.connected) {
            if (fontAdapter == null || fontAdapter.getItemCount() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                if (recyclerView != null) {
                    refreshLayout.setRefreshing(false);
                }
                ToastHelper.showToastRes(R.string.network_bad);
            }
            return;
        }

        fetchFontList();
    }

    public final void fetchFontList() {
        //正在获取数据不再发起请求
        if (loading) {
            return;
        }
        // The request runs off the calling thread. Results come back only through messageHandler.
        // If parsing throws, a failure message is posted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject postObject = new JSONObject();
                try {
                    // startId, loadingMore and context are read when the thread runs, not when
                    // fetchFontList is called.
                    postObject.put("startId", startId);
                    postObject.put("lang", VideoEditorApplication.language);
                    postObject.put("versionCode", VideoEditorApplication.versionCode);
                    postObject.put("versionName", VideoEditorApplication.versionName);
                    postObject.put("actionId", "/fontClient/getFonts.htm");
                    postObject.put("osType", 1);
                    postObject.put("pkgName", DeviceUtil.getPackageLabel(VideoEditorApplication.getInstance()));
                    postObject.put("requestId", UniqueIdGenerator.generateId());
                    String jsonReq = postObject.toString();
                    Logger.logError("MaterialFontFragment", "jsonReq:" + jsonReq);
                    responseJson = ServerApi.fetchZone("/fontClient/getFonts.htm", jsonReq);
                    // A null responseJson makes Gson return null here, which message 10 turns into
                    // the failure path.
                    fontListResponse = new Gson().fromJson(responseJson, FontListResponse.class);

                    //保存缓存 (the first page only, which the cache shows on its own)
                    if (!loadingMore) {
                        Context mContext = context;
                        final String data = responseJson;
                        SharedPreferences sp = mContext.getSharedPreferences("user_info",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putString("font_list", data);
                        ed.commit();
                    }

                    // The handler builds the rows from the fontListResponse field; it does not
                    // read the request_data entry of this bundle.
                    Message message = new Message();
                    message.what = 10;
                    Bundle bundle = new Bundle();
                    bundle.putString("request_data", responseJson);
                    message.setData(bundle);
                    messageHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(2);
                }

            }
        }).start();
        // Set after the thread starts, and cleared only by message 2 or 10.
        loading = true;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_material_font, container, false);
        // context 为空时依次使用宿主 Activity 和 Application
        if (context == null) {
            context = getActivity();
        }
        if (context == null) {
            context = VideoEditorApplication.getInstance();
        }
        recyclerView = (RecyclerView) v
                .findViewById(R.id.list_material);
        //需要刷新组件初始化
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setEnabled(true);
        loadMoreProgress = (ProgressBar) v.findViewById(R.id.pb_load_more);
        //线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        refreshLayout.setOnRefreshListener(this);
        noDataLayout = (RelativeLayout) v.findViewById(R.id.rl_nodata_material);
        reloadButton = (Button) v.findViewById(R.id.btn_reload_material_list);
        // The adapter gets the host activity rather than the context field.
        fontAdapter = new MaterialFontListAdapter(getActivity(), adapterMode, inflater);

        //字体下载成功后刷新列表
        fontDownloadReceiver = new FontDownloadReceiver();
        // Paired with the unregister in onDestroyView; the adapter already exists, so the receiver
        // can refresh it whenever it fires.
        getActivity().registerReceiver(fontDownloadReceiver, new IntentFilter("android.intent.action.FONT_DOWNLOAD_SUCCESS_ACTION"));
        LinearLayout fontlistFooterView = (LinearLayout) inflater.inflate(R.layout.layout_fontlist_foot_view, null);
        reloadButton.setOnClickListener(this);
        recyclerView.setVisibility(View.VISIBLE);
        downloadTipView = (TextView) fontlistFooterView.findViewById(R.id.tv_download_fontmanager);
        String downloadTip = getString(R.string.hifont_download_tip);
        String fontmanager = "Emoji Maker";
        // The name to highlight is whichever spelling appears in the translated tip, with a
        // default when neither does.
        if (downloadTip.toUpperCase().contains(("字体管家").toUpperCase())) {
            fontmanager = "字体管家";
        } else if (downloadTip.toUpperCase().contains(("字體管家").toUpperCase())) {
            fontmanager = "字體管家";
        }
        //判断是否包含
        if (downloadTip.toUpperCase().contains(fontmanager.toUpperCase())) {
            int start = 0;
            SpannableString s = new SpannableString(downloadTip);
            int posStart = downloadTip.indexOf(fontmanager);
            // Each match gets a blue bold span. For a 4-character name at index 5, the span covers
            // 5 to 9 and the next search starts at 10; a miss returns -1, which ends the loop.
            while (posStart >= start) {
                int pos2 = posStart + fontmanager.length();
                s.setSpan(new ForegroundColorSpan(Color.BLUE), posStart, pos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                s.setSpan(new StyleSpan(Typeface.BOLD), posStart, pos2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                start = pos2;
                posStart = downloadTip.indexOf(fontmanager, start + 1);
            }
            downloadTipView.setText(s);
            downloadTipView.setMovementMethod(LinkMovementMethod.getInstance());
            downloadTipView.setOnClickListener(new OpenStoreClickListener(this));
        }

        //recyclerView设置适配器
        recyclerView.setAdapter(fontAdapter);

        recyclerView.addOnScrollListener(scrollListener);

        // The tip view is hidden, whatever text and click handling it received above.
        downloadTipView.setVisibility(View.GONE);
        // Shown at once and dismissed when message 2 or 10 arrives.
        progressDialog = WheelProgressDialog.show(context);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        this.viewCreated = true;
        // Loads now only if the page was already marked visible; otherwise setUserVisibleHint
        // starts the load later.
        loadInitialData();
        return v;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        if (NetworkStateCallback.connected) {
            // 下拉刷新则从头开始获取数据
            pageNumber = 1;
            startId = 1;
            refreshOrLoad();
        } else {
            if (recyclerView != null) {
                refreshLayout.setRefreshing(false);
            }
            ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
        }
    }


    /**
     * RecyclerView滚动监听器
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            //滚动先将其转化为线性布局管理器，然后获取index的值
            int lastVisbileIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1;
            //未在加载且滑到当前页末尾时加载下一页
            if (!loadingMore && lastVisbileIndex / 20 >= pageNumber) {
                if (NetworkStateCallback.connected) {
                    loadingMore = true;
                    pageNumber++;
                    loadMoreProgress.setVisibility(View.VISIBLE);
                    refreshOrLoad();
                } else {
                    ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    loadMoreProgress.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // 点击加载材料列表
        if (i == R.id.btn_reload_material_list) {
            if (NetworkStateCallback.connected) {
                //点击一次视为刷新，因此显示加载进度
                progressDialog.show();
                pageNumber = 1;
                startId = 1;
                refreshOrLoad();
            } else {
                ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        initialized = false;
        if (getActivity() != null) {
            getActivity().unregisterReceiver(fontDownloadReceiver);
            getActivity().unregisterReceiver(adInstallReceiver);
        }

        if (ActivityUtil.isDestroyed(activity)) return;
        AdChannelLoader adChannelLoader = ResetAdChannel.INSTANCE;
        if (MaterialAdProvider.INSTANCE.isLoaded) {
            adChannelLoader.adListIndex = -1;
            adChannelLoader.loadNextChannel(activity);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible fragment becomes the application's download listener, so download
        // callbacks reach the page the user sees.
        if (userVisible) {
            VideoEditorApplication.getInstance().downloadListener = this;
        }
    }

    @Override
    public void onStart() {
        if (fontAdapter != null) {
            fontAdapter.notifyDataSetChanged();
        }

        IntentFilter adInstallFilter = new IntentFilter();
        adInstallFilter.addAction("ad_install_PRO");
        context.registerReceiver(adInstallReceiver, adInstallFilter);
        super.onStart();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        initialized = false;
        context = this.activity;
        this.activity = activity;
        new Handler();
        super.onAttach(activity);
    }

    /**
     * Codes 0, 2, 3 and 5 set the subscription flag in UserPrefs to true; code 4 reads that flag
     * from the host activity and sends an "ad_up" broadcast when it is set.
     */
    private static class MessageHandler extends Handler {
        private final MaterialFontFragment fragment;

        private MessageHandler(MaterialFontFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    UserPrefs.setGooglePlaySub(fragment.context, Boolean.TRUE);
                    break;
                case 2:
                    UserPrefs.setGooglePlaySub(fragment.context, Boolean.TRUE);
                    break;
                case 3:
                    UserPrefs.setGooglePlaySub(fragment.context, Boolean.TRUE);
                    break;
                case 4:
                    if (UserPrefs.getGooglePlaySub(fragment.getActivity())) {
                        Logger.logDebug("googletest", "AD_UP_LIST_ITEM");
                        Intent adReceiverIntent = new Intent("ad_up");
                        fragment.getActivity().sendBroadcast(adReceiverIntent);
                        // 发送广播后总是抛出 NullPointerException
                        throw new NullPointerException();
                    }
                    break;
                case 5:
                    UserPrefs.setGooglePlaySub(fragment.context, Boolean.TRUE);
                    break;
            }
        }
    }

    /**
     * Redraws all rows on the font-download-success broadcast so the finished font's state shows.
     */
    public class FontDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            fontAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 设置页面是否需要加载了信息,<code>true</code>为需要加载,<code>false</code>的不需要加载
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            userVisible = true;
            VideoEditorApplication.getInstance().downloadListener = this;
        } else {
            userVisible = false;
        }
        //页面为加载信息时,加载页面信息
        if (isVisibleToUser && !initialized && context != null) {

            initialized = true;
            if (activity == null) {
                if (getActivity() == null) {
                    return;
                }
                activity = (Activity) getActivity();
            }
            loadInitialData();
        }
        super.setUserVisibleHint(isVisibleToUser);

    }


    //根据viewCreated，userVisible判断执行加载数据操作
    public final void loadInitialData() {
        // The cached list is used when fontCacheCode is 0 and the cached list is not empty;
        // message 10 then builds rows from it and no request is made.
        if (this.viewCreated && userVisible) {// 加改字段取值
            if (context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("fontCacheCode", 0) == 0
                    && !UserPrefs.getFontList(activity).isEmpty()) {
                //直接使用缓存的字体列表
                responseJson = UserPrefs.getFontList(activity);
                fontListResponse = new Gson().fromJson(responseJson, FontListResponse.class);
                Message message = new Message();
                message.what = 10;
                Bundle bundle = new Bundle();
                bundle.putString("request_data", responseJson);
                message.setData(bundle);
                messageHandler.sendMessage(message);
                return;
            }
            // Starts the fetch, and loading is true from here on. The refreshOrLoad call below
            // therefore reaches fetchFontList while loading is set, so it starts no second
            // request; for an empty list, that branch resets paging and shows the dialog.
            fetchFontList();
            if (NetworkStateCallback.connected) {
                noDataLayout.setVisibility(View.GONE);
                if (fontAdapter == null || fontAdapter.getItemCount() == 0) {
                    // 如果fontAdapter.getItemCount() == 0，则需要重置pageNumber
                    pageNumber = 1;
                    startId = 1;
                    //点击一次视为刷新，因此显示加载进度
                    progressDialog.show();
                    initialized = true;
                    refreshOrLoad();

                }
            } else {
                if (fontAdapter == null || fontAdapter.getItemCount() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    ToastHelper.showToastRes(R.string.network_bad);
                }
            }
        }
    }
}

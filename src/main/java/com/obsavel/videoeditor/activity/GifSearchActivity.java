/*
 * Lets the user search Giphy for GIFs and shows the results in a two-column pull-to-refresh list
 * whose items can be downloaded. Typing a keyword and pressing search, or tapping the search
 * button, resets the paging state and calls requestTranslatedSearch. That method sends the keyword
 * to a translation endpoint on a background thread, with a GifTranslateCallback receiving the
 * reply. Pull-to-refresh and load-more call searchGiphy, which pages through the Giphy SDK using
 * loadedCount as the offset and merges each page into mediaResponse. Network replies, download
 * callbacks registered in onResume and editor actions post numbered messages to messageHandler,
 * which applies the resulting UI changes.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.giphy.sdk.core.models.enums.LangType;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.network.api.CompletionHandler;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.giphy.sdk.core.network.response.ListMediaResponse;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.google.android.material.internal.FlowLayout;
import com.obsavel.videoeditor.view.ProgressPieView;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.net.URLEncoder;
import java.util.Hashtable;

import org.json.JSONObject;

import analytics3.DebugLog;
import app.util.ActivityLauncher;
import app.export2.VideoConfig;
import app.data.MaterialDao;
import app.data.ThemeHistoryDao;
import app.download.DownloadCallback;
import app.download.StorageUtils;
import app.listeners.GifListRefresher;
import app.listeners.GifSearchClickListener;
import app.listeners.GifTranslateCallback;
import app.gif.GiphySession;
import app.material2.MaterialGiphyAdapter;
import app.material.update.GiphyRequest;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.util3.DeviceUtil;
import app.util3.NetworkStateCallback;

public class GifSearchActivity extends BaseActivity implements DownloadCallback, VSApiInterFace {
    private static final String TAG = "GifSearchActivity";
    /**
     * Six hot tags, each shown as a tappable chip in the flow layout built in onCreate.
     */
    public String[] hotTags = new String[]{"#love", "#video game", "#fun", "#laugh", "#cry", "#dance"};
    public Context context;
    public FlowLayout flowLayout;
    public ListMediaResponse mediaResponse = null;
    /**
     * 0 means the next result replaces the list (handler message 10); any other value means it is
     * appended (message 11).
     */
    public int loadMode;
    public MaterialGiphyAdapter adapter;
    /**
     * Offset passed to the Giphy search; searchGiphy sets it to the total number of items held
     * after each successful page.
     */
    public int loadedCount = 0;
    public PullLoadMoreRecyclerView loadMoreRecyclerView;
    public EditText searchEditText;//搜索框
    public String searchKeyword = "#dance";
    public LinearLayout flowLayoutContainer;
    public ProgressBar loadingProgress;
    public ThemeHistoryDao materialDownloadHelper;
    /**
     * Only the failure branch of messageHandler reads this; while it is empty and the list has no
     * items, the hot-tag view is shown again.
     */
    public String lastResponseJson;
    public Hashtable<String, SiteInfoBean> siteInfos;
    /**
     * Page 1 tells searchGiphy to clear the old items before adding new results; onLoadMore
     * increments it.
     */
    public int pageIndex = 1;
    public int powerType = 1;
    /**
     * Created on the activity's construction thread, so handleMessage runs on the main looper.
     * Background callbacks post here instead of touching views directly.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, including progress ticks, first hides the tags and the spinner, shows
            // the list and hides the keyboard, so those steps run before any case.
            super.handleMessage(msg);
            //隐藏TAG标签
            flowLayoutContainer.setVisibility(View.GONE);
            loadMoreRecyclerView.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            hideKeyboard(GifSearchActivity.this);
            switch (msg.what) {
                case 0:
                    //搜索
                    searchKeyword = msg.getData().getString("editsext_search");//刷新搜索后数据
                    // Same reset as the search button: page 1, refresh mode, offset 0, so the next
                    // result replaces the current list.
                    pageIndex = 1;
                    loadMode = 0;
                    loadedCount = 0;
                    requestTranslatedSearch(GifSearchActivity.this);
                    break;
                case 2:
                    //加载失败
                    if (TextUtils.isEmpty(lastResponseJson) ||
                            lastResponseJson.equals("")) {
                        if (adapter == null || adapter.getItemCount() == 0) {
                            loadMoreRecyclerView.setPullLoadMoreCompleted();
                            //没有数据展示空白页
                            loadMoreRecyclerView.setVisibility(View.GONE);
                            flowLayoutContainer.setVisibility(View.VISIBLE);
                        }
                    }
                    //展示是否连接网络
                    ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    break;
                case 3:
                    //下载出错
                    SiteInfoBean itemRefresh = (SiteInfoBean) msg.getData().getSerializable("item");
                    if (itemRefresh == null) {
                        return;
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (loadMoreRecyclerView != null) {
                        // Item views are found by tag, "play" plus the Giphy id, so only a row
                        // that is currently bound is updated.
                        final ImageView playView = (ImageView) loadMoreRecyclerView.findViewWithTag("play" + itemRefresh.materialGiphyId);
                        if (playView != null) {
                            playView.setVisibility(View.VISIBLE);
                            playView.setImageResource(R.drawable.ic_store_pause);
                        }
                    }
                    // Checks whether the part not yet downloaded still fits. For example, a 10 MB
                    // file with 4 MB done needs 6 MB free; if less is free, the storage-full toast
                    // is shown and the network check is skipped.
                    if (StorageUtils.getSdcardAvailableSize() < itemRefresh.fileSize - itemRefresh.downloadLength) {
                        ToastHelper.showToastResGravity(R.string.download_sd_full_fail, -1, 0);
                        return;
                    }
                    if (!NetworkStateCallback.connected) {
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                        return;
                    }
                    break;
                case 5:
                    //更新下载进度
                    String materialGiphyId = msg.getData().getString("materialGiphyId");
                    // Already divided by 10 in onProgress. It is clamped to 100 here, and a value
                    // of 0 leaves the pie view as it is.
                    int process = msg.getData().getInt("process");
                    if (process > 100) {
                        process = 100;
                    }
                    if (loadMoreRecyclerView != null && process != 0) {
                        ProgressPieView piew = (ProgressPieView) loadMoreRecyclerView.findViewWithTag("process" + materialGiphyId);
                        if (piew != null) {
                            piew.setProgress(process);
                        }
                    }
                    break;
                case 4:
                    //下载完成
                    if (adapter != null) {
                        // The download map is reloaded from the DAO so the adapter can mark the
                        // item just finished.
                        siteInfos = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getAllSiteInfo();
                        adapter.updateData(mediaResponse, siteInfos, true);
                    } else {
                        Logger.logError(TAG, "albumGridViewAdapter为空");
                    }
                    break;

                case 10:
                    //刷新数据
                    siteInfos = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getAllSiteInfo();
                    // pageIndex goes back to 1 after a refresh, so a later load-more starts
                    // counting from page 2.
                    pageIndex = 1;

                    if (adapter != null) {
                        adapter.updateData(mediaResponse, siteInfos, true);
                    }
                    loadMoreRecyclerView.setPullLoadMoreCompleted();
                    break;
                case 11:
                    //加载更多数据
                    siteInfos = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getAllSiteInfo();
                    if (adapter != null) {
                        adapter.updateData(mediaResponse, siteInfos, true);
                    }
                    loadMoreRecyclerView.setPullLoadMoreCompleted();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 监听输入框文字变化
     */
    public TextWatcher searchTextWatcher = new TextWatcher() {

        // Caps the keyword at 200 characters. Longer input is replaced by the last accepted
        // keyword; that setText fires this method again with the shorter text, and the cursor is
        // then moved to the end.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 200) {
                searchEditText.setText(searchKeyword);
                searchEditText.setSelection(searchEditText.length());
                ToastHelper.showText(getString(R.string.gif_search_text_over));
            } else {
                searchKeyword = s.toString();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Turns off the cursor and hides the soft keyboard. The InputMethodManager comes from
     * currentActivityContext's application context, and the window token comes from the search
     * box.
     */
    public static void hideKeyboard(GifSearchActivity activity) {
        activity.searchEditText.setCursorVisible(false);
        ((InputMethodManager) currentActivityContext.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity.searchEditText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void requestTranslatedSearch(GifSearchActivity activity) {
        // Offline, it returns at once and warns only when the list has nothing to show.
        if (!NetworkStateCallback.connected) {
            if (activity.adapter == null || activity.adapter.getItemCount() == 0) {
                ToastHelper.showToastRes(R.string.network_bad);
            }
            return;
        }
        String searchKeyword = activity.searchKeyword;
        String imel = DeviceUtil.androidId;
        Context ctx = VideoEditorApplication.getInstance();
        Resources resources = ctx.getResources();
        Configuration config = resources.getConfiguration();
        // The "from" parameter is filled with the locale's language code.
        final String language = config.locale.getLanguage();
        // Current time in milliseconds, used as the salt both in the query and in the signed
        // string.
        String salt = String.valueOf(System.currentTimeMillis());
        String to = "en";
        String appId = "YOUR_BAIDU_APP_ID";
        String secretKey = "YOUR_BAIDU_SECRET_KEY";
        // The signature is built from the raw keyword, before URL encoding, in the order appId,
        // keyword, salt, secret. It is then passed through ActivityLauncher.encode.
        String sign = appId + searchKeyword + salt + secretKey;
        sign = ActivityLauncher.encode(sign, "UTF-8");
        try {
            // Only the q parameter is URL-encoded. If encoding throws, the raw keyword is sent
            // instead.
            searchKeyword = URLEncoder.encode(searchKeyword, "UTF-8");
            Logger.logDebug(TAG, "Translate =q=" + searchKeyword);
        } catch (Exception e) {
            e.printStackTrace();
            searchKeyword = activity.searchKeyword;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(GiphySession.server() + "/api/trans/vip/translate?q=");
        sb.append(searchKeyword);
        sb.append("&from=");
        sb.append(language);
        sb.append("&to=");
        sb.append(to);
        sb.append("&salt=");
        sb.append(salt);
        sb.append("&appid=");
        sb.append(appId);
        sb.append("&sign=");
        sb.append(sign);
        String translatePath = sb.toString();
        Logger.logDebug(TAG, "TranslatePath ==" + translatePath);
        // The spinner stays visible until messageHandler handles a message, since every case hides
        // it.
        activity.loadingProgress.setVisibility(View.VISIBLE);
        GifTranslateCallback callback = new GifTranslateCallback(activity);
        // The request runs on its own thread, and GifTranslateCallback receives the reply for this
        // activity.
        new Thread(new GiphyRequest(translatePath, callback)).start();
    }

    @Override
    public synchronized void onError2(Exception e, String msg, Object object) {
        Logger.logError(TAG, "updateProcess(Exception e, String msg,Object object)");
        Logger.logError(TAG, "msg为" + msg);
        SiteInfoBean bean = (SiteInfoBean) object;
        if (bean == null) {
            return;
        }
        Logger.logError(TAG, "bean.materialID为" + bean.materialGiphyId);
        Logger.logError(TAG, "bean.state为" + bean.state);
        bean.state = 6;
        Bundle data = new Bundle();
        data.putString("msg", msg);
        data.putSerializable("item", bean);
        Message message = Message.obtain();
        message.setData(data);
        message.what = 3;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onFinish(Object object) {
        // Posts message 4, and the handler reloads the download map and refreshes the adapter.
        Logger.logError(TAG, "updateFinish");
        SiteInfoBean bean = (SiteInfoBean) object;
        Bundle data = new Bundle();
        data.putString("materialGiphyId", bean.materialGiphyId);
        Message message = Message.obtain();
        message.setData(data);
        message.what = 4;
        messageHandler.sendMessage(message);
    }

    @Override
    public void VideoShowActionApiCallBake(String responseAction, int actionID, String msg) {
        Logger.logError("AppStoreFragment", String.format("actionID = %d and msg = %s", actionID, msg));
        // Only the getThemes action with actionID 1 is processed; every other reply just hides the
        // spinner.
        if (responseAction.equals("/themeClient/getThemes.htm")) {
            if (actionID == 1) {
                try {
                    JSONObject responseObject = new JSONObject(msg);
                    // Used as validation only: if the JSON has no integer nextStartId, getInt
                    // throws and the catch posts the failure message 2.
                    responseObject.getInt("nextStartId");
                    lastResponseJson = msg;
                    if (actionID == 1) {
                        Logger.logError(TAG, "result" + msg);
                        // loadMode decides whether the reply replaces the list (10) or extends it
                        // (11).
                        if (loadMode == 0) {
                            messageHandler.sendEmptyMessage(10);
                        } else {
                            messageHandler.sendEmptyMessage(11);
                        }
                    } else {
                        Logger.logError(TAG, "获取失败,没有更新......");
                        messageHandler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(2);
                    return;
                }
            } else {
                loadingProgress.setVisibility(View.GONE);
            }
        } else {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgress(Object object) {
        SiteInfoBean item = (SiteInfoBean) object;
        if (item == null) {
            return;
        }
        // The download reports progress on a scale ten times the pie's. For example, 550 becomes
        // 55, and 5 becomes 0, which the handler skips.
        int progress = item.getProgress();
        float tmp = (float) progress / (float) 10;
        // obtainMessage binds the message to messageHandler, so setting what and data and then
        // sending it is enough.
        Message message = messageHandler.obtainMessage();
        message.getData().putString("materialGiphyId", item.materialGiphyId);
        message.getData().putInt("process", (int) tmp);
        Logger.logError(TAG, "updateProcess==" + (int) tmp);
        message.what = 5;
        messageHandler.sendMessage(message);
    }

    /**
     * 搜索关键字
     */
    public final void searchGiphy() {
        // Builds a new client on each call with VideoConfig.storedCode and a new GiphySession. It
        // asks for 25 GIFs in English starting at loadedCount.
        GPHApiClient client = new GPHApiClient(VideoConfig.storedCode, new GiphySession());
        client.search(searchKeyword, MediaType.gif, 25, loadedCount, null,
                LangType.english, new CompletionHandler() {
                    @Override
                    public void onComplete(Object o, Throwable throwable) {
                        ListMediaResponse mediaResponse1 = (ListMediaResponse) o;
                        // A null response object is treated as a network failure (message 2).
                        if (mediaResponse1 == null) {
                            messageHandler.sendEmptyMessage(2);
                        } else {
                            if (mediaResponse1.getData() != null) {
                                // The first response object is stored as is and becomes the list
                                // that later pages are merged into.
                                if (mediaResponse == null) {
                                    mediaResponse = mediaResponse1;
                                } else {
                                    if (!TextUtils.isEmpty(searchKeyword)) {
                                        if (mediaResponse1.getData().size() == 0) {
                                            ToastHelper.showText(getString(R.string.giphy_noresult));
                                        }
                                    }
                                    //搜索时清块数据源
                                    if (pageIndex == 1 && mediaResponse1.getData().size() > 0) {
                                        mediaResponse.getData().clear();
                                    }
                                    if (mediaResponse1.getData().size() > 0) {
                                        mediaResponse.getData().addAll(mediaResponse1.getData());
                                    }
                                }
                                // Sets the next offset. For example, after two pages of 25 items
                                // loadedCount is 50, so the next load-more asks for items from
                                // offset 50.
                                loadedCount = mediaResponse.getData().size();
                                Logger.logDebug(TAG, mediaResponse.toString());
                                if (loadMode == 0) {
                                    //刷新
                                    messageHandler.sendEmptyMessage(10);
                                } else {
                                    //加载更多数据
                                    messageHandler.sendEmptyMessage(11);
                                }
                                // The success and failure events are logged only when the keyword
                                // is empty.
                                if (TextUtils.isEmpty(searchKeyword)) {
                                    DebugLog.log("MATERIAL_GIPHY_SUCCESS");
                                }

                            } else {
                                //提示关注网络连接
                                messageHandler.sendEmptyMessage(2);
                                if (TextUtils.isEmpty(searchKeyword)) {
                                    DebugLog.log("MATERIAL_GIPHY_FAILED");
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //请求全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_search_gif);
        context = this;
        ImageView iv_back = findViewById(R.id.iv_back);
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        loadingProgress = findViewById(R.id.pb_load_themes);
        loadingProgress.setVisibility(View.GONE);
        loadMoreRecyclerView = findViewById(R.id.ultimate_recycler_view);
        // Two-column staggered grid for the GIF thumbnails.
        loadMoreRecyclerView.setStaggeredGridLayout(2);
        materialDownloadHelper = new ThemeHistoryDao(this);

        //获取消息传递
        Intent intent = getIntent();
        if (intent != null) {
            // powertype defaults to 1 when the intent does not carry it, and it is passed on to
            // the adapter.
            powerType = intent.getIntExtra("powertype", 1);
        }
        adapter = new MaterialGiphyAdapter(this, powerType, loadMoreRecyclerView, false, materialDownloadHelper);
        loadMoreRecyclerView.setAdapter(adapter);
        loadMoreRecyclerView.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent);
        loadMoreRecyclerView.setOnPullLoadMoreListener(new GiphyLoadMoreListener());
        final TextView tv_search = findViewById(R.id.tv_search);
        searchEditText = findViewById(R.id.edt_toolbar_search);
        // The default keyword "#dance" is shown as the hint until the user types.
        searchEditText.setHint(searchKeyword);
        searchEditText.addTextChangedListener(searchTextWatcher);
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setCursorVisible(true);
            }
        });
        //键盘事件
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hardware key events other than ACTION_DOWN are ignored, so pressing Enter does
                // not start the search twice.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                //搜索按键action
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_NULL) {
                    Message message = new Message();
                    message.what = 0;
                    Bundle bundle = new Bundle();
                    // The text is read from the view here rather than from searchKeyword; case 0
                    // of the handler copies it into searchKeyword.
                    bundle.putString("editsext_search", v.getText().toString());
                    message.setData(bundle);
                    messageHandler.sendMessage(message);
                    DebugLog.log("MATERIAL_GIPHY_SEARCH");
                    hideKeyboard(GifSearchActivity.this);
                    return true;
                }
                return false;
            }
        });
        //搜索按钮点击
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search starts over at page 1 in refresh mode, as the editor action does.
                searchKeyword = searchEditText.getText().toString();
                pageIndex = 1;
                loadMode = 0;
                loadedCount = 0;
                requestTranslatedSearch(GifSearchActivity.this);
            }
        });
        flowLayoutContainer = findViewById(R.id.flowlayout);
        flowLayout = findViewById(R.id.flow_layout);
        LayoutInflater inflater = LayoutInflater.from(this);
        // One TextView is inflated per hot tag. GifSearchClickListener gets the tag's index into
        // hotTags.
        for (int i = 0; i < hotTags.length; i++) {
            TextView tv = (TextView) inflater.inflate(R.layout.item_flowlayout, flowLayout, false);
            tv.setText(hotTags[i]);
            //添加点击事件
            tv.setOnClickListener(new GifSearchClickListener(this, i));
            flowLayout.addView(tv);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The download map is reloaded on each resume. Registering as downloadListener sends
        // application-level callbacks to this activity.
        siteInfos = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getAllSiteInfo();
        // The download listener is registered on the application object. Callbacks that arrive
        // later post to this activity's handler.
        VideoEditorApplication.getInstance().downloadListener = this;
        //刷新界面
        if (adapter != null) {
            // The list is rebuilt only when there is both a search result and a download map;
            // notifyDataSetChanged still runs either way.
            if (mediaResponse != null && siteInfos != null) {
                adapter.updateData(mediaResponse, siteInfos, true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Connects the list's pull gestures to searchGiphy and sets the shared paging fields before
     * each query.
     */
    public class GiphyLoadMoreListener implements com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView.PullLoadMoreListener {
        @Override
        public void onRefresh() {
            // Offline, the pull indicator is stopped at once and a toast is shown; no query is
            // made.
            if (NetworkStateCallback.connected) {
                pageIndex = 1;
                loadMode = 0;
                loadedCount = 0;
                // A refresh always queries, while a load-more only queries when the keyword is
                // not empty.
                searchGiphy();
            } else {
                if (loadMoreRecyclerView != null) {
                    loadMoreRecyclerView.setPullLoadMoreCompleted();
                }
                ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
            }
            // Posted one second after every refresh, whether or not a query was sent.
            new Handler().postDelayed(new GifListRefresher(GifSearchActivity.this), 1000L);
        }

        @Override
        public void onLoadMore() {
            if (NetworkStateCallback.connected) {
                // Counts pages for the page-1 check in searchGiphy. The actual offset comes from
                // loadedCount.
                pageIndex++;
                // Pull-to-refresh is turned back on with each load-more.
                loadMoreRecyclerView.setPullRefreshEnable(true);
                loadMode = 1;
                if (!TextUtils.isEmpty(searchKeyword)) {
                    searchGiphy();
                }
            } else {
                ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                loadMoreRecyclerView.setPullLoadMoreCompleted();
            }
            // As in onRefresh, GifListRefresher runs one second later even when no query was sent,
            // for example when the keyword is empty.
            new Handler().postDelayed(new GifListRefresher(GifSearchActivity.this), 1000L);
        }
    }
}

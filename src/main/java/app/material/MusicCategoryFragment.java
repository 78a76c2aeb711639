/*
 * Shows a paged grid of music material categories, with a horizontal row of tags as a grid header.
 * Each load runs on a new thread that sends the server reply as message 1 to the handler. The
 * handler then either replaces the list, caching the raw JSON and tags, or appends a page,
 * depending on loadMode. The first load starts in whichever of onCreateView and
 * setUserVisibleHint(true) runs second, and it uses the cached JSON when its cache code is
 * current. Clicking a category or a tag opens MaterialMusicActivity with a bundle describing the
 * choice.
 */
package app.material;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads.channel.AdChannelLoader;
import app.ads.channel.ResetAdChannel;
import app.ads.material.MaterialAdProvider;
import app.bundle.ResultBundles;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.WheelProgressDialog;
import app.data.CategoryDao;
import app.export2.IntSuffixLogger;
import app.util.ActivityLauncher;
import app.material.update.CacheConfig;
import app.material.update.ServerApi;
import app.material2.MaterialCategoryAdapter3;
import app.material2.MusicTagAdapter;
import app.refresh.RefreshListener;
import app.state.ActivityUtil;
import app.util3.NetworkStateCallback;

import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MaterialMusicActivity;
import com.obsavel.videoeditor.gsonentity.MaterialCategory;
import com.obsavel.videoeditor.gsonentity.MaterialMusicCategoryResult;
import com.obsavel.videoeditor.gsonentity.MusicTag;
import com.obsavel.videoeditor.util.superlistviewandgridview.HeaderGridView;
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperHeaderGridview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MusicCategoryFragment extends Fragment
        implements AdapterView.OnItemClickListener, RefreshListener, SwipeRefreshLayout.OnRefreshListener {

    public static final int defaultValue = 0;

    public Activity activity;
    public SuperHeaderGridview gridView;
    public WheelProgressDialog loadingDialog;
    /**
     * viewCreated and visibleHint together decide when the first load may start.
     */
    public boolean viewCreated = false;
    public boolean visibleHint = false;
    /**
     * 加载数据模式 0是更新加载，1是加载更多
     */
    public int loadMode;
    /**
     * This 1-based count of pages requested so far is compared in onLoadMore against how many
     * items are loaded.
     */
    public int page = 1;
    public Context context;
    public MusicTagAdapter tagAdapter;
    public MaterialCategoryAdapter3 categoryAdapter;
    /**
     * pageSize is both the expected size of a full page and the divisor in the more-to-load test.
     */
    public int pageSize = 50;
    /**
     * This cursor is sent as startId. It changes only when a reply carries a positive nextStartId,
     * and it is reset to 0 for every fresh load. The cached list is used only while it is 0.
     */
    public int nextStartId;
    /**
     * This holds the last raw reply. It is written on the load thread and, on the cache path, in
     * onCreateView.
     */
    public String requestData;
    public View noDataView;
    /**
     * When this is 1, MaterialMusicActivity is started with request code 0; any other value starts
     * it without one.
     */
    public int showAddIcon;
    public boolean pushOpen;
    /**
     * "editor_mode_easy" (case-insensitive) leaves the tag header out of the grid, and onItemClick
     * then uses positions unshifted.
     */
    public String editorMode = "";
    /**
     * Built in onAttach, this supplies each category's stored version code and records it when a
     * changed category is opened.
     */
    public CategoryDao categoryUpdater;
    public Button reloadButton;
    public View tagHeader;
    public int debugId;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment. Message 1 is
     * therefore handled there, not on the load thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // Dismissing first hides the loading dialog and the load-more progress on
                    // every outcome, including the early return.
                    dismiss();
                    String requestData = msg.getData().getString("request_data");

                    // The load thread's exception path sends message 1 without data, so it arrives
                    // here as null. The toast and the empty view appear only if nothing is shown
                    // yet; otherwise the existing list stays.
                    if (requestData == null || requestData.equals("")) {
                        if (categoryAdapter == null || categoryAdapter.getCount() == 0) {
                            ToastHelper.showToastRes(R.string.network_bad);
                            noDataView.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    noDataView.setVisibility(View.GONE);
                    try {
                        // 取得根节点
                        JSONObject root = new JSONObject(requestData);
                        // 取得根节点下的nextStartId
                        int nextstartid = root.getInt("nextStartId");

                        // A reply with nextStartId of 0 or less keeps the previous cursor.
                        if (nextstartid > 0) {
                            nextStartId = nextstartid;
                        }

                        // retCode 1 means success. A missing retCode or nextStartId key throws and
                        // ends in the catch below.
                        int result = root.getInt("retCode");
                        if (result == 1) {
                            Gson gson = new Gson();
                            MaterialMusicCategoryResult musicCategoryResult = gson.fromJson(requestData, MaterialMusicCategoryResult.class);

                            List<MaterialCategory> list = musicCategoryResult.getMusicTypelist();
                            for (int i = 0; i < list.size(); i++) {
                                MaterialCategory category = list.get(i);
                                // Each category's old code is set from the DAO so onItemClick can
                                // compare it with ver_code.
                                category.setOld_code(categoryUpdater.getVerCode(category.getId()));
                            }
                            // loadMode 0 (first load, refresh or reload) replaces the list and
                            // rebuilds the tags. loadMode 1 appends.
                            if (loadMode == 0) {
                                //更新加载
                                SharedPreferences.Editor editor = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
                                // The raw JSON is cached so a later onCreateView can replay it
                                // without a network request.
                                editor.putString("music_category_list", requestData);
                                editor.commit();   // 提交
                                categoryAdapter.categories = list;
                                categoryAdapter.notifyDataSetChanged();

                                ArrayList<MusicTag> musictags = new ArrayList<MusicTag>();
                                // An "all tags" entry with id 0 always heads the tag row, even
                                // when the reply has no tags.
                                MusicTag musicTag = new MusicTag();
                                musicTag.setId(0);
                                musicTag.setName(getString(R.string.all_tags));
                                musictags.add(musicTag);
                                if (musicCategoryResult.getMusicTaglist() != null && musicCategoryResult.getMusicTaglist().size() > 0) {
                                    musictags.addAll(musicCategoryResult.getMusicTaglist());
                                }
                                // In easy mode the header was never added to the grid, so it stays
                                // invisible there.
                                if (editorMode.equalsIgnoreCase("editor_mode_easy")) {
                                    tagHeader.setVisibility(View.INVISIBLE);
                                } else {
                                    tagHeader.setVisibility(View.VISIBLE);
                                }
                                tagAdapter.tags = musictags;
                                tagAdapter.notifyDataSetChanged();

                                SharedPreferences.Editor editor2 = activity.getSharedPreferences("user_info",
                                        Context.MODE_PRIVATE).edit();
                                // Stored next to the cached list; changing
                                // CacheConfig.materialMusicCacheCode makes onCreateView ignore the
                                // old cache.
                                editor2.putInt("musicCategoryCacheCode", CacheConfig.materialMusicCacheCode);
                                editor2.commit(); // 提交修改
                            } else {
                                //加载更多
                                if (categoryAdapter.categories == null) {
                                    categoryAdapter.categories = list;
                                    categoryAdapter.notifyDataSetChanged();
                                }
                                // In load-more mode the page is added to the categories already
                                // shown.
                                categoryAdapter.categories.addAll(list);
                                categoryAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    };

    @Override
    public void onLoadMore(int loadCount, int maxCount, int type) {
        // More is requested only when the loaded count fills every page requested so far. Example:
        // pageSize 50 and page 1 with loadCount 50 gives 1 >= 1, so page 2 loads; loadCount 43
        // gives 0, so only the progress is hidden.
        if (loadCount / pageSize >= page) {
            if (!NetworkStateCallback.connected) {
                ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                gridView.hideMoreProgress();
            } else {
                // page is advanced before the request. The server position comes from nextStartId,
                // not from page.
                page++;
                gridView.showMoreProgress();
                loadMode = 1;
                loadMusicCategories();
            }
        } else {
            gridView.hideMoreProgress();
        }

    }

    /**
     * 加载音乐分类列表
     */
    public final void loadMusicCategories() {
        // When offline no request is made. The empty view, toast and dismissal apply only while
        // the list is empty; a populated list is left untouched.
        if (!NetworkStateCallback.connected) {
            if (categoryAdapter == null || categoryAdapter.getCount() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                if (gridView != null) {
                    gridView.getSwipeToRefresh().setRefreshing(false);
                }
                ToastHelper.showToastRes(R.string.network_bad);
                dismiss();
            }
            return;
        }
        // Each call starts a new thread, and nothing prevents two loads from running at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 拼凑json
                    JSONObject param = new JSONObject();
                    // The request carries the startId cursor and the app's language, version and
                    // package. Its parameters go to fetchZone as JSON text.
                    param.put("startId", nextStartId);
                    param.put("lang", VideoEditorApplication.language);
                    param.put("versionCode", VideoEditorApplication.versionCode);
                    param.put("versionName", VideoEditorApplication.versionName);
                    param.put("actionId", "/musicClient/getMusicTypeList.htm?");
                    param.put("osType", 1);
                    param.put("pkgName", VideoEditorApplication.packageName);
                    String aesParam = param.toString();
                    requestData = ServerApi.fetchZone("/musicClient/getMusicTypeList.htm?", aesParam);
                    Logger.logError("MaterialMusicCategoryFragment", String.valueOf(requestData));
                    android.os.Message msg = new android.os.Message();
                    msg.what = 1;
                    Bundle data = new Bundle();
                    data.putString("request_data", requestData);
                    msg.setData(data);
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure sends message 1 with no data, which the handler treats as an empty
                    // reply.
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    public final void dismiss() {
        // The dialog is dismissed only while it is showing and its activity is neither finishing
        // nor destroyed. Dismissing a dialog whose activity window is gone can throw.
        if (loadingDialog != null && loadingDialog.isShowing() && activity != null) {
            if (!activity.isFinishing()) {
                if (!VideoEditorApplication.isActivityDestroyed(activity)) {
                    loadingDialog.dismiss();
                }
            }
        }
        // gridView is dereferenced unconditionally, so this requires onCreateView to have run.
        gridView.hideMoreProgress();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), debugId, "===>onActivityCreated", "MaterialMusicCategoryFragment");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), debugId, "===>onAttach", "MaterialMusicCategoryFragment");
        // The activity is stored before super.onAttach. The DAO is created after it, so it exists
        // before onCreateView or the handler needs it.
        this.activity = activity;
        this.context = activity;
        super.onAttach(activity);
        categoryUpdater = new CategoryDao(getActivity(), 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), debugId, "===>onCreateView", "MaterialMusicCategoryFragment");
        View v = inflater.inflate(R.layout.fragment_material_music, container, false);
        gridView = (SuperHeaderGridview) v.findViewById(R.id.gv_material_music_category);
        gridView.setOnItemClickListener(this);
        gridView.setRefreshListener(this);
        gridView.setRefreshingColor(getResources().getColor(R.color.orange), getResources().getColor(R.color.blue), getResources().getColor(R.color.green), getResources().getColor(R.color.red));
        // The grid calls onLoadMore through moreListener.
        gridView.moreListener = this;
        gridView.loadMoreThreshold = 1;

        gridView.getList().setSelector(R.drawable.listview_select);

        tagHeader = LayoutInflater.from(activity).inflate(R.layout.layout_tag_header, null);
        // The header must be added while the grid has no adapter. setAdapter comes later in this
        // method, so the guard below does not throw here.
        if (!editorMode.equalsIgnoreCase("editor_mode_easy")) {
            // Adds the tag header as a full-width header row of the grid
            HeaderGridView headerGridView = gridView.getList();
            View header = tagHeader;
            ListAdapter adapter = headerGridView.getAdapter();
            if (adapter != null && !(adapter instanceof HeaderGridView.HeaderViewGridAdapter)) {
                throw new IllegalStateException("Cannot add header view to grid -- setAdapter has already been called.");
            }
            HeaderGridView.FixedViewInfo info = new HeaderGridView.FixedViewInfo();
            FrameLayout headerContainer = headerGridView.new FullWidthFixedViewLayout(headerGridView.getContext());
            headerContainer.addView(header);
            info.view = header;
            info.viewContainer = headerContainer;
            info.data = null;
            info.isSelectable = true;
            // The header is registered directly in the grid's header list. The wrapping adapter is
            // notified only if one already exists.
            headerGridView.headerViewInfos.add(info);
            if (adapter != null) {
                ((HeaderGridView.HeaderViewGridAdapter) adapter).dataSetObservable.notifyChanged();
            }
        }
        // The header starts hidden. The first replace load shows it unless the mode is easy.
        tagHeader.setVisibility(View.INVISIBLE);
        RecyclerView tagListView = (RecyclerView) tagHeader.findViewById(R.id.hlv_music_tag);
        tagAdapter = new MusicTagAdapter(activity);
        LinearLayoutManager ms = new LinearLayoutManager(activity);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagListView.setLayoutManager(ms);
        tagListView.setAdapter(tagAdapter);
        // A tag click opens the music list filtered by that tag, with category_type 0 and the tag
        // id. A null tag sends only the source, add-icon and mode keys.
        tagAdapter.listener = new MusicMaterialPanelListener() {
            @Override
            public void onClick(MusicTag item) {
                MusicTag tag = item;
                Bundle bundle = ResultBundles.of("material_music_tag_from", "materialMusicTag");
                if (tag != null) {
                    bundle.putInt("category_type", 0);
                    bundle.putString("categoryTitle", "material_music_tag_from");
                    bundle.putInt("material_music_tag_id", tag.getId());
                }
                bundle.putInt("is_show_add_icon", showAddIcon);
                bundle.putString("editor_mode", editorMode);
                if (showAddIcon == 1) {
                    ActivityLauncher.startActivity(getActivity(), MaterialMusicActivity.class, bundle, 0);
                } else {
                    ActivityLauncher.startActivity(getActivity(), MaterialMusicActivity.class, bundle);
                }
            }
        };

        // 初始化视图
        noDataView = v.findViewById(R.id.rl_nodata_material);
        reloadButton = (Button) v.findViewById(R.id.btn_reload_material_list);
        loadingDialog = WheelProgressDialog.show(getActivity());
        //点击空白区域不能取消动画
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        // Reload resets page, cursor and mode so the reply replaces the list rather than
        // appending.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = MusicCategoryFragment.this.context;
                if (NetworkStateCallback.connected) {
                    loadingDialog.show();
                    page = 1;
                    nextStartId = 0;
                    loadMode = 0;
                    loadMusicCategories();
                } else {
                    ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                }
            }
        });
        // The adapter is attached only after the header, which the header code above depends on.
        categoryAdapter = new MaterialCategoryAdapter3(getActivity(), pushOpen, showAddIcon, categoryUpdater);
        gridView.setAdapter(categoryAdapter);
        // viewCreated is set before the visibility check so that a later setUserVisibleHint(true)
        // can also start a load.
        viewCreated = true;
        // A fragment that becomes visible after its view exists starts its load in
        // setUserVisibleHint instead of here.
        if (visibleHint) {
            int cacheCode = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE)
                    .getInt("musicCategoryCacheCode", 0);
            // The cache is used only when its stored code equals
            // CacheConfig.materialMusicCacheCode, no page has been fetched yet, and a cached list
            // exists. Example: stored 3 against current 4 takes the network path. The replay goes
            // through the same handler message as a server reply.
            if (cacheCode == CacheConfig.materialMusicCacheCode && nextStartId == 0 && !activity
                    .getSharedPreferences("user_info", Context.MODE_PRIVATE)
                    .getString("music_category_list", "").isEmpty()) {
                requestData = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE)
                        .getString("music_category_list", "");
                Logger.logError("MaterialMusicCategoryFragment", requestData.toString());
                android.os.Message msg = new android.os.Message();
                msg.what = 1;
                Bundle data = new Bundle();
                data.putString("request_data", requestData);
                msg.setData(data);
                handler.sendMessage(msg);
            } else {
                // When online, a request is made only if the adapter is still empty.
                if (NetworkStateCallback.connected) {
                    noDataView.setVisibility(View.GONE);
                    if (categoryAdapter == null || categoryAdapter.getCount() == 0) {
                        nextStartId = 0;
                        loadingDialog.show();
                        page = 1;
                        loadMode = 0;
                        loadMusicCategories();
                    }
                } else {
                    if (categoryAdapter == null || categoryAdapter.getCount() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                        ToastHelper.showToastRes(R.string.network_bad);
                    }
                    dismiss();
                }
            }

        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), debugId, "===>onDestroy", "MaterialMusicCategoryFragment");
        // Ad-free users skip the ad reload entirely.
        if (ActivityUtil.isAdFree(activity)) {
            return;
        }
        AdChannelLoader channelLoader = ResetAdChannel.INSTANCE;
        // When the material ad provider reports an ad loaded, the reset channel's index is set to
        // -1 and it is asked to load an ad for this activity.
        if (MaterialAdProvider.INSTANCE.isLoaded) {
            channelLoader.adListIndex = -1;
            channelLoader.loadAd(activity);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), debugId, "===>onDestroyView", "MaterialMusicCategoryFragment");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), debugId, "===>onDetach", "MaterialMusicCategoryFragment");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MaterialCategory item = null;
        if (editorMode.equalsIgnoreCase("editor_mode_easy")) {
            item = categoryAdapter.getItem(position);
        } else {
            // Outside easy mode the header takes leading grid positions, so 2 is subtracted and
            // the result is clamped at 0. Example: position 5 maps to item 3, and positions 0 and
            // 1 both map to item 0.
            int pt = position - 2;
            if (pt < 0) {
                pt = 0;
            }
            item = categoryAdapter.getItem(pt);
        }
        // When a category's version differs from the stored one, the new version is saved and
        // copied into old_code, so the adapter redraws it as current.
        if (item != null && item.getVer_code() != item.getOld_code()) {
            categoryUpdater.save(item);
            item.setOld_code(item.getVer_code());
            categoryAdapter.notifyDataSetChanged();
        }
        Bundle bundle = ResultBundles.of("material_music_tag_from", "materialMusicCategory");
        if (item != null) {
            bundle.putInt("category_type", item.getId());
            bundle.putString("categoryTitle", item.getName());
        }
        bundle.putBoolean("pushOpen", pushOpen);
        bundle.putInt("is_show_add_icon", showAddIcon);
        bundle.putString("editor_mode", editorMode);
        // With the add icon shown, the activity is started with request code 0. onActivityResult
        // only passes the result to super.
        if (showAddIcon == 1) {
            ActivityLauncher.startActivity(getActivity(), MaterialMusicActivity.class, bundle, 0);
        } else {
            ActivityLauncher.startActivity(getActivity(), MaterialMusicActivity.class, bundle);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {

        // Pull-to-refresh resets paging so the reply replaces the list. When offline only the
        // spinner is stopped.
        if (NetworkStateCallback.connected) {
            page = 1;
            nextStartId = 0;
            loadMode = 0;
            loadMusicCategories();
        } else {
            if (gridView != null) {
                gridView.getSwipeToRefresh().setRefreshing(false);
            }
            ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.logInfo("MaterialMusicCategoryFragment", debugId + "===>setUserVisibleHint=" + isVisibleToUser);
        // Once the view exists, becoming visible with nothing loaded starts a first-page load.
        if (isVisibleToUser) {
            visibleHint = true;
            // loadingDialog is non-null here, because onCreateView creates it before setting
            // viewCreated.
            if (viewCreated && categoryAdapter != null && categoryAdapter.getCount() == 0) {
                nextStartId = 0;
                loadingDialog.show();
                page = 1;
                loadMode = 0;
                loadMusicCategories();
            }
        } else {
            visibleHint = false;
        }
        // The new hint is passed to super only after the load decision.
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The tag row's click callback of this fragment; TagHeaderClickListener reaches the fragment
     * through it.
     */
    public abstract class MusicMaterialPanelListener implements MusicTagAdapter.TagClickCallback {
        public MusicCategoryFragment getFragment() {
            return MusicCategoryFragment.this;
        }
    }
}

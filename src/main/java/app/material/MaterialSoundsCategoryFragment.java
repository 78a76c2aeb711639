/*
 * Lists sound-effect categories in a grid, fetched from the server page by page, with nextStartId
 * keying each page. A first load, loadType 0, either replays the category JSON cached in the
 * user_info preferences or requests it on a background thread. Either way the result reaches
 * resultHandler as message 1. The handler parses it, marks each category with its locally stored
 * version, and either replaces or appends the adapter's list. Swipe refresh restarts from the
 * first page, and scrolling near the end requests more with loadType 1. Tapping a category saves
 * its version locally and opens MaterialSoundsActivity.
 */
package app.material;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MaterialSoundsActivity;
import com.obsavel.videoeditor.gsonentity.MaterialCategory;
import com.obsavel.videoeditor.gsonentity.MaterialSoundsCategoryResult;
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperHeaderGridview;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.channel.AdChannelLoader;
import app.ads.channel.ResetAdChannel;
import app.ads.material.MaterialAdProvider;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.WheelProgressDialog;
import app.data.MusicMaterialDao;
import app.export2.IntSuffixLogger;
import app.material.update.CacheConfig;
import app.material.update.ServerApi;
import app.material2.MaterialCategoryAdapter2;
import app.util3.NetworkStateCallback;
import app.util.ActivityLauncher;
import app.refresh.RefreshListener;
import app.state.ActivityUtil;

/**
 * 音效分类列表
 */
public class MaterialSoundsCategoryFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshListener {

    /**
     * Local store of category versions, created in onAttach; it is read to fill each category's
     * old code and written when a category is opened.
     */
    public MusicMaterialDao categoryStore;

    public SuperHeaderGridview gridView;
    public Activity activity;
    public Context context;
    public MaterialCategoryAdapter2 adapter;
    public View emptyView;
    public Button reloadButton;
    /**
     * Server-supplied start id of the next page; 0 asks for the first page, and only positive
     * values from a reply replace it.
     */
    public int nextStartId = 0;
    /**
     * Created in onCreateView; dismiss() closes it only while the activity is neither finishing
     * nor destroyed.
     */
    public WheelProgressDialog loadingDialog;
    public boolean pushOpen;
    /**
     * 0 makes resultHandler replace the list and cache the reply; 1 makes it append a further
     * page.
     */
    public int loadType;
    /**
     * Passed to the adapter and forwarded to MaterialSoundsActivity as is_show_add_icon.
     */
    public int isShowAddIcon;


    /**
     * True once onCreateView has set the adapter. setUserVisibleHint may run before that, and in
     * that case it leaves the first load to onCreateView.
     */
    public boolean adapterReady = false;
    public boolean visibleToUser = false;

    /**
     * Page counter used by onLoadMore together with pageSize.
     */
    public int currentPage = 1;
    public int pageSize = 50;
    public static final int MESSAGE_DEFAULT = 0;
    public int instanceId;



    @Override
    public void onLoadMore(int totalItemCount, int lastVisibleItemPosition, int direction) {
        // Integer division decides whether a further page exists. For example, 50 items on page 1
        // gives 1 >= 1, so page 2 is fetched. 73 items on page 2 gives 1 >= 2, which is false, so
        // a short page ends paging.
        if (totalItemCount / pageSize >= currentPage) {
            if (NetworkStateCallback.connected) {
                currentPage += 1;
                gridView.showMoreProgress();
                // Makes resultHandler append this page instead of replacing the list.
                loadType = 1;
                requestCategories();
            } else {
                ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                gridView.hideMoreProgress();
            }

        } else {
            gridView.hideMoreProgress();
        }
    }

    /**
     * When offline, the empty view and toast appear only if nothing is listed yet, and the method
     * returns either way. When online, the request runs on a new thread and its result goes to
     * resultHandler as what == 1. Any exception there is printed and an empty what == 1 message is
     * posted.
     */
    public final void requestCategories() {
        if (!NetworkStateCallback.connected) {
            if (adapter == null || adapter.getCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                if (gridView != null) {
                    gridView.getSwipeToRefresh().setRefreshing(false);
                }
                ToastHelper.showToastRes(R.string.network_bad);
                dismiss();
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The body carries nextStartId, the language, the app version and the package;
                    // actionId repeats the path passed to fetchZone.
                    JSONObject json = new JSONObject();
                    json.put("startId", nextStartId);
                    json.put("lang", VideoEditorApplication.language);
                    json.put("versionCode", VideoEditorApplication.versionCode);
                    json.put("versionName", VideoEditorApplication.versionName);
                    json.put("actionId", "/soundClient/getSoundTypeList.htm?");
                    json.put("osType", 1);
                    json.put("pkgName", VideoEditorApplication.packageName);
                    String jsonStr = json.toString();
                    String data = ServerApi.fetchZone("/soundClient/getSoundTypeList.htm?", jsonStr);
                    Logger.logError("MaterialSoundsCategortFragment",data.toString());
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("request_data", data);
                    msg.setData(bundle);
                    // resultHandler was created with the fragment, so handleMessage runs on that
                    // thread rather than on this worker thread.
                    resultHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * Handles every message with what == 1, whether it comes from a network reply or from the
     * cached JSON replayed in onCreateView, so both paths are parsed the same way. A null or empty
     * body, as sent by the worker's failure path, shows the empty view only when the list is still
     * empty, so categories already shown remain.
     */
    public Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                // Closes the dialog and the load-more footer first, whatever the outcome.
                dismiss();
                String content = msg.getData().getString("request_data");
                if (content == null || content.equals("")) {
                    if (adapter == null || adapter.getCount() == 0) {
                        ToastHelper.showToastRes(R.string.network_bad);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                emptyView.setVisibility(View.GONE);
                try {
                    JSONObject obj = new JSONObject(content);
                    // getInt throws if nextStartId or retCode is missing; the catch below only
                    // prints, and the list stays as it is.
                    int tmpStartId = obj.getInt("nextStartId");
                    // A value of 0 or less keeps the current start id, so the next request asks
                    // for the same page again.
                    if (tmpStartId > 0) {
                        nextStartId = tmpStartId;
                    }

                    int retCode = obj.getInt("retCode");
                    //retCode=1表示服务器有返回数据
                    if (retCode == 1) {
                        Gson gson = new Gson();
                        // For example, a category whose server ver_code is 3 while the store holds
                        // 2 gets old_code 2; onItemClick compares the two values.
                        List<MaterialCategory> categories = gson.fromJson(content, MaterialSoundsCategoryResult.class).getSoundTypelist();
                        for (int i = 0; i < categories.size(); i++) {
                            MaterialCategory category = categories.get(i);
                            category.setOld_code(categoryStore.getSoundCategoryVersion(category.getId()));
                        }
                        // Only first-page loads write the cache code and the raw reply to
                        // preferences, so the replay in onCreateView restores a first page.
                        if (loadType == 0) {
                            context.getSharedPreferences("user_info",
                                    Context.MODE_PRIVATE).edit().putInt("soundEffectsCategoryCacheCode", CacheConfig.materialSoundCacheCode).commit();
                            adapter.categories = categories;
                            adapter.notifyDataSetChanged();

                            context.getSharedPreferences("user_info",
                                    Context.MODE_PRIVATE).edit().putString("soundeffects_categorylist", content).commit();
                        } else {
                            if (adapter.categories == null) {
                                adapter.categories = categories;
                                adapter.notifyDataSetChanged();
                            }
                            // Adds this page to the end of the current list.
                            adapter.categories.addAll(categories);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Any retCode other than 1 means no data was returned; the current list
                        // stays.
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * Closes the dialog only while it is showing and the activity is alive. hideMoreProgress always
     * runs, so gridView must already exist.
     */
    public final void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (activity != null) {
                if (!activity.isFinishing() && !VideoEditorApplication.isActivityDestroyed(activity)) {
                    loadingDialog.dismiss();
                }
            }
        }
        gridView.hideMoreProgress();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Lifecycle log lines carry instanceId so entries from different instances can be told
        // apart.
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), instanceId, "===>onActivityCreated", "MaterialSoundsCategortFragment");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), instanceId, "===>onAttach", "MaterialSoundsCategortFragment");
        this.activity = activity;
        context = activity;
        super.onAttach(activity);
        // Built here so that it exists before onCreateView hands it to the adapter.
        categoryStore = new MusicMaterialDao(getActivity(), 1);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), instanceId, "===>onCreateView", "MaterialSoundsCategortFragment");
        View rootView = inflater.inflate(R.layout.fragment_material_sounds, container, false);
        gridView = (SuperHeaderGridview) rootView.findViewById(R.id.material_music_listview);
        gridView.getList().setSelector(R.drawable.listview_select);
        emptyView = rootView.findViewById(R.id.rl_nodata_material);
        reloadButton = (Button) rootView.findViewById(R.id.btn_reload_material_list);
        gridView.setOnItemClickListener(this);
        gridView.setRefreshListener(this);
        reloadButton.setOnClickListener(new NetworkCheckClickListener(this));
        gridView.setRefreshingColor(getResources().getColor(R.color.orange), getResources().getColor(R.color.blue),
                getResources().getColor(R.color.green), getResources().getColor(R.color.red));
        // Routes the grid's load-more callback to onLoadMore in this fragment.
        gridView.moreListener = this;
        gridView.loadMoreThreshold = 1;


        loadingDialog = WheelProgressDialog.show(getActivity());
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        adapter = new MaterialCategoryAdapter2(getActivity(), pushOpen, isShowAddIcon, categoryStore);
        gridView.setAdapter(adapter);
        adapterReady = true;
        // Loads only when the fragment is already visible; otherwise setUserVisibleHint starts the
        // load once adapterReady is set.
        if (visibleToUser) {

            // The cached first page is replayed when three things hold: the stored cache code
            // matches CacheConfig.materialSoundCacheCode (it reads as 0 when never stored), no
            // paging has begun, and cached content exists. The message then goes through
            // resultHandler exactly like a network reply.
            if (CacheConfig.materialSoundCacheCode == activity.getSharedPreferences("user_info",
                    Context.MODE_PRIVATE).getInt("soundEffectsCategoryCacheCode", 0) &&
                    nextStartId == 0 && !activity.getSharedPreferences("user_info",
                    Context.MODE_PRIVATE).getString("soundeffects_categorylist", "").isEmpty()) {
                String content = activity.getSharedPreferences("user_info",
                        Context.MODE_PRIVATE).getString("soundeffects_categorylist", "");
                Logger.logInfo("MaterialSoundsCategortFragment", content);
                Message msg = new Message();
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("request_data", content);
                msg.setData(bundle);
                resultHandler.sendMessage(msg);
            } else if (NetworkStateCallback.connected) {
                emptyView.setVisibility(View.GONE);
                if (adapter == null || adapter.getCount() == 0) {
                    nextStartId = 0;
                    loadingDialog.show();
                    currentPage = 1;
                    loadType = 0;
                    requestCategories();
                }
            } else {
                if (adapter == null || adapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    ToastHelper.showToastRes(R.string.network_bad);
                }

                dismiss();
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), instanceId, "===>onDestroy", "MaterialSoundsCategortFragment");
        // Stops here when the activity has finished. Otherwise, if the material ad provider has
        // loaded, the ad channel index is set to -1 and loading of the next channel starts.
        if (ActivityUtil.isFinished(activity)) return;
        AdChannelLoader channelLoader = ResetAdChannel.INSTANCE;
        if (MaterialAdProvider.INSTANCE.isLoaded) {
            channelLoader.adListIndex = -1;
            channelLoader.loadNextChannel(activity);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), instanceId, "===>onDestroyView", "MaterialSoundsCategortFragment");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), instanceId, "===>onDetach", "MaterialSoundsCategortFragment");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MaterialCategory category = adapter.getItem(position);
        // When the server version differs from the stored one, the category is saved and its old
        // code updated, so the adapter redraws it with matching versions.
        if (category.getVer_code() != category.getOld_code()) {
            categoryStore.saveSoundCategory(category);
            category.setOld_code(category.getVer_code());
            adapter.notifyDataSetChanged();
        }
        // MaterialSoundsActivity receives the category id and name, the pushOpen flag and the
        // add-icon setting.
        Bundle bundle = new Bundle();
        bundle.putInt("category_type", category.getId());
        bundle.putString("categoryTitle", category.getName());
        bundle.putBoolean("pushOpen", pushOpen);
        bundle.putInt("is_show_add_icon", isShowAddIcon);
        if (isShowAddIcon == 1) {
            ActivityLauncher.startActivity(getActivity(), MaterialSoundsActivity.class, bundle, 0);
        } else {
            ActivityLauncher.startActivity(getActivity(), MaterialSoundsActivity.class, bundle, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onRefresh() {
        if (NetworkStateCallback.connected) {
            currentPage = 1;
            nextStartId = 0;
            loadType = 0;
            requestCategories();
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

    /**
     * Records the flag; becoming visible after the view exists with nothing loaded starts a
     * first-page load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.logInfo("MaterialSoundsCategortFragment", instanceId+"===>setUserVisibleHint="+isVisibleToUser);
        if (isVisibleToUser) {
            visibleToUser = true;
            // adapterReady keeps this from using loadingDialog before onCreateView has created it;
            // a list that already has items is not reloaded.
            if (adapterReady && adapter != null && adapter.getCount() == 0) {
                nextStartId = 0;
                loadingDialog.show();
                currentPage = 1;
                loadType = 0;
                requestCategories();
            }
        } else {
            visibleToUser = false;

        }
        super.setUserVisibleHint(isVisibleToUser);
    }


}

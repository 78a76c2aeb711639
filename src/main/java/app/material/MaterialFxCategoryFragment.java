/*
 * Shows a grid of effect categories, fetches them from the server on a worker thread, and applies
 * each reply on the handler thread through messageHandler. A load can start in five places: from
 * onCreateView when the fragment is already visible, from setUserVisibleHint once the view exists,
 * from pull-to-refresh, from the reload button, or from onLoadMore for later pages. Each caller
 * sets the shared fields requestType, nextStartId and currentPage before it calls loadFxTypeList.
 * Type 0 replaces the list and rewrites the cache, and any other type appends. Tapping a category
 * records its version through categoryDao and opens MaterialFxActivity with that category's id and
 * name.
 */
package app.material;

import app.export2.IntSuffixLogger;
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

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MaterialFxActivity;
import com.obsavel.videoeditor.gsonentity.MaterialCategory;
import com.obsavel.videoeditor.gsonentity.MaterialFxCategoryResult;
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperHeaderGridview;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.state.ActivityUtil;
import app.ads.channel.AdChannelLoader;
import app.ads.channel.ResetAdChannel;
import app.ads.material.MaterialAdProvider;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.WheelProgressDialog;
import app.data.CategoryDao;
import app.export2.IntLogger;
import app.material2.CategoryAdapter;
import app.material.update.CacheConfig;
import app.material.update.ServerApi;
import app.util3.NetworkStateCallback;
import app.util.ActivityLauncher;
import app.refresh.RefreshListener;

/**
 * Grid of effect categories fetched from the server page by page, using nextStartId as the cursor.
 * The first page's raw response is cached in the "user_info" preferences together with
 * CacheConfig.materialFxCacheCode. The cached copy is reused only while that stored code still matches.
 */
public class MaterialFxCategoryFragment extends Fragment
        implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, RefreshListener {

    public static final int DEFAULT_CODE = 0;

    /**
     * Set in onAttach to the same host activity as the activity field, and used to open the
     * preferences file that holds the cache.
     */
    public Context context;
    public Activity activity;
    /**
     * Created in onAttach and shared with the adapter. The handler reads stored version codes from
     * it, and onItemClick saves categories whose version changed.
     */
    public CategoryDao categoryDao;
    public CategoryAdapter categoryAdapter;

    /**
     * Used here only as the prefix of lifecycle log lines.
     */
    public int fragmentId;
    /**
     * Set to true at the end of onCreateView, once the grid, dialog and adapter exist.
     * setUserVisibleHint checks it before it touches them.
     */
    public boolean dataRequested = false;
    /**
     * Written by setUserVisibleHint and read by onCreateView, so a hint that arrives before the
     * view exists still leads to a load.
     */
    public boolean userVisible = false;
    /**
     * Passed to the adapter and forwarded in the bundle of every category that is opened.
     */
    public boolean pushOpen;
    /**
     * Passed to the adapter and forwarded in the launch bundle. The value 1 also selects the
     * launch overload that takes an extra 0.
     */
    public int showAddIcon;

    public WheelProgressDialog loadingDialog;
    public SuperHeaderGridview gridView;
    /**
     * Starts at 1, is reset to 1 by every replacing load, and is incremented only by onLoadMore
     * after its checks pass.
     */
    public int currentPage = 1;
    /**
     * Cursor sent as startId. A value of 0 asks for the first page. The handler updates it only
     * when the reply carries a positive nextStartId.
     */
    public int nextStartId;
    /**
     * 0 makes the handler replace the list and write the cache. Any other value appends the page
     * to the current list.
     */
    public int requestType;
    /**
     * Last raw reply, written either by the worker thread or by the cache replay in onCreateView.
     */
    public String requestData;
    public View noDataView;
    public Button reloadButton;

    /**
     * The no-argument Handler binds to the looper of the thread that creates it. Work posted to it
     * therefore runs there, not on the worker thread of loadFxTypeList.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message message) {
            super.handleMessage(message);
            // Only what == 1 is handled. The network success path, the network failure path and
            // the cache replay all send that value.
            if (message.what == 1) {
                dismiss();
                String resultString = message.getData().getString("request_data");
                // A message from sendEmptyMessage has no "request_data" entry, so getString
                // returns null and the worker's failure lands here too.
                if (resultString == null || resultString.equals("")) {
                    // The toast and the no-data view appear only when nothing is listed. A failed
                    // load-more leaves the items already shown in place.
                    if (categoryAdapter == null || categoryAdapter.getCount() == 0) {
                        ToastHelper.showToastRes(R.string.network_bad);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                noDataView.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(resultString);
                    // A missing key throws JSONException, which is caught below, so nothing from
                    // that reply is applied.
                    int nextId = jsonObject.getInt("nextStartId");
                    // A zero or negative value keeps the old cursor. For example, a reply with
                    // nextStartId 0 after a cursor of 120 leaves the cursor at 120.
                    if (nextId > 0) {
                        nextStartId = nextId;
                    }
                    // Only retCode 1 is parsed as a list. Any other code shows the toast and keeps
                    // the current items.
                    if (jsonObject.getInt("retCode") == 1) {
                        MaterialFxCategoryResult categoryResult = new Gson().fromJson(resultString, MaterialFxCategoryResult.class);
                        List<MaterialCategory> categories = categoryResult.getFxTypelist();
                        // Each category gets the version stored locally for its id as old_code.
                        // onItemClick compares that with ver_code to decide whether to save.
                        for (int i = 0; i < categories.size(); i++) {
                            int index = i;
                            MaterialCategory materialCategory = categories.get(index);
                            int verCode = categoryDao.getVerCode(materialCategory.getId());
                            materialCategory.setOld_code(verCode);
                        }
                        // A replacing load also stores the raw reply, so a later onCreateView can
                        // replay it without a request.
                        if (requestType == 0) {
                            categoryAdapter.categories = categories;
                            categoryAdapter.notifyDataSetChanged();
                            // The cache code is written first and the string second, each with a
                            // synchronous commit. onCreateView accepts the string only while the
                            // stored code equals CacheConfig.materialFxCacheCode.
                            int versionCode = CacheConfig.materialFxCacheCode;
                            SharedPreferences.Editor editor = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
                            editor.putInt("effectCategoryCacheCode", versionCode);
                            editor.commit();
                            editor = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
                            editor.putString("effect_category_list", resultString);
                            editor.commit();
                        } else {
                            if (categoryAdapter.categories == null) {
                                categoryAdapter.categories = categories;
                                categoryAdapter.notifyDataSetChanged();
                            }
                            // The new page is appended in the order the server returned it, after
                            // the items already loaded.
                            categoryAdapter.categories.addAll(categories);
                            categoryAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onLoadMore(int message, int second, int totalItems) {
        // Integer division of the first argument by pageSize. For example, 120 / 50 gives 2, so
        // with currentPage 2 the load proceeds and the page becomes 3. 40 / 50 gives 0, which is
        // below any page, so the spinner is hidden and nothing loads.
        int pageCount = message / pageSize;
        if (pageCount < currentPage) {
            gridView.hideMoreProgress();
            return;
        }
        // This check runs before the increment, so an offline attempt leaves currentPage
        // unchanged.
        if (!NetworkStateCallback.connected) {
            ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
            gridView.hideMoreProgress();
            return;
        }
        currentPage++;
        gridView.showMoreProgress();
        // Type 1 makes the handler append the reply instead of replacing the list and the cache.
        requestType = 1;
        loadFxTypeList();
    }

    /**
     * Offline, this only shows the no-data view and stops the spinners when the grid is empty;
     * otherwise it just returns. Online, the request runs on a new thread and sends the current
     * nextStartId. The reply goes to messageHandler. If anything in the worker throws, an empty
     * what == 1 message is sent.
     */
    public final void loadFxTypeList() {
        if (!NetworkStateCallback.connected) {
            if (categoryAdapter == null || categoryAdapter.getCount() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                if (gridView != null) {
                    gridView.getSwipeToRefresh().setRefreshing(false);
                }
                dismiss();
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String action = "/fxClient/getFxTypeList.htm?";
                    JSONObject jsonObject = new JSONObject();
                    // nextStartId is read when the worker runs, so the cursor in effect at that
                    // moment is sent.
                    jsonObject.put("startId", nextStartId);
                    jsonObject.put("lang", VideoEditorApplication.language);
                    jsonObject.put("versionCode", VideoEditorApplication.versionCode);
                    jsonObject.put("versionName", VideoEditorApplication.versionName);
                    jsonObject.put("actionId", action);
                    jsonObject.put("osType", 1);
                    jsonObject.put("pkgName", VideoEditorApplication.packageName);

                    String jsonString = jsonObject.toString();
                    // A blocking call on this worker thread. The reply is kept in requestData and
                    // also passed to the handler in the bundle.
                    requestData = ServerApi.fetchZone(action, jsonString);
                    Logger.logError("MaterialFxCategoryFragment", String.valueOf(requestData));
                    android.os.Message message = new android.os.Message();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("request_data", requestData);
                    message.setData(bundle);
                    messageHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including one from building the JSON, still reaches the
                    // handler, which then closes the dialog and progress as for an empty reply.
                    messageHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * The dialog is dismissed only while the host activity is neither finishing nor destroyed.
     * hideMoreProgress runs every time, so gridView must already be set by onCreateView.
     */
    public final void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (activity != null && !activity.isFinishing() &&
                    !VideoEditorApplication.isActivityDestroyed(activity)) {
                loadingDialog.dismiss();
            }
        }
        gridView.hideMoreProgress();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), fragmentId, "===>onActivityCreated", "MaterialFxCategoryFragment");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Deprecated
    @Override
    public void onAttach(Activity activity) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), fragmentId, "===>onAttach", "MaterialFxCategoryFragment");
        // The host is stored before super.onAttach. categoryDao is built after it, when
        // getActivity returns the host.
        this.activity = activity;
        context = activity;
        super.onAttach(activity);
        categoryDao = new CategoryDao(getActivity(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), fragmentId, "===>onCreateView", "MaterialFxCategoryFragment");
        View view = inflater.inflate(R.layout.fragment_material_fx, container, false);
        // dismiss and the handler call gridView without a null check, so both depend on this
        // assignment.
        gridView = (SuperHeaderGridview) view.findViewById(R.id.material_fx_listview);
        gridView.setOnItemClickListener(this);
        gridView.setRefreshListener(this);
        gridView.setRefreshingColor(getResources().getColor(R.color.orange), getResources().getColor(R.color.blue), getResources().getColor(R.color.green), getResources().getColor(R.color.red));
        // Routes the grid's load-more callbacks to onLoadMore.
        gridView.moreListener = this;
        gridView.loadMoreThreshold = 1;
        gridView.getList().setSelector(R.drawable.listview_select);
        noDataView = view.findViewById(R.id.rl_nodata_material);
        reloadButton = (Button) view.findViewById(R.id.btn_reload_material_list);
        loadingDialog = WheelProgressDialog.show(getActivity());
        // Back can cancel the dialog, but a touch outside it cannot.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        // The reload button resets the cursor and page and starts a replacing load with the dialog
        // shown. When offline it only shows a toast.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (NetworkStateCallback.connected) {
                    loadingDialog.show();
                    currentPage = 1;
                    nextStartId = 0;
                    requestType = 0;
                    loadFxTypeList();
                    return;
                }
                ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
            }
        });

        // The adapter takes the same categoryDao, so it reads the version codes that onItemClick
        // saves.
        categoryAdapter = new CategoryAdapter(getActivity(), pushOpen, showAddIcon, categoryDao);
        gridView.setAdapter(categoryAdapter);
        // Set only after the adapter and dialog exist, because setUserVisibleHint uses both once
        // this is true.
        dataRequested = true;

        // Loading starts here only if the visibility hint arrived before the view was created. The
        // cache is replayed only when the stored code equals CacheConfig.materialFxCacheCode, the cursor is
        // still 0 and the cached string is non-empty. Otherwise a network load runs, or the
        // no-data view is shown when offline.
        if (userVisible) {
            // The stored code defaults to 0 when no code has been saved yet.
            boolean useCacheConfig = CacheConfig.materialFxCacheCode == activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("effectCategoryCacheCode", 0);
            if (useCacheConfig && nextStartId == 0 && !activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("effect_category_list", "").isEmpty()) {
                requestData = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("effect_category_list", "");
                Logger.logInfo("MaterialFxCategoryFragment", requestData);
                android.os.Message message = new android.os.Message();
                message.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("request_data", requestData);
                message.setData(bundle);
                // The replay keeps the current requestType. At its initial value of 0, the handler
                // treats the replay as a replacing load and writes the same string back to the
                // cache.
                messageHandler.sendMessage(message);
            } else if (NetworkStateCallback.connected) {
                noDataView.setVisibility(View.GONE);
                // A grid that already holds items is not reloaded here.
                if (categoryAdapter == null || categoryAdapter.getCount() == 0) {
                    nextStartId = 0;
                    loadingDialog.show();
                    currentPage = 1;
                    requestType = 0;
                    loadFxTypeList();
                }
            } else {
                if (categoryAdapter == null || categoryAdapter.getCount() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                }

                dismiss();
            }
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), fragmentId, "===>onDestroy", "MaterialFxCategoryFragment");
        // The ad reload below is skipped when ActivityUtil reports the stored activity as invalid.
        if (ActivityUtil.isInvalid(activity)) {
            return;
        }

        final AdChannelLoader adChannelLoader = ResetAdChannel.INSTANCE;
        // Only when the material ad provider reports it is loaded is the shared channel loader
        // reset to index -1 and asked for its next channel with the host activity.
        if (MaterialAdProvider.INSTANCE.isLoaded) {
            adChannelLoader.adListIndex = -1;
            adChannelLoader.loadNextChannel(activity);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), fragmentId, "===>onDestroyView", "MaterialFxCategoryFragment");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), fragmentId, "===>onDetach", "MaterialFxCategoryFragment");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        MaterialCategory category = categoryAdapter.getItem(pos);
        int newCode = category.getVer_code();
        int oldCode = category.getOld_code();
        // When the server version differs from the stored one, the category is saved and old_code
        // is set to match, so later clicks on it skip the save.
        if (newCode != oldCode) {
            categoryDao.save(category);
            category.setOld_code(newCode);
            categoryAdapter.notifyDataSetChanged();
        }

        Bundle bundle = new Bundle();
        bundle.putInt("category_type", category.getId());
        bundle.putString("categoryTitle", category.getName());
        bundle.putBoolean("pushOpen", pushOpen);
        bundle.putInt("is_show_add_icon", showAddIcon);

        // The only difference between the two branches is the launch overload. showAddIcon 1
        // passes an extra 0.
        if (showAddIcon == 1) {
            ActivityLauncher.startActivity(getActivity(), MaterialFxActivity.class, bundle, 0);
        }
        else {
            ActivityLauncher.startActivity(getActivity(), MaterialFxActivity.class, bundle);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Unlike the reload button, pull-to-refresh starts a replacing load without showing the
        // dialog.
        if (NetworkStateCallback.connected) {
            currentPage = 1;
            nextStartId = 0;
            requestType = 0;
            loadFxTypeList();
            return;
            }

        // When offline the refresh spinner is stopped here, because no reply will arrive to end
        // it.
        if (gridView != null) {
            gridView.getSwipeToRefresh().setRefreshing(false);
        }
        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);

    }

    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * This records visibility, which onCreateView reads. Once the view exists, becoming visible
     * with nothing loaded starts a first-page load.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.logInfo("MaterialFxCategoryFragment", fragmentId + "===>setUserVisibleHint=" + isVisibleToUser);
        if (isVisibleToUser) {
            userVisible = true;
            // dataRequested makes sure onCreateView has created loadingDialog and the adapter
            // before they are used. A grid that already has items is left as it is.
            if (dataRequested && categoryAdapter != null && categoryAdapter.getCount() == 0) {
                nextStartId = 0;
                loadingDialog.show();
                currentPage = 1;
                requestType = 0;
                loadFxTypeList();
            }
        } else {
            userVisible = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Divisor in onLoadMore. It is not sent to the server.
     */
    public int pageSize = 50;
}

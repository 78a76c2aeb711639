/*
 * Shows a server-provided list of music tags and caches the raw JSON in the "user_info" shared
 * preferences, tagged with a cache code. onCreate picks between the cached JSON and a network
 * fetch. loadMusicTags runs the request on a worker thread and reports back through the handler
 * with message 2 (failure) or 10 (JSON ready). The handler parses the JSON with Gson into the
 * MusicTagAdapter2 list. The field musicTagJson is shared by the worker thread, onCreate and the
 * handler, and a chosen piece of music is returned to the caller with result code 1.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VSCommunityUtils;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.MaterialMusicTagResult;
import com.obsavel.videoeditor.gsonentity.MusicAllTag;
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperListview;

import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.WheelProgressDialog;
import app.material.update.CacheConfig;
import app.material.update.ServerApi;
import app.material2.MusicMaterialAdapter;
import app.material2.MusicTagAdapter2;
import app.util3.MusicSettingDialog;
import app.util3.NetworkStateCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the reload button's click listener, the list's swipe-to-refresh listener and the
 * adapter's material-action listener.
 */
public class MaterialMusicAllTagActivity extends BaseActivity
        implements
            View.OnClickListener,
            SwipeRefreshLayout.OnRefreshListener, MusicMaterialAdapter.MaterialActionListener
{
    /**
     * Dismisses the dialog only while it is showing and its host activity is neither finishing nor
     * destroyed, so a dialog whose window is already going away is never touched.
     */
    public static void dismissLoadingDialog(MaterialMusicAllTagActivity target)
    {
        WheelProgressDialog dialog = target.loadingDialog;
        if(dialog != null && dialog.isShowing())
        {
            Activity host = target.activity;
            if(host != null && !host.isFinishing() && !VideoEditorApplication.isActivityDestroyed(target.activity))
            {
                target.loadingDialog.dismiss();
            }
        }
    }
    
    /**
     * When offline, the no-data layout and toast appear only if the adapter is missing or empty,
     * so a list already on screen stays visible. When online, the current cache code is saved
     * before the request starts.
     */
    public final void loadMusicTags()
    {
        if(!NetworkStateCallback.connected)
        {
            MusicTagAdapter2 currentAdapter = this.adapter;
            if(currentAdapter == null || currentAdapter.getCount() == 0)
            {
                this.noDataLayout.setVisibility(View.VISIBLE);
                SuperListview listView = this.superListView;
                if(listView != null)
                {
                    listView.getSwipeToRefresh().setRefreshing(false);
                }
                ToastHelper.showToastRes(R.string.network_bad);
            }
            return;
        }
        Context context = this.activity;
        int cacheCode = CacheConfig.materialMusicCacheCode;
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
        editor.putInt("musicTagCacheCode", cacheCode);
        editor.commit();
        // Network work runs off the main thread, and every outcome that reaches the UI is posted
        // to the handler as a message.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The request body carries the app's version name and code, language, package
                    // name and a request id as one JSON string.
                    JSONObject request = new JSONObject();
                    request.put("versionName", VideoEditorApplication.versionName);
                    request.put("versionCode", VideoEditorApplication.versionCode);
                    request.put("lang", VideoEditorApplication.language);
                    request.put("pkgName", VideoEditorApplication.packageName);
                    request.put("requestId", VSCommunityUtils.getRequestID());
                    String response = ServerApi.fetchZone("/musicClient/getMusicTagList.htm?",
                                            request.toString());
                    // A null or empty reply is a failure and is reported as message 2.
                    if(response == null || response.equals(""))
                    {
                        Logger.logError("MaterialMusicAllTagActivity",
                                                    "\u83b7\u53d6\u5931\u8d25,\u6ca1\u6709\u66f4\u65b0......");
                        handler.sendEmptyMessage(2);
                        return;
                    }
                    try
                    {
                        // The reply is stored before retCode is checked, so a well-formed reply
                        // with another retCode still leaves musicTagJson non-empty when message 2
                        // is handled.
                        musicTagJson = response;
                        // Only retCode 1 counts as success. The raw reply is then cached under
                        // "music_alltag_list" and message 10 asks the handler to show it.
                        if(new JSONObject(response)
                                    .getInt("retCode") == 1)
                        {
                            MaterialMusicAllTagActivity owner =
                                    MaterialMusicAllTagActivity.this;
                            Context ownerContext = owner.activity;
                            String json = owner.musicTagJson;
                            android.content.SharedPreferences.Editor cacheEditor = ownerContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
                            cacheEditor.putString("music_alltag_list", json);
                            cacheEditor.commit();
                            handler.sendEmptyMessage(10);
                            return;
                        }
                        Logger.logError("MaterialMusicAllTagActivity",
                                                    "\u83b7\u53d6\u5931\u8d25,\u6ca1\u6709\u66f4\u65b0......");
                        handler.sendEmptyMessage(2);
                        return;
                    }
                    catch(JSONException e)
                    {
                        // A reply that is not valid JSON counts as a failure (message 2).
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                        return;
                    }
                }
                catch(Exception e)
                {
                    // Other exceptions, for example from building the request or from fetchZone,
                    // are only printed and no message is sent to the handler.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onMaterialAction(MusicMaterialAdapter adapter, Material item){
        // The dialog's listener passes the chosen music intent back with result code 1 and closes
        // this screen.
        MusicSettingDialog dialog = new MusicSettingDialog(MaterialMusicAllTagActivity.this, item, new MusicSettingDialog.OnMusicChosenListener() {
            @Override
            public void onMusicChosen(Intent data) {
                setResult(1,data);
                finish();
            }
        }, "");
        dialog.show();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is forwarded, so a pick made in a screen launched from here also
        // closes this one and reaches this screen's caller.
        if(resultCode == 1)
        {
            setResult(1, data);
            finish();
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // Finishes without setting a result here.
        finish();
    }
    
    @Override
    public void onClick(View view)
    {
        int viewId = view.getId();
        // Clicks on any view other than the reload button are ignored.
        if(viewId != R.id.btn_reload_material_list)
        {
            return;
        }
        if(NetworkStateCallback.connected)
        {
            // The loading dialog is shown before fetching, and the handler dismisses it on message
            // 2 or 10.
            this.loadingDialog.show();
            loadMusicTags();
            return;
        }
        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_music_all_tag);
        this.activity = this;
        // Both extras are optional: pushOpen stays false and showAddIcon falls back to 0 when
        // absent, and both values are handed to the adapter.
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            this.pushOpen = extras.getBoolean("pushOpen");
            this.showAddIcon = extras.getInt("is_show_add_icon", 0);
        }
        this.toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.toolbar.setTitle(this.getResources().getString(R.string.all_tags));
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar.setNavigationIcon(R.drawable.ic_back_black);
        
        this.superListView = (SuperListview)this.findViewById(R.id.lv_music_list_material);
        this.superListView.setRefreshListener(this);
        this.superListView.setRefreshingColor(this.getResources().getColor(R.color.colorAccent),
                                          this.getResources().getColor(R.color.colorAccent),
                                          this.getResources().getColor(R.color.colorAccent),
                                          this.getResources().getColor(R.color.colorAccent));
        // No load-more listener is attached, so the list loads the whole tag set in one go.
        SuperListview listView = this.superListView;
        listView.moreListener = null;
        listView.loadMoreThreshold = 1;
        listView.getList().setSelector(R.drawable.listview_select);
        this.noDataLayout = (RelativeLayout)this.findViewById(R.id.rl_nodata_material);
        this.reloadButton = (Button)this.findViewById(R.id.btn_reload_material_list);
        this.adapter = new MusicTagAdapter2(this, this.pushOpen, this.showAddIcon);
        this.superListView.setAdapter(this.adapter);
        this.reloadButton.setOnClickListener(this);
        // The dialog can be cancelled with the back key but not by touching outside it.
        this.loadingDialog = WheelProgressDialog.show(this);
        this.loadingDialog.setCancelable(true);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        // Use the cached tag list only when it was stored under the current cache code
        if(CacheConfig.materialMusicCacheCode != this.activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("musicTagCacheCode", 0) || this.activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("music_alltag_list", "").isEmpty())
        {
            // Example: with no code stored yet the saved value reads 0, so a current code of 3
            // mismatches and forces a fetch. An empty cached list forces a fetch even when the
            // codes match.
            if(NetworkStateCallback.connected)
            {
                this.noDataLayout.setVisibility(View.GONE);
                MusicTagAdapter2 currentAdapter = this.adapter;
                if(currentAdapter == null || currentAdapter.getCount() == 0)
                {
                    this.loadingDialog.show();
                    loadMusicTags();
                }
            } else {
                // Offline with no cache, the no-data layout lets the user retry through the reload
                // button once connected.
                MusicTagAdapter2 currentAdapter = this.adapter;
                if(currentAdapter == null || currentAdapter.getCount() == 0)
                {
                    this.noDataLayout.setVisibility(View.VISIBLE);
                    ToastHelper.showToastRes(R.string.network_bad);
                }
            }
        } else {
            // The cached path reuses message 10, so cached and freshly fetched JSON go through the
            // same parsing and display code.
            this.musicTagJson = this.activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("music_alltag_list", "");
            this.handler.sendEmptyMessage(10);
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow behaves exactly like the back key.
        if(item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }
    
    @Override
    public void onRefresh()
    {
        // A swipe refresh fetches without the loading dialog because the swipe indicator already
        // shows progress.
        if(NetworkStateCallback.connected)
        {
            loadMusicTags();
            return;
        }
        SuperListview listView = this.superListView;
        if(listView != null)
        {
            // Offline, the spinner is stopped here, since no handler message will arrive to end
            // it.
            listView.getSwipeToRefresh().setRefreshing(false);
        }
        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    @Override
    public void onStart()
    {
        // Redraws the list each time the screen becomes visible again, before the base class's
        // onStart runs.
        BaseAdapter currentAdapter = this.adapter;
        if(currentAdapter != null)
        {
            currentAdapter.notifyDataSetChanged();
        }
        super.onStart();
    }
    
    /**
     * Set to this in onCreate and used as the Context for preferences and for the dismissal
     * checks.
     */
    public Activity activity;
    public MusicTagAdapter2 adapter;
    public Button reloadButton;
    public RelativeLayout noDataLayout;
    public boolean pushOpen;
    public int showAddIcon = 0;
    public SuperListview superListView;
    public Toolbar toolbar;
    public WheelProgressDialog loadingDialog;
    /**
     * Holds the tags from the last successful parse and is replaced on every message 10.
     */
    public List<MusicAllTag> musicTags;
    /**
     * Raw tag-list JSON. The worker thread writes it from the reply, onCreate writes it from the
     * cache, and the handler reads it.
     */
    public String musicTagJson;
    // Message 2: loading failed; message 10: tag list JSON is ready to show
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: {
                    MaterialMusicAllTagActivity.dismissLoadingDialog(MaterialMusicAllTagActivity.this);
                    // If any JSON is held, even a reply with another retCode, the no-data layout
                    // is hidden. Otherwise it shows only when the adapter has nothing, and the
                    // network toast appears in every case.
                    if(musicTagJson == null || musicTagJson.equals("")){
                        if (adapter == null || adapter.getCount() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                        }
                    }else{
                        noDataLayout.setVisibility(View.GONE);
                    }
                    ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    break;
                }
                case 10: {
                    MaterialMusicAllTagActivity.dismissLoadingDialog(MaterialMusicAllTagActivity.this);
                    // An empty JSON string reaches here only from an empty cached value, and in
                    // that case nothing is parsed.
                    if(musicTagJson == null || musicTagJson.equals("")){
                        if (adapter == null || adapter.getCount() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            ToastHelper.showToastRes(R.string.network_bad);
                        }
                        return;
                    }
                    noDataLayout.setVisibility(View.GONE);
                    Gson gson = new Gson();
                    // Gson maps the JSON onto MaterialMusicTagResult, and its tag list becomes
                    // musicTags.
                    MaterialMusicTagResult musicTagResult = gson.fromJson(musicTagJson, MaterialMusicTagResult.class);
                    musicTags = new ArrayList<MusicAllTag>();
                    musicTags = musicTagResult.getMusicTaglist();

                    // Clearing before adding makes a refresh replace the list instead of appending
                    // duplicates. A null or empty parsed list leaves the adapter empty.
                    adapter.tags.clear();
                    MusicTagAdapter2 tagAdapter = adapter;
                    List<MusicAllTag> tags = musicTags;
                    if (tags != null && tags.size() > 0) {
                        tagAdapter.tags.addAll(tags);
                        Logger.logError("MaterialMusicAllTagAdapter", "setList() materialLst.size()" + tagAdapter.tags.size());
                    }
                    tagAdapter.notifyDataSetChanged();
                    // Ends the list's progress display once the new data is in place.
                    superListView.hideProgress();

                    Context context = activity;
                    int cacheCode = CacheConfig.materialMusicCacheCode;
                    // Records the current cache code after showing the list, so the next onCreate
                    // can trust the cached JSON saved alongside it.
                    android.content.SharedPreferences.Editor editor = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
                    editor.putInt("musicTagCacheCode", cacheCode);
                    editor.commit();
                    break;
                }
            }

        }
    };

    public MaterialMusicAllTagActivity()
    {
        new Handler();
    }
    
}

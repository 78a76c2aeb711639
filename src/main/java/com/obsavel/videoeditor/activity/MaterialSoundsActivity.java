/*
 * Shows a pageable list of sound-effect materials fetched from a server, and passes download and
 * playback events on to the matching rows. loadMaterials sends a JSON request on a worker thread,
 * then stores the reply in responseJson and nextStartId. It signals uiHandler with code 10 for a
 * first page, 11 for an appended page, or 2 on failure, and the handler parses the reply with Gson
 * and fills the adapter. Download callbacks (codes 3, 4, 5) and music callbacks (6 to 9) also go
 * through uiHandler, which finds row views by tags such as "play", "process", "sound_icon" or
 * "sound_play_icon" followed by a material id. The activity registers itself as the download and
 * music listener in onResume, and onDestroy empties and nulls its handlers so that later posts,
 * which all check for null, are dropped.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.MaterialResult;
import com.obsavel.videoeditor.gsonentity.MusicInfoBean;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.music.PlayService;
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperListview;
import com.obsavel.videoeditor.view.ProgressPieView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.material2.MaterialAudioAdapter;
import app.ads.material.MaterialAdProvider;
import app.ads.channel.ResetAdChannel;
import app.util.CommonUtils;
import app.data.MaterialHistoryDao;
import app.download.DownloadCallback;
import app.download.StorageUtils;
import app.state.ActivityUtil;
import app.listeners.MaterialSoundsBannerClickListener;
import app.listeners.MaterialSoundsBannerCloseListener;
import app.music.MusicCallback;
import app.material.update.ServerApi;
import app.export2.UserPrefs;
import app.refresh.RefreshListener;
import app.util3.AdManager;
import app.util3.NetworkStateCallback;
import app.util3.UniqueIdGenerator;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.WheelProgressDialog;

// App get sound effect materials
public class MaterialSoundsActivity extends BaseActivity implements MusicCallback, SwipeRefreshLayout.OnRefreshListener,
        DownloadCallback, RefreshListener, View.OnClickListener, MaterialAudioAdapter.ActivityCallback {
    /**
     * Set to this activity in onCreate. It is the Context for preferences, the adapter and the
     * PlayService intent, and dismissProgressDialog checks it before closing the dialog.
     */
    public Activity hostActivity;
    public Toolbar toolbar;
    public SuperListview listView;
    public MaterialAudioAdapter adapter;
    /**
     * Built from the first-page reply in case 10, with an ad placeholder possibly inserted. Case
     * 11 appends later pages to it, so case 10 must have run once before any load-more reply is
     * handled.
     */
    public ArrayList<Material> materials;
    /**
     * Holds only the most recent page handled by case 11. Its items are appended to both materials
     * and the adapter's list.
     */
    public ArrayList<Material> moreMaterials;
    public String categoryTitle;
    /**
     * Read from the "pushOpen" extra and passed unchanged to the adapter.
     */
    public boolean pushOpen;
    /**
     * Sent to the server as typeId. In case 4 it also picks the row icon: 0 shows the finish icon,
     * and any other value shows the add icon.
     */
    public int categoryType;
    public RelativeLayout noDataLayout;
    public Button reloadButton;

    /**
     * In the shown code this handler is only emptied and nulled in onDestroy.
     */
    public Handler pendingHandler = new Handler();
    /**
     * One DAO instance is shared with the adapter. Cases 10 and 11 look each material id up in it,
     * and a hit clears that item's new flag.
     */
    public MaterialHistoryDao materialDatabase;
    /**
     ** startId 下一个开始ID
     */
    public int nextStartId = 0;
    public String responseJson;
    /**
     * Shown only for full reloads (onCreate and the reload button), not for swipe refresh or
     * load-more. Cases 2, 10 and 11 close it through dismissProgressDialog.
     */
    public WheelProgressDialog progressDialog;

    /**
     * Read from the "is_show_add_icon" extra, defaulting to 0, and passed as is to the adapter.
     */
    public int showAddIcon = 0;
    /**
     * 已加载的页数
     */
    public int pageIndex = 1;
    /**
     * 每页数据条数
     */
    public int pageSize = 50;
    /**
     * The banner container. The install receiver, case 10 and callbackHandler case 4 hide it, and
     * its click and close actions are handled by listener classes that receive this activity.
     */
    public RelativeLayout adBannerLayout;
    /**
     * Singleton instance, held so that onDestroy can call release on it.
     */
    public AdManager resourceManager;
    public Dialog dialog;

    /**
     * 记录加载模式
     * 0 默认加载 1 无限滚动加载更多
     */
    public int loadMode;


    /**
     * Reads the launch extras, wires the toolbar, list, adapter and reload button, and starts the
     * first page load when the network flag is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_sounds);

        hostActivity = this;
        // The extras are optional. Without them the fields keep their defaults: pushOpen false,
        // categoryType 0, showAddIcon 0, and a null categoryTitle.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            pushOpen = b.getBoolean("pushOpen");
            categoryType = b.getInt("category_type");
            categoryTitle = b.getString("categoryTitle", "");
            showAddIcon = b.getInt("is_show_add_icon", 0);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(this.categoryTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_black);

        listView = (SuperListview) findViewById(R.id.lv_music_list_material);
        listView.setRefreshListener(this);
        listView.setRefreshingColor(getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorAccent));
        // Makes this activity receive onLoadMore from the list, where the page arithmetic decides
        // whether another request is sent.
        listView.moreListener = this;
        listView.loadMoreThreshold = 1;
        listView.getList().setSelector(R.drawable.listview_select);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata_material);
        reloadButton = (Button) findViewById(R.id.btn_reload_material_list);

        materialDatabase = new MaterialHistoryDao(this, 1);
        // The adapter gets this activity twice: once as hostActivity for context and once as its
        // ActivityCallback.
        adapter = new MaterialAudioAdapter(hostActivity, pushOpen, showAddIcon, materialDatabase, MaterialSoundsActivity.this);
        listView.setAdapter(adapter);
        reloadButton.setOnClickListener(this);
        // The dialog comes from WheelProgressDialog.show. The back key can cancel it, but a touch
        // outside cannot.
        progressDialog = WheelProgressDialog.show(this);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        // NetworkStateCallback.connected is a static flag read at this moment. When it is set and
        // nothing is listed yet, paging resets to start id 0, page 1 and loadMode 0, so the reply
        // is routed to case 10.
        if (NetworkStateCallback.connected) {
            this.noDataLayout.setVisibility(View.GONE);
            if (adapter == null || adapter.getCount() == 0) {
                nextStartId = 0;
                pageIndex = 1;
                progressDialog.show();
                loadMode = 0;
                loadMaterials();
            }
        } else {
            // Offline with nothing listed, no request is made. The user sees the no-data view and
            // can retry through the reload button or pull-to-refresh.
            if (adapter == null || adapter.getCount() == 0) {
                this.noDataLayout.setVisibility(View.VISIBLE);
                ToastHelper.showToastRes(R.string.network_bad);
            }
        }

        adBannerLayout = (RelativeLayout) findViewById(R.id.rl_ad_banner_view);

        adBannerLayout.setOnClickListener(new MaterialSoundsBannerClickListener(this));
        findViewById(R.id.iv_right).setOnClickListener(new MaterialSoundsBannerCloseListener(this));

        resourceManager = AdManager.getInstance();
    }

    public BroadcastReceiver adInstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug("test", "Shareactity has reached ");
            // The filter built in onStart contains only "ad_install_PRO", so every delivered
            // intent carries that action and getAction is not null here.
            String action = intent.getAction();
            // Hides the banner once the "ad_install_PRO" broadcast arrives. The receiver is
            // registered in onStart and unregistered in onStop.
            if (action.equals("ad_install_PRO")) {
                adBannerLayout.setVisibility(View.GONE);
            }

        }
    };


    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the activity. Worker threads and download or music callbacks post here, and all view
     * changes therefore happen on that thread. Codes: 2 is a failed fetch, 10 a first page, 11 an
     * appended page, 3 a download error, 4 a finished download, 5 download progress, 6 music
     * started, 7 music added, and 8 or 9 stop a row's animation.
     */
    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Failed fetch. The no-data view appears only when there is no stored reply and
                // the adapter is empty, so rows already listed stay visible. The network toast is
                // shown in every case.
                case 2:
                    dismissProgressDialog(MaterialSoundsActivity.this);
                    if (responseJson == null || responseJson.equals("")) {
                        if (adapter == null || adapter.getCount() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                        }
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                    }
                    ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    break;
                // First page or full refresh. When no reply is stored, the empty state is shown
                // only if nothing is listed. Otherwise the reply is parsed and replaces the
                // adapter's contents.
                case 10:
                    dismissProgressDialog(MaterialSoundsActivity.this);
                    if (responseJson == null || responseJson.equals("")) {
                        if (adapter == null || adapter.getCount() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            ToastHelper.showToastRes(R.string.network_bad);
                        }
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        // The reply carries a base resource_url and a material list whose icon and
                        // picture paths are relative to that base.
                        MaterialResult materialResult = new Gson().fromJson(responseJson, MaterialResult.class);
                        String baseUrl = materialResult.getResource_url();
                        materials = new ArrayList<>();
                        materials = materialResult.getMateriallist();
                        // Each path is prefixed once with the base. For example, a base "B/" and
                        // an icon "x.png" give "B/x.png". Parsing the same reply again would
                        // prefix it a second time, but each reply is parsed only once, in either
                        // case 10 or case 11.
                        for (int i = 0; i < materials.size(); i++) {
                            materials.get(i).setMaterial_icon(baseUrl
                                    + materials.get(i).getMaterial_icon());
                            materials.get(i).setMaterial_pic(baseUrl
                                    + materials.get(i).getMaterial_pic());

                            // An id that already has a record in the local DAO has its new flag
                            // cleared, so the new marker shows only for materials that have no
                            // record.
                            if (materialDatabase.getMaterial(materials.get(i).getId()) != null) {
                                materials.get(i).setIs_new(0);
                            }
                        }

                        // Called after the new flags are set and before any ad slot is inserted,
                        // so the placeholder row is not included in this list.
                        StorageUtils.refreshMaterialStates(materials);

                        // An ad placeholder is added only when the user is not ad-free,
                        // MaterialAdProvider reports a loaded ad, and the page has at least two
                        // items.
                        if (!ActivityUtil.isAdFree(hostActivity)) {
                            ResetAdChannel resetAdChannel = ResetAdChannel.INSTANCE;
                            if (MaterialAdProvider.INSTANCE.isLoaded && materials.size() >= 2) {
                                int pos;
                                // The position is never 0, so the first row is always a real
                                // material. For 2 items it is 1 or 2, for 3 items it is 1 to 3,
                                // and for 4 or more items it is 1 to 4. Because pos is at most
                                // size, the insert is always in range, and pos equal to size
                                // appends.
                                if (materials.size() <= 3) {
                                    pos = 1 + (int) (Math.random() * materials.size());
                                } else {
                                    pos = 1 + (int) (Math.random() * 4);
                                }

                                // The placeholder is an otherwise empty Material marked only by
                                // adType 1, which lets the adapter tell it apart from downloadable
                                // items.
                                Material material = new Material();
                                material.setAdType(1);
                                materials.add(pos, material);

                            }

                        }

                        // Every branch of this block leaves the banner hidden. The branches with a
                        // non-empty list also log a MATERIAL_BANNER_SHOW event tagged "sound".
                        if (VideoEditorApplication.isNonGoogleVersion()) {
                            if (UserPrefs.getVideoshowProDownloadSuccess(hostActivity)) {
                                adBannerLayout.setVisibility(View.GONE);
                            } else {
                                if (materials.size() <= 0) {
                                    adBannerLayout.setVisibility(View.GONE);
                                } else {
                                    CommonUtils.logPair("MATERIAL_BANNER_SHOW", "sound");
                                    adBannerLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (UserPrefs.getGooglePlaySub(BaseActivity.currentActivityContext)) {
                                adBannerLayout.setVisibility(View.GONE);
                            } else {
                                if (materials.size() <= 0) {
                                    adBannerLayout.setVisibility(View.GONE);
                                } else {
                                    CommonUtils.logPair("MATERIAL_BANNER_SHOW", "sound");
                                    adBannerLayout.setVisibility(View.GONE);
                                }
                            }

                        }

                        // pageIndex goes back to 1 because this reply starts the list again. The
                        // adapter's list is cleared and refilled rather than appended to.
                        pageIndex = 1;
                        adapter.materialList.clear();
                        if (materials != null && materials.size() > 0) {
                            adapter.materialList.addAll(materials);
                            Logger.logError("MaterialAudioAdapterNew",
                                    "setList() materialLst.size()" + adapter.materialList.size());
                            adapter.notifyDataSetChanged();
                        }
                        // Also hides the load-more footer, because a full refresh can replace a
                        // list that was in the middle of paging.
                        listView.hideMoreProgress();
                    }
                    break;
                // Appended page. The worker sends 11 only after the reply parsed as JSON with
                // retCode 1, and only while loadMode is 1. The same base-URL prefixing and DAO
                // check as case 10 are applied, but no ad placeholder is added.
                case 11:
                    dismissProgressDialog(MaterialSoundsActivity.this);
                    MaterialResult res = new Gson().fromJson(responseJson, MaterialResult.class);
                    String baseUrl = res.getResource_url();
                    moreMaterials = new ArrayList<>();
                    moreMaterials = res.getMateriallist();
                    for (int i = 0; i < moreMaterials.size(); i++) {
                        moreMaterials.get(i).setMaterial_icon(baseUrl
                                + moreMaterials.get(i).getMaterial_icon());
                        moreMaterials.get(i).setMaterial_pic(baseUrl
                                + moreMaterials.get(i).getMaterial_pic());

                        if (materialDatabase.getMaterial(moreMaterials.get(i).getId()) != null) {
                            moreMaterials.get(i).setIs_new(0);
                        }
                    }

                    StorageUtils.refreshMaterialStates(moreMaterials);

                    // Extends the first-page list so that materials keeps every item that has been
                    // loaded.
                    materials.addAll(moreMaterials);

                    // When the adapter has no list object yet, the new page becomes that list.
                    // Otherwise the page is appended and the adapter is notified.
                    if (moreMaterials != null) {
                        if (adapter.materialList == null) {
                            adapter.materialList = moreMaterials;
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.materialList.addAll(moreMaterials);
                            Logger.logError("MaterialAudioAdapterNew",
                                    "setList() materialLst.size()" + adapter.materialList.size());
                            adapter.notifyDataSetChanged();
                        }
                    }
                    listView.hideMoreProgress();
                    break;
                // Download error reported by onError2. The rows are refreshed and the row's "play"
                // image is set to the pause icon. A storage message then takes priority over a
                // network message.
                case 3:
                    SiteInfoBean bean = (SiteInfoBean) msg.getData().getSerializable("item");
                    if (bean == null) {
                        return;
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    FrameLayout view2 = listView;
                    if (view2 != null) {
                        ImageView imageView = (ImageView) view2.findViewWithTag("play" + bean.materialID);
                        if (imageView != null) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(R.drawable.ic_store_pause);
                        }
                    }
                    // Compares free storage with the bytes still to download. For example,
                    // fileSize 5,000,000 and downloadLength 2,000,000 need 3,000,000 bytes free.
                    // The network toast appears only when there is enough space but the flag is
                    // off.
                    if (StorageUtils.getSdcardAvailableSize() < (bean.fileSize - bean.downloadLength)) {
                        ToastHelper.showToastResGravity(R.string.download_sd_full_fail, -1, 0);
                        return;
                    } else if (!NetworkStateCallback.connected) {
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    }
                    break;
                // Finished download sent by onFinish. The row's "play" image becomes the finish
                // icon for category type 0, or the add icon for any other type, and the adapter is
                // then notified.
                case 4:
                    int materialID = msg.getData().getInt("materialID");

                    if (listView != null) {
                        ImageView iv_store_item_status = (ImageView) listView.findViewWithTag("play" + materialID);
                        if (iv_store_item_status != null) {
                            iv_store_item_status.setVisibility(View.VISIBLE);
                            if (categoryType == 0) {
                                iv_store_item_status.setImageResource(R.drawable.ic_store_finish);
                            } else {
                                iv_store_item_status.setImageResource(R.drawable.ic_store_add);
                            }
                        }
                    } else {
                        Logger.logError("MaterialSoundsActivity", "gv_album_list为空");
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        Logger.logError("MaterialSoundsActivity", "albumGridViewAdapter为空");
                    }
                    break;
                // Progress from onProgress, already divided by 10. Values above 100 are capped at
                // 100, and 0 is skipped, so the pie view is updated only once progress has
                // started. A row that is scrolled out of view has no tagged view and is not
                // updated.
                case 5:// 刷新下载进度
                    int materialId = msg.getData().getInt("materialID");
                    int progress = msg.getData().getInt("process");
                    if (progress > 100) {
                        progress = 100;
                    }
                    if (listView != null && progress != 0) {
                        ProgressPieView progressBar = (ProgressPieView) listView.findViewWithTag("process" + materialId);

                        if (progressBar != null) {
                            progressBar.setProgress(progress);
                        }
                    }
                    break;
                // Music started. The row's static sound icon is hidden and its play icon is shown.
                // This case does not start the animation itself.
                case 6:// 播放音乐动画
                    MusicInfoBean musicInfoBean = (MusicInfoBean) msg.getData().getSerializable("musicInfoBean");
                    if (musicInfoBean != null && listView != null) {
                        ImageView sound_icon = (ImageView) listView.findViewWithTag("sound_icon" + musicInfoBean.getMaterialID());
                        ImageView sound_icon_button = (ImageView) listView.findViewWithTag("sound_play_icon" + musicInfoBean.getMaterialID());
                        if (sound_icon != null) {
                            sound_icon.setVisibility(View.GONE);
                        }

                        if (sound_icon_button != null) {
                            sound_icon_button.setVisibility(View.VISIBLE);
                        }
                    } else {
                        return;
                    }

                    break;
                // Music added. This makes the same icon swap as case 6, but only when the bean
                // reports non-zero playback progress.
                case 7:// 有播放进度时显示播放动画
                    MusicInfoBean audioInfoBean = (MusicInfoBean) msg.getData().getSerializable("musicInfoBean");
                    if (audioInfoBean != null) {
                        if (listView != null) {
                            ImageView sound_icon = (ImageView) listView.findViewWithTag("sound_icon" + audioInfoBean.getMaterialID());
                            ImageView sound_icon_play = (ImageView) listView.findViewWithTag("sound_play_icon" + audioInfoBean.getMaterialID());

                            if (audioInfoBean.getMusic_progress() != 0) {
                                if (sound_icon != null) {
                                    sound_icon.setVisibility(View.GONE);
                                }
                                if (sound_icon_play != null) {
                                    sound_icon_play.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        return;
                    }

                    break;
                // Position change. The row gets its static icon back, and its play animation is
                // stopped and hidden. The play icon's drawable must be an AnimationDrawable for
                // the cast to work, and the bundle is expected to hold material_id.
                case 8:
                    if (listView == null) {
                        return;
                    }
                    int material_id = (Integer) msg.getData().getSerializable("material_id");
                    ImageView sound_icon2 = (ImageView) listView.findViewWithTag("sound_icon" + material_id);
                    ImageView sound_play_icon2 = (ImageView) listView.findViewWithTag("sound_play_icon" + material_id);
                    if (sound_icon2 != null) {
                        sound_icon2.setVisibility(View.VISIBLE);
                    }
                    if (sound_play_icon2 != null) {
                        AnimationDrawable frameAnimation = (AnimationDrawable) sound_play_icon2.getDrawable();
                        frameAnimation.stop();
                        sound_play_icon2.setVisibility(View.GONE);
                    }
                    break;
                // Same restore as case 8, but it returns early when the bundle or material_id is
                // missing. That happens for messages from onMusicRemoved, which put only a
                // musicInfoBean.
                case 9:
                    if (msg.getData() == null || listView == null || msg.getData().getSerializable("material_id") == null) {
                        return;
                    }
                    int material_id_1 = (Integer) msg.getData().getSerializable("material_id");
                    ImageView sound_icon_1 = (ImageView) listView.findViewWithTag("sound_icon" + material_id_1);
                    ImageView sound_play_icon_1 = (ImageView) listView.findViewWithTag("sound_play_icon" + material_id_1);

                    if (sound_icon_1 != null) {
                        sound_icon_1.setVisibility(View.VISIBLE);
                    }
                    if (sound_play_icon_1 != null) {
                        AnimationDrawable frameAnimation = (AnimationDrawable) sound_play_icon_1.getDrawable();
                        frameAnimation.stop();
                        sound_play_icon_1.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Loads another page only while the item count fills every page loaded so far. With pageSize
     * 50: 50 items and pageIndex 1 give 50/50 = 1 ≥ 1, so page 2 is requested. 120 items and
     * pageIndex 2 give 2 ≥ 2, so page 3 is requested. 30 items give 0 < 1, so only the footer is
     * hidden.
     */
    @Override
    public void onLoadMore(int totalItems, int visibleItemCount, int visibleItems) {
        int ii = totalItems / pageSize;
        if (ii >= pageIndex) {
            if (!NetworkStateCallback.connected) {
                ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                listView.hideMoreProgress();
            } else {
                // pageIndex is increased before the request and is not rolled back when the fetch
                // fails. The next request starts from the nextStartId that the server returned in
                // the previous reply.
                pageIndex++;
                listView.showMoreProgress();
                loadMode = 1;
                loadMaterials();
            }
        } else {
            listView.hideMoreProgress();
        }
    }

    /**
     * Static helper. It closes the dialog only if the dialog is showing and the host activity is
     * neither finishing nor destroyed, so a reply that arrives after the screen closes does not
     * dismiss a dialog whose window is gone.
     */
    public static void dismissProgressDialog(MaterialSoundsActivity activity) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            if (activity.hostActivity != null && !activity.hostActivity.isFinishing()
                    && !VideoEditorApplication.isActivityDestroyed(activity.hostActivity)) {
                activity.progressDialog.dismiss();
            }
        }
    }

    /**
     * Download failure callback, synchronized on the activity. It logs the error, marks bean.state
     * 6 and forwards the bean and message to case 3. A null object is ignored.
     */
    @Override
    public synchronized void onError2(Exception e, String msg, Object object) {
        Logger.logError("MaterialSoundsActivity",
                "updateProcess(Exception e, String msg,Object object)");
        Logger.logError("MaterialSoundsActivity", "msg为" + msg);
        SiteInfoBean bean = (SiteInfoBean) object;
        if (bean == null) {
            return;
        }
        Logger.logError("MaterialSoundsActivity", "bean.materialID为"
                + bean.materialID);
        Logger.logError("MaterialSoundsActivity", "bean.state为" + bean.state);
        bean.state = 6;

        Bundle b = new Bundle();
        b.putString("msg", msg);
        b.putSerializable("item", bean);
        Message m = Message.obtain();
        m.setData(b);
        m.what = 3;
        if (uiHandler != null) {
            uiHandler.sendMessage(m);
        }
    }

    /**
     * Download completion callback. The file path values are only logged. It resets downloadLength
     * to 0 and forwards the id to case 4.
     */
    @Override
    public void onFinish(Object object) {
        SiteInfoBean bean = (SiteInfoBean) object;
        Logger.logError("MaterialSoundsActivity", "materialID" + bean.materialID);
        Logger.logError("MaterialSoundsActivity", "bean.sFileName" + bean.sFileName);
        Logger.logError("MaterialSoundsActivity", "bean.sFilePath" + bean.sFilePath);
        Logger.logError("MaterialSoundsActivity", "bean.materialOldVerCode" + bean.materialOldVerCode);
        Logger.logError("MaterialSoundsActivity", "bean.materialVerCode"
                + bean.materialVerCode);
        Logger.logError("MaterialSoundsActivity", "bean.fileSize" + bean.fileSize);
        String filePath = bean.sFilePath + File.separator + bean.sFileName;
        Logger.logError("MaterialSoundsActivity", "filePath" + filePath);
        String zipName = bean.sFileName;
        String zipPath = bean.sFilePath + File.separator + zipName;
        Logger.logError("MaterialSoundsActivity", "filePath" + zipPath);
        String themePath = bean.sFilePath;
        Logger.logError("MaterialSoundsActivity", "zipPath" + themePath);
        Logger.logError("MaterialSoundsActivity", "zipName" + zipName);
        Logger.logError("MaterialSoundsActivity", "解压完成状态");
        bean.downloadLength = 0;
        Bundle bundle = new Bundle();
        // bean.materialID is a String and must hold a decimal integer, because Integer.parseInt
        // throws NumberFormatException otherwise.
        bundle.putInt("materialID", Integer.parseInt(bean.materialID));
        Message m = Message.obtain();
        m.setData(bundle);
        m.what = 4;
        if (uiHandler != null) {
            uiHandler.sendMessage(m);
        }
    }

    /**
     * The int argument is sent as material_id to case 9, which restores the row with that id.
     */
    @Override
    public void onProgressChanged2(int progress) {
        Message msg = Message.obtain();
        msg.getData().putInt("material_id", progress);
        msg.what = 9;
        if (uiHandler != null) {
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Forwards the bean to case 7, which shows the play icon only once progress is non-zero.
     */
    @Override
    public void onMusicAdded(MusicInfoBean musicInfoBean) {

        Message msg = Message.obtain();
        msg.getData().putSerializable("musicInfoBean", musicInfoBean);
        msg.what = 7;
        if (uiHandler != null) {
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Posts code 9 with a musicInfoBean but no material_id, so case 9 returns at its guard without
     * changing any row.
     */
    @Override
    public void onMusicRemoved(MusicInfoBean musicInfoBean) {

        Message msg = Message.obtain();
        msg.getData().putSerializable("musicInfoBean", musicInfoBean);
        msg.what = 9;
        if (uiHandler != null) {
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Forwards the material id to case 8, which restores that row's static icon.
     */
    @Override
    public void onPositionChanged(int materialID) {
        Message msg = Message.obtain();
        msg.what = 8;
        msg.getData().putInt("material_id", materialID);
        if (uiHandler != null) {
            uiHandler.sendMessage(msg);
        }

    }

    /**
     * Scales the raw progress down by 10 for case 5. For example, 734 becomes 73, and 1050 becomes
     * 105, which case 5 then caps at 100. Integer division rounds down.
     */
    @Override
    public void onProgress(Object object) {
        SiteInfoBean bean = (SiteInfoBean) object;
        if (bean == null) {
            return;
        }
        int process = bean.getProgress() / 10;
        Message m = Message.obtain();
        m.getData().putInt("materialID", Integer.parseInt(bean.materialID));
        m.getData().putInt("process", process);
        m.what = 5;
        if (uiHandler != null) {
            uiHandler.sendMessage(m);
        }
    }

    /**
     * 加载素材列表
     */
    public final void loadMaterials() {
        // When offline, no thread is started. If nothing is listed, the no-data view is shown and
        // any swipe spinner is stopped.
        if (!NetworkStateCallback.connected) {
            if (adapter == null || adapter.getCount() == 0) {
                this.noDataLayout.setVisibility(View.VISIBLE);
                if (listView != null) {
                    listView.getSwipeToRefresh().setRefreshing(false);
                }
                ToastHelper.showToastRes(R.string.network_bad);
            }
            return;
        }
        // The request runs on a new thread. categoryType, nextStartId and loadMode are read when
        // the thread runs, not when loadMaterials is called, and the reply always reaches the UI
        // through uiHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject info = new JSONObject();
                    info.put("versionName", VideoEditorApplication.versionName);
                    info.put("versionCode", VideoEditorApplication.versionCode);
                    info.put("lang", VideoEditorApplication.lang);// 多语言标识
                    info.put("typeId", categoryType);// 主题分类
                    info.put("startId", nextStartId);// 起始位置
                    info.put(
                            "actionId",
                            "/soundClient/getSounds.htm?");// actionId
                    info.put("materialType", "4");
                    // Each request gets a fresh id from UniqueIdGenerator.
                    info.put("requestId", UniqueIdGenerator.generateId());
                    info.put("osType", 1);
                    String pkgName = VideoEditorApplication.packageName;
                    info.put("pkgName", pkgName);
                    String params = info.toString();
                    String actionUrl = "/soundClient/getSounds.htm?";
                    // fetchZone blocks this worker thread, takes the action path and the JSON
                    // body, and returns the raw reply. A null or empty reply counts as a failure.
                    String response = ServerApi.fetchZone(actionUrl, params);
                    if (response == null || response.equals("")) {
                        Logger.logError("MaterialSoundsActivity",
                                "获取失败,没有更新......");
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(2);
                        }
                    } else {
                        try {
                            // responseJson is written on the worker thread and parsed later on the
                            // main thread in cases 10 and 11. It stays set after a later failed
                            // call, so case 2 then keeps the existing list visible. A reply that
                            // does not parse clears it, so case 2 shows the no-data view when
                            // nothing is listed.
                            responseJson = response;
                            JSONObject json = new JSONObject(response);
                            // When the reply includes interface_url, it replaces the
                            // application-wide interfaceUrl.
                            if (json.has("interface_url")) {
                                VideoEditorApplication.interfaceUrl = json.getString("interface_url");
                            }

                            // nextStartId is updated before retCode is checked, so a reply with a
                            // failing code still moves the start position. A missing key makes
                            // getInt throw, which the inner catch turns into code 2.
                            nextStartId = json.getInt("nextStartId");
                            int retCode = json.getInt("retCode");
                            // retCode 1 means success. The branch then uses loadMode as it stands
                            // when the reply arrives: 0 routes to case 10 and any other value to
                            // case 11.
                            if (retCode == 1) {
                                if (loadMode == 0) {// 默认加载
                                    if (uiHandler != null) {
                                        uiHandler.sendEmptyMessage(10);
                                    }
                                } else {// 加载更多
                                    if (uiHandler != null) {
                                        uiHandler.sendEmptyMessage(11);
                                    }
                                }
                            } else {
                                Logger.logError("MaterialSoundsActivity",
                                        "获取失败,没有更新......");
                                if (uiHandler != null) {
                                    uiHandler.sendEmptyMessage(2);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            responseJson = null;
                            if (uiHandler != null) {
                                uiHandler.sendEmptyMessage(2);
                            }
                        }

                    }
                } catch (Exception e) {
                    // Any other exception, for example from building the request or from
                    // fetchZone, sends code 2 and leaves responseJson as it was.
                    e.printStackTrace();
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }

    /**
     * The reload button restarts paging from the first page and shows the dialog. When offline, it
     * shows a toast and sends no request.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_reload_material_list) {
            if (NetworkStateCallback.connected) {
                pageIndex = 1;
                progressDialog.show();
                nextStartId = 0;
                loadMode = 0;
                loadMaterials();
            } else {
                ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
            }
        }

    }

    /**
     * The toolbar's home arrow goes through onBackPressed, which finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * Releases the ad manager. It then empties and nulls all three handlers, so every callback and
     * worker post that checks for null has nowhere to deliver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        resourceManager.release();
        if (pendingHandler != null) {
            pendingHandler.removeCallbacksAndMessages(null);
            pendingHandler = null;
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        if (callbackHandler != null) {
            callbackHandler.removeCallbacksAndMessages(null);
            callbackHandler = null;
        }
    }

    /**
     * Whenever the screen pauses, it asks PlayService to stop playback through an explicit service
     * intent. The adapter is set in onCreate, so the check passes after creation.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            Intent intent = new Intent();
            intent.setClass(this.hostActivity, PlayService.class);
            intent.setAction("com.obsavel.videoeditor.ACTION_MEDIA_STOP_SERVICE");
            this.hostActivity.startService(intent);
        }
    }

    /**
     * Each resume installs this activity as the static PlayService.musicListener and as the
     * application's downloadListener. Whichever screen resumed last receives these callbacks.
     */
    @Override
    public void onResume() {
        super.onResume();
        PlayService.musicListener = MaterialSoundsActivity.this;
        VideoEditorApplication.getInstance().downloadListener = MaterialSoundsActivity.this;
    }

    /**
     * Refreshes the rows in case download state changed while the screen was hidden, then
     * registers the banner receiver. The receiver is paired with unregisterReceiver in onStop.
     */
    @Override
    public void onStart() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("ad_install_PRO");
        registerReceiver(adInstallReceiver, filter);
        super.onStart();
    }

    /**
     * Unregisters the receiver registered in onStart. The two calls must stay paired, because
     * unregistering a receiver that was never registered throws.
     */
    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(adInstallReceiver);
    }

    /**
     * Forwards the bean to case 6, which swaps the row's icons. The MediaPlayer argument is not
     * used.
     */
    @Override
    public void onMusicStarted(MediaPlayer mp, MusicInfoBean musicInfoBean) {

        Message msg = Message.obtain();
        msg.getData().putSerializable("musicInfoBean", musicInfoBean);
        msg.what = 6;
        if (uiHandler != null) {
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void onMusicChanged(MusicInfoBean musicInfoBean) {

    }

    /**
     * Result code 10 from a child screen is passed back to this activity's caller with the same
     * data, and this screen then closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10) {
            setResult(10, data);
            this.finish();
        }
    }


    /**
     * A separate handler for purchase and ad codes. Codes 0, 2, 3 and 5 set the subscription flag
     * to true. Code 4 broadcasts "ad_up" and hides the banner, but only when that flag is already
     * set. Returning false lets Handler.handleMessage run afterwards as well.
     */
    public Handler callbackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    UserPrefs.setGooglePlaySub(MaterialSoundsActivity.this.hostActivity, true);
                    break;
                case 2:
                    UserPrefs.setGooglePlaySub(MaterialSoundsActivity.this.hostActivity, true);
                    break;
                case 3:
                    UserPrefs.setGooglePlaySub(MaterialSoundsActivity.this.hostActivity, true);
                    break;
                case 4:
                    if (UserPrefs.getGooglePlaySub(MaterialSoundsActivity.this.hostActivity)) {
                        Logger.logDebug("googletest", "AD_UP_LIST_ITEM");
                        Intent up_intent = new Intent("ad_up");
                        sendBroadcast(up_intent);

                        adBannerLayout.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    UserPrefs.setGooglePlaySub(MaterialSoundsActivity.this.hostActivity, true);
                    break;
            }
            return false;
        }
    });

    /**
     * Pull-to-refresh resets paging to the first page and requests it without the dialog. When
     * offline, it stops the spinner and shows a toast.
     */
    @Override
    public void onRefresh() {
        if (NetworkStateCallback.connected) {
            pageIndex = 1;
            nextStartId = 0;
            loadMode = 0;
            loadMaterials();
        } else {
            if (listView != null) {
                listView.getSwipeToRefresh().setRefreshing(false);
            }
            ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);

        }
    }


}

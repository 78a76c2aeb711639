/*
 * Shows a server-backed, pageable list of music materials, plays a preview of a tapped track in a
 * dialog, and reflects download and playback progress on the matching list rows. loadMaterials
 * sends a JSON request on a worker thread, stores the raw reply in response and the next cursor in
 * startId, then posts message 10 (replace the list), 11 (append a page) or 2 (failure) to the
 * main-thread handler. The handler parses the reply, prefixes resource URLs, clears "new" flags
 * for items the local DAO already holds, may insert an ad placeholder, and refreshes the adapter.
 * Download and music callbacks pack their data into Bundles and post to the same handler, which
 * finds row views by a tag prefix plus the material id. Callers must set pageIndex, startId and
 * appendMode before calling loadMaterials, and onResume registers the activity as the download and
 * music listener.
 */
package com.obsavel.videoeditor.activity;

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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VSCommunityUtils;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.melvetor.danmaku.helper.SystemUtility;

import app.material2.MusicMaterialAdapter;
import app.ads.channel.ResetAdChannel;
import app.ads.material.MaterialAdProvider;
import analytics3.DebugLog;
import app.data.MusicMaterialDao;
import app.download.DownloadCallback;
import app.download.StorageUtils;
import app.util3.AdManager;
import app.util3.MusicSettingDialog;
import app.util3.NetworkStateCallback;
import app.listeners.MaterialBannerClickListener2;
import app.listeners.MaterialMusicDismissListener;
import app.listeners.MaterialMusicDismissListener2;
import app.listeners.MusicBannerCloseListener;
import app.listeners.MusicPreviewListener;
import app.listeners.MusicSelectClickListener;
import app.listeners.MusicVolumeListener;
import app.listeners.TaggedViewFinder;
import app.music.MusicCallback;
import app.export2.UserPrefs;
import app.refresh.RefreshListener;
import app.material.update.ServerApi;
import app.state.ActivityUtil;
import app.capture.ui.Logger;
import app.capture.ui.ResizableDialog;
import app.capture.ui.ToastHelper;
import app.capture.ui.WheelProgressDialog;
import app.util.CommonUtils;
import app.util.FileUtils;

/**
 * 音乐素材界面
 */
public class MaterialMusicActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, DownloadCallback,
        MusicMaterialAdapter.MaterialActionListener, RefreshListener, MusicCallback {
    private static final String TAG = "MaterialMusicActivity";

    {
        new Handler();
    }

    public SuperListview listView;
    public RelativeLayout noDataLayout;
    public int categoryType;
    public Activity activity;
    public MusicMaterialAdapter adapter;
    /**
     * Items parsed from the latest first-page reply; message 11 appends each later page to it, and
     * onItemClick reads the tapped entry from it by list position.
     */
    public ArrayList<Material> materials;
    /**
     * Items parsed from the latest append reply only; message 11 adds them to both materials and
     * the adapter's list.
     */
    public ArrayList<Material> moreMaterials;
    public MusicMaterialDao materialDbHelper;
    /**
     * Raw JSON body, written by the worker thread before it posts message 10 or 11. The handler
     * parses this field instead of a message payload, and whether it is empty decides if messages
     * 2 and 10 show the no-data layout.
     */
    public String response;
    /**
     * Chosen in loadMaterials from tagFrom; if tagFrom matches none of the three known values, it
     * keeps whatever value it last had.
     */
    public String urlPath;
    /**
     * Paging cursor sent to the server. Fresh loads reset it to 0, and each reply that parses
     * replaces it with that reply's nextStartId.
     */
    public int startId = 0;
    /**
     * Read only by onLoadMore, to judge whether the loaded item count fills the pages requested so
     * far.
     */
    public int pageSize = 50;
    public Dialog dialog;
    public Button reloadButton;
    public Toolbar toolbar;
    public boolean pushOpen = false;
    public String categoryTitle;
    public int showAddIcon = 0;
    public WheelProgressDialog loadingDialog;
    /**
     * Count of pages requested. Fresh loads reset it to 1, onLoadMore increments it before each
     * append, and message 10 sets it back to 1.
     */
    public int pageIndex = 1;
    /**
     * Sort order sent as orderType: the "new" menu item sets 2, which is also the default, and the
     * "hot" item sets 1.
     */
    public int orderType = 2;
    /**
     * 0 makes the worker post message 10, which replaces the list; 1 makes it post 11, which
     * appends. The worker reads it only after the network call returns, so it must be set before
     * loadMaterials is called.
     */
    public int appendMode;
    /**
     * Picks the endpoint and the id parameter name in loadMaterials. A push-opened screen is
     * forced to the category endpoint. If the intent had no extras this stays null, so
     * tagFrom.equals throws inside the worker and the outer catch turns that into message 2.
     */
    public String tagFrom;
    public String tagName;
    /**
     * Created when the activity is constructed on the main thread. Every UI change caused by the
     * network thread and by download or playback callbacks is routed through this handler, keyed
     * by msg.what.
     */
    public Handler handler = new Handler() {
        // Finds row views by a tag prefix plus the material id, so a row that is not currently on
        // screen is simply skipped through the null checks. A return inside a case ends handling
        // of that message early.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = null;
            switch (msg.what) {
                // Load failure. response holds the text of the last reply that had a body, so a
                // reply whose retCode is not 1 still hides the no-data layout. Otherwise the
                // layout shows only while the adapter is empty. The network toast is shown in
                // every branch.
                case 2:
                    dismissLoadingDialog(MaterialMusicActivity.this);
                    if (null != response && !"".equals(response)) {
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        if (null == adapter || adapter.getCount() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                        }
                    }
                    ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    break;
                // Download error posted by onError2. It refreshes the rows, sets the row's play
                // icon to the pause image, and then explains the likely cause: not enough free
                // storage first, and no network second.
                case 3:
                    bundle = msg.getData();
                    SiteInfoBean item = (SiteInfoBean) bundle.getSerializable("item");
                    if (null == item) {
                        return;
                    }
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                    if (null != listView) {
                        ImageView view = (ImageView) listView
                                .findViewWithTag("play" + item.materialID);
                        if (null != view) {
                            view.setVisibility(View.VISIBLE);
                            view.setImageResource(R.drawable.ic_store_pause);
                        }
                    }


                    // Compares free storage with the bytes still missing; for example, fileSize
                    // 5,000,000 and downloadLength 2,000,000 need 3,000,000 available, or the
                    // storage-full toast is shown.
                    if (StorageUtils.getSdcardAvailableSize() < (item.fileSize - item.downloadLength)) {
                        ToastHelper.showToastResGravity(R.string.download_sd_full_fail, -1, 0);
                        return;
                    }

                    if (!NetworkStateCallback.connected) {
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                        return;
                    }

                    break;
                // Download finished, posted by onFinish. The row icon becomes the finish image
                // when categoryType is 0 and the add image for any other category, then the
                // adapter is redrawn.
                case 4:
                    bundle = msg.getData();
                    int materialID = bundle.getInt("materialID");
                    if (null != listView) {
                        ImageView iv = (ImageView) TaggedViewFinder.findViewByTagAndIndex("play", materialID, listView);
                        if (null != iv) {
                            iv.setVisibility(View.VISIBLE);
                            if (categoryType == 0) {
                                iv.setImageResource(R.drawable.ic_store_finish);
                            } else {
                                iv.setImageResource(R.drawable.ic_store_add);
                            }
                        }
                    } else {
                        Logger.logError(TAG, "gv_album_list为空");
                    }
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    } else {
                        Logger.logError(TAG, "albumGridViewAdapter为空");

                    }
                    break;
                // Download progress posted by onProgress. Values above 100 are clamped. A value of
                // 0 is ignored, so the pie view never moves back to empty from this path.
                case 5:
                    bundle = msg.getData();

                    int mid = bundle.getInt("materialID");
                    int process = bundle.getInt("process");
                    if (process > 100) {
                        process = 100;
                    }
                    if (null == listView) {
                        return;
                    }
                    if (process != 0) {
                        ProgressPieView mProgressPieView = (ProgressPieView) TaggedViewFinder
                                .findViewByTagAndIndex("process", mid, listView);
                        if (mProgressPieView != null) {
                            mProgressPieView.setProgress(process);
                        }
                    }
                    break;
                // Playback started. The duration is filled in only while the end label still shows
                // the "--:--" placeholder, and buffering is applied only when it lies within
                // 0..100. The row then switches from the tag group to the time row and the playing
                // icon.
                case 6:
                    bundle = msg.getData();
                    MusicInfoBean musicInfoBean = (MusicInfoBean) bundle.getSerializable("musicInfoBean");
                    if (null != musicInfoBean && listView != null) {
                        TextView tv_loading = (TextView) listView.findViewWithTag("tv_loading" + musicInfoBean.getMaterialID());
                        TextView tv_end = (TextView) listView.findViewWithTag("tv_end" + musicInfoBean.getMaterialID());
                        SeekBar seekBar = (SeekBar) listView.findViewWithTag("seekbar" + musicInfoBean.getMaterialID());
                        TextView tv_tag_group = (TextView) listView.findViewWithTag("tv_tag_group" + musicInfoBean.getMaterialID());
                        RelativeLayout rl_time = (RelativeLayout) listView.findViewWithTag("rl_time" + musicInfoBean.getMaterialID());
                        ImageView sound_icon = (ImageView) listView.findViewWithTag("sound_icon" + musicInfoBean.getMaterialID());
                        ImageView sound_play_icon = (ImageView) listView.findViewWithTag("sound_play_icon" + musicInfoBean.getMaterialID());
                        if (null != tv_end && "--:--".equals(tv_end.getText().toString())) {
                            tv_end.setText(SystemUtility.getTimeMinSecNoMilliFormt(musicInfoBean.getMusic_duration()));
                        }
                        if (null != tv_loading && tv_loading.getVisibility() == View.VISIBLE) {
                            tv_loading.setText(getString(R.string.playing_music_preview_time));
                        }
                        if (null != seekBar) {
                            if (musicInfoBean.getMusic_buffering_progress() >= 0 && musicInfoBean.getMusic_buffering_progress() <= 100) {
                                seekBar.setSecondaryProgress(musicInfoBean.getMusic_buffering_progress());
                            }
                        }
                        if (tv_tag_group != null) {
                            tv_tag_group.setVisibility(View.GONE);
                        }
                        if (rl_time != null) {
                            rl_time.setVisibility(View.VISIBLE);
                        }
                        if (sound_icon != null) {
                            sound_icon.setVisibility(View.GONE);
                        }
                        if (sound_play_icon != null) {
                            sound_play_icon.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // Playback progress update. A progress of 0 changes nothing, so the row keeps its
                // previous display until a non-zero value arrives.
                case 7:
                    bundle = msg.getData();
                    MusicInfoBean musicbean = (MusicInfoBean) bundle.getSerializable("musicInfoBean");
                    if (null != musicbean && listView != null) {
                        TextView tv_start = (TextView) listView.findViewWithTag("tv_start" + musicbean.getMaterialID());
                        TextView tv_end = (TextView) listView.findViewWithTag("tv_end" + musicbean.getMaterialID());
                        TextView tv_tag_group = (TextView) listView.findViewWithTag("tv_tag_group" + musicbean.getMaterialID());
                        RelativeLayout rl_time = (RelativeLayout) listView.findViewWithTag("rl_time" + musicbean.getMaterialID());
                        ImageView sound_icon = (ImageView) listView.findViewWithTag("sound_icon" + musicbean.getMaterialID());
                        ImageView sound_play_icon = (ImageView) listView.findViewWithTag("sound_play_icon" + musicbean.getMaterialID());
                        if (musicbean.getMusic_progress() != 0) {
                            SeekBar seekBar = (SeekBar) listView.findViewWithTag("seekbar" + musicbean.getMaterialID());
                            if (null != seekBar) {
                                seekBar.setProgress(musicbean.getMusic_progress());
                            }
                            int musicDuration = musicbean.getMusic_duration();
                            // Elapsed time comes from the percentage: a duration of 200 at
                            // progress 25 gives 200 * 25 / 100 = 50. Multiplying first keeps
                            // integer division from cutting the result to 0.
                            int pCurrentTime = musicDuration * musicbean.getMusic_progress() / 100;
                            String money = SystemUtility.getTimeMinSecNoMilliFormt(pCurrentTime);
                            if (null != tv_start) {
                                tv_start.setText(money);
                            }
                            if (null != tv_end) {
                                tv_end.setText(SystemUtility.getTimeMinSecNoMilliFormt(musicbean.getMusic_duration()));
                            }
                            if (tv_tag_group != null) {
                                tv_tag_group.setVisibility(View.GONE);
                            }
                            if (rl_time != null) {
                                rl_time.setVisibility(View.VISIBLE);
                            }
                            if (sound_icon != null) {
                                sound_icon.setVisibility(View.GONE);
                            }
                            if (sound_play_icon != null) {
                                sound_play_icon.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                // Selected track changed: the row goes back to its idle look, with the tag group
                // visible, the time row hidden, the start label at 00:00, the seek bar at 0 and
                // the sound icon visible. The id is unboxed with no null check, so any sender of 8
                // must put "material_id".
                case 8:
                    bundle = msg.getData();
                    int music_id = (Integer) bundle.getSerializable("material_id");
                    if (null == listView) {
                        return;
                    }
                    TextView tv_tag_group = (TextView) TaggedViewFinder.findViewByTagAndIndex("tv_tag_group", music_id, listView);
                    RelativeLayout rl_time = (RelativeLayout) TaggedViewFinder.findViewByTagAndIndex("rl_time", music_id, listView);
                    ImageView sound_icon = (ImageView) TaggedViewFinder.findViewByTagAndIndex("sound_icon", music_id, listView);
                    ImageView sound_play_icon = (ImageView) TaggedViewFinder.findViewByTagAndIndex("sound_play_icon", music_id, listView);
                    TextView tv_start = (TextView) TaggedViewFinder.findViewByTagAndIndex("tv_start", music_id, listView);
                    if (tv_tag_group != null) {
                        tv_tag_group.setVisibility(View.VISIBLE);
                    }
                    if (rl_time != null) {
                        rl_time.setVisibility(View.GONE);
                    }
                    if (tv_start != null) {
                        tv_start.setText("00:00");
                    }
                    SeekBar seekBar = (SeekBar) TaggedViewFinder.findViewByTagAndIndex("seekbar", music_id, listView);
                    if (null != seekBar) {
                        seekBar.setProgress(0);
                    }
                    if (sound_icon != null) {
                        sound_icon.setVisibility(View.VISIBLE);
                    }
                    if (sound_play_icon != null) {
                        // The cast assumes the icon holds an AnimationDrawable; the animation is
                        // stopped before the icon is hidden so it does not keep running on a
                        // hidden view.
                        AnimationDrawable animationDrawable = (AnimationDrawable) sound_play_icon.getDrawable();
                        animationDrawable.stop();
                        sound_play_icon.setVisibility(View.GONE);
                    }
                    break;
                // Same idle reset as case 8, but it returns early when there is no "material_id".
                // onMusicRemoved sends 9 with only "musicInfoBean", so its messages stop at this
                // check; onProgressChanged2 supplies the id.
                case 9:
                    if (null == msg.getData() || listView == null) {
                        return;
                    }
                    if (null == msg.getData().getSerializable("material_id")) {
                        return;
                    }
                    int musicid = (Integer) msg.getData().getSerializable("material_id");
                    TextView tv_tags = (TextView) TaggedViewFinder.findViewByTagAndIndex("tv_tag_group", musicid, listView);
                    RelativeLayout relayout_time = (RelativeLayout) TaggedViewFinder.findViewByTagAndIndex("rl_time", musicid, listView);
                    ImageView img_sound_icon = (ImageView) TaggedViewFinder.findViewByTagAndIndex("sound_icon", musicid, listView);
                    ImageView img_sound_play_icon = (ImageView) TaggedViewFinder.findViewByTagAndIndex("sound_play_icon", musicid, listView);
                    TextView txt_start = (TextView) TaggedViewFinder.findViewByTagAndIndex("tv_start", musicid, listView);
                    if (tv_tags != null) {
                        tv_tags.setVisibility(View.VISIBLE);
                    }
                    if (null != txt_start) {
                        txt_start.setText("00:00");
                    }
                    if (relayout_time != null) {
                        relayout_time.setVisibility(View.GONE);
                    }
                    SeekBar seek = (SeekBar) TaggedViewFinder.findViewByTagAndIndex("seekbar", musicid, listView);
                    if (null != seek) {
                        seek.setProgress(0);
                    }
                    if (img_sound_icon != null) {
                        img_sound_icon.setVisibility(View.VISIBLE);
                    }
                    if (img_sound_play_icon != null) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) img_sound_play_icon.getDrawable();
                        animationDrawable.stop();
                        img_sound_play_icon.setVisibility(View.GONE);
                    }
                    break;
                // First-page result, also posted by adUpReceiver. An empty response leaves the
                // current list untouched and returns after the no-data and toast handling.
                case 10:
                    dismissLoadingDialog(MaterialMusicActivity.this);
                    if (null != response && !"".equals(response)) {
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        if (null == adapter || adapter.getCount() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            ToastHelper.showToastRes(R.string.network_bad);
                        }
                        return;
                    }
                    Gson gsons = new Gson();
                    final MaterialResult result = gsons.fromJson(response, MaterialResult.class);
                    String resourceUrl = result.getResource_url();
                    // The new list created here is replaced at once by the list Gson built.
                    materials = new ArrayList<Material>();
                    materials = result.getMateriallist();


                    // 给相关数据填充网络地址
                    for (int i = 0; i < materials.size(); i++) {
                        materials.get(i).setMaterial_icon(resourceUrl
                                + materials.get(i).getMaterial_icon());
                        materials.get(i).setMaterial_pic(resourceUrl
                                + materials.get(i).getMaterial_pic());

                        // A material already stored in the DAO has been seen before, so its "new"
                        // badge is cleared before display.
                        Material mMusic = materialDbHelper.getMusicMaterial(materials.get(i)
                                .getId());
                        if (mMusic != null) {
                            materials.get(i).setIs_new(0);
                        }
                    }

                    StorageUtils.refreshMaterialStates(materials);

                    // An ad row is inserted only when ads are allowed, an ad has loaded and there
                    // are at least 2 items. Its index is random in 1..size for 2 or 3 items and in
                    // 1..4 otherwise; for example, size 3 with a random value of 0.9 gives
                    // (int)(2.7 + 1) = 3, which appends at the end.
                    if (!ActivityUtil.isAdDisabled(activity)) {
                        if (MaterialAdProvider.INSTANCE.isLoaded && materials.size() >= 2) {
                            int pos;
                            if (materials.size() <= 3) {
                                pos = (int) ((Math.random() * materials.size()) + 1);
                            } else {
                                pos = (int) ((Math.random() * 4) + 1);
                            }
                            // The placeholder carries only adType 1, and the adapter's list then
                            // holds one more entry than the parsed page.
                            Material musicMaterial = new Material();
                            musicMaterial.setAdType(1);
                            materials.add(pos, musicMaterial);
                        }
                    }
                    // Every branch hides the banner. The branches differ only in that a
                    // MATERIAL_BANNER_SHOW event is logged when the user has no pro download or
                    // subscription and the list is non-empty.
                    if (VideoEditorApplication.isProAppChannel()) {
                        if (UserPrefs.getVideoshowProDownloadSuccess(activity)) {
                            adBannerView.setVisibility(View.GONE);
                        } else {
                            if (materials.size() <= 0) {
                                adBannerView.setVisibility(View.GONE);
                            } else {
                                CommonUtils.logPair("MATERIAL_BANNER_SHOW", "music");
                                adBannerView.setVisibility(View.GONE);

                            }
                        }
                    } else {
                        if (UserPrefs.getGooglePlaySub(BaseActivity.currentActivityContext)) {
                            adBannerView.setVisibility(View.GONE);
                        } else {
                            if (materials.size() <= 0) {
                                adBannerView.setVisibility(View.GONE);

                            } else {
                                CommonUtils.logPair("MATERIAL_BANNER_SHOW", "music");
                                adBannerView.setVisibility(View.GONE);
                            }
                        }
                    }

                    // The adapter list is cleared even when the new page is empty, so an empty
                    // successful reply empties the screen.
                    pageIndex = 1;
                    adapter.materialList.clear();
                    if (materials != null && materials.size() > 0) {
                        adapter.materialList.addAll(materials);
                        adapter.notifyDataSetChanged();
                    }
                    listView.hideMoreProgress();
                    break;
                // Appended page. There is no empty check here because the worker posts 11 only
                // after the reply parsed with retCode 1.
                case 11:
                    dismissLoadingDialog(MaterialMusicActivity.this);
                    Gson gson = new Gson();
                    MaterialResult results = gson.fromJson(response, MaterialResult.class);
                    String addressUrl = results.getResource_url();
                    moreMaterials = new ArrayList<Material>();
                    moreMaterials = results.getMateriallist();
                    for (int i = 0; i < moreMaterials.size(); i++) {
                        moreMaterials.get(i).setMaterial_icon(addressUrl
                                + moreMaterials.get(i).getMaterial_icon());
                        moreMaterials.get(i).setMaterial_pic(addressUrl
                                + moreMaterials.get(i).getMaterial_pic());

                        Material mMusic = materialDbHelper.getMusicMaterial(moreMaterials.get(i)
                                .getId());
                        if (mMusic != null) {
                            moreMaterials.get(i).setIs_new(0);
                        }
                    }

                    StorageUtils.refreshMaterialStates(moreMaterials);

                    // Keeps materials holding every page loaded since the last first-page load.
                    materials.addAll(moreMaterials);
                    if (moreMaterials != null) {
                        List<Material> adapterList = adapter.materialList;
                        if (adapterList == null) {
                            // When the adapter has no list yet, it takes moreMaterials itself, so
                            // the adapter and this field share one list object.
                            adapter.materialList = moreMaterials;
                            adapter.notifyDataSetChanged();
                        } else {
                            adapterList.addAll(moreMaterials);
                            Logger.logError("MaterialMusicAdapter", "setList() materialLst.size()" + adapter.materialList.size());
                            adapter.notifyDataSetChanged();
                        }
                    }
                    listView.hideMoreProgress();
                    break;
            }
        }
    };
    /**
     * Passed to MusicSettingDialog; defaults to "editor_mode_pro" when the extra is missing.
     */
    public String editorMode;

    {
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
                        if (UserPrefs.getGooglePlaySub(activity)) {
                            Logger.logDebug("googletest", "AD_UP_LIST_ITEM");
                            Intent intent = new Intent("ad_up");
                            sendBroadcast(intent);
                        }
                        break;
                    case 5:
                        UserPrefs.setGooglePlaySub(activity, true);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Registered in onStart for two install actions and unregistered in onDestroy. Only an intent
     * whose action is "ad_up" does anything: it replays message 10 from the stored response
     * without a new request, and hides the banner.
     */
    public BroadcastReceiver adUpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug("test", "Shareactity has reached ");
            String action = intent.getAction();
            if (action.equals("ad_up")) {
                handler.sendEmptyMessage(10);
                adBannerView.setVisibility(View.GONE);
            }
        }
    };
    public RelativeLayout adBannerView;
    /**
     * Guards onItemClick so only one preview dialog opens at a time. onPause also stores in it
     * whether the player was running, so that onResume can restart playback.
     */
    public boolean playing;
    /**
     * Shared instance from AdManager.getInstance(); each onItemClick replaces its progress
     * callback, and onDestroy releases it.
     */
    public AdManager musicPlayer;

    /**
     * called once the activity is created for the first time
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the launch extras, builds the toolbar, list, adapter and loading dialog, and
        // starts the first load when the network is up. Without extras, every option keeps its
        // field default.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_material_music);

        activity = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pushOpen = bundle.getBoolean("pushOpen");
            categoryType = bundle.getInt("category_type");
            if (pushOpen) {
                tagFrom = "materialMusicCategory";
            } else {
                tagFrom = bundle.getString("material_music_tag_from", "");
            }
            categoryTitle = bundle.getString("categoryTitle", "");
            tagName = bundle.getString("tag_name", "");
            showAddIcon = bundle.getInt("is_show_add_icon", 0);
            editorMode = bundle.getString("editor_mode", "editor_mode_pro");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(categoryTitle);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_black);


        listView = (SuperListview) findViewById(R.id.lv_music_list_material);
        listView.setRefreshListener(this);
        listView.setRefreshingColor(getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorAccent));
        listView.moreListener = this;
        // Makes the list call onLoadMore when the last item comes into view.
        listView.loadMoreThreshold = 1;
        listView.getList().setSelector(R.drawable.listview_select);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata_material);
        reloadButton = (Button) findViewById(R.id.btn_reload_material_list);
        // DAO of music materials already seen; it decides which rows keep the "new" badge and
        // stores a row when it is tapped.
        materialDbHelper = new MusicMaterialDao(this, 0);
        adapter = new MusicMaterialAdapter(this, pushOpen, showAddIcon, this, materialDbHelper, tagName, categoryTitle);
        listView.setAdapter(adapter);
        reloadButton.setOnClickListener(this);

        loadingDialog = WheelProgressDialog.show(this);
        // The user can cancel the loading dialog with back, but a touch outside it does nothing.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);

        // The first load runs only while the adapter is empty; offline, the no-data layout and a
        // toast are shown instead.
        if (NetworkStateCallback.connected) {
            noDataLayout.setVisibility(View.GONE);
            if (null == adapter || adapter.getCount() == 0) {
                startId = 0;
                pageIndex = 1;
                loadingDialog.show();
                appendMode = 0;
                loadMaterials(orderType);
            }
        } else {
            if (null == adapter || adapter.getCount() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                ToastHelper.showToastRes(R.string.network_bad);
            }
        }

        // Looked up after the load has started, which works because the handler only touches
        // adBannerView in a message processed on the main thread after onCreate returns.
        adBannerView = (RelativeLayout) findViewById(R.id.rl_ad_banner_view);
        adBannerView.setOnClickListener(new MaterialBannerClickListener2(MaterialMusicActivity.this));
        ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setOnClickListener(new MusicBannerCloseListener(MaterialMusicActivity.this));

        musicPlayer = AdManager.getInstance();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_material_music_activity, menu);
        return true;
    }

    /**
     * Both sort choices restart paging from the first page with the new order, and message 10 then
     * replaces the list. The parent sort item only logs the tap.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.action_sort) {
            DebugLog.log("TAG_SORT_CLICK");
            return true;
        }
        if (id == R.id.action_sort_sub_by_new) {
            DebugLog.log("TAG_SORT_NEW_CLICK");
            orderType = 2;
            pageIndex = 1;
            startId = 0;
            appendMode = 0;
            loadingDialog.show();
            loadMaterials(orderType);
            return true;
        }
        if (id == R.id.action_sort_sub_by_hot) {
            DebugLog.log("TAG_SORT_HOT_CLICK");
            orderType = 1;
            pageIndex = 1;
            startId = 0;
            appendMode = 0;
            loadingDialog.show();
            loadMaterials(orderType);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sorting is offered only when a tag name was passed in.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (TextUtils.isEmpty(tagName)) {
            menu.findItem(R.id.action_sort).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    // 页面返回逻辑
    @Override
    public void onBackPressed() {
        // Ends the screen directly without setting a result.
        finish();
    }

    /**
     * The reload button restarts paging from page 1 with the current order; offline it shows only
     * a toast.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_reload_material_list) {
            if (NetworkStateCallback.connected) {
                pageIndex = 1;
                loadingDialog.show();
                startId = 0;
                appendMode = 0;
                loadMaterials(orderType);
            } else {
                ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
            }
        }
    }

    /**
     * Swipe refresh reloads page 1 without the loading dialog. Offline, the refresh spinner is
     * stopped here, because no reply will arrive to end it.
     */
    @Override
    public void onRefresh() {
        if (NetworkStateCallback.connected) {
            pageIndex = 1;
            startId = 0;
            appendMode = 0;
            loadMaterials(orderType);
        } else {
            if (listView != null) {
                listView.getSwipeToRefresh().setRefreshing(false);
            }
            ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
        }
    }

    /**
     * Ignored while a preview is already marked as playing. It clears the "new" badge through the
     * DAO, builds the preview dialog and wires its buttons and seek bar to listener objects, then
     * starts playback.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        if (playing) {
            return;
        }

        // 更新NEW
        Material material = adapter.materialList.get(position);
        if (material.getIs_new() == 1) {
            materialDbHelper.saveMusicMaterial(material);
            material.setIs_new(0);
            adapter.notifyDataSetChanged();
        }

        final Material mMusic;
        // The dialog's track is read from materials at the same position that was used for the
        // adapter's list.
        mMusic = materials.get(position);

        // 音乐播放器显示
        playing = true;
        final ResizableDialog playMusicDialog = new ResizableDialog(this, R.style.fade_dialog_style);
        View playMusicView = LayoutInflater.from(this).inflate(R.layout.dialog_play_music, null);
        TextView tvMusicTitle = (TextView) playMusicView.findViewById(R.id.tv_music_title);
        final TextView tvLoadingTip = (TextView) playMusicView.findViewById(R.id.tv_loading);
        Button btClose = (Button) playMusicView.findViewById(R.id.bt_close);
        final TextView tvStart = (TextView) playMusicView.findViewById(R.id.tv_start);
        TextView tvEnd = (TextView) playMusicView.findViewById(R.id.tv_end);
        SeekBar seekBar = (SeekBar) playMusicView.findViewById(R.id.progressbar);
        final Button btPlay = (Button) playMusicView.findViewById(R.id.bt_play);

        playMusicDialog.setContentView(playMusicView);
        playMusicDialog.setCanceledOnTouchOutside(false);
        playMusicDialog.setOnDismissListener(new MaterialMusicDismissListener(this));

        tvMusicTitle.setText(mMusic.getMaterial_name());
        tvStart.setText(SystemUtility.getTimeMinSecNoMilliFormt(0));

        btClose.setOnClickListener(new MaterialMusicDismissListener2(this, playMusicDialog));
        btPlay.setOnClickListener(new MusicSelectClickListener(this, btPlay));
        seekBar.setOnSeekBarChangeListener(new MusicVolumeListener(this, btPlay));
        // Each new preview replaces the player's single progress callback, so only the newest
        // dialog receives updates.
        musicPlayer.progressCallback = new MusicPreviewListener(this, playMusicDialog, tvStart, seekBar, tvEnd, tvLoadingTip);

        Logger.logInfo(null, "音乐远程地址：" + mMusic.getMaterial_pic());
        String materialPath = mMusic.getMusicPath();
        // A downloaded file plays from disk, with the second argument false and no loading tip.
        // Otherwise the remote URL in material_pic plays with true and the loading tip is shown.
        if (FileUtils.fileExists(materialPath)) {
            musicPlayer.play(materialPath, false);
            tvLoadingTip.setVisibility(View.GONE);
        } else {
            musicPlayer.play(mMusic.getMaterial_pic(), true);
            tvLoadingTip.setVisibility(View.VISIBLE);
        }
        btPlay.setSelected(true);
        playMusicDialog.show();
    }

    /**
     * Asks for another page only when the items loaded fill the pages requested so far. For
     * example, 50 items with pageSize 50 and pageIndex 1 gives 1 >= 1, so page 2 is requested; 73
     * items with pageIndex 2 gives 1 >= 2, so loading stops.
     */
    @Override
    public void onLoadMore(int totalItemCount, int lastItem, int page) {
        if (totalItemCount / pageSize >= pageIndex) {
            if (NetworkStateCallback.connected) {
                pageIndex = pageIndex + 1;
                listView.showMoreProgress();
                appendMode = 1;
                loadMaterials(orderType);
            } else {
                ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                listView.hideMoreProgress();
            }
        } else {
            listView.hideMoreProgress();
        }
    }

    /**
     * Offline, it shows the no-data state only when the list is empty and returns. Online, it
     * builds the request on a new thread and reports back only through handler messages, because
     * the request blocks.
     */
    public final void loadMaterials(final int orderType) {
        if (!NetworkStateCallback.connected) {
            if (null == adapter || adapter.getCount() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                if (listView != null) {
                    listView.getSwipeToRefresh().setRefreshing(false);
                }
                ToastHelper.showToastRes(R.string.network_bad);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject parameter = new JSONObject();
                    parameter.put("versionName", VideoEditorApplication.versionName);
                    parameter.put("versionCode", VideoEditorApplication.versionCode);
                    parameter.put("lang", VideoEditorApplication.lang);

                    // Both tag sources query by tagId on the tag endpoint, while the category
                    // source uses typeId on the category endpoint.
                    if (tagFrom.equals("materialMusicAllTag")) {
                        parameter.put("tagId", categoryType);
                        urlPath = "/musicClient/getMusicsByTag.htm?";
                    } else if (tagFrom.equals("materialMusicHeaderTag")) {
                        parameter.put("tagId", categoryType);
                        urlPath = "/musicClient/getMusicsByTag.htm?";
                    } else if (tagFrom.equals("materialMusicCategory")) {
                        parameter.put("typeId", categoryType);
                        urlPath = "/musicClient/getMusics.htm?";
                    }

                    parameter.put("startId", startId);
                    // actionId is always the category path, whichever endpoint was chosen.
                    parameter.put("actionId", "/musicClient/getMusics.htm?");
                    parameter.put("pkgName", VideoEditorApplication.packageName);
                    parameter.put("osType", "1");
                    parameter.put("materialType", "7");
                    parameter.put("screenResolution", VideoEditorApplication.screenWidth + "*" + VideoEditorApplication.screenHeight);
                    parameter.put("requestId", VSCommunityUtils.getRequestID());
                    parameter.put("orderType", orderType);
                    String postData = parameter.toString();
                    // A null or empty reply counts as failure and posts message 2.
                    String response = ServerApi.fetchZone(urlPath, postData);
                    if (null == response || response.equals("")) {
                        Logger.logError(TAG, "获取失败,没有更新......");
                        handler.sendEmptyMessage(2);
                        return;
                    }
                    try {
                        // The reply is stored before it is parsed, so even a reply that later
                        // fails the retCode check leaves response non-empty.
                        MaterialMusicActivity.this.response = response;
                        final JSONObject response1 = new JSONObject(response);
                        if (response1.has("interface_url")) {
                            VideoEditorApplication.interfaceUrl = response1.getString("interface_url");
                        }
                        // startId advances before retCode is checked. A missing key makes getInt
                        // throw JSONException, which posts message 2.
                        startId = response1.getInt("nextStartId");
                        int retCode = response1.getInt("retCode");
                        if (retCode == 1) {
                            // appendMode is read here, after the request has finished, so it is
                            // the value set by the most recent caller.
                            if (appendMode == 0) {
                                handler.sendEmptyMessage(10);
                            } else {
                                handler.sendEmptyMessage(11);
                            }
                        } else {
                            Logger.logError(
                                    TAG, "获取失败,没有更新......");
                            handler.sendEmptyMessage(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * Result code 10 from a child screen is passed up with the same data, and this screen closes.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10) {
            setResult(10, data);
            finish();
        }
    }

    //下载完成
    @Override
    public void onFinish(Object object) {
        // Download completion callback. It resets the bean's downloaded length and posts message 4
        // with the numeric material id so the row shows its finished icon.
        Logger.logError(TAG, "updateFinish");
        SiteInfoBean contentInfos = (SiteInfoBean) object;
        Logger.logError(TAG, "materialID" + contentInfos.materialID);
        Logger.logError(TAG, "bean.sFileName" + contentInfos.sFileName);
        Logger.logError(TAG, "bean.sFilePath" + contentInfos.sFilePath);
        Logger.logError(TAG, "bean.materialOldVerCode"
                + contentInfos.materialOldVerCode);
        Logger.logError(TAG, "bean.materialVerCode"
                + contentInfos.materialVerCode);
        Logger.logError(TAG, "bean.fileSize" + contentInfos.fileSize);
        Logger.logError(TAG, "filePath" + contentInfos.sFilePath
                + File.separator + contentInfos.sFileName);
        String zipName = contentInfos.sFileName;
        final String zipPath = contentInfos.sFilePath;
        Logger.logError(TAG, "filePath" + zipPath + File.separator + zipName);
        Logger.logError(TAG, "zipPath" + zipPath);
        Logger.logError(TAG, "zipName" + zipName);

        Logger.logError(TAG, "解压完成状态");
        contentInfos.downloadLength = 0;
        // 这里进行状态刷新
        Bundle bd = new Bundle();
        bd.putInt("materialID", Integer.parseInt(contentInfos.materialID));

        Message msg = Message.obtain();
        msg.setData(bd);
        msg.what = 4;
        handler.sendMessage(msg);
    }

    /**
     * unregisterReceiver throws when the receiver is not registered, so the call is wrapped. The
     * shared player is released after the activity is torn down.
     */
    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(adUpReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        musicPlayer.release();
    }


    /**
     * Download error callback, synchronized on the activity. It sets the bean's state to 6 and
     * posts message 3 with the bean; case 3 does not read the message text stored in the Bundle.
     */
    @Override
    public synchronized void onError2(Exception e, String msg, Object object) {
        Logger.logError(TAG, "updateProcess(Exception e, String msg,Object object)");
        Logger.logError(TAG, "msg为" + msg);
        SiteInfoBean bean = null;
        bean = (SiteInfoBean) object;
        if (null == bean) {
            return;
        }
        Logger.logError(TAG, "bean.materialID为" + bean.materialID);
        Logger.logError(TAG, "bean.state为" + bean.state);
        bean.state = 6;
        Bundle bd = new Bundle();
        bd.putString("msg", msg);
        bd.putSerializable("item", bean);
        Message ms = Message.obtain();
        ms.setData(bd);
        ms.what = 3;
        handler.sendMessage(ms);
    }

    /**
     * Opens the music settings dialog for the chosen row; when a track is chosen, result code 1
     * and the dialog's data are returned to the caller and this screen closes.
     */
    @Override
    public void onMaterialAction(MusicMaterialAdapter adapter, Material iconItem) {
        new MusicSettingDialog(MaterialMusicActivity.this,
                iconItem,
                new MusicSettingDialog.OnMusicChosenListener() {
                    @Override
                    public void onMusicChosen(Intent data) {
                        setResult(1, data);
                        finish();
                    }
                }, editorMode).show();
    }

    /**
     * Records whether the preview was playing before pausing it, so onResume can restart it. When
     * an adapter exists, the stop action is sent to PlayService through startService.
     */
    @Override
    public void onPause() {
        super.onPause();
        playing = musicPlayer.isPlaying();
        musicPlayer.pause();
        if (adapter != null) {
            Intent intent1 = new Intent();
            intent1.setClass(activity, PlayService.class);
            intent1.setAction("com.obsavel.videoeditor.ACTION_MEDIA_STOP_SERVICE");
            activity.startService(intent1);
            activity.startService(intent1);
        }
    }

    /**
     * Makes this activity the process-wide target for download and playback callbacks; whichever
     * screen resumed last receives them. Playback restarts only if it was running at pause.
     */
    @Override
    public void onResume() {
        super.onResume();

        VideoEditorApplication.getInstance().downloadListener = MaterialMusicActivity.this;
        PlayService.musicListener = MaterialMusicActivity.this;
        if (playing) {
            musicPlayer.startPlay();
        }
    }

    /**
     * Scales the bean's progress by 10 for the pie view: 730 becomes 73, while 1050 becomes 105
     * and is clamped to 100 in case 5.
     */
    @Override
    public void onProgress(Object object) {
        SiteInfoBean bean = (SiteInfoBean) object;
        if (null == bean) {
            return;
        }
        int process = bean.getProgress() / 10;
        // 更新进度
        Message ms = handler.obtainMessage();
        ms.getData().putInt("materialID", Integer.parseInt(bean.materialID));
        ms.getData().putInt("process", process);
        ms.what = 5;
        handler.sendMessage(ms);
    }

    /**
     * Posts message 9 with the id, which resets that row to idle.
     */
    @Override
    public void onProgressChanged2(int selectedMusicId) {
        Message message = Message.obtain();
        message.getData().putInt("material_id", selectedMusicId);
        message.what = 9;
        handler.sendMessage(message);

    }

    /**
     * Posts message 6 so the row shows its duration, buffering and playing icon.
     */
    @Override
    public void onMusicStarted(MediaPlayer mp, MusicInfoBean musicInfoBean) {
        Message ms = handler.obtainMessage();
        ms.getData().putSerializable("musicInfoBean", musicInfoBean);
        ms.what = 6;
        handler.sendMessage(ms);

    }

    /**
     * Posts message 7, the periodic progress update for the playing row.
     */
    @Override
    public void onMusicAdded(MusicInfoBean musicInfoBean) {
        Message hs = handler.obtainMessage();
        hs.getData().putSerializable("musicInfoBean", musicInfoBean);
        hs.what = 7;
        handler.sendMessage(hs);

    }

    /**
     * Posts message 9 with only the bean, so case 9 finds no "material_id" and returns without
     * changes.
     */
    @Override
    public void onMusicRemoved(MusicInfoBean musicInfoBean) {
        Message ms = Message.obtain();
        ms.getData().putSerializable("musicInfoBean", musicInfoBean);
        ms.what = 9;
        handler.sendMessage(ms);

    }

    /**
     * Intentionally empty; track changes need no row update here.
     */
    @Override
    public void onMusicChanged(MusicInfoBean musicInfoBean) {

    }

    /**
     * Posts message 8 so the row of the given id returns to its idle look.
     */
    @Override
    public void onPositionChanged(int selectedMusicId) {
        Message ms = Message.obtain();
        ms.what = 8;
        ms.getData().putInt("material_id", selectedMusicId);
        handler.sendMessage(ms);

    }

    //停止加载
    public static void dismissLoadingDialog(MaterialMusicActivity mAcrivity) {
        //停止加载
        if (mAcrivity.loadingDialog != null && mAcrivity.loadingDialog.isShowing()) {
            // Dismisses only a showing dialog, and skips the dismiss when the activity is
            // finishing or destroyed.
            if (mAcrivity.activity != null && !mAcrivity.activity.isFinishing()
                    && !VideoEditorApplication.isActivityDestroyed(mAcrivity.activity)) {
                mAcrivity.loadingDialog.dismiss();
            }
        }
    }

    /**
     * Redraws the rows so download states changed while stopped become visible, and registers the
     * ad receiver before the superclass start.
     */
    @Override
    public void onStart() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        IntentFilter filter = new IntentFilter();
        //注册广播
        filter.addAction("ad_install_material");
        filter.addAction("ad_install_PRO");
        registerReceiver(adUpReceiver, filter);
        super.onStart();

    }
}

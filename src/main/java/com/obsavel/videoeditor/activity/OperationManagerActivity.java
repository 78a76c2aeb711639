/*
 * Shows the materials of one operation page: a header with a poster and three horizontal lists for
 * theme, effect and text-style items sits above a list of music items that can be previewed in a
 * dialog. On create it either parses JSON cached in the "user_info" preferences, when the stored
 * cache code matches CacheConfig, or requests the page from the server, whose reply arrives in
 * VideoShowActionApiCallBake. Parsing fills four material lists that are shared with the handler
 * and the click code. Most UI changes from loading, downloads and music playback arrive as
 * numbered Messages in musicMaterialListHandler, which finds the affected row views by tag.
 * onResume registers this activity as the application's download listener and as PlayService's
 * music listener, so those callbacks reach it only from then on.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.OperationRequestParam;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.MusicInfoBean;
import com.obsavel.videoeditor.gsonentity.OperationMaterialResult;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.music.PlayService;
import com.obsavel.videoeditor.view.ProgressPieView;

import java.io.File;
import java.util.ArrayList;

import org.melvetor.danmaku.helper.SystemUtility;

import app.listeners.MusicItemViewFinder;
import app.listeners.ViewFinder;
import app.listeners.OperationDismissListener;
import app.listeners.OperationDismissClickListener;
import app.listeners.OperationToggleListener;
import app.listeners.ButtonSeekListener;
import app.listeners.MusicPreviewListener2;

import app.material2.MaterialTextStyleAdapter;
import app.material2.MaterialEffectAdapter;
import app.material2.MaterialThemeAdapter2;
import app.material2.MusicMaterialAdapter;

import app.util3.MusicSettingDialog;
import app.util3.NetworkStateCallback;
import app.util3.BitmapLoader;
import app.util3.AdManager;

import app.data.ThemeHistoryDao;
import app.data.HistoryDao;
import app.data.MusicMaterialDao;
import app.data.MaterialHistoryDao;

import app.capture.ui.WheelProgressDialog;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.ResizableDialog;

import app.download.DownloadCallback;
import app.download.StorageUtils;

import app.music.MusicCallback;

import app.util.CommonUtils;
import app.util.FileUtils;

import app.material.update.CacheConfig;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 *
 * 运营管理界面
 *
 */

public class OperationManagerActivity extends BaseActivity implements View.OnClickListener, VSApiInterFace, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, DownloadCallback, MusicMaterialAdapter.MaterialActionListener, MusicCallback {

    /**
     * Music rows live here, and the header view is added as the list's first item, so onItemClick
     * shifts positions by getHeaderViewsCount() before indexing the adapter.
     */
    public ListView musicListView;
    public RelativeLayout noDataLayout;
    /**
     * Set to this instance in onCreate and used as the Context for preferences, history stores,
     * adapters and the play service.
     */
    public Activity activity;
    public Button reloadButton;
    public Toolbar toolbar;
    public SwipeRefreshLayout refreshLayout;
    public MusicMaterialAdapter musicAdapter;
    /**
     * Created in onCreate so both load paths can hide it later through dismissLoadingDialog; the
     * reload button shows it again.
     */
    public WheelProgressDialog loadingDialog;

    /**
     * Obtained at the end of onCreate, so onItemClick, onPause and onResume depend on onCreate
     * having finished; each preview replaces its progressCallback.
     */
    public AdManager musicPlayer;
    /**
     * Has two roles: onItemClick sets it to true to stop a second preview dialog from opening, and
     * onPause overwrites it with the player's state so onResume restarts playback only if audio
     * was playing.
     */
    public boolean wasPlaying;

    public View headView;
    public RecyclerView themeListView;
    public RecyclerView effectListView;
    public RecyclerView textStyleListView;

    public TextView selectThemeText;
    public TextView selectEffectText;
    public TextView selectTextStyleText;
    public TextView selectMusicText;

    /**
     * Passed unchanged to MusicSettingDialog in onMaterialAction.
     */
    public String editorMode = "editor_mode_pro";
    /**
     * History stores that parseMaterialList consults to clear is_new; the first three are also
     * handed to the header adapters.
     */
    public ThemeHistoryDao themeDataHelper;
    public HistoryDao fxDataHelper;
    public MaterialHistoryDao subtitleDataHelper;
    public MusicMaterialDao musicDataHelper;

    /**
     * The id, name and poster URL come from the launching Intent; the id defaults to 0 when the
     * extra is absent and is sent as the request's material operation id.
     */
    public int operationId;
    public String operationName;
    public String operationUrl;
    /**
     * Raw page JSON, set from the cache in onCreate or from the server reply; parseMaterialList
     * reads it and handler case 2 checks whether it is empty.
     */
    public String operationListJson;
    public DisplayImageOptions displayOptions;
    public ImageView posterView;
    
    /**
     * Each parseMaterialList call replaces these with the lists Gson produced, and any of them may
     * be null when the JSON lacks that category; case 10 copies them into the adapters.
     */
    public ArrayList<Material> themeMaterials;
    public ArrayList<Material> fxMaterials;
    public ArrayList<Material> subtitleMaterials;
    public ArrayList<Material> musicMaterials;

    public MaterialThemeAdapter2 themeAdapter;
    public MaterialEffectAdapter effectAdapter;
    public MaterialTextStyleAdapter textStyleAdapter;

    private Handler handler = new Handler();
    @SuppressLint("HandlerLeak")
    public Handler musicMaterialListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SiteInfoBean siteInfoBean = null;
            // msg.what picks the update: 5 download progress, 2 load failure, 4 download finished,
            // 3 download error, 6 and 7 preview state of a music row, 8 and 9 reset of a music
            // row, 10 data ready.
            switch (msg.what) {
                case 5:
                    // Values come from onProgress, which has already divided the raw progress by
                    // ten.
                    int materialID1 = msg.getData().getInt("materialID");
                    int process2 = msg.getData().getInt("process");
                    int materialType = msg.getData().getInt("materialType");

                    // Clamps the value so a pie never overfills: a raw progress of 1050 arrives as
                    // 105 and is shown as 100.
                    process2 = process2 > 100 ? 100 : process2;
                    // Type 7 rows are in the ListView and are found through ViewFinder by tag
                    // prefix and id; the other types are in RecyclerViews whose views carry tags
                    // such as "process" + 42, i.e. "process42".
                    if (materialType == 7) {
                        ListView listView = musicListView;
                        // Zero progress is skipped, so the pie keeps its previous value.
                        if (listView != null && process2 != 0) {
                            ProgressPieView ppv = (ProgressPieView) ViewFinder.findViewByTagWithIndex("process",
                                    materialID1, listView);
                            if (null != ppv) {
                                ppv.setProgress(process2);
                            }
                        }
                    } else {
                        RecyclerView listView;
                        // Types 5 and 14 go to the theme row, 10 to effects, and 8 or 11 to text
                        // styles; any other type breaks out of the switch without a UI change.
                        if (materialType == 5 || materialType == 14) {
                            listView = themeListView;
                        } else if (materialType == 10) {
                            listView = effectListView;
                        } else if (materialType == 8 || materialType == 11) {
                            listView = textStyleListView;
                        } else {
                            break;
                        }
                        if (listView != null && process2 != 0) {
                            // findViewWithTag searches only views that are currently attached, so
                            // a row scrolled off screen gets no update from this message.
                            ProgressPieView ppv = (ProgressPieView) listView.findViewWithTag("process" + materialID1);
                            if (null != ppv) {
                                ppv.setProgress(process2);
                            }
                        }
                    }

                    break;
                case 2:
                    // Load failure: hides the header and stops the loading dialog and the refresh
                    // spinner before choosing which layout to show.
                    headView.setVisibility(View.GONE);
                    dismissLoadingDialog();
                    refreshLayout.setRefreshing(false);
                    // With no JSON at all, the no-data layout appears only if the music adapter is
                    // also empty, so rows already on screen stay; when JSON exists but failed to
                    // parse, the no-data layout stays hidden.
                    if (operationListJson == null || operationListJson.equals("")) {
                        if (musicAdapter != null && musicAdapter.getCount() != 0) {
                            noDataLayout.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                    // The network warning is shown on every path of this case.
                    ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    break;
                case 4:// 下载之后在music list中存在的形式
                    // Sent by onFinish. The row's play button changes to the finished icon, or to
                    // the add icon for theme types 5 and 14, and the adapter for that type is
                    // notified.
                    int materialID = msg.getData().getInt("materialID");
                    int materialType2 = msg.getData().getInt("materialType");
                    if (materialType2 == 7) {
                        CommonUtils.logPair("OPER_PAGE_DOWNLOAD", "音乐");
                        if (musicListView != null) {
                            ImageView button = (ImageView) ViewFinder.findViewByTagWithIndex("play", materialID,
                                    musicListView);
                            if (null != button) {
                                button.setVisibility(View.VISIBLE);
                                button.setImageResource(R.drawable.ic_store_finish);
                            }
                        }
                        if (musicAdapter != null) {
                            musicAdapter.notifyDataSetChanged();
                        }
                    } else if (materialType2 == 5 || materialType2 == 14) {
                        CommonUtils.logPair("OPER_PAGE_DOWNLOAD", "主题");
                        if (themeListView != null) {
                            ImageView button = themeListView.findViewWithTag("play" + materialID);
                            if (null != button) {
                                button.setVisibility(View.VISIBLE);
                                button.setImageResource(R.drawable.ic_store_add);
                            }
                        }
                        if (themeAdapter != null) {
                            themeAdapter.notifyDataSetChanged();
                        }
                    } else if (materialType2 == 10) {
                        CommonUtils.logPair("OPER_PAGE_DOWNLOAD", "特效");
                        if (effectListView != null) {
                            ImageView button = effectListView.findViewWithTag("play" + materialID);
                            if (null != button) {
                                button.setVisibility(View.VISIBLE);
                                button.setImageResource(R.drawable.ic_store_finish);
                            }
                        }
                        if (effectAdapter != null) {
                            effectAdapter.notifyDataSetChanged();
                        }
                    } else if (materialType2 == 8 || materialType2 == 11) {
                        CommonUtils.logPair("OPER_PAGE_DOWNLOAD", "字幕特效");
                        if (textStyleListView != null) {
                            ImageView button = textStyleListView.findViewWithTag("play" + materialID);
                            if (null != button) {
                                button.setVisibility(View.VISIBLE);
                                button.setImageResource(R.drawable.ic_store_finish);
                            }
                        }
                        if (textStyleAdapter != null) {
                            textStyleAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 3:
                    // Sent by onError2 with the item whose state it set; a bundle without an item
                    // ends handling at once.
                    siteInfoBean = (SiteInfoBean) msg.getData().getSerializable("item");
                    if (null == siteInfoBean) {
                        return;
                    }
                    // For the list matching the item's type, the adapter is notified and the row's
                    // play button changes to the pause icon.
                    if (siteInfoBean.materialType == 7) {
                        if (musicAdapter != null) {
                            musicAdapter.notifyDataSetChanged();
                        }
                        if (musicListView != null) {
                            ImageView button = (ImageView) musicListView.findViewWithTag("play" + siteInfoBean.materialID);
                            if (null != button) {
                                button.setVisibility(View.VISIBLE);
                                button.setImageResource(R.drawable.ic_store_pause);
                            }
                        }
                    } else if (siteInfoBean.materialType == 5 || siteInfoBean.materialType == 14) {
                        if (themeAdapter != null) {
                            themeAdapter.notifyDataSetChanged();
                        }
                        if (themeListView != null) {
                            ImageView button = (ImageView) themeListView.findViewWithTag("play" + siteInfoBean.materialID);
                            if (button != null) {
                                button.setVisibility(View.VISIBLE);
                                button.setImageResource(R.drawable.ic_store_pause);
                            }
                        }
                    } else if (siteInfoBean.materialType == 10) {
                        if (effectAdapter != null) {
                            effectAdapter.notifyDataSetChanged();
                        }
                        if (effectListView != null) {
                            ImageView button = (ImageView) effectListView.findViewWithTag("play" + siteInfoBean.materialID);
                            if (button != null) {
                                button.setVisibility(View.VISIBLE);
                                button.setImageResource(R.drawable.ic_store_pause);
                            }
                        }
                    } else if (siteInfoBean.materialType == 8 || siteInfoBean.materialType == 11) {
                        if (textStyleAdapter != null) {
                            textStyleAdapter.notifyDataSetChanged();
                        }
                        if (textStyleListView != null) {
                            ImageView button = (ImageView) textStyleListView.findViewWithTag("play" + siteInfoBean.materialID);
                            if (button != null) {
                                button.setVisibility(View.VISIBLE);
                                button.setImageResource(R.drawable.ic_store_pause);
                            }
                        }
                    }

                    // Free space is compared with the bytes still missing: fileSize 5000 with
                    // downloadLength 2000 needs at least 3000 available, or the storage-full toast
                    // is shown and the network check is skipped.
                    if (StorageUtils.getSdcardAvailableSize() < (siteInfoBean.fileSize - siteInfoBean.downloadLength)) {
                        ToastHelper.showToastResGravity(R.string.download_sd_full_fail, -1, 0);
                        return;
                    }
                    // The network toast is reached only when space is enough and the connectivity
                    // flag is false.
                    if (!NetworkStateCallback.connected) {
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    }
                    break;
                case 6:// 更新UI正在准备播放音乐
                    // Sent by onMusicStarted. Each row view is looked up from the bean through
                    // MusicItemViewFinder with its own name prefix, and any of them may be null
                    // when the row is not on screen.
                    final MusicInfoBean musicInfoBean2 = (MusicInfoBean) msg.getData().getSerializable("musicInfoBean");
                    if (musicInfoBean2 != null && musicListView != null) {
                        TextView tv_loading = (TextView) MusicItemViewFinder.findItemView(musicInfoBean2, new StringBuilder("tv_loading"), musicListView);
                        TextView tv_end = (TextView) MusicItemViewFinder.findItemView(musicInfoBean2, new StringBuilder("tv_end"), musicListView);
                        SeekBar seekbar = (SeekBar) MusicItemViewFinder.findItemView(musicInfoBean2, new StringBuilder("seekbar"), musicListView);
                        TextView tv_tag_group = (TextView) MusicItemViewFinder.findItemView(musicInfoBean2, new StringBuilder("tv_tag_group"), musicListView);
                        RelativeLayout rl_time = (RelativeLayout) MusicItemViewFinder.findItemView(musicInfoBean2, new StringBuilder("rl_time"), musicListView);
                        ImageView sound_icon = (ImageView) MusicItemViewFinder.findItemView(musicInfoBean2, new StringBuilder("sound_icon"), musicListView);
                        ImageView sound_play_icon = (ImageView) MusicItemViewFinder.findItemView(musicInfoBean2, new StringBuilder("sound_play_icon"), musicListView);
                        if (tv_end != null) {
                            // The end time is filled only while it still shows the placeholder, so
                            // a value set earlier is not rewritten.
                            if ("--:--".equals(tv_end.getText().toString())) {
                                String music_duration = SystemUtility.getTimeMinSecNoMilliFormt(musicInfoBean2.getMusic_duration());
                                tv_end.setText(music_duration);
                            }
                        }
                        if (tv_loading != null) {
                            if (tv_loading.getVisibility() == View.VISIBLE) {
                                tv_loading.setText(getString(R.string.playing_music_preview_time));
                            }
                        }

                        if (seekbar != null) {
                            // Buffering values outside 0 to 100 are ignored, not clamped.
                            if (musicInfoBean2.getMusic_buffering_progress() >= 0 && musicInfoBean2.getMusic_buffering_progress() <= 100) {
                                seekbar.setSecondaryProgress(musicInfoBean2.getMusic_buffering_progress());
                            }
                        }
                        // Swaps the tag group for the time bar and the static sound icon for the
                        // animated one, which marks the row as playing.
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
                case 7:// 更新UI当前正在播放音乐
                    // Sent by onMusicAdded with the current playback state of the bean.
                    final MusicInfoBean musicInfoBean = (MusicInfoBean) msg.getData().getSerializable("musicInfoBean");
                    if (musicInfoBean != null && musicListView != null) {
                        TextView tv_start = (TextView) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("tv_start"), musicListView);
                        TextView tv_end_ = (TextView) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("tv_end"), musicListView);
                        TextView tv_tag_group_ = (TextView) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("tv_tag_group"), musicListView);
                        RelativeLayout rl_time = (RelativeLayout) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("rl_time"), musicListView);
                        ImageView sound_icon_ = (ImageView) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("sound_icon"), musicListView);
                        ImageView sound_play_icon_ = (ImageView) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("sound_play_icon"), musicListView);

                        // A progress of 0 leaves the row untouched, so times already shown are not
                        // reset.
                        if (musicInfoBean.getMusic_progress() != 0) {
                            SeekBar seekbar = (SeekBar) MusicItemViewFinder.findItemView(musicInfoBean, new StringBuilder("seekbar"), musicListView);
                            if (seekbar != null) {
                                seekbar.setProgress(musicInfoBean.getMusic_progress());
                            }
                            int mDuration = musicInfoBean.getMusic_duration();
                            // Elapsed time is the percent times the duration over 100 in integer
                            // arithmetic: progress 25 with duration 240000 gives 60000, which is
                            // then formatted.
                            String strProgress = SystemUtility.getTimeMinSecNoMilliFormt(musicInfoBean.getMusic_progress() * mDuration / 100);
                            if (tv_start != null) {
                                tv_start.setText(strProgress);
                            }
                            if (tv_end_ != null) {
                                String music_duration = SystemUtility.getTimeMinSecNoMilliFormt(musicInfoBean.getMusic_duration());
                                tv_end_.setText(music_duration);
                            }
                            if (tv_tag_group_ != null) {
                                tv_tag_group_.setVisibility(View.GONE);
                            }
                            if (rl_time != null) {
                                rl_time.setVisibility(View.VISIBLE);
                            }
                            if (sound_icon_ != null) {
                                sound_icon_.setVisibility(View.GONE);
                            }
                            if (sound_play_icon_ != null) {
                                sound_play_icon_.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case 8:// 停止或者重新播放播放
                    // Sent by onPositionChanged with the position under material_id; the row whose
                    // tag index matches it goes back to its idle look.
                    int material_id2 = (int) msg.getData().getSerializable("material_id");

                    // Without the list there is nothing to reset, and returning also skips the
                    // rest of handleMessage.
                    if (musicListView == null) {
                        return;
                    }
                    TextView tv_tag_group = (TextView) ViewFinder.findViewByTagWithIndex("tv_tag_group", material_id2,
                            musicListView);
                    RelativeLayout rl_time = (RelativeLayout) ViewFinder.findViewByTagWithIndex("rl_time",
                            material_id2, musicListView);
                    ImageView sound_icon = (ImageView) ViewFinder.findViewByTagWithIndex("sound_icon", material_id2,
                            musicListView);
                    ImageView sound_play_icon = (ImageView) ViewFinder.findViewByTagWithIndex("sound_play_icon",
                            material_id2, musicListView);
                    TextView tv_start = (TextView) ViewFinder.findViewByTagWithIndex("tv_start", material_id2,
                            musicListView);
                    if (tv_tag_group != null) {
                        tv_tag_group.setVisibility(View.VISIBLE);
                    }
                    if (rl_time != null) {
                        rl_time.setVisibility(View.GONE);
                    }
                    if (tv_start != null) {
                        tv_start.setText("00:00");
                    }
                    SeekBar seekbar = (SeekBar) ViewFinder.findViewByTagWithIndex("seekbar", material_id2, musicListView);
                    if (seekbar != null) {
                        seekbar.setProgress(0);
                    }
                    if (sound_icon != null) {
                        sound_icon.setVisibility(View.VISIBLE);
                    }
                    if (sound_play_icon != null) {
                        // The drawable must be an AnimationDrawable or the cast throws; it is
                        // stopped before the icon is hidden so the frame animation does not keep
                        // running.
                        AnimationDrawable animationDrawable = (AnimationDrawable) sound_play_icon.getDrawable();
                        animationDrawable.stop();
                        sound_play_icon.setVisibility(View.GONE);
                    }
                    break;
                case 9:
                    // The same reset as case 8, but it runs only when the bundle carries a
                    // material_id, which onProgressChanged2 supplies.
                    if (musicListView != null && msg.getData() != null && msg.getData().getSerializable("material_id") != null) {
                        int material_id = (int) msg.getData().getSerializable("material_id");
                        TextView tv_tag_group_ = (TextView) ViewFinder.findViewByTagWithIndex("tv_tag_group",
                                material_id, musicListView);
                        RelativeLayout rl_time_ = (RelativeLayout) ViewFinder.findViewByTagWithIndex("rl_time", material_id,
                                musicListView);
                        ImageView sound_icon_ = (ImageView) ViewFinder.findViewByTagWithIndex("sound_icon", material_id,
                                musicListView);
                        ImageView sound_play_icon_ = (ImageView) ViewFinder.findViewByTagWithIndex("sound_play_icon",
                                material_id, musicListView);
                        TextView tv_start_ = (TextView) ViewFinder.findViewByTagWithIndex("tv_start", material_id,
                                musicListView);

                        if (tv_tag_group_ != null) {
                            tv_tag_group_.setVisibility(View.VISIBLE);
                        }

                        if (tv_start_ != null) {
                            tv_start_.setText("00:00");
                        }

                        if (rl_time_ != null) {
                            rl_time_.setVisibility(View.GONE);
                        }

                        SeekBar seekbar_ = (SeekBar) ViewFinder.findViewByTagWithIndex("seekbar", material_id,
                                musicListView);
                        if (seekbar_ != null) {
                            seekbar_.setProgress(0);
                        }

                        if (sound_icon_ != null) {
                            sound_icon_.setVisibility(View.VISIBLE);
                        }

                        if (sound_play_icon_ != null) {
                            AnimationDrawable animationDrawable = (AnimationDrawable) sound_play_icon_.getDrawable();
                            animationDrawable.stop();
                            sound_play_icon_.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 10:
                    // Data ready, from the cache path or a parsed reply: shows the header, loads
                    // the poster from operationUrl and stops both progress indicators.
                    headView.setVisibility(View.VISIBLE);
                    VideoEditorApplication.getInstance().displayImage(operationUrl, posterView, displayOptions);
                    dismissLoadingDialog();
                    refreshLayout.setRefreshing(false);
                    // This check runs before the music list below is refilled, so it looks at the
                    // new music list rather than at what the adapter held before this message.
                    if (musicMaterials == null || musicMaterials.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.VISIBLE);

                        ToastHelper.showToastRes(R.string.network_bad);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                    // A category with items replaces its adapter's list and notifies; an empty or
                    // null category hides its title and list, and its adapter's list is left as it
                    // was.
                    if (themeMaterials != null && themeMaterials.size() > 0) {
                        themeAdapter.materialList.clear();
                        if (themeMaterials != null && themeMaterials.size() > 0) {
                            themeAdapter.materialList.addAll(themeMaterials);
                            Logger.logInfo("MaterialThemeHeaderAdapter", "setList() materialLst.size()" + themeAdapter.materialList.size());
                            themeAdapter.notifyDataSetChanged();
                        }
                    } else {
                        selectThemeText.setVisibility(View.GONE);
                        themeListView.setVisibility(View.GONE);
                    }
                    if (fxMaterials != null && fxMaterials.size() > 0) {
                        effectAdapter.materialList.clear();
                        if (fxMaterials != null && fxMaterials.size() > 0) {
                            effectAdapter.materialList.addAll(fxMaterials);
                            Logger.logInfo("MaterialEffectHeaderAdapter", "setList() materialLst.size()" + effectAdapter.materialList.size());
                            effectAdapter.notifyDataSetChanged();
                        }
                    } else {
                        selectEffectText.setVisibility(View.GONE);
                        effectListView.setVisibility(View.GONE);
                    }
                    if (subtitleMaterials != null && subtitleMaterials.size() > 0) {
                        textStyleAdapter.materialList.clear();
                        if (subtitleMaterials != null && subtitleMaterials.size() > 0) {
                            textStyleAdapter.materialList.addAll(subtitleMaterials);
                            Logger.logInfo("MaterialTextStyleHeaderAdapter", "setList() materialLst.size()" + textStyleAdapter.materialList.size());
                            textStyleAdapter.notifyDataSetChanged();
                        }
                    } else {
                        selectTextStyleText.setVisibility(View.GONE);
                        textStyleListView.setVisibility(View.GONE);
                    }
                    // The music adapter's list is cleared on every pass of this case, so an empty
                    // result leaves it empty.
                    musicAdapter.materialList.clear();
                    if (musicMaterials != null && musicMaterials.size() > 0) {
                        musicAdapter.materialList.addAll(musicMaterials);
                        musicAdapter.notifyDataSetChanged();
                    }

                    // Saving the current cache code here, after the lists are shown, is what makes
                    // onCreate accept the stored JSON next time.
                    SharedPreferences preferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    int code = CacheConfig.materialOperationCacheCode;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("operation_cache_code", code);
                    editor.commit();
                    break;
                default:
                    break;
            }

        }
    };

    // 后台返回数据回调
    @Override
    public void VideoShowActionApiCallBake(String url, int actionId, String msg) {
        // Reply to the request sent by requestMaterialList. Only the operation-page URL with
        // actionId 1 counts as success; any other URL or action just stops the loading indicators
        // and hides the header.
        Logger.logError("AppStoreFragment", String.format("actionID = %d and msg = %s", actionId, msg));
        if (url.equals("/materialOperationClient/getOperationPageMaterialData.htm")&&actionId == 1) {
            try {
                // The JSON is parsed before it is stored, so a reply that makes Gson throw jumps
                // to the catch, is never written to preferences, and message 2 reports the
                // failure.
                operationListJson = msg;
                parseMaterialList();
                SharedPreferences preferences =activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                String operation=operationListJson;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("operation_list",operation);
                editor.commit();
                // Message 10 then moves the parsed lists into the adapters on the handler's
                // thread.
                musicMaterialListHandler.sendEmptyMessage(10);
            } catch (Exception e) {
                e.printStackTrace();
                musicMaterialListHandler.sendEmptyMessage(2);
            }

        }else{
            dismissLoadingDialog();
            refreshLayout.setRefreshing(false);
            headView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // True here means a preview dialog is already open, so further clicks are ignored.
        if(wasPlaying)
            return;
        // Subtracts the header count: with the one header, position 0 is the header and gives -1,
        // and position 3 gives index 2.
        final int index = position - musicListView.getHeaderViewsCount();
        if (index < 0)
            return;
        final Material material = musicAdapter.materialList.get(index);
        // Clicking a new item stores it in the music history and clears its flag, the same flag
        // parseMaterialList clears for items already in history.
        if (material.getIs_new() == 1) {
            musicDataHelper.saveMusicMaterial(material);
            material.setIs_new(0);
            musicAdapter.notifyDataSetChanged();
        }

        // Uses the same index as the adapter list, which case 10 filled from musicMaterials in the
        // same order.
        final Material musicMaterial = musicMaterials.get(index);
        // Set before the dialog is shown so a quick second click cannot open another preview.
        wasPlaying = true;

        final ResizableDialog playDialog = new ResizableDialog(this, R.style.fade_dialog_style);
        LayoutInflater inflater = LayoutInflater.from(this);
        View playView = inflater.inflate(R.layout.dialog_play_music, null);
        TextView tv_music_title = (TextView) playView.findViewById(R.id.tv_music_title);
        TextView tv_loading = (TextView) playView.findViewById(R.id.tv_loading);
        Button bt_close = (Button) playView.findViewById(R.id.bt_close);
        TextView tv_start = (TextView) playView.findViewById(R.id.tv_start);
        TextView tv_end = (TextView) playView.findViewById(R.id.tv_end);
        SeekBar seekbar = (SeekBar) playView.findViewById(R.id.progressbar);
        Button bt_play = (Button) playView.findViewById(R.id.bt_play);
        playDialog.setContentView(playView);
        // Touches outside the dialog do not close it.
        playDialog.setCanceledOnTouchOutside(false);
        playDialog.setOnDismissListener(new OperationDismissListener(this));

        tv_music_title.setText(musicMaterial.getMaterial_name());
        tv_start.setText(SystemUtility
                .getTimeMinSecNoMilliFormt(0));
        bt_close.setOnClickListener(new OperationDismissClickListener(this, playDialog));
        bt_play.setOnClickListener(new OperationToggleListener(this, bt_play));
        seekbar.setOnSeekBarChangeListener(new ButtonSeekListener(this, bt_play));

        // The player reports progress to a listener bound to this dialog's views; each click
        // installs a new one in place of the last.
        musicPlayer.progressCallback = new MusicPreviewListener2(this, playDialog,
                tv_start, seekbar, tv_end, tv_loading);
        Logger.logInfo(null,"音乐远程地址："+musicMaterial.getMaterial_pic());
        // A local file that exists is played with the loading label hidden; otherwise the address
        // in material_pic is passed with true as the second argument and the loading label is
        // shown.
        String filePath = musicMaterial.getMusicPath();
        if(FileUtils.fileExists(filePath)) {
            musicPlayer.play(filePath, false);
            tv_loading.setVisibility(View.GONE);
        } else {
            musicPlayer.play(musicMaterial.getMaterial_pic(), true);
            tv_loading.setVisibility(View.VISIBLE);
        }
        // The play button starts selected because play has already been called.
        bt_play.setSelected(true);
        playDialog.show();


    }

    @Override
    public void onProgress(Object materialObject) {

        // The object must be a SiteInfoBean or the cast throws; a null item is ignored.
        SiteInfoBean item = (SiteInfoBean) materialObject;
        if (null == item) {
            return;
        }
        // Integer division by ten: 853 becomes 85. materialID must be a decimal integer string or
        // parseInt throws.
        int process = item.getProgress() / 10;
        // obtainMessage binds the message to this handler and reuses pooled Message objects.
        Message m = musicMaterialListHandler.obtainMessage();
        m.getData().putInt("materialID", Integer.parseInt(item.materialID));
        m.getData().putInt("process", process);
        m.getData().putInt("materialType", item.materialType);
        m.what = 5;
        musicMaterialListHandler.sendMessage(m);
    }

    @Override
    public synchronized void onError2(Exception e, String msg, Object materialObject) {

        // Synchronized on the activity, so error callbacks update items one at a time.
        Logger.logError("MaterialMusicActivity", "updateProcess(Exception e, String msg,Object object)");
        Logger.logError("MaterialMusicActivity", "msg为" + msg);
        SiteInfoBean item = (SiteInfoBean) materialObject;
        if (null == item) {
            return;
        }
        Logger.logError("MaterialMusicActivity", "bean.materialID为" + item.materialID);
        Logger.logError("MaterialMusicActivity", "bean.state为" + item.state);
        // Sets the item's state to 6 before handing it to case 3, which updates the row and shows
        // the space or network warning.
        item.state = 6;
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putSerializable("item", item);
        Message message = Message.obtain();
        message.setData(bundle);
        message.what = 3;
        musicMaterialListHandler.sendMessage(message);
    }
    /**
     * 下载完成回调
     */
    @Override
    public void onFinish(Object materialObject) {

        Logger.logError("MaterialMusicActivity", "updateFinish");
        SiteInfoBean item = (SiteInfoBean) materialObject;
        Logger.logError("MaterialMusicActivity", "materialID" + item.materialID);
        Logger.logError("MaterialMusicActivity", "bean.sFileName" + item.sFileName);
        Logger.logError("MaterialMusicActivity", "bean.sFilePath" + item.sFilePath);
        Logger.logError("MaterialMusicActivity", "bean.materialOldVerCode" + item.materialOldVerCode);
        Logger.logError("MaterialMusicActivity", "bean.materialVerCode" + item.materialVerCode);
        Logger.logError("MaterialMusicActivity", "bean.fileSize" + item.fileSize);
        Logger.logError("MaterialMusicActivity", "filePath" + item.sFilePath + File.separator + item.sFileName);
        String zipName = item.sFileName;
        String zipPath = item.sFilePath;
        String filePath = zipPath + File.separator + zipName;
        Logger.logError("MaterialMusicActivity", "filePath" + filePath);
        Logger.logError("MaterialMusicActivity", "zipPath" + zipPath);
        Logger.logError("MaterialMusicActivity", "zipName" + zipName);
        Logger.logError("MaterialMusicActivity", "解压完成状态");
        // After this reset, case 3's space check for the item would require the whole fileSize.
        item.downloadLength = 0;
        Bundle bundle = new Bundle();
        // The id is parsed to int because case 4 reads it as an int to find the row's button by
        // tag.
        bundle.putInt("materialID", Integer.parseInt(item.materialID));
        bundle.putInt("materialType", item.materialType);
        Message message = Message.obtain();
        message.setData(bundle);
        message.what = 4;
        musicMaterialListHandler.sendMessage(message);
    }

    @Override
    public void onProgressChanged2(int percent) {

        // The value is sent under the material_id key, so case 9 resets the row whose tag index
        // equals it.
        Message m = Message.obtain();
        m.getData().putInt("material_id", percent);
        m.what = 9;
        musicMaterialListHandler.sendMessage(m);
    }


    @Override
    public void onMusicStarted(MediaPlayer mp, MusicInfoBean musicInfoBean) {
        // The bean travels as a Serializable in the bundle to case 6, which shows the row as
        // preparing to play.
        Message m = musicMaterialListHandler.obtainMessage();
        m.getData().putSerializable("musicInfoBean", musicInfoBean);
        m.what = 6;
        musicMaterialListHandler.sendMessage(m);
    }

    @Override
    public void onMusicAdded(MusicInfoBean music) {
        // Case 7 updates the row's seek bar and time labels from this bean.
        Message m = musicMaterialListHandler.obtainMessage();
        m.getData().putSerializable("musicInfoBean", music);
        m.what = 7;
        musicMaterialListHandler.sendMessage(m);
    }

    /**
     * No UI reacts to a change of track.
     */
    @Override
    public void onMusicChanged(MusicInfoBean music) {

    }

    @Override
    public void onMusicRemoved(MusicInfoBean music) {
        // Sends message 9 with the bean under the musicInfoBean key.
        Message message = Message.obtain();
        message.getData().putSerializable("musicInfoBean", music);
        message.what = 9;
        musicMaterialListHandler.sendMessage(message);
    }

    @Override
    public void onRefresh() {
        // Offline pulls stop the spinner at once; online pulls leave it spinning until case 2,
        // case 10 or the non-matching branch of the API callback stops it.
        if (NetworkStateCallback.connected) {
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(true);
            requestMaterialList();
        } else {
            if (musicListView != null) {
                refreshLayout.setRefreshing(false);
            }
            ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
        }
    }
    @Override
    public void onMaterialAction(MusicMaterialAdapter adapter, final Material item) {
        // Choosing music in the dialog ends this screen, returning result code 1 and the chosen
        // Intent to the caller.
        new MusicSettingDialog(this, item, new MusicSettingDialog.OnMusicChosenListener() {
            @Override
            public void onMusicChosen(Intent data) {
                OperationManagerActivity.this.setResult(1, data);
                OperationManagerActivity.this.finish();
            }
        }, editorMode).show();
    }
    @Override
    public void onClick(View v) {
        // Only the reload button is handled; online, it shows the loading dialog and requests
        // again, with the reply going to VideoShowActionApiCallBake.
        if (v.getId() == R.id.btn_reload_material_list) {
            if (NetworkStateCallback.connected) {
                loadingDialog.show();
                requestMaterialList();
            } else {
                ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
            }
        }
    }

    @Override
    public void onPositionChanged(int position) {

        // Case 8 resets the music row whose tag index matches this position.
        Message m = Message.obtain();
        m.what = 8;
        m.getData().putInt("material_id", position);
        musicMaterialListHandler.sendMessage(m);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fills static listener slots so that download and music callbacks reach this instance.
        VideoEditorApplication.getInstance().downloadListener = this;
        PlayService.musicListener = this;
        // Restarts the preview only when onPause found it playing.
        if (wasPlaying)
            musicPlayer.startPlay();
    }
    @Override
    public void onPause() {
        super.onPause();
        // The state is read before stop(); read afterwards it would say not playing, and onResume
        // would never restart.
        wasPlaying = musicPlayer.isPlaying();
        musicPlayer.stop();
        // The play service is also sent the stop action whenever the music adapter exists.
        if (musicAdapter != null) {
            Intent intent = new Intent();
            intent.setClass(activity, PlayService.class);
            intent.setAction("com.obsavel.videoeditor.ACTION_MEDIA_STOP_SERVICE");
            activity.startService(intent);
            activity.startService(intent);
        }
    }
    @Override
    public void onBackPressed() {
        // Finishes the activity directly instead of running the default back handling.
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_manager);
        activity = OperationManagerActivity.this;

        // Missing extras give id 0 and a null name and URL.
        operationId = getIntent().getIntExtra("operation_id", 0);
        operationName = getIntent().getStringExtra("operation_name");
        operationUrl = getIntent().getStringExtra("operation_url");
        // Display options built from translucent_bg, used for the poster here and again in case
        // 10.
        displayOptions = BitmapLoader.decodeBitmap(R.drawable.translucent_bg, true, true, true);
        themeDataHelper = new ThemeHistoryDao(activity);
        fxDataHelper = new HistoryDao(activity, 0);
        subtitleDataHelper = new MaterialHistoryDao(activity, 0);
        musicDataHelper = new MusicMaterialDao(activity, 0);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(operationName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_cross_black);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent));

        musicListView = (ListView) findViewById(R.id.lv_music_list_material);
        // Inflated with the list as parent but not attached, then added as the list's header; it
        // stays hidden until case 10 shows it.
        headView = getLayoutInflater().inflate(R.layout.item_operation_manager_headview, musicListView, false);
        musicListView.addHeaderView(headView);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata_material);
        reloadButton = (Button) findViewById(R.id.btn_reload_material_list);
        // The adapter is attached before any loading starts, so the getCount checks below and in
        // case 2 work on a live adapter.
        musicAdapter = new MusicMaterialAdapter(this, Boolean.FALSE, 0, this, musicDataHelper, "", "");
        musicListView.setAdapter(musicAdapter);
        reloadButton.setOnClickListener(this);
        headView.setVisibility(View.GONE);

        // Each RecyclerView gets its own layout manager, because one instance cannot be attached
        // to two RecyclerViews.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(activity);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(activity);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(activity);
        layoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);

        posterView = headView.findViewById(R.id.iv_poster_logo);
        int currentWidth = VideoEditorApplication.getScreenWidth(activity, true);
        // Keeps a 1080:340 ratio: a width of 1080 gives 340, and 720 gives 226 after integer
        // division.
        int currentHeight = currentWidth * 340 / 1080;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(currentWidth,currentHeight);
        posterView.setLayoutParams(layoutParams);
        VideoEditorApplication.getInstance().displayImage(operationUrl, posterView, displayOptions);

        themeListView = (RecyclerView) headView.findViewById(R.id.hl_theme_list_view);
        themeListView.setLayoutManager(layoutManager1);
        effectListView = (RecyclerView) headView.findViewById(R.id.hl_effect_list_view);
        effectListView.setLayoutManager(layoutManager2);
        textStyleListView = (RecyclerView) headView.findViewById(R.id.hl_text_style_list_view);
        textStyleListView.setLayoutManager(layoutManager3);
        themeAdapter = new MaterialThemeAdapter2(getLayoutInflater(), activity, themeDataHelper);
        themeListView.setAdapter(themeAdapter);
        effectAdapter = new MaterialEffectAdapter(getLayoutInflater(), activity, fxDataHelper);
        effectListView.setAdapter(effectAdapter);
        textStyleAdapter = new MaterialTextStyleAdapter(getLayoutInflater(), activity, subtitleDataHelper);
        textStyleListView.setAdapter(textStyleAdapter);

        selectThemeText = (TextView) headView.findViewById(R.id.tv_select_theme);
        selectEffectText = (TextView) headView.findViewById(R.id.tv_select_effect);
        selectTextStyleText = (TextView) headView.findViewById(R.id.tv_select_text_style);
        selectMusicText = (TextView) headView.findViewById(R.id.tv_select_music);
        selectThemeText.setText(getString(R.string.material_category_theme));
        selectEffectText.setText(getString(R.string.editor_fx));
        selectTextStyleText.setText(getString(R.string.config_text_toolbox_effect));
        selectMusicText.setText(getString(R.string.toolbox_music));


        // Back can cancel the dialog, but touches outside it cannot.
        loadingDialog = WheelProgressDialog.show(this);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        // The cached JSON is used only when the stored cache code matches CacheConfig.materialOperationCacheCode
        // and the stored list is not empty. The code is written in message 10 and the list in the
        // API callback, so both must have been saved by an earlier load.
        if(CacheConfig.materialOperationCacheCode == activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("operation_cache_code", 0)
                && !activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("operation_list", "").isEmpty()){
            // The cached JSON is parsed right away, and case 10 is queued, so it runs after
            // onCreate returns.
            operationListJson = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("operation_list", "");
            Logger.logInfo("MaterialMusicActivity", operationListJson);
            parseMaterialList();
            Message message = new Message();
            message.what = 10;
            musicMaterialListHandler.sendMessage(message);
        }else {
            // Without a valid cache, a request is sent only when online and the music adapter is
            // still empty, which it is on a fresh create.
            if (NetworkStateCallback.connected) {
                noDataLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                if (musicAdapter == null || musicAdapter.getCount() == 0) {
                    loadingDialog.show();
                    requestMaterialList();
                }
            } else {
                if (musicAdapter == null || musicAdapter.getCount() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.VISIBLE);

                    ToastHelper.showToastRes(R.string.network_bad);
                }
            }
        }
        // Assigned last, after the load has started; case 10 does not use it.
        musicPlayer = AdManager.getInstance();
        CommonUtils.logPair("OPER_PAGE_SHOW","活动ID:"+operationId);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow goes through onBackPressed and so finishes the screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the operation-page request with app language, package, version and operationId; the
     * reply comes back to VideoShowActionApiCallBake because this activity is passed as the
     * callback.
     */
    public final void requestMaterialList() {
        try {
            OperationRequestParam requestParam = new OperationRequestParam();
            requestParam.setActionId("/materialOperationClient/getOperationPageMaterialData.htm");
            requestParam.setLang(VideoEditorApplication.lang);
            requestParam.setPkgName(VideoEditorApplication.packageName);
            requestParam.setVersionCode(VideoEditorApplication.versionCode + "");
            requestParam.setVersionName(VideoEditorApplication.versionName);
            requestParam.setMaterialOperationId(operationId);
            new VSCommunityRequest.Builder().putParam(requestParam, activity, this).sendRequest();

        } catch (Exception e) {
            // A failure while building or sending the request hides the loading dialog and the
            // header.
            e.printStackTrace();
            dismissLoadingDialog();
            headView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns operationListJson into the four material lists; empty or null JSON sends message 2
     * instead and leaves the lists as they were, and a Gson exception goes to the caller.
     */
    public final void parseMaterialList() {
        if(operationListJson == null || operationListJson.equals("")){
            Message message = new Message();
            message.what = 2;
            musicMaterialListHandler.sendMessage(message);
        }else{
            Gson gson = new Gson();
            OperationMaterialResult materialResult = gson.fromJson(operationListJson, OperationMaterialResult.class);

            // Each category takes the list Gson produced; items found in the matching history
            // store get is_new 0 so they no longer show as new.
            themeMaterials = new ArrayList<Material>();
            themeMaterials = materialResult.getThemeMaterialList();
            if (themeMaterials != null && themeMaterials.size() > 0) {
                for (int i = 0; i < themeMaterials.size(); i++) {
                    if (themeDataHelper.getThemeMaterial(themeMaterials.get(i).getId()) != null) {
                        themeMaterials.get(i).setIs_new(0);
                    }
                }
            }

            fxMaterials = new ArrayList<Material>();
            fxMaterials = materialResult.getFxMaterialList();
            if (fxMaterials != null && fxMaterials.size() > 0) {
                for (int i = 0; i < fxMaterials.size(); i++) {
                    if (fxDataHelper.getMaterial(fxMaterials.get(i).getId()) != null) {
                        fxMaterials.get(i).setIs_new(0);
                    }
                }
            }

            subtitleMaterials = new ArrayList<Material>();
            subtitleMaterials = materialResult.getSubtitleMaterialList();
            if (subtitleMaterials != null && subtitleMaterials.size() > 0) {
                for (int i = 0; i < subtitleMaterials.size(); i++) {
                    if (subtitleDataHelper.getMaterial(subtitleMaterials.get(i).getId()) != null) {
                        subtitleMaterials.get(i).setIs_new(0);
                    }
                }
            }

            musicMaterials = new ArrayList<Material>();
            musicMaterials = materialResult.getMusicMaterialList();
            // Music only needs a non-null list; an empty list simply skips the loop.
            if (musicMaterials != null) {
                for (int i = 0; i < musicMaterials.size(); i++) {
                    if(musicDataHelper.getMusicMaterial(musicMaterials.get(i).getId()) !=null){
                        musicMaterials.get(i).setIs_new(0);
                    }
                }
            }

            // Runs after the is_new pass and passes each list as it is, even one Gson left null.
            StorageUtils.refreshMaterialStates(themeMaterials);
            StorageUtils.refreshMaterialStates(fxMaterials);
            StorageUtils.refreshMaterialStates(subtitleMaterials);
            StorageUtils.refreshMaterialStates(musicMaterials);
        }
        
    }
    //关闭正在显示的加载对话框（页面仍有效时）
    public final void dismissLoadingDialog() {
        // Dismissing a dialog whose activity is finishing or destroyed can throw because its
        // window is gone, so both are checked first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (activity != null && !activity.isFinishing() && !VideoEditorApplication.isActivityDestroyed(activity)) {
                loadingDialog.dismiss();
            }
        }
    }

}

/*
 * Lets the user place, time and move GIF stickers over a video preview, then hands the edited
 * project back to the editor screen. onCreate reads the MediaDatabase from the intent, takes out
 * head and tail append clips and backs up the GIF sticker list on a worker thread. The first
 * window focus builds the VideoRenderController and TimelineDataLoader and rebuilds one puzzle
 * cell per stored sticker; from then on PlaybackHandler receives playback messages and pushes
 * sticker edits to the renderer on message 34. A popup fetches Giphy search pages for the "love"
 * and "fun" tabs, and uiHandler applies results and download callbacks to the list.
 * finishAndReturn puts the clips back, unbinds the three audio services and returns result 7 to
 * EditorActivity.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.giphy.sdk.core.models.enums.LangType;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.network.api.CompletionHandler;
import com.giphy.sdk.core.network.api.GPHApi;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.giphy.sdk.core.network.response.ListMediaResponse;

import app.gif.GiphySession;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.entity.MediaDatabase2;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.service.AudioClipService;
import com.obsavel.videoeditor.service.FxSoundService;
import com.obsavel.videoeditor.service.VoiceClipService;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.GifTimelineView;
import com.obsavel.videoeditor.tool.PuzzleItem;
import com.obsavel.videoeditor.view.ProgressPieView;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import hl.productor.fxlib.HLRenderThread;
import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;
import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxMoveDragEntity;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.VideoEditData;

import app.material2.MaterialGiphyAdapter;
import app.material2.GiphyAdapter;
import app.listeners.ConfigGifClickListener;
import app.listeners.ConfigGifClickListener2;
import app.listeners.ConfigGifKeyListener;
import app.listeners.ConfigGifListener;
import app.listeners.GifStickerApplyClickListener;
import app.listeners.ConfigGifStickerListener;
import app.listeners.GifConfigPageListener;
import app.listeners.GifGiphyClickListener;
import app.listeners.GifInitThread;
import app.listeners.GifMatrixCallback;
import app.listeners.GifMenuRefreshRunnable;
import app.listeners.ConfigGifPagerAdapter;
import app.listeners.GifPickClickListener;
import app.listeners.GifPuzzleListener;
import app.listeners.GifPuzzleListener2;
import app.listeners.GifSizeUpdater;
import app.listeners.GifStickerMatrixListener;
import app.listeners.GifTabCheckListener;
import app.listeners.GifTokenListener;
import app.listeners.IntLogAppender;
import app.listeners.ListLogHelper;
import app.listeners.PlaybackTextAppender;
import app.listeners.PopupDismissListener;
import app.listeners.GifPreparedRunnable;
import app.listeners.GifListRefreshRunnable;
import app.listeners.SeekVideoRunnable;
import app.listeners.GifPreviewHandler;
import app.audio.FxManager;
import app.download.DownloadCallback;
import app.download.StorageUtils;
import app.export2.VideoConfig;
import app.export2.BooleanLogger;
import app.export2.FloatLogger;
import app.export2.IntLogger;
import app.export2.VideoCreator;
import app.export2.TimelineDataLoader;
import event.Event;
import event.EventBus;
import event.EventListener;
import app.fx.FxConfig;
import app.effects.StickerFx;
import app.gif.GifInfo;
import app.util.DownloadUtils;
import analytics2.StatisticsAgent;
import app.util.LogFlagUtils;
import app.util.LogIntUtils;
import media.util.BitmapRotator;
import app.data.MaterialDao;
import media.util.FileTextUtils;
import app.util.StringUtils;
import media.util.UriPathUtils;
import app.export.VideoRenderController;
import app.capture.ui.BaseTimelineView;
import app.capture.ui.Logger;
import app.capture.ui.PopupTipsHelper;
import app.capture.ui.ToastHelper;
import app.capture.ui.TrackDragGuidePopup;
import app.util3.DialogUtils;
import app.util3.FileUtils;
import app.util3.NetworkStateCallback;

public class ConfigGifActivity extends BaseActivity implements GifTimelineView.OnTimelineListener, DownloadCallback, VSApiInterFace {
    /**
     * Static GIF path to add on the next onResume; onResume adds it as an online GIF sticker when
     * it is non-empty and then clears it to "", and onDestroy sets it to null.
     */
    public static String pendingGifPath = "";
    /**
     * Display width in pixels, read in onCreate; it is the default GL size when the intent has
     * none, the height of the square preview container and the base for the popup height.
     */
    public static int screenWidth;
    /**
     * GL preview size from the intent; sticker positions stored against an older view size are
     * scaled to this size in refreshStickerPositions, and it is sent back to the editor as
     * glWidthConfig.
     */
    public static int glWidth;
    public static int glHeight;
    /**
     * Built in onWindowFocusChanged after the player exists; PlaybackHandler ignores every message
     * while it is null, and clip lookups by time go through it.
     */
    public TimelineDataLoader renderController;
    public Handler playHandler;
    /**
     * 0 after a pull-to-refresh and 1 after a load-more; searchGifs sends message 11 only when
     * both flags are non-zero and otherwise sends message 10.
     */
    public int loadMoreFlagLove;
    public int loadMoreFlagFun;
    public ConfigGifActivity activityInstance;
    public File cropOutputFile;
    /**
     * Download state per material, reloaded from the MaterialDao before each adapter rebind so
     * that download icons match what is stored.
     */
    public Hashtable<String, SiteInfoBean> siteInfoMap;
    public FxStickerEntity currentSticker;
    /**
     * Set only after a themes response parses with a nextStartId field; message 2 hides an empty
     * list only while this is null or empty.
     */
    public String lastApiResponse;
    public PuzzleItem selectedToken;
    public FreePuzzleView freePuzzleView;
    public Button durationButton;
    /**
     * Head clip that onCreate took out because it is an append clip; finishAndReturn inserts it
     * again at index 0.
     */
    public MediaClip prependClip;
    public boolean centerInitialized;
    /**
     * Tail append clip taken out in onCreate; finishAndReturn adds it back at the end of the clip
     * array.
     */
    public MediaClip appendClip;
    public Handler autoPopupHandler;
    public Toolbar toolbar;
    public float lastTouchX;
    public float lastTouchY;
    /**
     * True while a move-drag path is being recorded during playback; when playback ends, message 0
     * saves the recorded moves into the current sticker.
     */
    public boolean isMoveDragging;
    public boolean isDragChanged;
    /**
     * Built once, on the first tap of the add button, and reused on later taps.
     */
    public PopupWindow popupWindow;
    public MediaDatabase mediaDatabase;
    public RadioGroup tabRadioGroup;
    public FrameLayout previewContainer;
    public RadioButton downloadTabButton;
    public Button previewButton;
    public ViewPager gifPager;
    public TextView lengthText;
    public List<View> pagerViews;
    public TextView seekText;
    public View localPagerView;
    public GifTimelineView timelineView;
    public View recentPagerView;
    public ImageButton addStickerButton;
    public View insertPagerView;
    public ImageButton deleteStickerButton;
    public View insert2PagerView;
    /**
     * Timeline length in milliseconds; while it is zero, onTimelineScroll updates the time text
     * but does not seek the player.
     */
    public int totalDurationMsec;
    public RecyclerView recentRecyclerView;
    /**
     * Filled on a worker thread in onCreate; finishAndReturn(false) restores it so that discarded
     * edits do not reach the editor.
     */
    public ArrayList<FxStickerEntity> stickerBackup;
    public GiphyAdapter recentAdapter;
    public RelativeLayout emptyView;
    public ProgressBar loadingBar;
    public RelativeLayout glContainer;
    public PullLoadMoreRecyclerView pullLoadView;
    public FrameLayout commonPreviewContainer;
    public MaterialGiphyAdapter gifListAdapter;
    public VideoRenderController videoPlayer;
    /**
     * Each of the three services stays null until its ServiceConnection reports a connection;
     * every caller null-checks before use.
     */
    public AudioClipService audioService = null;
    public VoiceClipService voiceService = null;
    public FxSoundService fxSoundService = null;
    /**
     * Starts at -1 so the first progress message always differs from it and records the clip under
     * the playhead.
     */
    public int currentClipIndex = -1;
    /**
     * Set while message 34 rebuilds the renderer's sticker list; a second message 34 that arrives
     * meanwhile is skipped.
     */
    public boolean stickerSyncing = false;
    /**
     * Folder that launchCrop writes cropped sticker images into, under the app root directory.
     */
    public String stickerDir;
    public String lastCropPath;
    public BusEventListener eventListener;
    /**
     * Project length in seconds, filled lazily from the database the first time a sticker window
     * is computed.
     */
    public float totalDuration;
    /**
     * Playhead position in seconds handed over by the editor; the first findStickerAtTime call may
     * shift it by one millisecond.
     */
    public float editorRenderTime;
    public int editorClipIndex;
    /**
     * Makes only the first findStickerAtTime call use the timeline lookup with the boundary nudge;
     * later calls scan the sticker list.
     */
    public boolean isFirstFind;
    /** Set once the selected sticker's token has been placed; later selections skip the size check. */
    public boolean isPreviewLocked;
    /** Lets one transform pull a new sticker's cell back to its stored position. */
    public boolean initCellPending;
    /**
     * True after window focus and false after onPause; the delayed precise-time tip only shows
     * while it is true.
     */
    public boolean isResumed;
    /**
     * Duration in milliseconds of the removed head clip; audio positions add it because the
     * services play the full project, which still starts with that clip.
     */
    public int prependDuration;
    public boolean hasUnsavedChanges;
    /**
     * Crop result that arrived before the player existed; the first window-focus setup adds it 800
     * ms later and clears it.
     */
    public String pendingCropPath;
    /**
     * Keeps showPreciseTimeTip to one scheduling per activity instance.
     */
    public boolean isPopupShown;
    /**
     * Set by onTimelineScroll when the playhead leaves the current sticker or lands where none
     * exists; on touch-up it locks the timeline and hides the cell handles.
     */
    public boolean isDragOutOfTimeline;
    /**
     * Parsed from the string extra "powertype"; it stays 1 when that extra is missing.
     */
    public int powerType;
    public FxMoveDragEntity curMoveDragEntity;
    public List<FxMoveDragEntity> moveDragList;
    /**
     * Records whether onPause stopped a playing preview, so onResume restarts playback and audio.
     */
    public boolean wasPlayingOnPause;
    public List<SiteInfoBean> siteInfoList;
    /**
     * Page counters per tab; load-more raises them and refresh resets them to 1, and page 1 makes
     * searchGifs replace the stored list rather than extend it.
     */
    public int lovePage;
    public int funPage;
    /**
     * Number of results already held for each tab, used as the next Giphy search offset.
     */
    public int loveOffset;
    public int funOffset;
    /**
     * Accumulated search results per tab; the first response is kept as is and later pages are
     * appended to its data list.
     */
    public ListMediaResponse loveResponse;
    public ListMediaResponse funResponse;
    // 2 = "love" tab, 3 = "fun" tab
    public int currentTab;
    /**
     * Runs GIF list and download updates on the main thread: 2 is a failed load, 3 a download
     * error, 4 a finished download, 5 a progress update, 10 a first page and 11 a further page.
     */
    @SuppressLint("HandlerLeak")
    public Handler uiHandler;
    /**
     * Connections whose callbacks store the bound service and start it in step with the preview;
     * disconnection sets the matching field back to null.
     */
    public ServiceConnection audioConnection;
    public ServiceConnection voiceConnection;
    public ServiceConnection fxSoundConnection;
    /**
     * Set once the player and loader exist; message 8 loads the database into the loader only
     * after this is true.
     */
    public boolean isWindowReady;
    /**
     * Makes onWindowFocusChanged build the player only once; later focus changes only set
     * isResumed.
     */
    public boolean needsInit;
    /**
     * Time window in seconds of the sticker being added, shared by the add button and addSticker.
     */
    public float stickerStartTime;
    public float stickerEndTime;
    /**
     * Start position passed to addGifSticker; -1 is the value given for a new sticker.
     */
    public float stickerInitPosX;
    public float stickerInitPosY;

    /**
     * Sets the field defaults and builds the two handlers and three service connections as inner
     * objects, so they all act on this activity instance.
     */
    public ConfigGifActivity() {
        FileUtils.getRootDir();
        String separator = File.separator;
        // Sticker folder path is the app root directory plus "UserSticker" and a trailing
        // separator, so launchCrop can append a file name directly.
        stickerDir = FileUtils.getRootDir() + separator + "UserSticker" + separator;
        lastCropPath = "";
        eventListener = new BusEventListener();
        totalDuration = 0.0F;
        editorRenderTime = 0.0F;
        editorClipIndex = 0;
        isFirstFind = true;
        isResumed = false;
        prependDuration = 0;
        hasUnsavedChanges = false;
        pendingCropPath = null;
        isPopupShown = false;
        isDragOutOfTimeline = false;
        powerType = 1;
        curMoveDragEntity = null;
        moveDragList = null;
        wasPlayingOnPause = false;
        siteInfoList = new ArrayList<>();
        lovePage = 1;
        funPage = 1;
        loveOffset = 0;
        funOffset = 0;
        loveResponse = null;
        funResponse = null;
        currentTab = 2;
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // The list is made visible before every message; the failure case may hide it
                // again when it has nothing to show.
                super.handleMessage(message);
                ConfigGifActivity activity = ConfigGifActivity.this;
                int tab = activity.currentTab;
                if (tab == 2) {
                    activity.pullLoadView.setVisibility(View.VISIBLE);
                } else if (tab == 3) {
                    activity.pullLoadView.setVisibility(View.VISIBLE);
                }
                switch (message.what) {
                    // Failed load: the list is hidden only when the adapter is missing or empty,
                    // so results already shown stay; the network toast always shows.
                    case 2: {
                        String response = activity.lastApiResponse;
                        if (response == null || response.equals("")) {
                            if (activity.currentTab == 2) {
                                MaterialGiphyAdapter adapter = activity.gifListAdapter;
                                if (adapter == null || adapter.getItemCount() == 0) {
                                    activity.pullLoadView.setPullLoadMoreCompleted();
                                    activity.pullLoadView.setVisibility(View.GONE);
                                }
                            } else if (activity.currentTab == 3) {
                                MaterialGiphyAdapter adapter = activity.gifListAdapter;
                                if (adapter == null || adapter.getItemCount() == 0) {
                                    activity.pullLoadView.setPullLoadMoreCompleted();
                                    activity.pullLoadView.setVisibility(View.GONE);
                                }
                            }
                        }
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                        break;
                    }
                    // Download error: the row whose play icon has the tag "play" plus the GIF id
                    // shows the pause icon again, and the list is refreshed.
                    case 3: {
                        SiteInfoBean bean = (SiteInfoBean) message.getData().getSerializable("item");
                        if (bean == null) {
                            return;
                        }
                        if (activity.currentTab == 2) {
                            RecyclerView.Adapter adapter = activity.gifListAdapter;
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            PullLoadMoreRecyclerView listView = activity.pullLoadView;
                            if (listView != null) {
                                ImageView view = (ImageView) listView.findViewWithTag(new StringBuilder("play")
                                        .append(bean.materialGiphyId).toString());
                                if (view != null) {
                                    view.setVisibility(View.VISIBLE);
                                    view.setImageResource(R.drawable.ic_store_pause);
                                }
                            }
                        } else if (activity.currentTab == 3) {
                            RecyclerView.Adapter adapter = activity.gifListAdapter;
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            PullLoadMoreRecyclerView listView = activity.pullLoadView;
                            if (listView != null) {
                                ImageView view = (ImageView) listView.findViewWithTag(new StringBuilder("play")
                                        .append(bean.materialGiphyId).toString());
                                if (view != null) {
                                    view.setVisibility(View.VISIBLE);
                                    view.setImageResource(R.drawable.ic_store_pause);
                                }
                            }
                        }
                        // Checks that free storage covers the bytes still to fetch; for example a
                        // 5000-byte file with 2000 bytes loaded needs 3000 bytes free, otherwise a
                        // storage-full toast shows and the case ends.
                        if (StorageUtils.getSdcardAvailableSize() < bean.fileSize - bean.downloadLength) {
                            ToastHelper.showToastResGravity(R.string.download_sd_full_fail, -1, 0);
                            return;
                        }
                        ConfigGifActivity context = activity.activityInstance;
                        if (!NetworkStateCallback.connected) {
                            ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                        }
                        break;
                    }
                    // Download finished: stored download states are reloaded and the current tab's
                    // results are rebound so the row shows the new state.
                    case 4: {
                        ConfigGifActivity context = activity.activityInstance;
                        if (activity.currentTab == 2) {
                            if (activity.gifListAdapter != null) {
                                activity.siteInfoMap = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao)
                                        .getAllSiteInfo();
                                activity.gifListAdapter.updateData(activity.loveResponse, activity.siteInfoMap, true);
                            } else {
                                Logger.logError("ConfigGifActivity", "albumGridViewAdapter\u4e3a\u7a7a");
                            }
                        } else if (activity.currentTab == 3) {
                            if (activity.gifListAdapter != null) {
                                activity.siteInfoMap = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao)
                                        .getAllSiteInfo();
                                activity.gifListAdapter.updateData(activity.funResponse, activity.siteInfoMap, true);
                            } else {
                                Logger.logError("ConfigGifActivity", "albumGridViewAdapter\u4e3a\u7a7a");
                            }
                        }
                        break;
                    }
                    // Progress arrives already divided by 10; values over 100 are capped, and 0
                    // leaves the pie view as it is.
                    case 5: {
                        String materialGiphyId = message.getData().getString("materialGiphyId");
                        int progress = message.getData().getInt("process");
                        if (progress > 100) {
                            progress = 100;
                        }
                        if (activity.currentTab == 2) {
                            PullLoadMoreRecyclerView listView = activity.pullLoadView;
                            if (listView != null && progress != 0) {
                                ProgressPieView view = (ProgressPieView) listView.findViewWithTag("process" + materialGiphyId);
                                if (view != null) {
                                    view.setProgress(progress);
                                }
                            }
                        } else if (activity.currentTab == 3) {
                            PullLoadMoreRecyclerView listView = activity.pullLoadView;
                            if (listView != null && progress != 0) {
                                ProgressPieView view = (ProgressPieView) listView.findViewWithTag("process" + materialGiphyId);
                                if (view != null) {
                                    view.setProgress(progress);
                                }
                            }
                        }
                        break;
                    }
                    // First page: the tab's page counter goes back to 1, the list is rebuilt from
                    // the tab's whole accumulated response and the pull spinner stops.
                    case 10: {
                        activity.siteInfoMap = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao)
                                .getAllSiteInfo();
                        if (activity.currentTab == 2) {
                            activity.lovePage = 1;
                            MaterialGiphyAdapter adapter = activity.gifListAdapter;
                            if (adapter != null) {
                                adapter.updateData(activity.loveResponse, activity.siteInfoMap, true);
                            }
                            activity.pullLoadView.setPullLoadMoreCompleted();
                        } else if (activity.currentTab == 3) {
                            activity.funPage = 1;
                            MaterialGiphyAdapter adapter = activity.gifListAdapter;
                            if (adapter != null) {
                                adapter.updateData(activity.funResponse, activity.siteInfoMap, true);
                            }
                            activity.pullLoadView.setPullLoadMoreCompleted();
                        }
                        break;
                    }
                    // Further page: same rebuild as message 10, but the page counter is kept.
                    case 11: {
                        activity.siteInfoMap = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao)
                                .getAllSiteInfo();
                        if (activity.currentTab == 2) {
                            MaterialGiphyAdapter adapter = activity.gifListAdapter;
                            if (adapter != null) {
                                adapter.updateData(activity.loveResponse, activity.siteInfoMap, true);
                            }
                            activity.pullLoadView.setPullLoadMoreCompleted();
                        } else if (activity.currentTab == 3) {
                            MaterialGiphyAdapter adapter = activity.gifListAdapter;
                            if (adapter != null) {
                                adapter.updateData(activity.funResponse, activity.siteInfoMap, true);
                            }
                            activity.pullLoadView.setPullLoadMoreCompleted();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        audioConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                ConfigGifActivity activity = ConfigGifActivity.this;
                AudioClipService service = ((AudioClipService.AudioBinder) binder).getService();
                activity.audioService = service;
                if (service != null) {
                    float musicVolume = activity.mediaDatabase.f_music;
                    service.setVolume(musicVolume, musicVolume);
                    activity.audioService.setSoundClips(activity.mediaDatabase.getSoundList());
                    activity.audioService.startPlay();
                    activity.audioService.previewView = activity.videoPlayer;
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                ConfigGifActivity.this.audioService = null;
            }
        };
        voiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                ConfigGifActivity activity = ConfigGifActivity.this;
                VoiceClipService service = ((VoiceClipService.VoiceBinder) binder).getService();
                activity.voiceService = service;
                if (service != null) {
                    float musicVolume = activity.mediaDatabase.f_music;
                    service.setVolume(musicVolume, musicVolume);
                    activity.voiceService.setSoundClips(activity.mediaDatabase.getVoiceList());
                    int playMsec = (int) (activity.videoPlayer.getCurrentTime() * 1000.0F);
                    activity.voiceService.seekAndPlay(playMsec + activity.prependDuration, activity.videoPlayer.isPlaying());
                    activity.voiceService.startPlay();
                    activity.voiceService.playerView = activity.videoPlayer;
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                ConfigGifActivity.this.voiceService = null;
            }
        };
        fxSoundConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                ConfigGifActivity activity = ConfigGifActivity.this;
                FxSoundService service = ((FxSoundService.FxBinder) binder).getService();
                activity.fxSoundService = service;
                if (service != null) {
                    service.setClips(activity.mediaDatabase.getFxSoundEntityList());
                    VideoRenderController player = activity.videoPlayer;
                    if (player != null) {
                        activity.fxSoundService.timelinePosition = (int) (player.getCurrentTime() * 1000.0F);
                    }
                    activity.fxSoundService.startPlay();
                    activity.fxSoundService.previewView = activity.videoPlayer;
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                ConfigGifActivity.this.fxSoundService = null;
            }
        };
        isWindowReady = false;
        needsInit = true;
        stickerStartTime = 0.0F;
        stickerEndTime = 0.0F;
        stickerInitPosX = -1.0F;
        stickerInitPosY = -1.0F;
    }

    /**
     * Seeks a video clip to the place under the playhead once it is prepared. The in-clip time is
     * player time minus the clip's timeline start plus its trim start; for example 12.0 - 10.0 +
     * 1.5 = 3.5 s. A seek is posted only when this is above 0.1 s, and the prepared runnable is
     * posted after it; image clips get neither.
     */
    public static void seekPreview(ConfigGifActivity activity, float time) {
        if (activity.videoPlayer != null) {
            TimelineDataLoader loader = activity.renderController;
            if (loader != null) {
                int clipIndex = loader.getClipIndexAtTime(time);
                ArrayList<MediaClip2> clipList = activity.renderController.getTimelineData().clipList;
                if (clipList != null) {
                    // Clip at the index found for the time, fetched from the loader's clip list
                    // through ListLogHelper.
                    MediaClip2 clip = (MediaClip2) ListLogHelper.getLoggedItem(
                            "EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED tmp_cur_clip_index:", clipIndex,
                            "ClearVideoPath", clipList, clipIndex);
                    if (clip.type != SourceType.Image) {
                        float seekTime = activity.videoPlayer.getCurrentTime() - clip.gVideoClipStartTime + clip.trimStartTime;
                        StringBuilder builder = new StringBuilder("prepared===");
                        PlaybackTextAppender.appendPlaybackInfo(activity.videoPlayer, builder, "===");
                        FloatLogger.logFloat(builder.append(clip.gVideoClipStartTime).append("==="), clip.trimStartTime,
                                "ConfigGifActivity");
                        if (seekTime > 0.1) {
                            Handler handler = activity.playHandler;
                            if (handler != null) {
                                handler.postDelayed(new SeekVideoRunnable(activity, seekTime), 0L);
                            }
                        }
                        Handler handler = activity.playHandler;
                        if (handler != null) {
                            handler.postDelayed(new GifPreparedRunnable(activity), 0L);
                        }
                    }
                }
            }
        }
    }

    /**
     * Toggles the preview. Pausing (true) shows the play button and the sticker overlay, pauses
     * the audio services, and selects the sticker under the playhead in both the timeline and the
     * overlay. Resuming (false) hides the overlay, starts all three services under the activity
     * lock that the synchronized start methods also take, starts playback and clears the timeline
     * selection.
     */
    public static void switchPlayState(ConfigGifActivity activity, boolean pause) {
        if (pause) {
            activity.previewButton.setVisibility(View.VISIBLE);
            activity.freePuzzleView.setVisibility(View.VISIBLE);
            activity.videoPlayer.markPaused();
            activity.pauseClipServices();
            float currentTime = activity.videoPlayer.getCurrentTime();
            GifTimelineView timeline = activity.timelineView;
            FxStickerEntity entity = timeline.findStickerAt((int) (currentTime * 1000.0F));
            timeline.curStickerEntity = entity;
            timeline.invalidate();
            activity.currentSticker = entity;
            if (entity != null) {
                // Cells are selected by type 4 and the sticker id, the same pair addSticker stores
                // in cell.flags.
                activity.freePuzzleView.getTokenList().selectCell(4, activity.currentSticker.id);
                activity.refreshStickerPositions(true);
                activity.freePuzzleView.setIsDrawShow(true);
                // Raises the selected sticker's sort order, which decides which sticker
                // findStickerAtTime returns where stickers overlap.
                activity.mediaDatabase.updateStickerSort(activity.currentSticker);
            }
            activity.updateStickerButtons(activity.currentSticker);
        } else {
            activity.previewButton.setVisibility(View.GONE);
            activity.freePuzzleView.setVisibility(View.GONE);
            activity.freePuzzleView.setIsDrawShowAll(false);
            activity.durationButton.setVisibility(View.GONE);
            synchronized (activity) {
                activity.startAudioService();
                activity.startVoiceService();
                activity.startFxSoundService();
            }
            activity.videoPlayer.startPlayback();
            GifTimelineView timeline = activity.timelineView;
            timeline.curStickerEntity = null;
            timeline.invalidate();
            VideoRenderController player = activity.videoPlayer;
            // Any edit mode other than -1 is reset so the renderer shows plain playback.
            if (player.editMode != -1) {
                player.applyEditMode(-1);
            }
        }
    }

    /**
     * Steps the current sticker's mirror type through 0, 1, 2, 3 and back to 0; other values are
     * left unchanged. Message 34 then pushes the sticker list to the renderer so the change shows.
     */
    public static void mirrorSticker(ConfigGifActivity activity) {
        StatisticsAgent.onEvent("MIRROR_CLICK", "ConfigGifActivity");
        FxStickerEntity entity = activity.currentSticker;
        if (entity != null) {
            int mirrorType = entity.mirrorType;
            if (mirrorType == 0) {
                entity.mirrorType = 1;
            } else if (mirrorType == 1) {
                entity.mirrorType = 2;
            } else if (mirrorType == 2) {
                entity.mirrorType = 3;
            } else if (mirrorType == 3) {
                entity.mirrorType = 0;
            }
            Message message = new Message();
            message.what = 34;
            Handler handler = activity.playHandler;
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public synchronized void onError2(Exception e, String msg, Object info) {
        Logger.logError("ConfigGifActivity", "updateProcess(Exception e, String msg,Object object)");
        Logger.logError("ConfigGifActivity", "msg\u4e3a" + msg);
        SiteInfoBean bean = (SiteInfoBean) info;
        if (bean == null) {
            return;
        }
        Logger.logError("ConfigGifActivity", "bean.materialID\u4e3a" + bean.materialGiphyId);
        Logger.logError("ConfigGifActivity", "bean.state\u4e3a" + bean.state);
        bean.state = 6;
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putSerializable("item", bean);
        Message message = Message.obtain();
        message.setData(bundle);
        message.what = 3;
        uiHandler.sendMessage(message);
    }

    @Override
    public void onFinish(Object info) {
        Logger.logError("ConfigGifActivity", "updateFinish");
        SiteInfoBean downloadVideoInfo = (SiteInfoBean) info;
        Bundle bundle = new Bundle();
        bundle.putString("materialGiphyId", downloadVideoInfo.materialGiphyId);
        Message message = Message.obtain();
        message.setData(bundle);
        message.what = 4;
        uiHandler.sendMessage(message);
    }

    @Override
    public void VideoShowActionApiCallBake(String actionId, int resultCode, String response) {
        if (isFinishing()) {
            return;
        }
        if (uiHandler == null) {
            return;
        }
        Logger.logError("AppStoreFragment", String.format("actionID = %d and msg = %s", Integer.valueOf(resultCode), response));
        if (actionId.equals("/themeClient/getThemes.htm") && resultCode == 1) {
            try {
                new JSONObject(response).getInt("nextStartId");
                lastApiResponse = response;
                if (resultCode == 1) {
                    Logger.logError("ConfigGifActivity", "result" + response);
                    if (loadMoreFlagLove == 0) {
                        uiHandler.sendEmptyMessage(10);
                    } else {
                        uiHandler.sendEmptyMessage(11);
                    }
                } else {
                    Logger.logError("ConfigGifActivity", "\u83b7\u53d6\u5931\u8d25,\u6ca1\u6709\u66f4\u65b0......");
                    uiHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                uiHandler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void onProgress(Object info) {
        SiteInfoBean downloadVideoInfo = (SiteInfoBean) info;
        if (downloadVideoInfo == null) {
            return;
        }
        Handler handler = uiHandler;
        if (handler == null) {
            return;
        }
        int progress = downloadVideoInfo.getProgress() / 10;
        Message message = handler.obtainMessage();
        message.getData().putString("materialGiphyId", downloadVideoInfo.materialGiphyId);
        message.getData().putInt("process", progress);
        Logger.logError("ConfigGifActivity", "updateProcess==" + progress);
        message.what = 5;
        handler.sendMessage(message);
    }

    /**
     * Adds a sticker at the playhead. The window lasts 2 s unless a GIF gives its own length, is
     * cut off at the project end, and is rejected when under 0.5 s. The overlay cell's size comes
     * from imgSize or from the image size, and the new entity stores the cell's size, the GL
     * centre and the times.
     */
    public final void addSticker(int type, String category, String stickerPath, int imgSize) {
        if (videoPlayer != null && mediaDatabase != null) {
            float duration = 2.0F;
            float stickerScaleRatio = 1.0F;
            // Only a type 0 sticker with a .gif path, compared in lower case, reads the GIF
            // length; anything else keeps the 2 s default.
            if (type == 0 && stickerPath != null && FileUtils.getExtension(stickerPath).toLowerCase().equals("gif")) {
                GifInfo gifInfo = StickerFx.loadGif(stickerPath, 2000, 0);
                if (gifInfo != null) {
                    int gifDuration = gifInfo.duration;
                    if (gifDuration > 0) {
                        float gifSeconds = gifDuration / 1000.0F;
                        // A GIF of one second or longer lasts its own length. A shorter one starts
                        // at twice its length and grows by one length until it reaches 0.5 s: 0.2
                        // s gives 0.4 then 0.6, and 0.1 s gives 0.5.
                        if (gifSeconds >= 1.0F) {
                            duration = gifSeconds;
                        } else {
                            // Repeat short gifs until the sticker lasts at least half a second
                            for (duration = 2.0F * gifSeconds; duration < 0.5F; duration += gifSeconds) {}
                        }
                        VideoEditorApplication.getInstance();
                        int cpuArchVersion = Tools.cpuArchVersion;
                    }
                }
            }
            stickerStartTime = videoPlayer.getCurrentTime();
            if (totalDuration == 0.0F) {
                totalDuration = mediaDatabase.getTotalDuration() / 1000.0F;
            }
            float total = totalDuration;
            // When the whole project is no longer than the duration, the end is the project end;
            // otherwise it is start plus duration, capped at the project end.
            if (total <= duration) {
                stickerEndTime = total;
            } else if ((stickerEndTime = stickerStartTime + duration) > total) {
                stickerEndTime = total;
            }
            FloatLogger.logFloat(new StringBuilder(" stickerStartTime=").append(stickerStartTime)
                    .append(" | stickerEndTime="), stickerEndTime, "FreeCell");
            // Example: total 10 s, start 9.7 s and duration 2 s give an end of 10 s, a window of
            // 0.3 s, a "no space" toast and an analytics event.
            if (stickerEndTime - stickerStartTime < 0.5F) {
                ToastHelper.showToastRes(R.string.timeline_not_space);
                StatisticsAgent.onEvent("CONFIG_STICKER_NO_SPACE_NEW_1",
                        "stickerStartTime:" + stickerStartTime + " stickerEndTime:" + stickerEndTime + " totalDuration:"
                        + totalDuration + " listSize:" + mediaDatabase.getGifStickerList().size()
                        + " editorRenderTime:" + editorRenderTime);
                return;
            }
            // The overlay gets the GIF sticker token list before the first sticker is added.
            if (mediaDatabase.getGifStickerList().size() == 0) {
                freePuzzleView.setTokenList("FreePuzzleViewFxGifStickerEntity");
            }
            FreePuzzleView puzzleView = freePuzzleView;
            // A zero overlay centre is replaced by the last centre FreePuzzleView recorded, so the
            // sticker is not placed at the origin.
            if (puzzleView.centerX == 0 && puzzleView.centerY == 0) {
                LogIntUtils.logAppendInt(IntLogAppender.appendIntAndLog(new StringBuilder("addStickerMethod centerX:")
                        .append(freePuzzleView.centerX).append("  | centerY:"), freePuzzleView.centerY, "xxw2",
                        "addStickerMethod centerTmpX:").append(FreePuzzleView.lastCenterX)
                        .append("  | centerTmpY:"), FreePuzzleView.lastCenterY, "xxw2");
                freePuzzleView.centerX = FreePuzzleView.lastCenterX;
                freePuzzleView.centerY = FreePuzzleView.lastCenterY;
                centerInitialized = true;
            }
            // A cell and an entity are made only for a typed sticker or a given path; the tail
            // that releases dragging and shows the duration button runs either way.
            if (type > 0 || stickerPath != null) {
                currentSticker = null;
                freePuzzleView.setVisibility(View.VISIBLE);
                freePuzzleView.setIsDrawShow(true);
                int[] border = new int[4];
                border[0] = 0;
                border[1] = 0;
                // A positive imgSize gives a square cell of that size; the drawing activity passes
                // screenWidth here.
                if (imgSize > 0) {
                    border[2] = imgSize;
                    border[3] = border[2];
                } else {
                    float picHeightWidthRatio;
                    if (stickerPath != null) {
                        int[] picDimen = BitmapRotator.getImageSize(stickerPath);
                        float widthRatio = picDimen[0] / 200.0F;
                        // Wide images scale up: the ratio is image width over 200 and never below
                        // 1. The cell width is ratio × 128 × glWidth / 720, and the height follows
                        // the aspect ratio. A 400×300 image at glWidth 1080 gives 2 × 128 × 1.5 =
                        // 384 by 288.
                        stickerScaleRatio = widthRatio < 1.0F ? 1.0F : widthRatio;
                        picHeightWidthRatio = picDimen[1] * 1.0F / picDimen[0];
                    } else {
                        picHeightWidthRatio = 1.0F;
                    }
                    border[2] = (int) (stickerScaleRatio * 128.0F * glWidth / 720.0F);
                    border[3] = (int) (border[2] * picHeightWidthRatio);
                }
                PuzzleItem cell = freePuzzleView.addCell("s", border, 4, 0);
                RectF cellRect = cell.bounds;
                int width = glWidth;
                int height = glHeight;
                // The sticker is stored at the GL centre with the cell's current width and height;
                // when the database returns null, no listeners or times are attached.
                if ((currentSticker = mediaDatabase.addGifSticker(stickerPath, type, category, stickerStartTime,
                        stickerEndTime, width / 2, height / 2, cellRect.right - cellRect.left,
                        cellRect.bottom - cellRect.top, 0, border, stickerInitPosX, stickerInitPosY, width,
                        height)) != null) {
                    FreePuzzleView.rotateTapListener = new GifTokenListener(this);
                    FreePuzzleView.itemMirrorListener = new ConfigGifListener(this);
                    freePuzzleView.resetTouchState();
                    GifTimelineView timeline = timelineView;
                    timeline.isDragSelect = false;
                    FxStickerEntity entity = currentSticker;
                    int startTimeMsec = entity.gVideoStartTime = (int) (stickerStartTime * 1000.0F);
                    int endTimeMsec = entity.gVideoEndTime = (int) (stickerEndTime * 1000.0F);
                    // The cell holds the window in milliseconds in reserved and extra and the
                    // entity id in flags; selectCell finds cells by that id.
                    cell.reserved = startTimeMsec;
                    cell.extra = endTimeMsec;
                    cell.flags = entity.id;
                    cell.transformCallback = new GifStickerMatrixListener(this, cell);
                    // The milliseconds are then taken again from the entity's own float times, so
                    // the timeline uses whatever window the database stored.
                    entity.gVideoStartTime = (int) (entity.startTime * 1000.0F);
                    entity.gVideoEndTime = (int) (entity.endTime * 1000.0F);
                    timeline.curStickerEntity = entity;
                    timeline.invalidate();
                    updateStickerButtons(currentSticker);
                }
            }
            // Adding leaves drag mode, shows the cell's handles again and unlocks the timeline.
            if (freePuzzleView != null) {
                freePuzzleView.setTouchDrag(false);
                PuzzleItem tmpCurrentCell = freePuzzleView.getTokenList().touchedCell;
                if (tmpCurrentCell != null) {
                    tmpCurrentCell.hideHandles = false;
                }
            }
            timelineView.setLock(false);
            isDragOutOfTimeline = false;
            durationButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The duration button shows only for a selected sticker when the playhead is inside it and the
     * timeline is unlocked; a null sticker hides it. Each call with a sticker may schedule the
     * one-time tip, and the add button, disabled in onCreate, becomes enabled.
     */
    public final void updateStickerButtons(FxStickerEntity stickerEntity) {
        if (stickerEntity != null) {
            if (!isDragOutOfTimeline && !timelineView.locked) {
                durationButton.setVisibility(View.VISIBLE);
            }
            showPreciseTimeTip();
        } else {
            durationButton.setVisibility(View.GONE);
        }
        if (!addStickerButton.isEnabled()) {
            addStickerButton.setEnabled(true);
        }
    }

    /**
     * Fetches the next page of Giphy results for the current tab's tag, 10 at a time, starting
     * from the count already held. A tab other than 2 or 3 sends no request.
     */
    public final void searchGifs() {
        GPHApi client = new GPHApiClient(VideoConfig.storedCode, new GiphySession());
        int newOffset;
        String newTag;
        if (currentTab == 2) {
            newOffset = loveOffset;
            newTag = "love";
        } else if (currentTab == 3) {
            newOffset = funOffset;
            newTag = "fun";
        } else {
            newTag = null;
            newOffset = 0;
        }
        if (TextUtils.isEmpty(newTag)) {
            return;
        }
        // The spinner is hidden while the swipe-to-refresh indicator is already showing.
        if (pullLoadView.getSwipeRefreshLayout().isRefreshing()) {
            loadingBar.setVisibility(View.GONE);
        } else {
            loadingBar.setVisibility(View.VISIBLE);
        }
        client.search(newTag, MediaType.gif, 10, newOffset, null, LangType.english, new CompletionHandler<ListMediaResponse>() {
            @Override
            public void onComplete(ListMediaResponse result, Throwable e) {
                // Results that arrive after the activity starts finishing are dropped.
                if (!isFinishing()) {
                    loadingBar.setVisibility(View.GONE);
                    if (result == null) {
                        Handler handler = uiHandler;
                        if (handler != null) {
                            handler.sendEmptyMessage(2);
                        }
                    } else if (result.getData() != null) {
                        if (currentTab == 2) {
                            // The first reply becomes the tab's list. On page 1 a non-empty reply
                            // replaces the old items; later pages append. The offset is then the
                            // list size, so a third page after two full pages starts at 20.
                            if (loveResponse == null) {
                                loveResponse = result;
                            } else {
                                if (lovePage == 1 && result.getData().size() > 0) {
                                    loveResponse.getData().clear();
                                }
                                if (result.getData().size() > 0) {
                                    loveResponse.getData().addAll(result.getData());
                                }
                            }
                            loveOffset = loveResponse.getData().size();
                            Logger.logDebug("ConfigGifActivity", loveResponse.toString());
                        } else if (currentTab == 3) {
                            if (funResponse == null) {
                                funResponse = result;
                            } else {
                                if (funPage == 1 && result.getData().size() > 0) {
                                    funResponse.getData().clear();
                                }
                                if (result.getData().size() > 0) {
                                    funResponse.getData().addAll(result.getData());
                                }
                            }
                            funOffset = funResponse.getData().size();
                            Logger.logDebug("ConfigGifActivity", funResponse.toString());
                        }
                        // Message 11 is chosen only when both tabs have loaded more; otherwise
                        // message 10 rebuilds the list.
                        if (loadMoreFlagLove != 0 && loadMoreFlagFun != 0) {
                            Handler handler = uiHandler;
                            if (handler != null) {
                                handler.sendEmptyMessage(11);
                            }
                        } else {
                            Handler handler = uiHandler;
                            if (handler != null) {
                                handler.sendEmptyMessage(10);
                            }
                        }
                    } else {
                        Handler handler = uiHandler;
                        if (handler != null) {
                            handler.sendEmptyMessage(2);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the sticker covering a time in seconds. The first call uses the timeline lookup; if
     * the editor time sits exactly on that sticker's end, it moves 1 ms forward, or 1 ms back at
     * the project end, and seeks there. Later calls scan all stickers for start ≤ ms < end and
     * return the one with the highest sort.
     */
    public final FxStickerEntity findStickerAtTime(float time) {
        Logger.logInfo("ConfigGifActivity", "====>findStickerEntityForRenderTime");
        if (isFirstFind) {
            isFirstFind = false;
            GifTimelineView timeline = timelineView;
            FxStickerEntity entity = timeline.findStickerAt((int) (time * 1000.0F));
            timeline.curStickerEntity = entity;
            timeline.invalidate();
            if (entity != null) {
                float renderTime = editorRenderTime;
                // When the time was moved forward, the result is looked up again at the new time
                // instead of returning the sticker found first.
                if (renderTime == entity.endTime) {
                    if (renderTime < totalDuration) {
                        float newRenderTime = editorRenderTime = renderTime + 0.001F;
                        videoPlayer.seekTo(newRenderTime);
                        FloatLogger.logFloat(new StringBuilder().append("editorRenderTime="), editorRenderTime,
                                "ConfigGifActivity");
                        return timelineView.findStickerAt((int) (editorRenderTime * 1000.0F));
                    }
                    editorRenderTime = renderTime - 0.001F;
                    FloatLogger.logFloat(new StringBuilder("editorRenderTime="), editorRenderTime,
                            "ConfigGifActivity");
                    videoPlayer.seekTo(editorRenderTime);
                }
            }
            return entity;
        }
        BaseTimelineView timeline = timelineView;
        int msec = (int) (time * 1000.0F);
        MediaDatabase database = timeline.mediaDatabase;
        FxStickerEntity found = null;
        if (database != null && database.getGifStickerList() != null) {
            // Topmost sticker (highest sort) covering the time
            for (FxStickerEntity entity : timeline.mediaDatabase.getGifStickerList()) {
                if (msec >= entity.gVideoStartTime && msec < entity.gVideoEndTime
                        && (found == null || entity.sort > found.sort)) {
                    found = entity;
                }
            }
        }
        return found;
    }

    /**
     * Called when a finger leaves the timeline. After a sticker was added, the sticker under the
     * cursor is selected and the playhead is moved just inside it, on whichever half holds the
     * cursor. Otherwise the sticker at the player time is selected. The audio services are
     * re-seeked 200 ms later.
     */
    public void onTimelineTouchUp(boolean isCurrentAdd, float cursorTime) {
        LogFlagUtils.logFlag("onTouchTimelineUp:", isCurrentAdd, "xxw2");
        VideoRenderController player = videoPlayer;
        if (player == null) {
            return;
        }
        if (isCurrentAdd) {
            FxStickerEntity entity = findStickerAtTime(cursorTime);
            currentSticker = entity;
            if (entity != null) {
                // Float times are refreshed from the millisecond times that the timeline drag
                // edits.
                float startTime = entity.gVideoStartTime / 1000.0F;
                entity.startTime = startTime;
                float endTime = entity.gVideoEndTime / 1000.0F;
                entity.endTime = endTime;
                float seekTime;
                // Sticker 2.0 to 4.0 s: a cursor at 3.5 s is past the midpoint 3.0 and seeks to
                // 3.999 s; a cursor at 2.5 s seeks to 2.001 s.
                if (cursorTime >= (startTime + endTime) / 2.0F) {
                    seekTime = endTime - 0.001F;
                } else {
                    seekTime = startTime + 0.001F;
                }
                seekToTime(seekTime);
                int seekMsec = (int) (seekTime * 1000.0F);
                timelineView.seekTo(seekMsec, false);
                seekText.setText(SystemUtility.getTimeMinSecFormt(seekMsec));
                selectedToken = freePuzzleView.getTokenList().findCell(4, (int) (cursorTime * 1000.0F));
            }
        } else {
            selectedToken = null;
            float currentTime = player.getCurrentTime();
            currentSticker = timelineView.findStickerAtTime(currentTime);
        }
        if (currentSticker != null) {
            freePuzzleView.getTokenList().selectCell(4, currentSticker.id);
            refreshStickerPositions(false);
            freePuzzleView.setIsDrawShow(true);
            Message message = new Message();
            message.what = 34;
            Handler handler = playHandler;
            if (handler != null) {
                handler.sendMessage(message);
            }
            mediaDatabase.updateStickerSort(currentSticker);
        }
        updateStickerButtons(currentSticker);
        // After a scroll that left the sticker, the cell handles are hidden, the overlay enters
        // drag mode and the timeline locks until the next add or selection.
        if (isDragOutOfTimeline) {
            FreePuzzleView puzzleView = freePuzzleView;
            if (puzzleView != null) {
                PuzzleItem grid = puzzleView.getTokenList().touchedCell;
                if (grid != null) {
                    grid.hideHandles = true;
                }
                freePuzzleView.setTouchDrag(true);
            }
            timelineView.setLock(true);
            durationButton.setVisibility(View.GONE);
        }
        Handler handler = playHandler;
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (audioService != null) {
                        audioService.seekAudio2((int) (videoPlayer.getCurrentTime() * 1000.0F), videoPlayer.isPlaying());
                    }
                    if (voiceService != null) {
                        voiceService.seekAndPlay((int) (videoPlayer.getCurrentTime() * 1000.0F), videoPlayer.isPlaying());
                    }
                    if (fxSoundService != null) {
                        fxSoundService.seekAudio((int) (videoPlayer.getCurrentTime() * 1000.0F), videoPlayer.isPlaying());
                    }
                    // Ends the scrubbing state that onTimelineScroll set, after the services have
                    // been moved to the player time.
                    videoPlayer.scrubbing = false;
                }
            }, 200L);
        }
    }

    /**
     * Leaves the screen. Without confirm, the GIF sticker list from entry is restored. The removed
     * append clips are put back, the renderer is released and each service is stopped and unbound
     * in its own try, so one failure does not skip the rest. Result 7 carries the database, the GL
     * size and whether the GIF edits were confirmed.
     */
    public final void finishAndReturn(boolean confirm) {
        // Restore the sticker list backed up on entry when the changes are dropped
        if (!confirm) {
            mediaDatabase.setGifStickerList(stickerBackup);
        }
        // Put back the append clips removed on entry
        if (prependClip != null) {
            mediaDatabase.getClipArray().add(0, prependClip);
        }
        if (appendClip != null) {
            mediaDatabase.getClipArray().add(mediaDatabase.getClipArray().size(), appendClip);
        }
        if (videoPlayer != null) {
            MediaPreviewRenderer.releaseInstance();
            videoPlayer.stopOfflineRender();
        }
        glContainer.removeAllViews();
        synchronized (this) {
            synchronized (this) {
                try {
                    if (audioService != null) {
                        audioService.stopPlay();
                        unbindService(audioConnection);
                        audioService = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            synchronized (this) {
                try {
                    if (voiceService != null) {
                        voiceService.stopPlay();
                        unbindService(voiceConnection);
                        voiceService = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            synchronized (this) {
                try {
                    if (fxSoundService != null) {
                        fxSoundService.stopPlay();
                        unbindService(fxSoundConnection);
                        fxSoundService = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("serializableImgData", mediaDatabase);
        intent.putExtra("glWidthConfig", glWidth);
        intent.putExtra("glHeightConfig", glHeight);
        intent.putExtra("isConfigTextEditor", true);
        intent.putExtra("isConfigGifEditor", confirm);
        intent.putExtra("isConfigStickerEditor", true);
        intent.putExtra("isConfigDrawEditor", true);
        setResult(7, intent);
        finish();
    }

    /**
     * Returns the move-drag entry active at a time in seconds. Before the first entry gives the
     * first, at or after the last entry's end gives the last, and otherwise entry k covers the
     * range from the previous entry's end up to its own end. Example: first start 0.5, ends 1.0,
     * 2.0, 3.0; time 1.5 gives the second entry. A null sticker or an empty list gives null.
     */
    public final FxMoveDragEntity getMoveDragAtTime(FxStickerEntity entity, float time) {
        if (entity != null) {
            int size = entity.moveDragList.size();
            if (size > 0) {
                FxMoveDragEntity first = entity.moveDragList.get(0);
                if (first != null) {
                    float startTime = first.startTime;
                    if (time <= startTime) {
                        return first;
                    }
                    FxMoveDragEntity last = entity.moveDragList.get(size - 1);
                    if (time >= last.endTime) {
                        return last;
                    }
                    for (FxMoveDragEntity dragEntity : entity.moveDragList) {
                        if (dragEntity != null) {
                            if (time >= startTime && time < dragEntity.endTime) {
                                return dragEntity;
                            }
                            startTime = dragEntity.endTime;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Synchronized on the activity, like the start methods, so pausing and starting the services
     * do not interleave.
     */
    public final synchronized void pauseClipServices() {
        if (audioService != null) {
            audioService.pausePlay();
        }
        if (voiceService != null) {
            voiceService.pausePlay();
        }
        if (fxSoundService != null) {
            fxSoundService.pausePlay();
        }
    }

    /**
     * Called while the timeline scrolls. The pixel position becomes milliseconds for the time text
     * and marks the player as scrubbing. A paused player is seeked, and a video clip's music is
     * seeked to the in-clip time. The drag-out flag is set when no sticker or a different window
     * lies under the new position.
     */
    public void onTimelineScroll(int position) {
        int msec = timelineView.timelineToMsec(position);
        Logger.logError("ConfigGifActivity", "================>" + msec);
        seekText.setText(SystemUtility.getTimeMinSecFormt(msec));
        VideoRenderController player = videoPlayer;
        player.scrubbing = true;
        if (!player.isPlaying()) {
            int durationMsec = totalDurationMsec;
            if (durationMsec != 0) {
                // At exactly the full duration the seek goes 1 ms earlier; for 8000 of 8000 ms the
                // seek is 7.999 s.
                float seekTime = (msec == durationMsec ? msec - 1 : msec) / 1000.0F;
                videoPlayer.seekTo(seekTime);
                ArrayList<MediaClip2> clipList = renderController.getTimelineData().clipList;
                if (clipList != null) {
                    MediaClip2 clip = clipList.get(renderController.getClipIndexAtTime(seekTime));
                    if (clip.type == SourceType.Video) {
                        // The in-clip time is seek time minus clip start plus trim start; a
                        // negative value skips the music seek.
                        float clipTime = seekTime - clip.gVideoClipStartTime + clip.trimStartTime;
                        if (clipTime >= 0.0F) {
                            videoPlayer.seekMusic((int) (clipTime * 1000.0F));
                        }
                    }
                }
            }
        }
        VideoRenderController player1 = videoPlayer;
        if (player1.editMode != -1) {
            player1.applyEditMode(-1);
        }
        if (timelineView.findStickerAt(msec) == null) {
            isDragOutOfTimeline = true;
        }
        FxStickerEntity entity = currentSticker;
        if (entity != null && (msec > entity.gVideoEndTime || msec < entity.gVideoStartTime)) {
            isDragOutOfTimeline = true;
        }
        BooleanLogger.logBoolean(new StringBuilder("================>"), isDragOutOfTimeline,
                "isDragOutTimenline");
    }

    /**
     * Moves overlay cells to where their stickers are at the player time. Each other sticker with
     * move-drag entries that is active now is moved to its scaled position, then the current
     * sticker's cell is positioned and scaled. The scale is the smaller of the GL-to-stored-view
     * ratios; a sticker stored for 720×720 shown at 1080×1080 scales by 1.5. When the cell
     * changed, the entity's size and view size are updated. notifyRender sends message 34.
     */
    public final void refreshStickerPositions(boolean notifyRender) {
        PuzzleItem currentCell = freePuzzleView.getTokenList().touchedCell;
        if (currentCell != null) {
            FxStickerEntity entity = currentSticker;
            if (entity != null) {
                float stickerModifyViewWidth = entity.stickerModifyViewWidth;
                // A stored view size of zero counts as the current GL size, so the scale is 1.
                if (stickerModifyViewWidth == 0.0F) {
                    stickerModifyViewWidth = glWidth;
                }
                float stickerModifyViewHeight = entity.stickerModifyViewHeight;
                if (stickerModifyViewHeight == 0.0F) {
                    stickerModifyViewHeight = glHeight;
                }
                float scale = Math.min(glWidth / stickerModifyViewWidth, glHeight / stickerModifyViewHeight);
                float currentTime = videoPlayer.getCurrentTime();
                for (FxStickerEntity other : mediaDatabase.getGifStickerList()) {
                    if (other.id != currentSticker.id && other.moveDragList.size() != 0 && currentTime >= other.startTime
                            && currentTime < other.endTime) {
                        freePuzzleView.getTokenList().selectCell(4, other.id);
                        float stickerPosX = other.stickerPosX;
                        float stickerPosY = other.stickerPosY;
                        if (other.moveDragList.size() > 0) {
                            FxMoveDragEntity dragEntity = getMoveDragAtTime(other, currentTime);
                            if (dragEntity != null) {
                                stickerPosX = dragEntity.posX;
                                stickerPosY = dragEntity.posY;
                            }
                        }
                        float posX = glWidth * stickerPosX / stickerModifyViewWidth;
                        float posY = glHeight * stickerPosY / stickerModifyViewHeight;
                        PointF center = currentCell.getCenter();
                        // The cell is moved only when its integer centre differs from the target,
                        // so repeated calls do not move it again.
                        if ((int) center.x == (int) posX && (int) center.y == (int) posY) {
                            continue;
                        }
                        freePuzzleView.moveCellTo(posX, posY);
                    }
                }
                freePuzzleView.getTokenList().selectCell(4, currentSticker.id);
                FxStickerEntity current = currentSticker;
                float stickerPosX = current.stickerPosX;
                float stickerPosY = current.stickerPosY;
                FxMoveDragEntity dragEntity = null;
                if (current.moveDragList.size() > 0) {
                    dragEntity = getMoveDragAtTime(currentSticker, currentTime);
                    if (dragEntity != null) {
                        stickerPosX = dragEntity.posX;
                        stickerPosY = dragEntity.posY;
                    }
                }
                float posX = glWidth * stickerPosX / stickerModifyViewWidth;
                float posY = glHeight * stickerPosY / stickerModifyViewHeight;
                PointF center = currentCell.getCenter();
                int moved = 0;
                int centerX = (int) center.x;
                int changed = 1;
                if (centerX != (int) posX || (int) center.y != (int) posY) {
                    freePuzzleView.moveCellTo(posX, posY);
                    moved = 1;
                }
                // A scale other than 1 always counts as a change; with scale 1 only a move does.
                if (scale != 1.0F) {
                    freePuzzleView.scaleAndRotateCell(scale, scale, 0.0F);
                } else {
                    changed = moved;
                }
                if (changed != 0) {
                    FxStickerEntity target = currentSticker;
                    float modifyViewWidth = target.stickerModifyViewWidth;
                    int width = glWidth;
                    // The size is rescaled and the new view size recorded only when the stored
                    // view size differs, so the scaling happens once per view size.
                    if (modifyViewWidth != width || target.stickerModifyViewHeight != glHeight) {
                        target.stickerWidth *= scale;
                        target.stickerHeight *= scale;
                        target.stickerModifyViewWidth = width;
                        target.stickerModifyViewHeight = glHeight;
                    }
                    // The cell matrix is saved into the entity only when no move-drag entry set
                    // the position, so a drag path's point is not saved as the base matrix.
                    if (dragEntity == null) {
                        currentCell.matrix.getValues(target.matrix_value);
                    }
                }
                if (notifyRender) {
                    Message message = new Message();
                    message.what = 34;
                    playHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Seeks the preview to a time in seconds and returns the clip index there, or 0 when there is
     * no player. For a video clip the music seek is trim start plus milliseconds into the clip;
     * trim 500 ms, clip start 4.0 s and time 5.25 s give 1750 ms.
     */
    public final int seekToTime(float time) {
        VideoRenderController player = videoPlayer;
        if (player == null) {
            return 0;
        }
        player.seekTo(time);
        int clipIndex = renderController.getClipIndexAtTime(time);
        MediaClip clip = mediaDatabase.getClip(clipIndex);
        if (clip != null && clip.mediaType == VideoEditData.VIDEO_TYPE) {
            float clipStartTime = renderController.getClipStartTime(clipIndex);
            videoPlayer.seekMusic(clip.getTrimStartTime() + (int) ((time - clipStartTime) * 1000.0F));
        }
        return clipIndex;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logError("ConfigGifActivity", "onActivityResult===========" + requestCode);
        // -1 is Activity.RESULT_OK; 96 is the result code read below for crop errors.
        if (resultCode == -1) {
            // Request 15 returns an online GIF as a path extra or, without one, as a content Uri
            // resolved to a file path. On the first use in the app process, a drag guide popup is
            // shown 300 ms later.
            if (requestCode == 15) {
                if (data != null) {
                    String gifPath = data.getStringExtra("gif_path");
                    addSticker(0, "UserAddOnlineGif",
                            TextUtils.isEmpty(gifPath) ? FileUtils.getRealPathFromUri(this, data.getData()) : gifPath, 0);
                    BooleanLogger.logBoolean(new StringBuilder().append("VideoEditorApplication.isFirstShowDargFunction"),
                            VideoEditorApplication.isFirstShowDargFunction, "VideoEditorApplication.isFirstShowDargFunction");
                    if (!VideoEditorApplication.isFirstShowDargFunction) {
                        VideoEditorApplication.isFirstShowDargFunction = true;
                        Handler handler = playHandler;
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showGuidePopup();
                                }
                            }, 300L);
                        }
                    }
                }
            } else if (requestCode == 51) {
                if (data != null) {
                    addSticker(0, "UserAddLocalGif", data.getStringExtra("draw_sticker_path"), screenWidth);
                }
            } else if (requestCode == 69) {
                Uri resultUri = (Uri) data.getParcelableExtra("com.yalantis.ucrop.OutputUri");
                if (resultUri != null) {
                    if (resultUri.getScheme().equals("file")) {
                        if (videoPlayer != null) {
                            addSticker(0, "UserAddLocalGif", lastCropPath, 0);
                        } else {
                            pendingCropPath = lastCropPath;
                        }
                    } else {
                        ToastHelper.showToastRes(R.string.toast_unexpected_error);
                    }
                } else {
                    ToastHelper.showToastRes(R.string.toast_cannot_retrieve_cropped_image);
                }
            } else {
                switch (requestCode) {
                    // Gallery pick: a GIF whose width is between 1 and 512 pixels is added
                    // directly, a wider or unreadable one gets a width-limit toast, and any other
                    // image goes to the crop screen.
                    case 22:
                        if (data != null && data.getData() != null) {
                            String realPath = FileUtils.getRealPathFromUri(activityInstance, data.getData());
                            if (!StringUtils.isEmpty(realPath)) {
                                if (realPath.toLowerCase().endsWith(".gif")) {
                                    int[] imageSize = BitmapRotator.getImageSize(realPath);
                                    if (imageSize[0] != 0 && imageSize[0] <= 512) {
                                        addSticker(0, "UserAddLocalGif", realPath, 0);
                                        break;
                                    }
                                    ToastHelper.showToastRes(R.string.import_gif_width_limit);
                                    break;
                                }
                                launchCrop(data.getData());
                            }
                        }
                        break;
                    // A file pick is resolved to an sdcard path first and to a general Uri path if
                    // that is empty.
                    case 23:
                        if (data != null && data.getData() != null) {
                            String realPath = UriPathUtils.getSdcardPathFromUri(data.getData());
                            if (StringUtils.isEmpty(realPath)) {
                                realPath = UriPathUtils.getPathFromUri(activityInstance, data.getData());
                            }
                            if (!StringUtils.isEmpty(realPath)) {
                                addSticker(0, "UserAddLocalGif", realPath, 0);
                            }
                        }
                        break;
                    // Remembers the applied material's tab as its index among type 1 materials
                    // plus 4; the index of the second material is stored as 5.
                    case 24:
                        if (data != null) {
                            int materialId = data.getIntExtra("apply_new_material_id", 0);
                            List<Material> materials = ((MaterialDao) VideoEditorApplication.getInstance()
                                    .getDownloadManager().materialDao).getMaterialsByType(1);
                            for (int i = 0; i < materials.size(); i++) {
                                if (materials.get(i).getId() == materialId) {
                                    SharedPreferences.Editor editor = getSharedPreferences("emoji_preferences", Context.MODE_PRIVATE).edit();
                                    editor.putInt("last_tab", i + 4).commit();
                                    break;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if (resultCode == 96) {
            Throwable cropError = (Throwable) data.getSerializableExtra("com.yalantis.ucrop.Error");
            if (cropError != null) {
                Logger.logErrorWithThrowable("ConfigGifActivity", "handleCropError: ", cropError);
                ToastHelper.showText(cropError.getMessage());
            } else {
                ToastHelper.showToastRes(R.string.toast_unexpected_error);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (hasUnsavedChanges) {
            DialogUtils.createEditorTipsDialog(this, "", getString(R.string.save_operation), false, false,
                    new ConfigGifClickListener(this), new ConfigGifClickListener2(this), new ConfigGifKeyListener(this), true);
        } else {
            finishAndReturn(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        setContentView(R.layout.activity_conf_gif);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            String powerTypeExtra = intent.getExtras().getString("powertype");
            if (powerTypeExtra != null) {
                // The power type arrives as a string and is parsed with Integer.valueOf; a
                // non-numeric value throws.
                powerType = Integer.valueOf(powerTypeExtra);
            }
        }
        mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");
        glWidth = intent.getIntExtra("glWidthEditor", screenWidth);
        glHeight = intent.getIntExtra("glHeightEditor", screenWidth);
        editorRenderTime = intent.getFloatExtra("editorRenderTime", 0.0F);
        editorClipIndex = intent.getIntExtra("editorClipIndex", 0);
        // Head and tail append clips are taken out while editing and put back on exit
        ArrayList<MediaClip> clipList = mediaDatabase.getClipArray();
        // The tail is checked first so that, for a one-clip project, a clip that is an append clip
        // is removed as the tail before the head check runs.
        int lastClipIndex = clipList.size() - 1;
        if (lastClipIndex >= 0) {
            if ((appendClip = clipList.get(lastClipIndex)).isAppendClip) {
                clipList.remove(lastClipIndex);
            } else {
                appendClip = null;
            }
        }
        if (clipList.size() > 0) {
            if ((prependClip = clipList.get(0)).isAppendClip) {
                clipList.remove(0);
                // Removing a head clip resets the start time to 0 and keeps its length for the
                // audio offsets.
                editorRenderTime = 0.0F;
                prependDuration = prependClip.duration;
            } else {
                prependClip = null;
            }
        }
        // An editor clip index past the end is clamped to the last clip, and the time is set 100
        // ms before the end; an 8000 ms project starts at 7.9 s.
        if (clipList.size() > 0 && editorClipIndex >= clipList.size()) {
            editorClipIndex = clipList.size() - 1;
            editorRenderTime = (mediaDatabase.getTotalDuration() - 100) / 1000.0F;
        }
        Logger.logDebug("Sticker",
                new StringBuilder("onCreate editorRenderTime:").append(editorRenderTime)
                .append(" | editorClipIndex:").append(editorClipIndex).toString());
        // The sticker backup is built on a worker thread; finishAndReturn(false) restores it when
        // the edits are discarded.
        new Thread() {
            @Override
            public void run() {
                stickerBackup = new ArrayList<>();
                MediaDatabase database = mediaDatabase;
                if (database != null && database.getStickerList() != null) {
                    stickerBackup.addAll(DownloadUtils.deepCopyList(mediaDatabase.getGifStickerList()));
                }
            }
        }.start();
        previewContainer = (FrameLayout) findViewById(R.id.fl_preview_container_conf_sticker);
        // The preview area is made square: full width by screenWidth pixels high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, screenWidth);
        previewContainer.setLayoutParams(params);
        previewButton = (Button) findViewById(R.id.btn_preview_conf_sticker);
        lengthText = (TextView) findViewById(R.id.tv_length_conf_sticker);
        seekText = (TextView) findViewById(R.id.tv_seek_conf_sticker);
        timelineView = (GifTimelineView) findViewById(R.id.timeline_view_conf_sticker);
        addStickerButton = (ImageButton) findViewById(R.id.ib_add_sticker_conf_sticker);
        deleteStickerButton = (ImageButton) findViewById(R.id.ib_del_sticker_conf_sticker);
        glContainer = (RelativeLayout) findViewById(R.id.rl_fx_openglview_conf_sticker);
        commonPreviewContainer = (FrameLayout) findViewById(R.id.fl_preview_container_common);
        ViewClickListener clickListener = new ViewClickListener();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.editor_gif));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_cross_white);
        previewContainer.setOnClickListener(clickListener);
        previewButton.setOnClickListener(clickListener);
        deleteStickerButton.setOnClickListener(clickListener);
        addStickerButton.setOnClickListener(clickListener);
        // Both sticker buttons start disabled; updateStickerButtons enables the add button.
        addStickerButton.setEnabled(false);
        deleteStickerButton.setEnabled(false);
        playHandler = new PlaybackHandler();
        timelineView.setOnTimelineListener(this);
        seekText.setText(new StringBuilder("").append(SystemUtility.getTimeMinSecFormt(0)).toString());
        freePuzzleView = (FreePuzzleView) findViewById(R.id.freepuzzleview_sticker);
        freePuzzleView.listener = new ConfigGifStickerListener(this);
        durationButton = (Button) findViewById(R.id.bt_duration_selection);
        durationButton.setOnClickListener(new GifStickerApplyClickListener(this));
        autoPopupHandler = new GifPreviewHandler(this);
        // Bus types 1 to 5 are registered here and unregistered in onDestroy; BusEventListener
        // acts on types 2 and 5.
        EventBus.getInstance().register(1, eventListener);
        EventBus.getInstance().register(2, eventListener);
        EventBus.getInstance().register(3, eventListener);
        EventBus.getInstance().register(4, eventListener);
        EventBus.getInstance().register(5, eventListener);
        getResources().getInteger(R.integer.popup_delay_time);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_config_editor_activity, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        BaseTimelineView timeline = timelineView;
        if (timeline != null) {
            timeline.recycleFrames();
        }
        if (freePuzzleView != null) {
            freePuzzleView.recycleBitmaps();
        }
        pendingGifPath = null;
        super.onDestroy();
        EventBus.getInstance().unregister(1, eventListener);
        EventBus.getInstance().unregister(2, eventListener);
        EventBus.getInstance().unregister(3, eventListener);
        EventBus.getInstance().unregister(4, eventListener);
        EventBus.getInstance().unregister(5, eventListener);
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
            playHandler = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (autoPopupHandler != null) {
            autoPopupHandler.removeCallbacksAndMessages(null);
            autoPopupHandler = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (itemId == R.id.action_next_tick) {
            finishAndReturn(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            wasPlayingOnPause = true;
            videoPlayer.markPaused();
            videoPlayer.stopAudioPlayer();
            pauseClipServices();
        } else {
            wasPlayingOnPause = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.logInfo(null,
                new StringBuilder("onRequestPermissionsResult requestCode:").append(requestCode).append(" permissions:")
                .append(Logger.joinObjects(permissions)).append(" grantResults:")
                .append(Logger.joinInts(grantResults)).toString());
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                ToastHelper.showToastRes(R.string.user_permit_permission_take_picture_tip);
            } else {
                ToastHelper.showText(getString(R.string.user_refuse_permission_camera_tip)
                        .replace("V Recorder", getResources().getText(R.string.app_name)));
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.setPaused(true);
        }
        if (wasPlayingOnPause) {
            wasPlayingOnPause = false;
            if (playHandler != null) {
                playHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoPlayer.startPlayback();
                        ConfigGifActivity activity = ConfigGifActivity.this;
                        synchronized (activity) {
                            if (audioService != null) {
                                audioService.startPlay();
                            } else {
                                startAudioService();
                            }
                            if (voiceService != null) {
                                voiceService.startPlay();
                            } else {
                                startVoiceService();
                            }
                            if (fxSoundService != null) {
                                fxSoundService.startPlay();
                            } else {
                                startFxSoundService();
                            }
                        }
                        previewButton.setVisibility(View.GONE);
                    }
                }, 800L);
            }
        }
        if (!TextUtils.isEmpty(pendingGifPath)) {
            addSticker(0, "UserAddOnlineGif", pendingGifPath, 0);
            pendingGifPath = "";
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logInfo("ConfigGifActivity", "ConfigStickerActivity stopped");
        if (videoPlayer != null) {
            videoPlayer.setPaused(false);
            if (true == FxConfig.disableFlagS && videoPlayer.getView() != null) {
                HLRenderThread.sharedSurface = null;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        isResumed = true;
        if (needsInit) {
            needsInit = false;
            if (videoPlayer != null) {
                glContainer.removeView(videoPlayer.getView());
                videoPlayer.stopOfflineRender();
                videoPlayer = null;
            }
            FxManager.release();
            renderController = null;
            videoPlayer = new VideoRenderController(this, playHandler);
            RelativeLayout.LayoutParams glParams = new RelativeLayout.LayoutParams(glWidth, glHeight);
            videoPlayer.getView().setLayoutParams(glParams);
            FxManager.setScreenSize(glWidth, glHeight);
            videoPlayer.getView().setVisibility(View.VISIBLE);
            glContainer.removeAllViews();
            glContainer.addView(videoPlayer.getView());
            glContainer.setVisibility(View.VISIBLE);
            freePuzzleView.setVisibility(View.VISIBLE);
            commonPreviewContainer.setLayoutParams(new FrameLayout.LayoutParams(glWidth, glHeight, 17));
            Logger.logInfo("StickerActivity", "StickerActivity: 1:" + commonPreviewContainer.getWidth() + "-"
                    + commonPreviewContainer.getHeight());
            Logger.logInfo("StickerActivity", "StickerActivity: 2:" + glContainer.getWidth() + "-" + glContainer.getHeight());
            Logger.logInfo("StickerActivity", "StickerActivity: 3:" + freePuzzleView.getWidth() + "-"
                    + freePuzzleView.getHeight());
            IntLogger.logInt(new StringBuilder().append("changeGlViewSizeDynamic width:").append(glWidth)
                    .append(" height:"), glHeight, "OpenGL");
            // The player is limited to the editor's clip, from editorClipIndex to the next index.
            // Message 8 loads the database into the loader once isWindowReady is true, which is
            // set just below before the handler runs.
            if (renderController == null) {
                videoPlayer.seekTo(editorRenderTime);
                videoPlayer.setRange(editorClipIndex, editorClipIndex + 1);
                renderController = new TimelineDataLoader(videoPlayer, playHandler);
                Message msg = new Message();
                msg.what = 8;
                playHandler.sendMessage(msg);
                playHandler.post(new GifSizeUpdater(this));
            }
            isWindowReady = true;
            // Runs after message 8: moves music, timeline and time text to the editor time, then
            // rebuilds the sticker cells and selects the sticker under the playhead.
            playHandler.post(new Runnable() {
                @Override
                public void run() {
                    MediaClip selectClip = mediaDatabase.getClip(editorClipIndex);
                    if (selectClip != null && selectClip.mediaType == VideoEditData.VIDEO_TYPE) {
                        float editorStartTime = renderController.getClipStartTime(editorClipIndex);
                        videoPlayer.seekMusic(selectClip.getTrimStartTime() + (int) ((editorRenderTime - editorStartTime) * 1000.0F));
                    }
                    timelineView.seekTo((int) (editorRenderTime * 1000.0F), false);
                    seekText.setText(SystemUtility.getTimeMinSecFormt((int) (editorRenderTime * 1000.0F)));
                    FreePuzzleView puzzleView = freePuzzleView;
                    if (puzzleView.centerX == 0 && puzzleView.centerY == 0) {
                        LogIntUtils.logAppendInt(IntLogAppender.appendIntAndLog(
                                new StringBuilder("initStickerFreePuzzleView centerX:")
                                .append(freePuzzleView.centerX).append("  | centerY:"), freePuzzleView.centerY, "xxw2",
                                "initStickerFreePuzzleView centerTmpX:").append(FreePuzzleView.lastCenterX)
                                .append("  | centerTmpY:"), FreePuzzleView.lastCenterY, "xxw2");
                        freePuzzleView.centerX = FreePuzzleView.lastCenterX;
                        freePuzzleView.centerY = FreePuzzleView.lastCenterY;
                        centerInitialized = true;
                    }
                    if (mediaDatabase.getGifStickerList().size() > 0) {
                        FxConfig.useCacheFlagD0 = true;
                        freePuzzleView.setTokenList("FreePuzzleViewFxGifStickerEntity");
                        for (FxStickerEntity stickerEntity : mediaDatabase.getGifStickerList()) {
                            int[] border = stickerEntity.border;
                            // A border with a non-zero offset gets its offsets reset to 0 before
                            // the cell is made.
                            if (border[0] != 0 || border[1] != 0) {
                                border[0] = 0;
                                border[1] = 0;
                                border[2] -= border[0];
                                border[3] -= border[1];
                            }
                            PuzzleItem cell = freePuzzleView.addCell("s", border, 4, 0);
                            FreePuzzleView.rotateTapListener = new GifPuzzleListener(ConfigGifActivity.this);
                            FreePuzzleView.itemMirrorListener = new GifPuzzleListener2(ConfigGifActivity.this);
                            int gVideoStartTime = (int) (stickerEntity.startTime * 1000.0F);
                            int gVideoEndTime = (int) (stickerEntity.endTime * 1000.0F);
                            cell.reserved = gVideoStartTime;
                            cell.extra = gVideoEndTime;
                            cell.transformCallback = new GifMatrixCallback(ConfigGifActivity.this);
                            freePuzzleView.setResetLayout(false);
                            freePuzzleView.setBorder(stickerEntity.border);
                            cell.locked = false;
                            cell.flags = stickerEntity.id;
                            // A non-zero initial rotation is copied to the cell and marks it
                            // inactive.
                            float rotateInit = stickerEntity.rotate_init;
                            if (rotateInit != 0.0F) {
                                cell.rotation = rotateInit;
                                cell.active = false;
                            }
                            // The stored matrix values restore each cell's placement, scale and
                            // rotation as last saved.
                            Matrix tmpMatrix = new Matrix();
                            tmpMatrix.setValues(stickerEntity.matrix_value);
                            cell.matrix.set(tmpMatrix);
                            cell.updateBounds();
                        }
                        if ((currentSticker = findStickerAtTime(videoPlayer.getCurrentTime())) != null) {
                            freePuzzleView.getTokenList().selectCell(4, currentSticker.id);
                            playHandler.postDelayed(new GifInitThread(ConfigGifActivity.this), 50L);
                        }
                    }
                    updateStickerButtons(currentSticker);
                    // A crop result that arrived before the player existed is added 800 ms later,
                    // then cleared.
                    if (pendingCropPath != null) {
                        playHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                addSticker(0, "UserAddLocalGif", pendingCropPath, 0);
                                String usedPath = pendingCropPath;
                                pendingCropPath = null;
                            }
                        }, 800L);
                    }
                }
            });
        }
    }

    /**
     * Schedules the "set precise time" tip once per activity, only when the AppPrefs check returns
     * true, after the popup delay from resources. It is dropped if the activity is finishing or
     * not resumed when the delay ends.
     */
    public final void showPreciseTimeTip() {
        if (!isPopupShown) {
            isPopupShown = true;
            if (AppPrefs.isFastSettingPopShown(this)) {
                int delayMillis = getResources().getInteger(R.integer.popup_delay_time);
                autoPopupHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            if (isResumed) {
                                PopupTipsHelper.showTipsWithRelayout(ConfigGifActivity.this, durationButton,
                                        R.string.set_precise_time, 3, null);
                            }
                        }
                    }
                }, delayMillis);
            }
        }
    }

    /**
     * Shows the drag guide at the bottom (gravity 80) only when the AppPrefs check passes, the
     * activity is not finishing and the decor view has a window token, because showAtLocation
     * needs one.
     */
    public void showGuidePopup() {
        if (!AppPrefs.isGifDrawTextPopShown(activityInstance)) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (getWindow() != null && getWindow().getDecorView() != null
                && getWindow().getDecorView().getWindowToken() != null) {
            new TrackDragGuidePopup(activityInstance).showAtLocation(getWindow().getDecorView(), 80, 0, 0);
        }
    }

    /**
     * Restarts an already bound service; otherwise the bind starts it asynchronously.
     */
    public final synchronized void startAudioService() {
        if (audioService != null) {
            audioService.startPlay();
            audioService.previewView = videoPlayer;
        } else {
            // The connection callback, not this call, stores the service and starts it.
            bindService(new Intent(activityInstance, AudioClipService.class), audioConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Opens the crop screen for an image Uri. With mounted storage, the output is stickerDir plus
     * "sticker", a 14-digit yyyyMMddHHmmss stamp and the source extension, or "png" when none is
     * found; otherwise the output Uri is null. The crop is limited to the GL size when it is
     * positive, saved as PNG at quality 100, and allows a free aspect ratio. The result returns as
     * request 69.
     */
    public final void launchCrop(Uri uri) {
        Uri outputUri;
        if (Environment.getExternalStorageState().equals("mounted")) {
            File dstPictureDir = new File(stickerDir);
            if (!dstPictureDir.exists()) {
                dstPictureDir.mkdirs();
            }
            String dataUId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String imagePath = UriPathUtils.getSdcardPathFromUri(uri);
            String imageExtension = FileTextUtils.getFileExtension(
                    StringUtils.isEmpty(imagePath) ? UriPathUtils.getPathFromUri(activityInstance, uri) : imagePath);
            if (StringUtils.isEmpty(imageExtension)) {
                imageExtension = "png";
            }
            Logger.logError("test", "========ext=" + imageExtension);
            String fileName = "sticker" + dataUId + "." + imageExtension;
            lastCropPath = new StringBuilder().append(stickerDir).append(fileName).toString();
            cropOutputFile = new File(lastCropPath);
            Logger.logError("test", new StringBuilder("========protraitFile=").append(cropOutputFile).toString());
            outputUri = Uri.fromFile(cropOutputFile);
        } else {
            outputUri = null;
        }
        Intent cropIntent = new Intent();
        Bundle cropBundle = new Bundle();
        cropBundle.putParcelable("com.yalantis.ucrop.InputUri", uri);
        cropBundle.putParcelable("com.yalantis.ucrop.OutputUri", outputUri);
        int width = glWidth;
        if (width > 0) {
            int height = glHeight;
            if (height > 0) {
                cropBundle.putInt("com.yalantis.ucrop.MaxSizeX", width);
                cropBundle.putInt("com.yalantis.ucrop.MaxSizeY", height);
            }
        }
        Bundle options = new Bundle();
        options.putString("com.yalantis.ucrop.CompressionFormatName", Bitmap.CompressFormat.PNG.name());
        options.putInt("com.yalantis.ucrop.CompressionQuality", 100);
        options.putBoolean("com.yalantis.ucrop.FreeStyleCrop", true);
        cropBundle.putAll(options);
        ComponentActivity activity = activityInstance;
        cropIntent.setClass(activity, UCropActivity.class);
        cropIntent.putExtras(cropBundle);
        activity.startActivityForResult(cropIntent, 69);
    }

    /**
     * Same pattern as startAudioService, for the fx sound clips.
     */
    public final synchronized void startFxSoundService() {
        if (fxSoundService != null) {
            fxSoundService.startPlay();
            fxSoundService.previewView = videoPlayer;
        } else {
            bindService(new Intent(this, FxSoundService.class), fxSoundConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Same pattern as startAudioService, for the voice clips.
     */
    public final synchronized void startVoiceService() {
        if (voiceService != null) {
            voiceService.startPlay();
            voiceService.playerView = videoPlayer;
        } else {
            bindService(new Intent(activityInstance, VoiceClipService.class), voiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Type 2 shows the empty view when the recent-GIF list has no items; type 5 opens the drawing
     * screen with request 51. Other types are ignored.
     */
    public class BusEventListener implements EventListener {
        @Override
        public void onEvent(Event event) {
            int eventType = event.type;
            if (eventType == 2) {
                GiphyAdapter adapter = recentAdapter;
                if (adapter != null && adapter.getItemCount() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (eventType == 5) {
                Intent intent = new Intent(activityInstance, DrawStickerActivity.class);
                startActivityForResult(intent, 51);
            }
        }
    }

    /**
     * Drives paging of the Giphy list. Load-more raises the tab's page and flag; refresh resets
     * page, flag and offset, so searchGifs replaces the list. Offline, the spinner stops and a
     * toast shows. Either way a list refresh runnable is posted after one second.
     */
    public class GifPullLoadMoreListener implements com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView.PullLoadMoreListener {
        @Override
        public void onLoadMore() {
            ConfigGifActivity activity = ConfigGifActivity.this;
            if (NetworkStateCallback.connected) {
                if (activity.currentTab == 2) {
                    activity.lovePage++;
                    activity.loadMoreFlagLove = 1;
                    activity.pullLoadView.setPullRefreshEnable(true);
                } else if (activity.currentTab == 3) {
                    activity.funPage++;
                    activity.pullLoadView.setPullRefreshEnable(true);
                    activity.loadMoreFlagFun = 1;
                }
                activity.searchGifs();
            } else {
                ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                if (activity.currentTab == 2) {
                    activity.pullLoadView.setPullLoadMoreCompleted();
                } else if (activity.currentTab == 3) {
                    activity.pullLoadView.setPullLoadMoreCompleted();
                }
            }
            new Handler().postDelayed(new GifListRefreshRunnable(activity), 1000L);
        }

        @Override
        public void onRefresh() {
            ConfigGifActivity activity = ConfigGifActivity.this;
            if (NetworkStateCallback.connected) {
                if (activity.currentTab == 2) {
                    activity.lovePage = 1;
                    activity.loadMoreFlagLove = 0;
                    activity.loveOffset = 0;
                } else if (activity.currentTab == 3) {
                    activity.funPage = 1;
                    activity.loadMoreFlagFun = 0;
                    activity.funOffset = 0;
                }
                activity.searchGifs();
            } else {
                if (activity.currentTab == 2) {
                    PullLoadMoreRecyclerView listView = activity.pullLoadView;
                    if (listView != null) {
                        listView.setPullLoadMoreCompleted();
                    }
                } else if (activity.currentTab == 3) {
                    PullLoadMoreRecyclerView listView = activity.pullLoadView;
                    if (listView != null) {
                        listView.setPullLoadMoreCompleted();
                    }
                }
                ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
            }
            new Handler().postDelayed(new GifListRefreshRunnable(activity), 1000L);
        }
    }

    /**
     * Handles the three preview buttons. The play button starts playback, after 500 ms when a fast
     * timeline scroll is still moving. A tap on the preview pauses a playing preview. The add
     * button checks space and the sticker limit, then opens the GIF picker popup.
     */
    public class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_preview_conf_sticker) {
                VideoRenderController player = videoPlayer;
                if (player == null) {
                    return;
                }
                if (!player.isPlaying()) {
                    if (timelineView.getFastScrollMovingState()) {
                        timelineView.setFastScrollMoving(false);
                        Handler handler = playHandler;
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ConfigGifActivity.switchPlayState(ConfigGifActivity.this, false);
                                }
                            }, 500L);
                        }
                    } else {
                        ConfigGifActivity.switchPlayState(ConfigGifActivity.this, false);
                    }
                }
            } else if (id == R.id.fl_preview_container_conf_sticker) {
                VideoRenderController player = videoPlayer;
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    ConfigGifActivity.switchPlayState(ConfigGifActivity.this, true);
                }
            } else if (id == R.id.ib_add_sticker_conf_sticker) {
                ConfigGifActivity activity = ConfigGifActivity.this;
                if (activity.videoPlayer == null) {
                    return;
                }
                // The add button needs free timeline space from the database at the current
                // timeline position first.
                if (!activity.mediaDatabase.requestMultipleSpace(activity.timelineView.getMsecForTimeline(),
                        activity.timelineView.getDurationMsec())) {
                    ToastHelper.showToastRes(R.string.timeline_not_space);
                    return;
                }
                BaseTimelineView timeline = activity.timelineView;
                int currentMsec = (int) (activity.videoPlayer.getCurrentTime() * 1000.0F);
                MediaDatabase database = timeline.mediaDatabase;
                int stickerCount;
                if (database == null || database.getGifStickerList() == null) {
                    stickerCount = 0;
                } else {
                    stickerCount = 0;
                    // Counts stickers covering the current millisecond; five or more block another
                    // one.
                    for (FxStickerEntity entity : timeline.mediaDatabase.getGifStickerList()) {
                        if (currentMsec >= entity.gVideoStartTime && currentMsec < entity.gVideoEndTime) {
                            stickerCount++;
                        }
                    }
                }
                if (stickerCount >= 5) {
                    ToastHelper.showToastRes(R.string.sticker_count_limit_info);
                    return;
                }
                activity.stickerStartTime = activity.videoPlayer.getCurrentTime();
                if (activity.totalDuration == 0.0F) {
                    activity.totalDuration = activity.mediaDatabase.getTotalDuration() / 1000.0F;
                }
                float total = activity.totalDuration;
                // Same 2 s window as addSticker's default, capped at the project end and rejected
                // under 0.5 s.
                if (total <= 2.0F) {
                    activity.stickerEndTime = total;
                } else if ((activity.stickerEndTime = activity.stickerStartTime + 2.0F) > total) {
                    activity.stickerEndTime = total;
                }
                FloatLogger.logFloat(new StringBuilder(" stickerStartTime=").append(activity.stickerStartTime)
                        .append(" | stickerEndTime="), activity.stickerEndTime, "FreeCell");
                if (activity.stickerEndTime - activity.stickerStartTime < 0.5F) {
                    ToastHelper.showToastRes(R.string.timeline_not_space);
                    StatisticsAgent.onEvent("CONFIG_STICKER_NO_SPACE_NEW_1",
                            "stickerStartTime:" + activity.stickerStartTime + " stickerEndTime:"
                            + activity.stickerEndTime + " totalDuration:" + activity.totalDuration
                            + " listSize:" + activity.mediaDatabase.getGifStickerList().size()
                            + " editorRenderTime:" + activity.editorRenderTime);
                    return;
                }
                activity.videoPlayer.markPaused();
                VideoRenderController player = activity.videoPlayer;
                // The picker opens only while the preview is stopped, and this activity becomes
                // the download listener so download callbacks reach uiHandler.
                if (player != null && activity.renderController != null && !player.isPlaying()) {
                    VideoEditorApplication.getInstance().downloadListener = activity;
                    if (activity.popupWindow == null) {
                        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.popwindow_config_gif, null);
                        activity.tabRadioGroup = (RadioGroup) layout.findViewById(R.id.group_config_gif);
                        activity.downloadTabButton = (RadioButton) layout.findViewById(R.id.download_bt);
                        activity.downloadTabButton.setOnClickListener(new GifGiphyClickListener(activity));
                        activity.gifPager = (ViewPager) layout.findViewById(R.id.gif_pager);
                        activity.pagerViews = new ArrayList<>();
                        activity.localPagerView = inflater.inflate(R.layout.popuwindow_gif_local_pager, null);
                        activity.recentPagerView = inflater.inflate(R.layout.popuwindow_gif_recent_pager, null);
                        activity.insertPagerView = inflater.inflate(R.layout.popuwindow_gif_insert_pager, null);
                        activity.insert2PagerView = inflater.inflate(R.layout.popuwindow_gif_insert2_pager, null);
                        activity.pagerViews.add(activity.localPagerView);
                        activity.pagerViews.add(activity.recentPagerView);
                        activity.pagerViews.add(activity.insertPagerView);
                        activity.pagerViews.add(activity.insert2PagerView);
                        ((ImageView) activity.localPagerView.findViewById(R.id.get_local_gif))
                                .setOnClickListener(new GifPickClickListener(activity));
                        ConfigGifPagerAdapter pagerAdapter = new ConfigGifPagerAdapter(activity);
                        activity.gifPager.setAdapter(pagerAdapter);
                        GifConfigPageListener pageListener = new GifConfigPageListener(activity);
                        activity.gifPager.setOnPageChangeListener(pageListener);
                        activity.tabRadioGroup.setOnCheckedChangeListener(new GifTabCheckListener(activity));
                        int halfScreen = ConfigGifActivity.screenWidth / 2;
                        // Popup height is the tab bar height plus half the screen width; for
                        // example 120 + 540 = 660 px on a 1080 px screen.
                        int popupHeight = activity.getResources().getDimensionPixelSize(R.dimen.emoji_tab_height) + halfScreen;
                        activity.popupWindow = new PopupWindow(layout, -1, popupHeight);
                        activity.popupWindow.setOnDismissListener(new PopupDismissListener(activity));
                        activity.popupWindow.setAnimationStyle(R.style.sticker_popup_animation);
                        activity.popupWindow.setFocusable(true);
                        activity.popupWindow.setOutsideTouchable(true);
                        ColorDrawable drawable = new ColorDrawable(0);
                        activity.popupWindow.setBackgroundDrawable(drawable);
                        // The popup resizes for the soft keyboard.
                        activity.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                    activity.popupWindow.showAtLocation(view, 80, 0, 0);
                    activity.gifPager.setCurrentItem(4);
                    activity.gifPager.postDelayed(new GifMenuRefreshRunnable(activity), 400L);
                }
            }
        }
    }

    /**
     * Receives the render thread's messages on the main thread: 0 playback ended, 3 progress, 8
     * load database, 26 video prepared, 34 push stickers. Nothing runs until both the player and
     * the loader exist.
     */
    public class PlaybackHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            ConfigGifActivity activity = ConfigGifActivity.this;
            if (activity.videoPlayer == null) {
                return;
            }
            TimelineDataLoader loader = activity.renderController;
            if (loader == null) {
                return;
            }
            int what = message.what;
            if (what == 0) {
                // Playback reached the end
                if (activity.isMoveDragging) {
                    activity.isMoveDragging = false;
                    activity.freePuzzleView.setVisibility(View.GONE);
                    if (activity.currentSticker.moveDragList.size() > 0) {
                        activity.currentSticker.moveDragList.add(activity.curMoveDragEntity);
                    } else {
                        activity.currentSticker.moveDragList.addAll(activity.moveDragList);
                    }
                    activity.currentSticker.endTime = activity.renderController.getTimelineData().totalDuration - 0.01F;
                    FxStickerEntity entity = activity.currentSticker;
                    entity.gVideoEndTime = (int) (entity.endTime * 1000.0F);
                    activity.freePuzzleView.invalidate();
                    PuzzleItem currentCell = activity.freePuzzleView.getTokenList().touchedCell;
                    if (currentCell != null) {
                        FxStickerEntity current = activity.currentSticker;
                        int gVideoStartTime = current.gVideoStartTime;
                        int gVideoEndTime = current.gVideoEndTime;
                        currentCell.reserved = gVideoStartTime;
                        currentCell.extra = gVideoEndTime;
                    }
                    ToastHelper.showToastRes(R.string.move_drag_video_play_stop);
                    activity.moveDragList = null;
                    activity.curMoveDragEntity = null;
                }
                // All three services are seeked to 0 without playing, so the next start begins at
                // the top.
                if (activity.audioService != null) {
                    activity.audioService.seekAudio2(0, false);
                }
                if (activity.voiceService != null) {
                    activity.voiceService.seekAndPlay(0, false);
                }
                if (activity.fxSoundService != null) {
                    activity.fxSoundService.seekAudio(0, false);
                }
                activity.videoPlayer.resetPlayback();
                activity.freePuzzleView.setVisibility(View.VISIBLE);
                // After rewinding, the sticker at 0 ms is selected, or the overlay hides all cells
                // when none is there.
                activity.currentSticker = activity.timelineView.findStickerAt(0);
                if (activity.currentSticker != null) {
                    activity.freePuzzleView.getTokenList().selectCell(4, activity.currentSticker.id);
                    activity.refreshStickerPositions(true);
                    activity.freePuzzleView.setIsDrawShow(true);
                } else {
                    activity.freePuzzleView.setIsDrawShowAll(false);
                }
                GifTimelineView timeline = activity.timelineView;
                timeline.isDragSelect = false;
                timeline.setCurStickerEntity(activity.currentSticker);
                activity.updateStickerButtons(activity.currentSticker);
            } else if (what == 3) {
                Bundle progressData = message.getData();
                float currentTime = progressData.getFloat("cur_time");
                float totalTime = progressData.getFloat("total_time");
                int currentMsec = (int) (currentTime * 1000.0F);
                // The shown time is the current time, except exactly 1 ms before the end, where
                // the total is shown; total 8.0 s and current 7.999 s give 7999 = 8000 - 1, so
                // 8000 is shown.
                int showMsec = (int) (totalTime * 1000.0F);
                if (currentMsec != showMsec - 1) {
                    showMsec = currentMsec;
                }
                int msecForTimeline = activity.timelineView.getMsecForTimeline();
                AudioClipService audio = activity.audioService;
                if (audio != null) {
                    // The audio service ends holding prependDuration plus the shown milliseconds,
                    // while voice and fx get the timeline's milliseconds plus the same offset.
                    int offset = activity.prependDuration;
                    audio.renderTime = msecForTimeline + offset;
                    TimelineDataLoader dataLoader = activity.renderController;
                    audio.renderTime = offset + showMsec;
                    audio.timeline = dataLoader;
                }
                VoiceClipService voice = activity.voiceService;
                if (voice != null) {
                    voice.timelinePosition = activity.prependDuration + msecForTimeline;
                }
                FxSoundService fxSound = activity.fxSoundService;
                if (fxSound != null) {
                    fxSound.timelinePosition = msecForTimeline + activity.prependDuration;
                }
                activity.seekText.setText(new StringBuilder("")
                        .append(SystemUtility.getTimeMinSecFormt(showMsec)).toString());
                IntLogger.logInt(new StringBuilder().append("================>").append(currentTime).append("--->"), showMsec,
                        "ConfigGifActivity");
                // At time 0 a stopped preview stops all audio, the timeline and text go back to
                // the start, the play button follows the playing state, and a video clip is
                // re-seeked.
                if (currentTime == 0.0F) {
                    if (!activity.videoPlayer.isPlaying()) {
                        if (activity.voiceService != null) {
                            activity.voiceService.stopPlay();
                        }
                        if (activity.audioService != null) {
                            activity.audioService.stopPlay();
                        }
                        if (activity.fxSoundService != null) {
                            activity.fxSoundService.stopPlay();
                        }
                    }
                    activity.timelineView.seekTo(0, false);
                    activity.seekText.setText(SystemUtility.getTimeMinSecFormt(0));
                    if (activity.videoPlayer.isPlaying()) {
                        activity.previewButton.setVisibility(View.GONE);
                    } else {
                        activity.previewButton.setVisibility(View.VISIBLE);
                    }
                    ConfigGifActivity.seekPreview(activity, currentTime);
                } else if (activity.videoPlayer.isPlaying()) {
                    // While recording a drag path, an end within 0.25 s ahead is pulled in to the
                    // current time; end 5000 ms at 4.8 s gives 5050 > 5000, so the end becomes
                    // 4800.
                    if (activity.isMoveDragging) {
                        FxStickerEntity entity = activity.currentSticker;
                        if (entity != null && (0.25F + currentTime) * 1000.0F > entity.gVideoEndTime) {
                            entity.gVideoEndTime = currentMsec;
                        }
                    }
                    activity.timelineView.seekTo(showMsec, false);
                    activity.seekText.setText(new StringBuilder("")
                            .append(SystemUtility.getTimeMinSecFormt(showMsec)).toString());
                }
                // On a clip change, video to image releases the preview renderer and resets
                // playback, and image to image resets playback; the new index is stored whenever
                // the clip list exists.
                int clipIndex = Integer.valueOf(activity.renderController.getClipIndexAtTime(currentTime));
                if (activity.currentClipIndex != clipIndex) {
                    ArrayList<MediaClip2> clipList = activity.renderController.getTimelineData().clipList;
                    if (clipList != null) {
                        if (activity.currentClipIndex >= 0 && clipList.size() - 1 >= activity.currentClipIndex
                                && clipIndex >= 0 && clipList.size() - 1 >= clipIndex) {
                            MediaClip2 oldClip = clipList.get(activity.currentClipIndex);
                            MediaClip2 newClip = clipList.get(clipIndex);
                            SourceType oldType = oldClip.type;
                            if (oldType == SourceType.Video && newClip.type == SourceType.Image) {
                                MediaPreviewRenderer.releaseInstance();
                                activity.videoPlayer.resetPlayback();
                            } else if (oldType == SourceType.Image && newClip.type == SourceType.Image) {
                                activity.videoPlayer.resetPlayback();
                            }
                        }
                        activity.currentClipIndex = clipIndex;
                    }
                }
            } else if (what == 8) {
                // Loads the database into the loader and shows the first frame in edit mode 1,
                // only after onWindowFocusChanged marked the window ready.
                if (activity.isWindowReady) {
                    loader.setMediaDatabase(activity.mediaDatabase);
                    activity.renderController.updateView(true, 0, false);
                    activity.videoPlayer.applyEditMode(1);
                }
            } else if (what == 26) {
                // After a video clip is prepared, it is seeked to the playhead through
                // seekPreview.
                message.getData().getBoolean("state");
                ConfigGifActivity.seekPreview(activity, activity.videoPlayer.getCurrentTime());
            } else if (what == 34 && !activity.stickerSyncing) {
                // Push the current sticker list to the renderer
                activity.stickerSyncing = true;
                // The loader's sticker list is rebuilt with flag 48 into the existing list, or a
                // new one when it is null. The view is then updated with code 13, and the loader's
                // data and handler are published to VideoCreator's static fields. Nothing changes
                // while the loader has no timeline data.
                MediaDatabase database = activity.mediaDatabase;
                MediaDatabase2 timelineData = loader.timelineData;
                if (timelineData != null) {
                    loader.mediaDatabase = database;
                    ArrayList<FxStickerEntity> stickerList = timelineData.stickerEffectList;
                    if (stickerList == null) {
                        stickerList = new ArrayList<>();
                    }
                    loader.buildStickerList(stickerList, 48);
                    loader.timelineData.stickerEffectList = stickerList;
                    loader.updateView(true, 13, false);
                    MediaDatabase2 editData = loader.timelineData;
                    Handler progressHandler = loader.handler;
                    VideoCreator.editData = editData;
                    VideoCreator.progressHandler = progressHandler;
                }
                activity.stickerSyncing = false;
            }
        }
    }
}

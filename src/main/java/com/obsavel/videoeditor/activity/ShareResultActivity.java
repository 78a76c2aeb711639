/*
 * Shows the screen that follows a finished export, trim, compress or capture, lets the user open
 * the output file and share it to other apps, and logs analytics about what the exported project
 * used. onCreate reads the launch extras (the serialized MediaDatabase under "date", quality,
 * editor mode, view size) and registers a broadcast receiver and an event listener. initView wires
 * the buttons and then calls loadIntentExtras, which fills the path, duration and size labels,
 * notifies the media scanner and, for export-to-share launches, runs onExportSuccess and
 * reportExportStats. Each share method resolves a target app through findShareTarget, falls back
 * to a store-page dialog, and sends an explicit ACTION_SEND whose stream URI comes from
 * attachFileUri. Lifecycle callbacks send stop, start and cancel codes through
 * sendMessageToService2, which depends on serviceMessenger being set by serviceConnection.
 */
package com.obsavel.videoeditor.activity;

import app.actions.ActionRunnable;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VsCommunityToast;
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdMySelfControl;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.service.FxBgExportService;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperListview;
import com.obsavel.videoeditor.windowmanager.FloatWindowHelper;
import com.obsavel.videoeditor.windowmanager.MainPagerActivity;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;
import org.dradelor.videoeditor.database.TextEntity;
import org.dradelor.videoeditor.database.VideoEditData;

import analytics2.AnalyticsTracker;
import analytics3.DebugLog;
import app.ads.admob2.AdPreloadChannel;
import app.ads.channel.AdChannelLoader;
import app.ads.channel.ExportAdChannel;
import app.audio.FileManager;
import app.audio.FxManager;
import app.audio.VolumeRange;
import app.capture.ui.ImageAlbum;
import app.capture.ui.Logger;
import app.capture.ui.ShareItem;
import app.capture.ui.ShareTargetDialog;
import app.capture.ui.ShareTargetList;
import app.capture.ui.ToastHelper;
import app.export2.ExportConfig;
import app.data.MaterialDao;
import event.Event;
import event.EventBus;
import event.EventListener;
import app.export2.StringLogger;
import app.export2.BooleanLogger;
import app.export2.VideoConfig;
import app.fx.FxRender;
import app.imageloader2.ImageLoader;
import app.util.ActivityLauncher;
import app.listeners.ShareResultClickListener3;
import app.listeners.ShareResultClickListener4;
import app.listeners.ShareResultDeleteClickListener;
import app.listeners.ShareResultDismissListener3;
import app.listeners.ShareResultHomeClickListener;
import app.listeners.ShareResultInitRunnable;
import app.material.update.MediaScanNotifier;
import app.material2.ShareResultAdapter;
import app.state.ActivityUtil;
import app.state.RecordingState;
import app.timeline.entity.FxThemeU3DEffectEntity;
import app.util.CommonUtils;
import app.util.PackageNameUtils;
import app.util.StringUtils;
import app.util.Utils;
import app.util3.CameraUtils;
import app.util3.DialogUtils;
import app.util3.FileUtils;
import app.util3.PermissionHelper;
import ads.AdManager;
import app.stack.ActivityStack;
import hl.productor.fxlib.MediaPreviewRenderer;

/**
 * 分享记录界面
 */
public class ShareResultActivity extends BaseActivity implements ShareResultAdapter.ShareInitListener, ShareResultAdapter.ShareResultHost {

    /**
     * Static handle to the most recently created activity, assigned in onCreate; shareToMessenger
     * and shareToOthers read it as their launching context and package-manager source, so it must
     * be set before either runs.
     */
    public static ShareResultActivity instance;
    public ProgressBar exportProgressBar;
    public ImageView oldVideoDeleteImage;
    public TextView oldVideoSizeText;
    public TextView videoSizeText;
    public TextView exportSizeText;
    public View rootView;
    public LinearLayout normalContent;
    public LinearLayout faceItemRoot;
    public TextView videoSuccessText;
    public TextView videoTimeSizeText;
    public PackageManager packageManager;
    public FrameLayout frameLayout1;
    public FrameLayout frameLayout2;
    public FrameLayout frameLayout3;
    public FrameLayout frameLayout4;
    public FrameLayout frameLayout5;
    public FrameLayout frameLayout6;
    public FrameLayout frameLayout7;
    public FrameLayout frameLayout8;
    public FrameLayout frameLayout9;
    /**
     * Created in onCreate; loadIntentExtras uses it to show the first clip's thumbnail only when
     * shareMode is neither 1 nor 4.
     */
    public ImageLoader thumbnailLoader;
    public int screenWidth;
    public int screenHeight;
    /**
     * Filled from the "date" extra in onCreate and may be null; loadIntentExtras reads its total
     * duration for .gif outputs and its first clip for the thumbnail fallback.
     */
    public MediaDatabase mediaDatabase;
    /**
     * When true, loadIntentExtras skips onExportSuccess, reportExportStats and the init runnable
     * even if export2share is set.
     */
    public boolean trimOrCompress;
    public Toolbar toolbar;
    public SuperListview superListView;
    public ShareResultAdapter adapter;
    /**
     * Read by reportExportStats, which compares it case-insensitively with "editor_mode_easy" when
     * the project has music.
     */
    public String editorMode;
    /**
     * Selects a decoded still image rather than a video thumbnail as the preview, forces the
     * duration label to "00:00", switches updateLayoutVisibility, and decides whether back
     * relaunches the camera.
     */
    public boolean isShootImageType;
    public String zoneCropActivity;
    public String videoPath;
    public String gifVideoActivity;
    public String gifPhotoActivity;
    public LinearLayout beautyLayout;
    public LinearLayout videoToGifLayout;
    public LinearLayout gifGuruLayout;
    public LinearLayout trimLayout;
    public LinearLayout compressLayout;
    public LinearLayout shootLayout;
    public Context context;
    public LinearLayout premiumLayout;
    public LinearLayout shareLayout;
    /**
     * Default to the screen size from onCreate when the intent carries no glViewWidth or
     * glViewHeight.
     */
    public int glViewWidth;
    public int glViewHeight;
    public ImageView shareButtonPre;
    public ImageView shareVideoFrame;
    public LinearLayout ln_share_ex;
    public LinearLayout exportSizeLayoutView;
    /**
     * Gate value for sharing: onCreate sets it to 1, and every share method and the preview code
     * act only when it is 1 or 4.
     */
    public int shareMode = 0;
    /**
     * Store pages built by prefixing VideoEditorApplication.googlePlayPrefix; each is passed to
     * showAppNotInstalledDialog when findShareTarget finds no matching app.
     */
    public String instagramUrl = VideoEditorApplication.googlePlayPrefix + "apps/details?id=com.instagram.android";
    public String youtubeUrl = VideoEditorApplication.googlePlayPrefix + "apps/details?id=com.google.android.youtube";
    public String facebookUrl = VideoEditorApplication.googlePlayPrefix + "apps/details?id=com.facebook.katana";
    public String whatsappUrl = VideoEditorApplication.googlePlayPrefix + "apps/details?id=com.whatsapp";
    public String lineUrl = VideoEditorApplication.googlePlayPrefix + "apps/details?id=jp.naver.line.android";
    public boolean isBound = false;
    public Messenger serviceMessenger = null;
    /**
     * Replaced with an empty string whenever the extra is missing, so the equals calls in
     * initView, onBackPressed and the preview click handler never receive null.
     */
    public String editorType = "";
    /**
     * Non-zero enables the old-versus-new size comparison in updateCompressInfo.
     */
    public int editTypeNew = 0;
    /**
     * Source file of a trim or compress; its size is compared with videoPath, and the delete
     * button removes it. Kept as an empty string when the extra is absent.
     */
    public String oldPath = "";
    /**
     * Lets onWindowFocusChanged act only on the first focus gain after creation.
     */
    public boolean firstFocus = true;
    /**
     * 导出视频质量
     */
    public int exportQuality = 0;
    public View contentView = null;
    //统计视频是否有台词
    public boolean hasText = false;
    /**
     * Export kind chosen in initView and logged on preview taps: 0 normal, 1 GIF flow, 2 trim or
     * multi_trim, 3 compress.
     */
    public int exportType = 0;
    /**
     * Refreshes the share list when a watched package is installed; registered in onCreate and
     * unregistered in onDestroy.
     */
    public BroadcastReceiver shareResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // Switching on a null action throws NullPointerException, which the catch below
                // absorbs.
                switch (action) {
                    case "com.myself.ad.ACTION_INSTALL":
                        String packageName = intent.getStringExtra("packageName");
                        // Only installs whose package name equals one of the two package names
                        // held by AdMySelfControl cause a refresh.
                        if (AdMySelfControl.getInstace().getHoemClickPackageName().equals(packageName) || AdMySelfControl.getInstace().getShareClickPackageName().equals(packageName)) {
                            // A Handler created on the receiver's thread defers the adapter
                            // refresh to a later pass of that thread's message queue.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter != null) {
                                        VideoEditorApplication.getInstance();
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    /**
     * Registered under id 10 on the EventBus in onCreate; it only writes a debug line.
     */
    public EventListener messageListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            Logger.logDebug("myIMsgListener", "ok");
        }
    };
    public Dialog dialog = null;
    public ServiceConnection serviceConnection;

    /**
     * serviceMessenger is null until the service connects, and again after it disconnects.
     * sendMessageToService2 checks it before every send.
     */
    public ShareResultActivity() {
        new WindowManager.LayoutParams();
        // Keeps serviceMessenger in step with the connection state, which sendMessageToService2
        // reads before sending.
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                serviceMessenger = new Messenger(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                serviceMessenger = null;
            }
        };
    }

    public static ResolveInfo findShareTarget(Context context, String str) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/*");
        List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 0);
        ResolveInfo resolveInfo = null;
        Iterator<ResolveInfo> it = queryIntentActivities.iterator();
        while (true) {
            if (it.hasNext()) {
                ResolveInfo next = it.next();
                ActivityInfo activityInfo = next.activityInfo;
                // The match is a substring test, so a needle such as "com.example" also matches a
                // package "com.example.lite", whichever is listed first.
                if (activityInfo.packageName.contains(str) || activityInfo.name.contains(str)) {
                    resolveInfo = next;
                    break;
                }
            } else {
                break;
            }
        }
        return resolveInfo;
    }

    /**
     * 通过视频的绝对路径在媒体库中查询_id，得到内容URI
     */
    public static String getVideoUriFromPath(Context mContext, String path) {
        String videoUriStr = null;
        ContentResolver contentResolver = mContext.getContentResolver();
        try {
            // Looks in the external video collection for a row whose DATA column matches path and
            // returns that collection URI with the row id appended, for example id 42 gives
            // ".../video/media/42".
            Uri uri = MediaStore.Video.Media.getContentUri("external");
            String[] projection = {MediaStore.Video.Media._ID};
            Cursor cursor = contentResolver.query(uri, projection, MediaStore.Video.Media.DATA + " LIKE ?", new String[]{path}, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(projection[0]);
            Logger.logDebug("cxs", "columnIndex=" + columnIndex);
            int count = cursor.getCount();
            // No matching row yields null; callers treat null as "not in the media store".
            if (count == 0) {
                videoUriStr = null;
                return videoUriStr;
            }
            long videoId = cursor.getLong(columnIndex);
            cursor.close();
            // A readable row id is appended as the last path segment of the collection URI.
            if (videoId != -1) {
                videoUriStr = uri.toString() + "/" + videoId;
            }
            Logger.logInfo("cxs", "videoUriStr=" + videoUriStr);
        } catch (Exception e) {
            VsCommunityToast.showToast(mContext, R.string.share_info_error, -1, 1);
        }
        return videoUriStr;
    }

    /**
     * 获取分析数据
     */
    public final void reportExportStats() {
        // Reads its own MediaDatabase from the intent rather than the field, so a new intent seen
        // through onNewIntent is reflected; exportQuality defaults to 1 when the extra is missing.
        MediaDatabase mediaDatabase = (MediaDatabase) getIntent().getSerializableExtra("date");
        exportQuality = getIntent().getIntExtra("exportvideoquality", 1);
        if (mediaDatabase == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();

        try {
            // A project made of exactly one video clip gets its own event.
            if (mediaDatabase.getClipArray().size() == 1 && mediaDatabase.getCurrentClip().mediaType == VideoEditData.VIDEO_TYPE) {
                CommonUtils.logInfo("OUTPUT_ONE_VIDEO_EDIT");
            }
            String themeName = "";
            if (mediaDatabase.getFxThemeU3DEntity() != null) {
                jsonObject.put("是否使用主题", "是");
                CommonUtils.logInfo("OUTPUT_3DTHEME_USED");
                CommonUtils.logInfo("EXPORT_MOVIES_THEMES");
                AnalyticsTracker.getInstance(context)
                        .logEvent("EXPORT_MOVIES_THEMES", "ShareResultActivity");
                // themeIsLocal comes from column 1 of FxManager's theme table; non-zero means a
                // built-in theme whose name is a string resource, zero means a downloaded theme
                // named by the material database.
                int themeId = mediaDatabase.getFxThemeU3DEntity().fxThemeId;
                int themeIsLocal = FxManager.getThemeIntValue(themeId, 1);
                CommonUtils.logPair("OUTPUT_VIDEO_WITH_3DTHEME", "" + themeId);

                if (mediaDatabase.isEditorModeEasy) {

                    CommonUtils.logPair("OUTPUT_WITH_DUMMY_THEME_ID", mediaDatabase.getFxThemeU3DEntity().fxThemeName);
                    // A negative VolumeRange.unset is reset to 1.0 first. speed is its reciprocal:
                    // unset 0.5 gives speed 2.0, logged as "(1,5]"; unset 4 gives 0.25, logged as
                    // "[0,0.5)". Speeds above 10 log nothing.
                    if (VolumeRange.unset < 0) {
                        VolumeRange.unset = 1.0f;
                    }
                    float speed = 1.0f / VolumeRange.unset;
                    if (speed == 1.0f) {
                        CommonUtils.logPair("OUTPUT_WITH_DUMMY_THEME_SPEED", "" + 1);

                    } else if (speed < 0.5f && speed >= 0.0f) {
                        CommonUtils.logPair("OUTPUT_WITH_DUMMY_THEME_SPEED", "" + "[0,0.5)");

                    } else if (speed < 1.0f && speed >= 0.5f) {
                        CommonUtils.logPair("OUTPUT_WITH_DUMMY_THEME_SPEED", "" + "[0.5,1)");

                    } else if (speed > 1.0f && speed <= 5.0f) {
                        CommonUtils.logPair("OUTPUT_WITH_DUMMY_THEME_SPEED", "" + "(1,5]");

                    } else if (speed > 5.0f && speed <= 10.0f) {
                        CommonUtils.logPair("OUTPUT_WITH_DUMMY_THEME_SPEED", "" + "(5,10]");

                    }

                }

                // The theme name found here is reused as a prefix for the music event in easy
                // editor mode further down.
                if (themeIsLocal != 0) {
                    CommonUtils.logInfo(FxManager.getThemeResourceString(themeId, 4));
                    jsonObject.put("主题", getString(FxManager.getThemeIntValue(themeId, 2)));
                    themeName = getString(FxManager.getThemeIntValue(themeId, 2));
                } else {
                    CommonUtils.logInfo("OUTPUT_3DTHEME_" + themeId);
                    SiteInfoBean m = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getSiteInfo(themeId);
                    jsonObject.put("主题", m.materialName);
                    themeName = m.materialName;
                }
                // For theme ids above 1, the effect list is scanned for the opening (type 3) and
                // ending (type 4) effects, and the scan stops once both are found.
                if (mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1) {
                    FxThemeU3DEffectEntity startEffectEntity = null;
                    FxThemeU3DEffectEntity endEffectEntity = null;
                    for (FxThemeU3DEffectEntity effectEntity : mediaDatabase.getFxThemeU3DEntity().u3dThemeEffectArr) {
                        if (effectEntity.type == 3) {//片头
                            startEffectEntity = effectEntity;
                        } else if (effectEntity.type == 4) {//片尾
                            endEffectEntity = effectEntity;
                        }
                        if (startEffectEntity != null && endEffectEntity != null) {
                            break;
                        }
                    }
                    //没有点击开场
                    if (!mediaDatabase.getFxThemeU3DEntity().clipStartFlag) {
                        // The removal events fire only when the theme actually has the matching
                        // effect and the user left the corresponding clip flag false.
                        if (startEffectEntity != null) {
                            CommonUtils.logInfo("THEME_TITLE_REMOVE_PROLOGUE");
                        }
                    }
                    //没有点击结尾
                    if (!mediaDatabase.getFxThemeU3DEntity().clipEndFlag) {
                        if (endEffectEntity != null) {
                            CommonUtils.logInfo("THEME_TITLE_REMOVE_EPILOGUE");
                        }
                    }

                }
            } else {
                jsonObject.put("是否使用主题", "否");
            }
            // One pass over the clips collects the filter, transition, image-duration and reverse
            // flags that the summary events after the loop use.
            if (mediaDatabase.getClipArray() != null && mediaDatabase.getClipArray().size() > 0) {
                //是否使用滤镜
                Boolean isFilter = false;
                //是否使用转场
                Boolean isTrans = false;
                // imageDuration is seeded only when clip 0 is an image. When clip 0 is a video,
                // later image clips are compared with 0.
                int imageDuration = 0;
                boolean isSameDuration = true;
                boolean hasThemeFilter = false;

                boolean hasReverseEffect = false;
                ArrayList<MediaClip> mediaList = mediaDatabase.getClipArray();

                for (int i = 0; i < mediaList.size(); i++) {
                    MediaClip mediaClip = mediaList.get(i);

                    //统计最终保存的视频使用滤镜
                    int fxFilterId = FxManager.getFxIntValue(mediaClip.fxFilterEntity.filterId, 0);
                    // Only filter values 1 to 31 from FxManager column 0 count; 0 and values of 32
                    // or more are treated as no filter.
                    if (fxFilterId < 32 && fxFilterId > 0) {
                        CommonUtils.logInfo(FxManager.getFxResourceString(mediaClip.fxFilterEntity.filterId, 4));
                        CommonUtils.logPair("OUTPUT_VIDEO_WITH_FILTER_ID", "" + fxFilterId);
                        isFilter = true;
                        // Set when a counted filter's isTheme flag is false.
                        if (!hasThemeFilter && !mediaClip.fxFilterEntity.isTheme) {
                            hasThemeFilter = true;
                        }
                    }
                    //统计最终保存的视频使用转场

                    int transId = FxManager.getTransIndex(mediaClip.fxTransEntityNew.transId);
                    // A transition counts only when its index is in 1 to
                    // outputTransitionNames.length - 1; index 0 is the name logged for "no
                    // transition".
                    if (transId < EditorActivity.outputTransitionNames.length && transId > 0) {
                        CommonUtils.logInfo(EditorActivity.outputTransitionNames[transId]);
                        CommonUtils.logPair("OUTPUT_VIDEO_WITH_TRANS_ID", "" + transId);
                        isTrans = true;
                    }
                    // isSameDuration stays true only if every image clip after the first has the
                    // same duration as imageDuration; with it true, the duration goes into the
                    // JSON.
                    if (mediaClip.mediaType == VideoEditData.IMAGE_TYPE) {
                        if (i == 0) {
                            imageDuration = mediaClip.duration;
                        } else {
                            if (imageDuration != mediaClip.duration) {
                                isSameDuration = false;
                            }
                        }
                    } else {
                        if (mediaClip.isVideoReverse) {
                            if (!hasReverseEffect) {
                                hasReverseEffect = true;
                            }
                            int duration = mediaClip.duration;
                            // Durations are in milliseconds: a reversed clip of 45000 falls in the
                            // 31S_60S bucket, and 0 or negative values log nothing.
                            if (duration > 0 && duration <= 30000) {
                                CommonUtils.logInfo("OUTPUT_VIDEO_DURATION_1S_30S");
                            } else if (duration > 30000 && duration <= 60000) {
                                CommonUtils.logInfo("OUTPUT_VIDEO_DURATION_31S_60S");
                            } else if (duration > 60000 && duration <= 90000) {
                                CommonUtils.logInfo("OUTPUT_VIDEO_DURATION_61S_90S");
                            } else if (duration > 90000 && duration <= 120000) {
                                CommonUtils.logInfo("OUTPUT_VIDEO_DURATION_91S_120S");
                            } else if (duration > 120000 && duration <= 180000) {
                                CommonUtils.logInfo("OUTPUT_VIDEO_DURATION_121S_180S");
                            } else if (duration > 180000) {
                                CommonUtils.logInfo("OUTPUT_VIDEO_DURATION_ABOVE_180S");
                            }
                        }
                    }
                }
                if (hasThemeFilter) {
                    CommonUtils.logInfo("EXPORT_FILTER_THEME_EXCLUDED");
                }
                if (hasReverseEffect) {
                    CommonUtils.logInfo("OUTPUT_VIDEO_WITH_REVERSE");
                }
                if (isSameDuration) {
                    jsonObject.put("时长", imageDuration);
                }
                // Without any counted filter, the name for FxManager fx type 0 is logged instead
                // of the filter event.
                if (!isFilter) {
                    jsonObject.put("是否使用滤镜", "否");
                    CommonUtils.logInfo(FxManager.getFxResourceString(FxManager.toFxTypeId(0), 4));
                } else {
                    jsonObject.put("是否使用滤镜", "是");
                    CommonUtils.logInfo("OUTPUT_VIDEO_WITH_FILTER");
                    AnalyticsTracker.getInstance(context)
                            .logEvent("EXPORT_MOVIES_FILTER", "ShareResultActivity");
                }
                if (!isTrans) {
                    jsonObject.put("是否使用转场", "否");
                    CommonUtils.logInfo(EditorActivity.outputTransitionNames[0]);

                } else {
                    jsonObject.put("是否使用转场", "是");
                    CommonUtils.logInfo("OUTPUT_VIDEO_WITH_TRANS");
                    AnalyticsTracker.getInstance(context)
                            .logEvent("EXPORT_MOVIES_TRANSITION", "ShareResultActivity");
                }
            }
            if (mediaDatabase.hasMosaic) {
                CommonUtils.logInfo("OUTPUT_WITH_MOSAICS");
            }
            ArrayList<SoundEntity> musicList = mediaDatabase.getSoundList();

            if (musicList != null && musicList.size() > 0) {

                if (this.editorMode.equalsIgnoreCase("editor_mode_easy")) {
                    CommonUtils.logPair("OUTPUT_WITH_DUMMY_THEME_MUSIC_ID", themeName + musicList.get(0).name);
                }

                CommonUtils.logPair("OUTPUT_MUSIC_USED", musicList.get(0).name);
                CommonUtils.logInfo("EXPORT_MOVIES_MUSIC");
                AnalyticsTracker.getInstance(context)
                        .logEvent("EXPORT_MOVIES_MUSIC", "ShareResultActivity");
                AnalyticsTracker.getInstance(context)
                        .logEvent("EXPORT_MOVIES_MULTIMUSIC", "ShareResultActivity");
                reportMediaPathStats(musicList.get(0).local_path, "Music");

                ShareActivity.hasMusic = true;
                for (int i = 0; i < musicList.size(); i++) {
                    // Each track is classed by whether its local path contains
                    // FileManager.getMusicDownloadDir(), so one export can log both inside and outside
                    // music.
                    if (musicList.get(i).getLocal_path().contains(FileManager.getMusicDownloadDir())) {
                        CommonUtils.logInfo("OUTPUT_MUSIC_HAS_INSIDE_MUSIC");
                        CommonUtils.logPair("OUTPUT_MUSIC_HAS_INSIDE_MUSIC_ID", musicList.get(0).name);

                    } else {
                        CommonUtils.logInfo("OUTPUT_MUSIC_HAS_OUTSIDE_MUSIC");
                    }
                }
            } else {
                ShareActivity.hasMusic = false;
            }

            // True only when every clip is an image; an empty clip list leaves it true. The loop
            // breaks at the first non-image clip.
            boolean isPhotoMovie = true;
            for (MediaClip clip : mediaDatabase.getClipArray()) {
                if (isPhotoMovie && clip.mediaType != VideoEditData.IMAGE_TYPE) {
                    isPhotoMovie = false;
                }
                if (!isPhotoMovie) {
                    break;
                }
            }
            //统计声音录音功能
            Boolean hasVoiceFlag = false;
            int voiceNum = 0;
            // voiceNum is kept for the recording count further down; a voice counts as changed
            // when its voiceChangeType is non-empty.
            if (mediaDatabase.getVoiceList() != null && mediaDatabase.getVoiceList().size() > 0) {
                voiceNum = mediaDatabase.getVoiceList().size();
                AnalyticsTracker.getInstance(context)
                        .logEvent("EXPORT_MOVIES_SOUNDEFFECT", "ShareResultActivity");
                for (int i = 0; i < mediaDatabase.getVoiceList().size(); i++) {
                    SoundEntity soundEntity = mediaDatabase.getVoiceList().get(i);
                    if (soundEntity != null && !TextUtils.isEmpty(soundEntity.voiceChangeType)) {
                        CommonUtils.logPair("OUTPUT_WITH_VOICE_CHANGE", soundEntity.voiceChangeType);
                        Logger.logInfo("soundEntity", "--------------录音" + soundEntity.voiceChangeType);
                        hasVoiceFlag = true;
                    }
                }
            }
            if (hasVoiceFlag) {
                jsonObject.put("是否使用变声", "是");
            } else {
                jsonObject.put("是否使用变声", "否");
            }

            //统计台词的个数和字体的的样式

            String fontType = "0";
            boolean hasTextFont = false;
            if (mediaDatabase.getTextList() != null && mediaDatabase.getTextList().size() > 0) {
                hasTextFont = true;
                // fontType is the first text entry's font_type with "1" appended, so font_type 3
                // gives "31" and the later event is OUTPUT_FONT_TYPE_31; with no text it stays
                // "0".
                fontType = mediaDatabase.getTextList().get(0).font_type + "1";
            }
            boolean hasSubTitleEffect = false;//是否使用字幕特效
            if (mediaDatabase.getTextList() != null && mediaDatabase.getTextList().size() > 0) {
                // hasText is a field, so the GIF success event below and any later reader see
                // whether this export had text.
                hasText = true;
                boolean hasBoldSetting = false;//是否设置字体粗体
                boolean hasShadowSetting = false;//是否设置字体阴影
                boolean hasItalicSetting = false;//是否设置字体倾斜
                boolean hasOpacitySetting = false;//是否设置字体透明
                boolean hasLeftAlign = false;//是否设置字体置左
                boolean hasCenterAlign = false;//是否设置字体置中
                boolean hasRightAlign = false;//是否设置字体置右

                // Each style event fires at most once per export: its flag is set on the first
                // entry that uses the style and blocks repeats.
                for (TextEntity textEntity : mediaDatabase.getTextList()) {
                    CommonUtils.logInfo("EXPORT_MOVIES_TEXT");
                    CommonUtils.logPair("OUTPUT_SUBTITLE_EFFECT_USED_ID", "" + textEntity.TextId);
                    if (!hasSubTitleEffect && !TextUtils.isEmpty(textEntity.subtitleU3dPath)) {
                        hasSubTitleEffect = true;
                        Logger.logInfo("111111", "hasSubTitleEffect");
                    }
                    //设置字体粗体和阴影
                    if (!hasBoldSetting && textEntity.isBold) {
                        hasBoldSetting = true;
                        CommonUtils.logInfo("OUTPUT_FONT_SETTING_BOLD");
                    }
                    if (!hasShadowSetting && textEntity.isShadow) {
                        hasShadowSetting = true;
                        CommonUtils.logInfo("OUTPUT_FONT_SETTING_SHADOW");
                    }
                    //判断字体是否倾斜
                    if (!hasItalicSetting && textEntity.isSkew) {
                        hasItalicSetting = true;
                        CommonUtils.logInfo("OUTPUT_FONT_SETTING_ITALIC");
                    }
                    //判断字体是否透明
                    if (!hasOpacitySetting && textEntity.textAlpha != 255) {//判断透明度
                        // An alpha of 255 is taken as fully opaque; any other value logs the
                        // opacity event.
                        hasOpacitySetting = true;
                        CommonUtils.logInfo("OUTPUT_FONT_SETTING_OPACITY_NOT_100");
                    }
                    //判断字体是否左中右对齐
                    if (!hasLeftAlign && textEntity.subtitleTextAlign != textEntity.subtitleTextAlignInit && textEntity.subtitleTextAlign == 1) {
                        hasLeftAlign = true;
                        CommonUtils.logInfo("OUTPUT_FONT_SETTING_LEFT");
                    }
                    if (!hasCenterAlign && textEntity.subtitleTextAlign != textEntity.subtitleTextAlignInit && textEntity.subtitleTextAlign == 2) {
                        hasCenterAlign = true;
                        CommonUtils.logInfo("OUTPUT_FONT_SETTING_MIDDLE");
                    }
                    if (!hasRightAlign && textEntity.subtitleTextAlign != textEntity.subtitleTextAlignInit && textEntity.subtitleTextAlign == 3) {
                        hasRightAlign = true;
                        CommonUtils.logInfo("OUTPUT_FONT_SETTING_RIGHT");
                    }

                }
            }
            if ((gifPhotoActivity != null && gifPhotoActivity.equalsIgnoreCase("gif_photo_activity")) || (gifVideoActivity != null && gifVideoActivity.equalsIgnoreCase("gif_video_activity"))) {
                CommonUtils.logPair("EXPORT_GIF_SUCCESS", "" + hasText);
                Logger.logInfo("gif_photo_activity", gifPhotoActivity + "==========" + gifVideoActivity);
            }


            Logger.logInfo("gif_photo_activity", gifPhotoActivity + "==========" + gifVideoActivity + "=====" + hasText);
            boolean hasFxSoundEntity = false;
            if (mediaDatabase.getFxU3DEntityList() != null && mediaDatabase.getFxU3DEntityList().size() > 0) {
                CommonUtils.logInfo("EXPORT_MOVIES_FX");
                for (int i = 0; i < mediaDatabase.getFxU3DEntityList().size(); i++) {
                    int fxId = mediaDatabase.getFxU3DEntityList().get(i).fxId;
                    // Column 1 of FxManager's fx table equal to 0 marks a downloaded effect,
                    // logged by raw id; other values are built-in effects logged through their
                    // resource string.
                    if (FxManager.getFxIntValue(fxId, 1).intValue() == 0) {
                        //自带网络特效
                        CommonUtils.logInfo("OUTPUT_3DFXSOUND_" + fxId);
                        CommonUtils.logPair("OUTPUT_3DFXSOUND_ID", "" + fxId);
                        SiteInfoBean siteInfoBean = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getSiteInfo(fxId);
                    } else {
                        //自带本地特效
                        CommonUtils.logInfo(FxManager.getFxResourceString(fxId, 4));
                        CommonUtils.logPair("OUTPUT_3DFXSOUND_IN_ID", "" + fxId);

                    }
                }
                // More than 10 effects adds an extra event carrying the exact count, for example
                // 12.
                if (mediaDatabase.getFxU3DEntityList().size() > 10) {
                    CommonUtils.logPair("OUTPUT_3DFXSOUND_GT_10", "" + mediaDatabase.getFxU3DEntityList().size());
                }
                hasFxSoundEntity = true;
            }

            //统计涂鸦个数
            if (mediaDatabase.getDrawStickerList() != null && mediaDatabase.getDrawStickerList().size() > 0) {
                // Drawn stickers record both a yes/no flag and their count.
                jsonObject.put("是否使用涂鸦", "是");
                jsonObject.put("使用涂鸦数", mediaDatabase.getDrawStickerList().size());
                AnalyticsTracker.getInstance(context)
                        .logEvent("EXPORT_MOVIES_DRAW", "ShareResultActivity");
            } else {
                jsonObject.put("是否使用涂鸦", "否");
            }
            //统计gif的个数
            if (mediaDatabase.getGifStickerList() != null && mediaDatabase.getGifStickerList().size() > 0) {
                AnalyticsTracker.getInstance(context)
                        .logEvent("EXPORT_MOVIES_GIF", "ShareResultActivity");
                boolean isGiphy = false;
                boolean isLocal = false;
                int onlineGifSize = 0;
                // 只看第一个有资源名的GIF
                for (FxStickerEntity sticker : mediaDatabase.getGifStickerList()) {
                    // Stickers with a null resName are skipped; the first sticker with a name
                    // decides both the online and the local flags, and the loop stops there.
                    if (sticker.resName == null) continue;
                    if (sticker.resName.equals("UserAddOnlineGif")) {
                        isGiphy = true;
                        onlineGifSize++;
                    } else if (sticker.resName.equals("UserAddLocalGif")) {
                        isLocal = true;
                    }
                    break;
                }
                if (isGiphy) {
                    CommonUtils.logInfo("OUTPUT_GIF_GIPHY_USED");
                    jsonObject.put("是否使用来自GIPHY的GIF", "是");
                    if (onlineGifSize > 10) {
                        CommonUtils.logInfo("OUTPUT_GIF_GIPHY_USED_GT_10");
                    } else if (onlineGifSize > 5 && onlineGifSize <= 10) {
                        CommonUtils.logInfo("OUTPUT_GIF_GIPHY_USED_GT_5_LE_10");
                    } else {
                        CommonUtils.logInfo("OUTPUT_GIF_GIPHY_USED_LE_5");
                    }
                } else {
                    jsonObject.put("是否使用来自GIPHY的GIF", "否");
                }
                if (isLocal) {
                    jsonObject.put("是否使用来自本地的GIF", "是");
                    CommonUtils.logInfo("OUTPUT_GIF_LOCAL_USED");
                } else {
                    jsonObject.put("是否使用来自本地的GIF", "否");
                }
            }
            // hasFxSoundEntity was set in the effects block above; the used-count event repeats
            // the list size.
            if (hasFxSoundEntity) {
                jsonObject.put("是否使用特效", "是");
                CommonUtils.logPair("OUTPUT_3DFXSOUND_USED", "" + mediaDatabase.getFxU3DEntityList().size());
                AnalyticsTracker.getInstance(context)
                        .logEvent("EXPORT_MOVIES_FX", "ShareResultActivity");
            } else {
                jsonObject.put("是否使用特效", "否");
            }
            if (hasSubTitleEffect) {
                CommonUtils.logInfo("OUTPUT_SUBTITLE_EFFECT_USED");
                jsonObject.put("是否使用字幕特效", "是");
            } else {
                jsonObject.put("是否使用字幕特效", "否");
            }


            //在导出视频中，添加是否使用单独的录音功能的统计项目。
            boolean hasSoundRecord = false;
            // recordCount reuses voiceNum from the voice-change block, so both report the same
            // voice list size.
            int recordCount = 0;
            if (mediaDatabase.getVoiceList() != null && mediaDatabase.getVoiceList().size() > 0) {
                recordCount = voiceNum;
                hasSoundRecord = true;
            }
            if (hasSoundRecord) {
                CommonUtils.logInfo("OUTPUT_VOICE_USED");
                jsonObject.put("是否使用录音", "是");
                jsonObject.put("使用录音个数", recordCount);
            } else {
                jsonObject.put("是否使用录音", "否");
            }

            if (hasTextFont) {
                CommonUtils.logInfo("OUTPUT_SUBTITLE_USED");
                jsonObject.put("是否使用字幕", "是");
                AnalyticsTracker.getInstance(context)
                        .logEvent("EXPORT_MOVIES_TEXT", "ShareResultActivity");
            } else {
                jsonObject.put("是否使用字幕", "否");
            }
            if (isPhotoMovie) {
                jsonObject.put("Slideshow导出(只有图片片段)", "是");
                CommonUtils.logInfo("OUTPUT_PHOTO_MOVIE_ONLY");
            } else {
                jsonObject.put("Slideshow导出(只有图片片段)", "否");
            }

            // Logged whether or not text exists; "0" denotes no text.
            CommonUtils.logInfo("OUTPUT_FONT_TYPE_" + fontType);
            // totalDuration is in milliseconds: 25000 logs OUTPUT_DURATION_10S_30S, exactly 10000
            // logs UNDER_10S, and anything over 300000 logs 5MIN_BEYOND.
            int totalDuration = mediaDatabase.getTotalDuration();
            if (totalDuration <= 10000) {
                CommonUtils.logInfo("OUTPUT_DURATION_UNDER_10S");
            } else if (totalDuration > 10000 && totalDuration <= 30000) {
                CommonUtils.logInfo("OUTPUT_DURATION_10S_30S");
            } else if (totalDuration > 30000 && totalDuration <= 60000) {
                CommonUtils.logInfo("OUTPUT_DURATION_30S_60S");
            } else if (totalDuration > 60000 && totalDuration <= 120000) {
                CommonUtils.logInfo("OUTPUT_DURATION_60S_2MIN");
            } else if (totalDuration > 120000 && totalDuration <= 180000) {
                CommonUtils.logInfo("OUTPUT_DURATION_2MIN_3MIN");
            } else if (totalDuration > 180000 && totalDuration <= 300000) {
                CommonUtils.logInfo("OUTPUT_DURATION_3MIN_5MIN");
            } else {
                CommonUtils.logInfo("OUTPUT_DURATION_5MIN_BEYOND");

            }
            // A single track counts as MULTI_1 when it starts more than 150 ms in or ends more
            // than 150 ms early. With totalDuration 60000, a track ending at 59900 is SINGLE, one
            // ending at 59000 is MULTI_1.
            if (musicList != null && musicList.size() > 0) {
                try {
                    if (musicList.size() == 1) {
                        SoundEntity sE = musicList.get(0);
                        if (sE.gVideoStartTime > 150 || sE.gVideoEndTime < totalDuration - 150) {
                            CommonUtils.logInfo("OUTPUT_MUSIC_MULTI_1");
                        } else {
                            CommonUtils.logInfo("OUTPUT_MUSIC_SINGLE");
                        }
                    } else if (musicList.size() == 2) {
                        CommonUtils.logInfo("OUTPUT_MUSIC_MULTI_2");
                    } else if (musicList.size() == 3) {
                        CommonUtils.logInfo("OUTPUT_MUSIC_MULTI_3");
                    } else if (musicList.size() == 4) {
                        CommonUtils.logInfo("OUTPUT_MUSIC_MULTI_4_MORE");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // mediaType 0 is logged as a video path, every other type as an image path.
            for (MediaClip clip : mediaDatabase.getClipArray()) {
                if (clip.mediaType == 0) {
                    reportMediaPathStats(clip.path, "Video");
                } else {
                    reportMediaPathStats(clip.path, "Image");
                }
            }

            // Equal FxManager output width and height is logged as a 1:1 export.
            if (FxManager.screenWidth2 == FxManager.screenHeight2) {
                CommonUtils.logInfo("OUTPUT_VIDEO_MODE_SIZE_1_1");
            }

            // Quality 1, 2 and 3 each get a label; any other value adds no quality key.
            if (exportQuality == 1) {
                jsonObject.put("导出方式", "快速导出");
            } else if (exportQuality == 2) {
                jsonObject.put("导出方式", "高清导出");
            } else if (exportQuality == 3) {
                jsonObject.put("导出方式", "1080P导出");
            }
            // Any text, drawn sticker, GIF sticker or regular sticker with a non-empty
            // moveDragList sets hasDragFlag; each entity also logs a with-drag or without-drag
            // event tagged by its kind.
            boolean hasDragFlag = false;
            if (mediaDatabase.getTextList() != null && mediaDatabase.getTextList().size() > 0) {
                for (int i = 0; i < mediaDatabase.getTextList().size(); i++) {
                    TextEntity textEntity = mediaDatabase.getTextList().get(i);
                    Logger.logInfo("textEntity.moveDragList.size()", "--------------字幕" + textEntity.moveDragList.size());
                    if (textEntity.moveDragList.size() > 0) {
                        hasDragFlag = true;
                        CommonUtils.logPair("OUTPUT_WITH_DRAG_POINT", "" + "字幕");
                    } else {
                        CommonUtils.logPair("OUTPUT_WITHOUT_DRAG_POINT", "" + "字幕");
                    }
                }
            }
            if (mediaDatabase.getDrawStickerList() != null && mediaDatabase.getDrawStickerList().size() > 0) {
                for (int i = 0; i < mediaDatabase.getDrawStickerList().size(); i++) {
                    FxStickerEntity fxStickerEntity = mediaDatabase.getDrawStickerList().get(i);
                    Logger.logInfo("fxStickerEntity.moveDragList.size()", "--------------涂鸦" + fxStickerEntity.moveDragList.size());
                    if (fxStickerEntity.moveDragList.size() > 0) {
                        hasDragFlag = true;
                        CommonUtils.logPair("OUTPUT_WITH_DRAG_POINT", "" + "涂鸦");
                    } else {
                        CommonUtils.logPair("OUTPUT_WITHOUT_DRAG_POINT", "" + "涂鸦");
                    }
                }
            }
            if (mediaDatabase.getGifStickerList() != null && mediaDatabase.getGifStickerList().size() > 0) {
                for (int i = 0; i < mediaDatabase.getGifStickerList().size(); i++) {
                    FxStickerEntity fxStickerEntity = mediaDatabase.getGifStickerList().get(i);
                    Logger.logInfo("fxStickerEntity.moveDragList.size()", "--------------GIF" + fxStickerEntity.moveDragList.size());
                    if (fxStickerEntity.moveDragList.size() > 0) {
                        hasDragFlag = true;
                        CommonUtils.logPair("OUTPUT_WITH_DRAG_POINT", "" + "GIF");
                    } else {
                        CommonUtils.logPair("OUTPUT_WITHOUT_DRAG_POINT", "" + "GIF");
                    }
                }
            }
            if (mediaDatabase.getStickerList() != null && mediaDatabase.getStickerList().size() > 0) {
                CommonUtils.logInfo("EXPORT_MOVIES_STICKER");
                AnalyticsTracker.getInstance(context)
                        .logEvent("EXPORT_MOVIES_STICKER", "ShareResultActivity");
                for (int i = 0; i < mediaDatabase.getStickerList().size(); i++) {
                    FxStickerEntity fxStickerEntity = mediaDatabase.getStickerList().get(i);
                    CommonUtils.logPair("OUTPUT_VIDEO_WITH_STICKER_ID", "" + fxStickerEntity.id);
                    Logger.logInfo("fxStickerEntity.moveDragList.size()", "--------------贴图" + fxStickerEntity.moveDragList.size());
                    if (fxStickerEntity.moveDragList.size() > 0) {
                        hasDragFlag = true;
                        CommonUtils.logPair("OUTPUT_WITH_DRAG_POINT", "" + "贴图");
                    } else {
                        CommonUtils.logPair("OUTPUT_WITHOUT_DRAG_POINT", "" + "贴图");
                    }
                }
            }
            if (hasDragFlag) {
                jsonObject.put("是否使用视频分割", "是");
            } else {
                jsonObject.put("是否使用视频分割", "否");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // A second set of duration buckets splits 3 to 5 minutes into two buckets at 240000 ms,
        // unlike the events above.
        JSONObject jsonObjVideoLength = new JSONObject();
        try {
            int totalDuration = mediaDatabase.getTotalDuration();
            if (totalDuration <= 10000) {
                jsonObjVideoLength.put("小于等于10s", "是");
            } else if (totalDuration > 10000 && totalDuration <= 30000) {
                jsonObjVideoLength.put("11s-30s", "是");
            } else if (totalDuration > 30000 && totalDuration <= 60000) {
                jsonObjVideoLength.put("31s-60s", "是");
            } else if (totalDuration > 60000 && totalDuration <= 120000) {
                jsonObjVideoLength.put("61s-2min", "是");
            } else if (totalDuration > 120000 && totalDuration <= 180000) {
                jsonObjVideoLength.put("2min-3min", "是");
            } else if (totalDuration > 180000 && totalDuration <= 240000) {
                jsonObjVideoLength.put("3min-4min", "是");
            } else if (totalDuration > 240000 && totalDuration <= 300000) {
                jsonObjVideoLength.put("4min-5min", "是");
            } else if (totalDuration > 300000) {
                jsonObjVideoLength.put("大于5min", "是");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // background_color is 1-based here: 2 selects exportBackgroundNames[1], and 0 or less logs
        // nothing.
        if (mediaDatabase.background_color > 0) {
            CommonUtils.logInfo(VideoConfig.exportBackgroundNames[mediaDatabase.background_color - 1]);
        }
        if ((gifPhotoActivity != null && gifPhotoActivity.equalsIgnoreCase("gif_photo_activity")) || (gifVideoActivity != null && gifVideoActivity.equalsIgnoreCase("gif_video_activity"))) {
            CommonUtils.logInfo("OUTPUT_GIF_MODE_SUCCESS");
        }
        // The mirror events report only the first entry of each list.
        if (mediaDatabase.getTextList() != null && mediaDatabase.getTextList().size() > 0) {
            CommonUtils.logPair("OUTPUT_WITH_MIRROR", "Text方向为：" + mediaDatabase.getTextList().get(0).mirrorType);
        }
        if (mediaDatabase.getStickerList() != null && mediaDatabase.getStickerList().size() > 0) {
            CommonUtils.logPair("OUTPUT_WITH_MIRROR", "表情Sticker方向为：" + mediaDatabase.getStickerList().get(0).mirrorType);
        }
        if (mediaDatabase.getDrawStickerList() != null && mediaDatabase.getDrawStickerList().size() > 0) {
            CommonUtils.logPair("OUTPUT_WITH_MIRROR", "DrawSticker方向为：" + mediaDatabase.getDrawStickerList().get(0).mirrorType);
        }
        if (mediaDatabase.getGifStickerList() != null && mediaDatabase.getGifStickerList().size() > 0) {
            CommonUtils.logPair("OUTPUT_WITH_MIRROR", "GifSticker方向为：" + mediaDatabase.getGifStickerList().get(0).mirrorType);
        }
    }

    /**
     * Buckets the path length, counting null as length 0: a 120-character video path gives
     * "Between_100_200", prefixed to "VideoImage_Between_100_200" and upper-cased; types other
     * than Video, Image or Music keep no prefix.
     */
    public final void reportMediaPathStats(String path, String type) {
        String result = "";
        int len = path == null ? 0 : path.length();
        if (len < 50) {
            result = "Below_50";
        } else if (len >= 50 && len < 100) {
            result = "Between_50_100";
        } else if (len >= 100 && len < 200) {
            result = "Between_100_200";
        } else if (len >= 200 && len < 256) {
            result = "Between_200_256";
        } else {
            result = "Beyond_256";
        }

        if (type.equalsIgnoreCase("Video") || type.equalsIgnoreCase("Image")) {
            result = StringUtils.concat("VideoImage_", result);
        } else if (type.equalsIgnoreCase("Music")) {
            result = StringUtils.concat("Music_", result);
        }
        result = result.toUpperCase();
    }

    public final void shareToFacebook() {
        // 记录用户分享事件到facebook
        DebugLog.log("ES_RESULT_SHARE_VIDEO_ONCLICK");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("分享平台", "facebook");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean hasHandleImportFacebook = false;
        if (ShareActivity.hasMusic) {
            Context context = this.context;
            String selection = AppPrefs.moviesPath;
            try {
                // Boolean.parseBoolean returns false for null or any text other than "true", so a
                // missing preference counts as not yet shown.
                hasHandleImportFacebook = Boolean.parseBoolean(AppPrefs.getPrefString(context,
                        "shared_to_facebook_flag"));
            } catch (Exception e) {
                e.printStackTrace();
                hasHandleImportFacebook = false;
            }

            // The flag is saved before the dialog appears, so the tip shows at most once even if
            // the dialog is dismissed.
            if (!hasHandleImportFacebook) {
                // 保存状态
                AppPrefs.setSharedToFacebook(this.context, true);

                DialogUtils.createTipsDialogWithTitle(this.context, getString(com.google.android.material.R.string.abc_action_bar_home_description),
                        getString(R.string.facebook_copyright_tip),
                        true, new ShareResultClickListener3(this));
                return;
            }
        }

        shareToFacebookApp();
    }

    public final void shareToMessenger() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("分享平台", "facebook_messenger");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only shareMode 1 or 4 sends anything; other modes return silently.
        if (1 == shareMode || 4 == shareMode) {
            Uri fileUri = Uri.parse("file://" + videoPath);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(context, PackageNameUtils.appendPackageName(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
            }

            ShareToMessengerParams shareToMessengerParams =
                    ShareToMessengerParams.newBuilder(fileUri, "video/mp4")
                            .setMetaData("{ \"video\" : \"video\" }")
                            .build();
            // Request code 1 is passed to the messenger SDK; onActivityResult here handles only
            // code 1000.
            MessengerUtils.shareToMessenger(ShareResultActivity.instance,
                    1, shareToMessengerParams);
        }
    }

    /**
     * Below Android N the given URI is returned unchanged. From N on, the argument is discarded
     * and the FileProvider URI for videoPath is returned, with read permission granted on the
     * intent.
     */
    public final Uri attachFileUri(Intent intent, Uri fileUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces any flags already on the intent, so this must run before other
            // flags are added.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileUri = FileProvider.getUriForFile(context, PackageNameUtils.appendPackageName(context, new StringBuilder(), ".fileprovider"), new File(videoPath));
        }
        return fileUri;
    }

    /**
     * 通用的界面初始化
     *
     * @param convertView
     */
    @Override
    public void initView(View convertView) {

        // Stores the content view first because loadIntentExtras looks up the path label through
        // contentView and skips it while that is null.
        contentView = convertView;
        Intent intent = getIntent();

        // The extras are read here and again in loadIntentExtras, so initView's layout choice and
        // the later share logic agree.
        if (intent != null) {

            gifVideoActivity = intent.getStringExtra("gif_video_activity");
            gifPhotoActivity = intent.getStringExtra("gif_photo_activity");

            editorType = intent.getStringExtra("editorType");
            if (editorType == null) {
                editorType = "";
            }
        }

        beautyLayout = (LinearLayout) convertView.findViewById(R.id.ll_success_beauty);
        videoToGifLayout = (LinearLayout) convertView.findViewById(R.id.ll_success_video_to_gif);
        gifGuruLayout = (LinearLayout) convertView.findViewById(R.id.ll_success_gifguru);
        trimLayout = (LinearLayout) convertView.findViewById(R.id.ll_success_trim);
        compressLayout = (LinearLayout) convertView.findViewById(R.id.ll_success_compress);
        shootLayout = (LinearLayout) convertView.findViewById(R.id.ll_success_shoot);
        premiumLayout = (LinearLayout) convertView.findViewById(R.id.ll_success_premium);
        shareLayout = (LinearLayout) convertView.findViewById(R.id.ll_success_share);

        // One listener instance serves all eight option layouts and presumably tells them apart by
        // view.
        View.OnClickListener clickListener = new ShareResultClickListener4(this);

        beautyLayout.setOnClickListener(clickListener);
        videoToGifLayout.setOnClickListener(clickListener);
        gifGuruLayout.setOnClickListener(clickListener);
        trimLayout.setOnClickListener(clickListener);
        compressLayout.setOnClickListener(clickListener);
        shootLayout.setOnClickListener(clickListener);
        premiumLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);

        // Every branch below leaves only the share layout visible; they differ in the exportType
        // used for preview logging.
        boolean isGifProcess = (gifPhotoActivity != null && gifPhotoActivity.equalsIgnoreCase("gif_photo_activity")) || (gifVideoActivity != null && gifVideoActivity.equalsIgnoreCase("gif_video_activity"));
        if (isGifProcess) {
            exportType = 1;
            beautyLayout.setVisibility(View.GONE);
            videoToGifLayout.setVisibility(View.GONE);
            gifGuruLayout.setVisibility(View.GONE);
            trimLayout.setVisibility(View.GONE);
            compressLayout.setVisibility(View.GONE);
            shootLayout.setVisibility(View.GONE);
            premiumLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            if (editorType.equals("trim") || editorType.equals("multi_trim")) {
                exportType = 2;
                beautyLayout.setVisibility(View.GONE);
                videoToGifLayout.setVisibility(View.GONE);
                gifGuruLayout.setVisibility(View.GONE);
                trimLayout.setVisibility(View.GONE);
                compressLayout.setVisibility(View.GONE);
                shootLayout.setVisibility(View.GONE);
                premiumLayout.setVisibility(View.GONE);
                shareLayout.setVisibility(View.VISIBLE);
            } else if (editorType.equals("compress")) {
                exportType = 3;
                beautyLayout.setVisibility(View.GONE);
                videoToGifLayout.setVisibility(View.GONE);
                gifGuruLayout.setVisibility(View.GONE);
                trimLayout.setVisibility(View.GONE);
                compressLayout.setVisibility(View.GONE);
                shootLayout.setVisibility(View.GONE);
                premiumLayout.setVisibility(View.GONE);
                shareLayout.setVisibility(View.VISIBLE);
            } else if (editorType.equals("facrui_camera")) {
                // The camera branch leaves exportType at its previous value, 0 on first use, and
                // the preview tap logs nothing for this editor type.
                videoToGifLayout.setVisibility(View.GONE);
                shootLayout.setVisibility(View.GONE);
                beautyLayout.setVisibility(View.GONE);
                gifGuruLayout.setVisibility(View.GONE);
                trimLayout.setVisibility(View.GONE);
                compressLayout.setVisibility(View.GONE);
                premiumLayout.setVisibility(View.GONE);
                shareLayout.setVisibility(View.VISIBLE);
            } else {
                exportType = 0;
                beautyLayout.setVisibility(View.GONE);
                videoToGifLayout.setVisibility(View.GONE);
                gifGuruLayout.setVisibility(View.GONE);
                trimLayout.setVisibility(View.GONE);
                compressLayout.setVisibility(View.GONE);
                shootLayout.setVisibility(View.GONE);
                premiumLayout.setVisibility(View.GONE);
                shareLayout.setVisibility(View.VISIBLE);
            }
        }

        // These views are reused by loadIntentExtras, updateCompressInfo and
        // updateLayoutVisibility, so they must be found before those run.
        normalContent = (LinearLayout) contentView.findViewById(R.id.normal_content);
        faceItemRoot = (LinearLayout) contentView.findViewById(R.id.face_item_root);
        videoSuccessText = (TextView) contentView.findViewById(R.id.video_success);
        videoTimeSizeText = (TextView) contentView.findViewById(R.id.tv_video_time_size);
        ln_share_ex = (LinearLayout) contentView.findViewById(R.id.ln_share_ex);
        shareButtonPre = (ImageView) contentView.findViewById(R.id.bt_share_pre);
        exportSizeLayoutView = (LinearLayout) contentView.findViewById(R.id.layout_video_exprot_size);
        TextView barVideoSize = (TextView) contentView.findViewById(R.id.bar_video_size);
        videoSizeText = (TextView) contentView.findViewById(R.id.tv_video_size);
        exportProgressBar = (ProgressBar) contentView.findViewById(R.id.bar_video_export_size);
        exportSizeText = (TextView) contentView.findViewById(R.id.tv_video_export_size);
        oldVideoDeleteImage = (ImageView) contentView.findViewById(R.id.img_video_old_delect);
        oldVideoSizeText = (TextView) contentView.findViewById(R.id.tv_old_video_size);

        // Deleting the source asks for confirmation first; on confirm the file is removed, the
        // media scanner is told about the path, and the icon is hidden so it cannot be tapped
        // again.
        oldVideoDeleteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugLog.log("TRIM_SHARE_RESILT_DELETE_NUMBER");
                DialogUtils.createTipsDialogWithTitle(context, context.getString(R.string.sure_delete), context.getString(R.string.share_result_video_size_content), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DebugLog.log("TRIM_SHARE_RESILT_DELETE_SUCCESE_NUMBER");
                        FileUtils.deleteFile(oldPath);
                        new MediaScanNotifier(context, new File(oldPath));
                        oldVideoDeleteImage.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
        // The share button is kept non-clickable; sharing starts from the option rows instead.
        shareButtonPre.setClickable(false);
        // With shareMode 1 or 4 the extra share row is shown; other values hide it.
        if (1 == shareMode || 4 == shareMode) {
            ln_share_ex.setVisibility(View.VISIBLE);
        } else {
            ln_share_ex.setVisibility(View.GONE);
        }

        shareVideoFrame = (ImageView) contentView.findViewById(R.id.share_video_frame);
        shareVideoFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!"facrui_camera".equals(editorType)) {
                    switch (exportType) {
                        case 0:
                            CommonUtils.logPair("EXPORT_SUCCESS_PAGE_VIDEO_PLAY", "正常导出");
                            break;
                        case 1:
                            CommonUtils.logPair("EXPORT_SUCCESS_PAGE_VIDEO_PLAY", "GIF导出");
                            break;
                        case 2:
                            CommonUtils.logPair("EXPORT_SUCCESS_PAGE_VIDEO_PLAY", "trim");
                            break;
                        case 3:
                            CommonUtils.logPair("EXPORT_SUCCESS_PAGE_VIDEO_PLAY", "compress");
                            break;
                    }
                }
                // A file deleted since export shows a toast instead of failing inside the viewer.
                File file = new File(videoPath);
                if (!file.exists()) {
                    ToastHelper.showToastRes(R.string.the_video_has_been_deleted);
                    return;
                } else {
                    String mediaType;
                    // Tools.getMediaType 0 is video and must pass the extension check on the file
                    // name, 2 is image, anything else opens as audio.
                    if (Tools.getMediaType(videoPath) == 0) {
                        // The name after the last slash is checked, for example
                        // "/sdcard/out/clip.mp4" gives "clip.mp4".
                        String tail = videoPath.substring(videoPath.lastIndexOf("/") + 1);
                        if (!SystemUtility.isSupVideoFormatPont(tail)) {
                            ToastHelper.showToastResGravity(R.string.unregnizeformat, -1, 1);
                            return;
                        }
                        mediaType = "video/*";
                    } else {
                        mediaType = Tools.getMediaType(videoPath) == 2 ? "image/*" : "audio/*";
                    }
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    Uri resUri = Uri.fromFile(file);
                    // attachFileUri supplies a content URI on Android N and later; a missing
                    // viewer is logged rather than thrown.
                    intent.setDataAndType(attachFileUri(intent, resUri), mediaType);
                    Objects.requireNonNull(ActivityStack.getInstance());
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Logger.logError("AppManager", "open component error:" + intent.getComponent());
                    }
                }
            }
        });
        // Any failure here, for example a missing view id or a null intent in loadIntentExtras, is
        // printed and the remaining setup steps are skipped.
        try {
            loadIntentExtras();

            RelativeLayout rl_galleryvault_hide_video = (RelativeLayout) convertView.findViewById(R.id.rl_galleryvault_hide_video);
            rl_galleryvault_hide_video.setOnClickListener(new ShareResultHomeClickListener(this));

            updateCompressInfo();
            updateLayoutVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateCompressInfo() {

        // The size panel appears only for trim or compress results (editTypeNew non-zero) whose
        // new file is not larger than the original.
        if (editTypeNew != 0 && FileUtils.getFileSize(oldPath) >= FileUtils.getFileSize(videoPath)) {
            exportSizeLayoutView.setVisibility(View.VISIBLE);
            // The first label shows the bytes saved (old minus new), the second the original size,
            // and the third the new size.
            oldVideoSizeText.setText(FileUtils.formatSize(FileUtils.getFileSize(oldPath) - FileUtils.getFileSize(videoPath), 1024L * 1024 * 1024));
            videoSizeText.setText(FileUtils.formatSize(FileUtils.getFileSize(oldPath), 1024L * 1024 * 1024));
            Double oldSize = (double) FileUtils.getFileSize(oldPath);
            Double newSize = (double) FileUtils.getFileSize(videoPath);
            exportSizeText.setText(FileUtils.formatSize(FileUtils.getFileSize(videoPath), 1024L * 1024 * 1024));
            // Progress is the new size as a floored percentage of the old, with a floor of 5. Old
            // 100 MB and new 40 MB gives 40; new 2 MB gives 2, raised to 5. Both sizes 0 make 0/0
            // NaN, which casts to 0 and is also raised to 5.
            int compressedSize = (int) ((newSize * 100) / oldSize);
            Logger.logError("ShareResultActivity", "compressed rate: " + (newSize / oldSize));
            if (compressedSize < 5) {
                compressedSize = 5;
            }
            exportProgressBar.setProgress(compressedSize);
        } else {
            exportSizeLayoutView.setVisibility(View.GONE);
        }
    }

    /**
     * Re-reads every launch extra, so it serves both the first launch through initView and later
     * intents through onNewIntent.
     */
    public final void loadIntentExtras() {
        Intent intent = getIntent();

        String exportVideoOut = intent.getStringExtra("videoLength");
        int shareChannel = intent.getIntExtra("shareChannel", 0);

        editorType = intent.getStringExtra("editorType");
        if (editorType == null) {
            editorType = "";
        }
        boolean facrui_camera = "facrui_camera".equals(editorType);
        if (!editorType.equals("compress") && !editorType.equals("trim")) {
            editorType.equals("editor_video");
        }

        // editTypeNew and oldPath feed updateCompressInfo, which initView calls after this.
        editTypeNew = intent.getIntExtra("editTypeNew", 0);
        oldPath = intent.getStringExtra("oldPath");

        gifVideoActivity = intent.getStringExtra("gif_video_activity");
        gifPhotoActivity = intent.getStringExtra("gif_photo_activity");
        if (oldPath == null) {
            oldPath = "";
        }

        trimOrCompress = intent.getBooleanExtra("trimOrCompress", false);
        intent.getBooleanExtra("export2share", false);

        // videoPath is the output file used by every preview and share action; it may be null, and
        // the share methods check it before building intents.
        videoPath = intent.getStringExtra("path");
        Logger.logInfo(null, "视频路径--->" + videoPath);
        boolean trimOnlyAudio = intent.getBooleanExtra("trimOnlyAudio", false);
        boolean export2share = intent.getBooleanExtra("export2share", false);

        // The label reads "mm:ss(size )". MP3 outputs take their duration from the
        // "exportduration" extra, and GIF outputs from mediaDatabase, which must be non-null for
        // them.
        if (videoPath != null && contentView != null) {
            TextView tvPath = (TextView) contentView.findViewById(R.id.tv_video_path);
            tvPath.setText(getResources().getString(R.string.file_path) + videoPath);
            videoTimeSizeText.setVisibility(View.VISIBLE);
            String videoLength;
            if (videoPath.endsWith(".mp3")) {
                int duration = getIntent().getIntExtra("exportduration", 0);
                videoLength = SystemUtility.getTimeMinSecFormt(duration) + "(" + FileUtils.formatSize(FileUtils.getFileSize(videoPath), 1024L * 1024 * 1024) + " )";
            } else if (videoPath.endsWith(".gif")) {
                videoLength = SystemUtility.getTimeMinSecFormt(mediaDatabase.getTotalDuration()) + "(" + FileUtils.formatSize(FileUtils.getFileSize(videoPath), 1024L * 1024 * 1024) + " )";
            } else {
                // Entry 3 of Tools.getVideoInfo is the duration passed to the formatter;
                // shoot-image outputs show "00:00" instead.
                int[] videoInfoArr = Tools.getVideoInfo(videoPath);
                // 拍摄视频 使用单图合成 不显示时间
                videoLength = !isShootImageType ? SystemUtility.getTimeMinSecFormt(videoInfoArr[3]) : "00:00";
                videoLength = videoLength + "(" + FileUtils.formatSize(FileUtils
                        .getFileSize(videoPath), 1024L * 1024 * 1024) + " )";
            }
            videoTimeSizeText.setText(videoLength);

            // Notifies the media scanner about the new file and clears MainActivity.dataCache so
            // the main list reloads.
            new MediaScanNotifier(context, new File(videoPath));
            List<ImageAlbum> fileList = MainActivity.fileList;
            MainActivity.dataCache = "";
        }

        String mpath = videoPath;
        // Posts event code 0 with no payload to the app-wide EventBus.
        EventBus.getInstance().post(0, null);

        // The output path is handed to ActionRunnable on a named background thread so the UI
        // thread does not wait on it.
        if (mpath != null) {
            Logger.logInfo("mpath", "mpath =" + (mpath.length() > 41 ? mpath.substring(41) : mpath));
            new Thread(
                    new ActionRunnable(this, mpath), "saveExportToDBShareResultThread")
                    .start();
        }
        // Only export-to-share launches record success and statistics, and only when not a trim or
        // compress. The render cleanup that follows runs for every export-to-share launch.
        if (export2share) {
            if (!trimOrCompress) {
                try {
                    onExportSuccess();
                    reportExportStats();
                    new Thread(new ShareResultInitRunnable(this)).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // Releasing the preview player and effect caches happens off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MediaPreviewRenderer.releaseMediaPlayer();
                        FxManager.clearU3dFxCache();
                        FxManager.finish();
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // GIF and shoot-image outputs are decoded straight to a bitmap; videos get a thumbnail. A
        // decode that returns null leaves the image empty.
        if (1 == shareMode || 4 == shareMode) {
            //图片
            if (videoPath != null && shareVideoFrame != null) {
                if ((gifPhotoActivity != null && gifPhotoActivity.equalsIgnoreCase("gif_photo_activity")) || (gifVideoActivity != null && gifVideoActivity.equalsIgnoreCase("gif_video_activity"))) {
                    Bitmap gifBitmap = BitmapFactory.decodeFile(videoPath);
                    if (gifBitmap != null) {
                        shareVideoFrame.setImageBitmap(gifBitmap);
                    }
                } else if (isShootImageType) {
                    //图片
                    Bitmap gifBitmap = BitmapFactory.decodeFile(videoPath);
                    if (gifBitmap != null) {
                        shareVideoFrame.setImageBitmap(gifBitmap);
                    }
                } else {
                    //视频
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 1);
                    if (bitmap != null) {
                        // Kind 1 is MediaStore's mini thumbnail; it is center-cropped to 200 by
                        // 200 and the larger source bitmap is recycled.
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 200, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                        shareVideoFrame.setImageBitmap(bitmap);
                    }
                }

            }
        } else {
            // Outside share modes 1 and 4, the first clip's path is loaded through the image
            // loader; this assumes at least one clip.
            if (mediaDatabase != null && shareVideoFrame != null) {
                thumbnailLoader.displayImage(mediaDatabase.getClipArray().get(0).path, shareVideoFrame, "my_studio_videos");
            }
        }

    }

    /**
     * normalContent is hidden in both states; shoot-image results hide the share button and size
     * text and show the success text, video results the reverse.
     */
    public final void updateLayoutVisibility() {
        if (isShootImageType) {
            normalContent.setVisibility(View.GONE);
            shareButtonPre.setVisibility(View.GONE);
            faceItemRoot.setVisibility(View.VISIBLE);
            videoTimeSizeText.setVisibility(View.GONE);
            videoSuccessText.setVisibility(View.VISIBLE);
        } else {
            normalContent.setVisibility(View.GONE);
            faceItemRoot.setVisibility(View.VISIBLE);
            shareButtonPre.setVisibility(View.VISIBLE);
            videoSuccessText.setVisibility(View.GONE);
            videoTimeSizeText.setVisibility(View.VISIBLE);
        }
    }

    public final void shareToInstagram() {
        // 记录用户分享事件到instagram
        DebugLog.log("ES_RESULT_SHARE_VIDEO_ONCLICK");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("分享平台", "instagram");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing app opens the store-page dialog and nothing is shared.
        ResolveInfo instagramInfo = findShareTarget(context, "com.instagram.android");
        if (null == instagramInfo) {
            showAppNotInstalledDialog(instagramUrl);
            return;
        }

        DebugLog.log("SHARE_VIA_INSTAGRAM");
        // The intent targets the resolved activity explicitly, so no chooser appears.
        if (1 == shareMode || 4 == shareMode) {
            if (videoPath != null) {
                Uri fileUri = Uri.fromFile(new File(videoPath));
                ComponentName comp = new ComponentName(
                        instagramInfo.activityInfo.applicationInfo.packageName,
                        instagramInfo.activityInfo.name);
                Intent intent = new Intent("android.intent.action.SEND");
                if ((gifPhotoActivity != null && gifPhotoActivity.equalsIgnoreCase("gif_photo_activity")) || (gifVideoActivity != null && gifVideoActivity.equalsIgnoreCase("gif_video_activity"))) {
                    intent.setType("image/*");
                } else {
                    intent.setType("video/*");
                }
                intent.setComponent(comp);
                intent.putExtra(Intent.EXTRA_TITLE, "Title");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                intent.putExtra(Intent.EXTRA_TEXT, "#Mobi Recorderapp made with @Mobi Recorderapp");
                // The stream URI goes through attachFileUri, which also sets the read-grant flag
                // on Android N and later.
                intent.putExtra(Intent.EXTRA_STREAM, attachFileUri(intent, fileUri));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.logError("ShareResultActivity", e.toString());
                }
            }
        }
    }

    public final void shareToLine() {
        DebugLog.log("ES_RESULT_SHARE_VIDEO_ONCLICK");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("分享平台", "line");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResolveInfo lineInfo = findShareTarget(context, "jp.naver.line.android");
        if (null == lineInfo) {
            showAppNotInstalledDialog(lineUrl);
            return;
        }

        DebugLog.log("SHARE_VIA_LINE");
        if (1 == shareMode || 4 == shareMode) {
            if (videoPath == null) {
                return;
            }
            Uri fileUri = Uri.fromFile(new File(videoPath));
            // The component here is built from activityInfo.packageName, while the Instagram,
            // Facebook and YouTube paths use applicationInfo.packageName.
            ComponentName comp = new ComponentName(
                    lineInfo.activityInfo.packageName,
                    lineInfo.activityInfo.name);
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            if ((gifPhotoActivity != null && gifPhotoActivity.equalsIgnoreCase("gif_photo_activity")) || (gifVideoActivity != null && gifVideoActivity.equalsIgnoreCase("gif_video_activity"))) {
                intent.setType("image/*");
            } else {
                intent.setType("video/*");
            }

            intent.setComponent(comp);
            intent.putExtra(Intent.EXTRA_TITLE, "Title");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
            intent.putExtra(Intent.EXTRA_TEXT, "#Mobi Recorderapp made with @Mobi Recorderapp");
            intent.putExtra(Intent.EXTRA_STREAM, attachFileUri(intent, fileUri));
            try {
                startActivity(intent);
            } catch (Exception e) {
                Logger.logInfo("ShareResultActivity", e.toString());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 is the hide-video result; the caller info is cleared before the result
        // code is examined.
        if (requestCode == 1000) {
            Logger.logInfo("ShareResultActivity", "Hide resultCode:" + resultCode);
            VideoEditorApplication.getInstance().callerInfo = null;
            // -1 is RESULT_OK and 0 is RESULT_CANCELED; 2 is treated as a failure whose detail
            // code comes from an extra, defaulting to -1.
            if (resultCode == -1) {
                Logger.logInfo("ShareResultActivity", "Hide successfully");
                ActivityLauncher.notifyHidden(this, videoPath);
                // With a draft still open, the user is asked about deleting it and
                // ShareResultDismissListener3 runs on dismissal; with no draft, the whole task
                // finishes.
                if (VideoEditorApplication.getInstance().getDraftBoxManager().draft != null) {
                    DialogUtils.createTwoButtonTipsDialog(this, null, getString(R.string.galleryvault_delete_draft_tip),
                            getString(R.string.delete), "", new ShareResultDeleteClickListener(this), null,
                            null, true).setOnDismissListener(new ShareResultDismissListener3(this));
                } else {
                    finishAffinity();
                }
            } else if (resultCode == 0) {
                Logger.logInfo("ShareResultActivity", "Hiding is Cancelled.");
            } else if (resultCode == 2) {
                Logger.logInfo("ShareResultActivity", "Hiding is failed.");
                if (data != null) {
                    Logger.logError("ShareResultActivity",
                            "Error Code:" + data.getIntExtra("com.thinkyeah.galleryvault.extra.ERROR_CODE", -1));
                }
            }
        }
        // Super is called for every request code, including 1000.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While a background export runs, back only sends cancel (2) to the service and the screen
        // stays open.
        if (FxBgExportService.isBackgroundExporting) {
            sendMessageToService2(2);
            return;
        }
        // Camera results can return to the camera only for shoot-image outputs; in both cases the
        // task is finished afterwards.
        if (editorType.equals("facrui_camera")) {
            //重新跳转到拍摄页面
            if (isShootImageType) {
                ArrayList<String> ps = new ArrayList<>(Arrays.asList("android.permission.CAMERA",
                        "android.permission.RECORD_AUDIO"));
                // Camera, audio and the helper's media permissions must all be granted before the
                // camera is relaunched; otherwise a request with code 1 is made, handled in
                // onRequestPermissionsResult.
                PermissionHelper helper = PermissionHelper.INSTANCE;
                ps.addAll(PermissionHelper.mediaPermissions);
                // 临时判断权限
                if (PermissionHelper.hasPermissions(ps.toArray(new String[0]))) {
                    Intent intent = new Intent(context, CameraActivity.class);
                    intent.setAction("com.obsavel.videoeditor.intent.action.CAMERA");
                    if (CameraUtils.isCameraAvailable(context)) {
                        context.startActivity(intent);
                    } else {
                        ToastHelper.showToastRes(R.string.camera_util_no_camera_tip);
                    }
                } else {
                    PermissionHelper.requestPermissions(this, 1, ps, null, null);
                }
            }
            finishAffinity();
        } else {
            // Other flows return to MainPagerActivity with the "shareExport" extra and finish this
            // screen.
            Intent intentAdVideo = new Intent(context, MainPagerActivity.class);
            intentAdVideo.putExtra("shareExport", "shareExport");
            startActivity(intentAdVideo);
            finish();

            // Traced through both tests, the small window is shown in every case except while
            // recording with the float-window preference on.
            if (!RecordingState.isRecording()
                    && AppPrefs.isFloatWindow(context)) {
                FloatWindowHelper.showSmallWindow(context);
            } else if (!AppPrefs.isFloatWindow(context)) {
                FloatWindowHelper.showSmallWindow(context);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Offscreen rendering starts off; onStop turns it on through sendMessageToService2(0).
        FxRender.useOffscreen = false;
        setContentView(rootView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.share_result_activity, null));
        VideoEditorApplication.getInstance().initAppInfo();
        // The same "date" and quality extras are read again by reportExportStats.
        mediaDatabase = (MediaDatabase) getIntent().getSerializableExtra("date");
        exportQuality = getIntent().getIntExtra("exportvideoquality", 1);
        editorMode = getIntent().getStringExtra("editor_mode");
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // The GL view size falls back to the screen size when the intent does not provide one.
        glViewWidth = getIntent().getIntExtra("glViewWidth", screenWidth);
        glViewHeight = getIntent().getIntExtra("glViewHeight", screenHeight);
        isShootImageType = getIntent().getBooleanExtra("isShootImageType", false);
        zoneCropActivity = getIntent().getStringExtra("zone_crop_activity");
        context = this;
        instance = this;
        packageManager = getPackageManager();
        thumbnailLoader = new ImageLoader(context);
        FxBgExportService.isBackgroundExporting = false;
        // When the app is exiting, the screen finishes before the toolbar, adapter, listener and
        // receiver are set up, which is why onDestroy guards its unregister call.
        if (VideoEditorApplication.exitFlag != 0) {
            finishAffinity();
            return;
        }
        // Set to 1 here, so every share method passes its shareMode check.
        shareMode = 1;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        String title = getResources().getText(R.string.export_or_share_video_success).toString();
        // The title drops the final character of the success string.
        toolbar.setTitle(title.subSequence(0, title.length() - 1));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        superListView = (SuperListview) findViewById(R.id.superlistview);
        adapter = new ShareResultAdapter(context, this);
        superListView.setAdapter(adapter);
        // The adapter receives this activity twice, through its constructor and through the host
        // field.
        adapter.host = this;
        EventBus.getInstance().register(10, messageListener);
        VideoEditorApplication.prepare();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.myself.ad.ACTION_INSTALL");
        // Listens for the install broadcast handled by shareResultReceiver.
        registerReceiver(shareResultReceiver, filter);
        EnjoyStaInternal.getInstance().eventReportNormal("TOOL_EDIT_EXPORT_SUCCESS");
        if ("zone_crop".equals(zoneCropActivity)) {
            AnalyticsTracker.getInstance(context).logEvent("裁切导出成功", "ShareResultActivity");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad load runs only while the activity is not already finishing or destroyed.
        if (!ActivityUtil.isFinishingOrDestroyed(this)) {
            AdManager.loadAd(this, AdManager.exportAdId, 10);
        }
        // Unregistering throws when onCreate returned early before registering; the catch keeps
        // onDestroy going.
        try {
            unregisterReceiver(shareResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logInfo("ShareResultActivity", "onDestroy==1111");
        ExportAdChannel exportAdChannel = ExportAdChannel.INSTANCE;
        AdChannelLoader loader = ExportAdChannel.INSTANCE;
        // Resetting the index to -1 makes the export ad channel start again from its first entry.
        loader.adListIndex = -1;
        loader.loadNextChannel(getApplicationContext());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, since loadIntentExtras reads getIntent().
        setIntent(intent);
        DebugLog.log("onNewIntent");
        loadIntentExtras();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // The toolbar's up button behaves like back, then the super call still runs.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.logInfo(null, "onRequestPermissionsResult requestCode:" + requestCode +
                " permissions:" + Logger.joinObjects(permissions) + " grantResults:" + Logger.joinInts(grantResults));
        switch (requestCode) {
            case 1: {
                // Code 1 is the request from onBackPressed. Only the first result is checked,
                // which is the camera permission because it heads that list.
                if (grantResults.length > 0 && grantResults[0] == PackageManager
                        .PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, CameraActivity.class);
                    intent.setAction("com.obsavel.videoeditor.intent.action.CAMERA");
                    if (CameraUtils.isCameraAvailable(this)) {
                        startActivity(intent);
                    } else {
                        ToastHelper.showToastRes(R.string.camera_util_no_camera_tip);
                    }
                } else {
                    // When a rationale may be shown, the dialog asks again for the camera alone
                    // with code 1.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
                        new AlertDialog.Builder(this).setMessage(R.string
                                .refuse_allow_camera_permission).setPositiveButton(R.string
                                .allow, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Context context = ShareResultActivity.this.context;
                                DebugLog.log("AUTH_CAMERA_ALLOW");
                                dialog.dismiss();
                                ActivityCompat.requestPermissions(ShareResultActivity.this, new String[]{
                                        "android.permission.CAMERA"}, 1);
                            }
                        }).setNegativeButton(R.string.refuse, new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Context context = ShareResultActivity.this.context;
                                DebugLog.log("AUTH_CAMERA_REFUSE");
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        // When no rationale is allowed, the dialog sends the user to this app's
                        // settings page with request code 5, which onActivityResult does not act
                        // on.
                        new AlertDialog.Builder(this).setMessage(R.string
                                .refuse_allow_camera_permission).setPositiveButton(R.string
                                .allow, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Context context = ShareResultActivity.this.context;
                                DebugLog.log("AUTH_CAMERA_ALLOW");
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 5);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener
                                () {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Context context = ShareResultActivity.this.context;
                                DebugLog.log("AUTH_CAMERA_REFUSE");
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Code 0 means stop; sendMessageToService2 also switches offscreen rendering on.
        sendMessageToService2(0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //第一次页面获取到焦点时显示广告
        if (firstFocus && hasFocus) {
            // Cleared first, so later focus changes do nothing.
            firstFocus = false;
            sendMessageToService2(1);
            // The app-open ad shows only when not recording, not finishing and already loaded.
            if (!ActivityUtil.isFinishingOrDestroyed(context) && !RecordingState.isRecording()) {
                Integer adFrequency = ExportConfig.adFrequency;
                if (!isFinishing()) {
                    AdPreloadChannel openAppAd = AdPreloadChannel.INSTANCE;
                    if (openAppAd.isLoaded) {
                        AnalyticsTracker.getInstance(this).logEvent("AD_OUTPUT_OPENAPP_SHOW_SUCCESS", "ShareResult");
                        openAppAd.show(this, -1);
                    }
                }
            }
        }
    }

    public final void shareToOthers() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("分享平台", "更多");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DebugLog.log("SHARE_VIA_OTHERS");
        Intent shareIntent = new Intent(Intent.ACTION_SEND); // 启动分享发送的属性
        shareIntent.setType("video/*"); // 分享发送的数据类型
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File("")));
        // MATCH_DEFAULT_ONLY keeps only activities that accept implicit intents.
        List<ResolveInfo> resInfo2 = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

        ArrayList<ResolveInfo> newResInfoList = new ArrayList<ResolveInfo>();
        Iterator<ResolveInfo> it = resInfo2.iterator();
        for (int i = 0; i < resInfo2.size(); i++) {
            ResolveInfo r = null;
            if (it.hasNext()) {
                r = it.next();
            } else {
                break;
            }

            // This app's own package and the YouTube app are excluded from the list.
            if (!r.activityInfo.packageName.equals("com.google.android.youtube")
                    && !r.activityInfo.packageName.equals(VideoEditorApplication.appPackageName)
                    && resInfo2.get(i).activityInfo.packageName.equals(r.activityInfo.packageName)) {
                newResInfoList.add(r);
            }
        }
        ArrayList<ShareItem> listItem = new ArrayList<ShareItem>();
        for (ResolveInfo resolveInfo : newResInfoList) {
            ShareItem shareItem = new ShareItem();
            // Index -1 marks the entries as generic targets; the dialog and ShareTargetList
            // receive the same list in the same order, so positions line up.
            shareItem.index = -1;
            shareItem.icon = resolveInfo.loadIcon(instance.packageManager);
            shareItem.label = resolveInfo.loadLabel(instance.packageManager);
            listItem.add(shareItem);
        }
        ShareTargetDialog shareTargetDialog = new ShareTargetDialog(instance, listItem,
                new ShareTargetList(instance, newResInfoList));
        shareTargetDialog.show();
    }

    public void onShareOptionClicked(int id) {
        // Cases compare with R.id values; ids with no case do nothing.
        switch (id) {
            case R.id.to_whatApp:
                shareToWhatsApp();
                break;
            case R.id.to_email:
                // This id calls VideoCodecHelper.openAppOrStore with a fixed package name and
                // source tag; it does not share the file.
                VideoCodecHelper.openAppOrStore(this, "com.obsavel.videoeditor",
                        "VRecorder_share_result");
                break;
            case R.id.to_line:
                shareToLine();
                break;
            case R.id.to_facebook_messenger:
                shareToMessenger();
                break;
            case R.id.to_facebook:
                shareToFacebook();
                break;
            case R.id.to_youtube:
                shareToYoutube();
                break;
            case R.id.to_SMS:
                shareToSms();
                break;
            case R.id.to_instagram:
                shareToInstagram();
                break;
            case R.id.to_more:
                shareToOthers();
                break;
            default:
                break;
        }
    }

    public final void onExportSuccess() {
        DebugLog.log("EXPORT_SUCCESS");
        AnalyticsTracker.getInstance(this.context)
                .logEvent("EXPORT_SUCCESS", "ShareResultActivity");
        DebugLog.log("EXPORT_VIDEO_SUCCESS");
        Logger.logInfo("ShareResultActivity", "EXPORT_VIDEO_SUCCESS---5");
        DebugLog.log("EXPORT_VIDEO_SUCCESS_NEW_OPENGL");
        Logger.logInfo("ShareResultActivity", "EXPORT_VIDEO_SUCCESS_NEW_OPENGL");

        // When the export was started for an external caller, the result goes back with flag 1,
        // the task finishes and the launch closes; the media scan and draft deletion below are
        // skipped.
        if (VideoEditorApplication.getInstance().callerInfo != null) {
            int fxFlag = 1;
            ActivityLauncher.sendResult(this, videoPath, fxFlag,
                    "video export ok");
            finishAffinity();
            ActivityLauncher.finishLaunch(this.context);
            return;
        }
        // Notifies the media scanner, clears MainActivity.dataCache, then deletes the draft box.
        if (context != null && videoPath != null) {
            new MediaScanNotifier(context, new File(videoPath));
        }
        List<ImageAlbum> fileList = MainActivity.fileList;
        MainActivity.dataCache = "";
        VideoEditorApplication
                .getInstance()
                .getDraftBoxHandler()
                .deleteDraftBoxAfterExport();
    }

    /**
     * 发送消息给悬浮窗服务，修改导出状态
     *
     * @param msgw the msgw 0:stop 1:start 2:cancel
     */
    public void sendMessageToService2(int msgw) {
        Logger.logError("ShareResultActivity",
                "sendMessageToService() is called~ msg.swhat:" + msgw);
        // onCreate clears the flag, so the first-focus start (1) is not forwarded; after onStop
        // sends 0 the flag stays true.
        if (0 == msgw) {
            FxRender.useOffscreen = true;
        }
        BooleanLogger.logBoolean(new StringBuilder("sendMessageToService() is called~ FxRender.useOffscreen:"),
                FxRender.useOffscreen, "ShareResultActivity");
        // A stop (0) always sets FxRender.useOffscreen first, so a bound service always receives
        // it. A start (1) is forwarded only while that flag is true and the service is bound. A
        // cancel (2) is forwarded to a bound service whatever the flag holds.
        if (serviceMessenger != null && (2 == msgw || FxRender.useOffscreen)) {
            // The code travels in Message.what, with both arguments 0.
            Message message = Message.obtain(null, msgw, 0, 0);
            try {
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public final void shareToFacebookApp() {
        // Unlike the other share methods, startActivity here has no try block.
        ResolveInfo facebookInfo = findShareTarget(
                context, "com.facebook.katana");
        if (null == facebookInfo) {
            showAppNotInstalledDialog(facebookUrl);
            return;
        }
        DebugLog.log("SHARE_VIA_FB");
        if (1 == shareMode || 4 == shareMode) {
            if (videoPath == null) {
                return;
            }
            Uri fileUri = Uri.fromFile(new File(videoPath));
            ComponentName comp = new ComponentName(
                    facebookInfo.activityInfo.applicationInfo.packageName,
                    facebookInfo.activityInfo.name);
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            if ((gifPhotoActivity != null && gifPhotoActivity.equalsIgnoreCase("gif_photo_activity")) || (gifVideoActivity != null && gifVideoActivity.equalsIgnoreCase("gif_video_activity"))) {
                intent.setType("image/*");
            } else {
                intent.setType("video/*");
            }
            intent.setComponent(comp);
            intent.putExtra(Intent.EXTRA_TEXT, "#Mobi Recorderapp made with @Mobi Recorderapp");
            intent.putExtra(Intent.EXTRA_STREAM, attachFileUri(intent, fileUri));
            startActivity(intent);
        }
    }

    /**
     * 提示应用未安装，确认后打开应用商店页面
     *
     * @param url the url
     */
    public void showAppNotInstalledDialog(final String url) {
        // Confirming opens the store URL only when some activity can view it; otherwise the tap
        // does nothing.
        DialogUtils.createTipsDialogWithTitle(context, getString(R.string.editor_text_dialog_title), getString(R.string.share_info6), false, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }

            }
        });

    }

    public final void shareToSms() {
        DebugLog.log("ES_RESULT_SHARE_VIDEO_ONCLICK");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("分享平台", "SMS");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DebugLog.log("SHARE_VIA_SMS");
        if (1 == shareMode || 4 == shareMode) {
            if (videoPath == null) {
                return;
            }
            File shareFile = new File(videoPath);
            // The subject extra carries the file name and the body extra a resource string with
            // one fixed phrase replaced.
            Intent intentShareFile = new Intent(Intent.ACTION_SEND, Uri.parse("smsto:"));
            intentShareFile.putExtra("subject", shareFile.getName());
            if ((gifPhotoActivity != null && gifPhotoActivity.equalsIgnoreCase("gif_photo_activity")) || (gifVideoActivity != null && gifVideoActivity.equalsIgnoreCase("gif_video_activity"))) {
                intentShareFile.setType("image/*");
            } else {
                intentShareFile.setType("video/*");
            }
            intentShareFile.putExtra("body", getResources().
                    getString(R.string.send_to_friend_sms).replace("V Recorder", " Mobi Recorder"));
            intentShareFile.putExtra(Intent.EXTRA_STREAM, attachFileUri(intentShareFile, Uri.fromFile(shareFile)));
            startActivity(intentShareFile);
        }
    }

    /**
     * 分享到WhatsApp
     */
    public final void shareToWhatsApp() {
        DebugLog.log("ES_RESULT_SHARE_VIDEO_ONCLICK");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("分享平台", "whatApp");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The resolved info only tests that the app is installed; the intent below names a fixed
        // component.
        ResolveInfo whatsappInfo = findShareTarget(context, "com.whatsapp");
        if (null == whatsappInfo) {
            showAppNotInstalledDialog(whatsappUrl);
            return;
        }

        DebugLog.log("SHARE_VIA_WHATSAPP");
        if (1 == shareMode || 4 == shareMode) {
            if (videoPath == null) return;
            // The raw path is parsed without a file scheme; on Android N and later attachFileUri
            // replaces it with the FileProvider URI.
            Uri fileUri = Uri.parse(videoPath);
            ComponentName comp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            if ((gifPhotoActivity != null && gifPhotoActivity.equalsIgnoreCase("gif_photo_activity")) || (gifVideoActivity != null && gifVideoActivity.equalsIgnoreCase("gif_video_activity"))) {
                intent.setType("image/*");
            } else {
                intent.setType("video/*");
            }
            intent.setComponent(comp);
            intent.putExtra(Intent.EXTRA_TITLE, "Title");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
            intent.putExtra(Intent.EXTRA_TEXT, "#Mobi Recorderapp made with @Mobi Recorderapp");
            intent.putExtra(Intent.EXTRA_STREAM, attachFileUri(intent, fileUri));
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void shareToYoutube() {
        // 记录用户分享事件到youtube
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("分享平台", "youtube");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ResolveInfo youtubeInfo = findShareTarget(context, "com.google.android.youtube");
        if (youtubeInfo == null) {
            showAppNotInstalledDialog(youtubeUrl);
            return;
        }

        if (1 == shareMode || 4 == shareMode) {
            // The output is inserted into the external video collection with the current time in
            // seconds; if insertion returns null, the existing row is looked up by path, and a
            // failed lookup aborts with a toast.
            ContentValues content = new ContentValues(4);
            content.put("date_added", Long.valueOf(System.currentTimeMillis() / 1000L));
            content.put("mime_type", "video/mp4");
            StringLogger.logString(new StringBuilder().append("share path = "), videoPath, "cxs");
            content.put("_data", videoPath);
            Uri fileUri = this.context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);
            if (fileUri == null) {
                String videoUriStr = ShareResultActivity.getVideoUriFromPath(context, videoPath);
                if (videoUriStr == null) {
                    VsCommunityToast.showToast(context, R.string.share_info_error, -1, 1);
                    return;
                }
                fileUri = Uri.parse(videoUriStr);
            }
            ComponentName comp = new ComponentName(
                    youtubeInfo.activityInfo.applicationInfo.packageName,
                    youtubeInfo.activityInfo.name);
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            if ((gifPhotoActivity != null && gifPhotoActivity.equalsIgnoreCase("gif_photo_activity")) || (gifVideoActivity != null && gifVideoActivity.equalsIgnoreCase("gif_video_activity"))) {
                intent.setType("image/*");
            } else {
                intent.setType("video/*");
            }
            intent.setComponent(comp);
            intent.putExtra(Intent.EXTRA_TITLE, "Title");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Created byMobi Recorder:http://recorder-app.example/free\n#Mobi Recorder");
            intent.putExtra(Intent.EXTRA_TEXT, "#Mobi Recorderapp made with @Mobi Recorderapp");
            // On Android N and later attachFileUri replaces the media-store URI with the
            // FileProvider URI for videoPath.
            intent.putExtra(Intent.EXTRA_STREAM, attachFileUri(intent, fileUri));
            try {
                startActivity(intent);
            } catch (Exception e) {
                Logger.logError("ShareResultActivity", e.toString());
            }
        }
    }
}

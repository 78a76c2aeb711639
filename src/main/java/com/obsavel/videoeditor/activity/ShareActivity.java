/*
 * Shows the share screen after an export or for an existing output file, and starts a new export
 * when a share target needs one. onCreate reads the intent extras, sizes the preview for tag 3,
 * and then either posts a tools export task, reports a finished export, or waits for a tap; each
 * share button gets a listener object that receives this activity. An export passes through
 * exportAndShare, which may show a quality chooser, then checkFloatPermission, which checks the
 * data and free space, picks codec flags and may ask about background export, then startExport,
 * which hands the MediaDatabase to a full-screen export activity or binds FxBgExportService.
 * Lifecycle callbacks pass messages 0, 1 and 2 to the bound service through serviceMessenger, and
 * onResume moves on to ShareResultActivity once a share tap returns. The static instance, FxConfig
 * flags and VideoEditorApplication fields are shared with other screens, so the order of these
 * calls matters.
 */
package com.obsavel.videoeditor.activity;

import app.actions.ActionRunnable;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.obsavel.VsCommunity.Api.PreferenceBooleanWriter;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.VsCommunity.Api.VsCommunityToast;
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.MediaClipBean;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.service.FxBgExportService;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.tool.ProgressWheel;
import com.obsavel.videoeditor.windowmanager.FloatWindowHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.FxTitleEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SerializeEditData;
import org.dradelor.videoeditor.database.SoundEntity;
import org.dradelor.videoeditor.database.TextEntity;
import org.dradelor.videoeditor.database.VideoEditData;

import app.listeners.ShareCloseListener;
import app.listeners.FacebookShareClickListener;
import app.listeners.HideVideoClickListener;
import app.listeners.LogAppender;
import app.listeners.NotEnoughSpaceClickListener;
import app.listeners.ShareFileClickListener;
import app.listeners.ShareActivityRunnable;
import app.listeners.ShareExportClickListener;
import app.listeners.ShareFacebookMessengerListener;
import app.listeners.ShareInstagramClickListener;
import app.listeners.ShareLineClickListener;
import app.listeners.ShareModeClickListener;
import app.listeners.ShareClickListener;
import app.listeners.ShareSaveClickListener;
import app.listeners.ShareSmsClickListener;
import app.listeners.ShareViaEmailClickListener;
import app.listeners.ShareWhatsAppClickListener;
import app.listeners.ShareClickListener3;

import app.util3.AppOpsChecker;
import app.util3.DeviceUtil;
import app.util3.DialogDismissWrapperListener;
import app.util3.DialogUtils;
import app.util3.DismissThenClickListener;
import app.util3.FileUtils;

import analytics2.AnalyticsTracker;
import app.data.MaterialDao;
import app.timeline.entity.FxThemeU3DEffectEntity;
import event.Event;
import event.EventBus;
import event.EventListener;
import app.export2.BooleanLogger;
import app.export2.StringLogger;
import app.export2.TimelineDataLoader;
import app.export2.UserPrefs;
import app.export2.VideoConfig;
import app.export2.VideoCreator;
import app.util.StringFormatHelper;
import app.fx.FxConfig;
import app.fx.FxRender;
import app.util.ActivityLauncher;
import app.export.VideoRenderController;
import app.util.CommonUtils;
import app.util.EditorUtils;
import app.util.LogFlagUtils;
import app.util.PackageNameUtils;
import app.util.StringUtils;
import app.util.Utils;
import app.imageloader2.ImageLoader;
import app.audio.FileManager;
import app.audio.FxManager;
import app.material.update.DownloadNotifier;
import app.material.update.MediaScanNotifier;
import app.state.RecordingState;
import analytics2.StatisticsAgent;
import app.util.StringUtil;
import app.capture.ui.DisplayUtils;
import app.capture.ui.ImageAlbum;
import app.capture.ui.Logger;
import app.capture.ui.ResizableDialog;
import app.capture.ui.ToastHelper;

public class ShareActivity extends BaseActivity
  implements VSApiInterFace
{
  /**
   * Set by reportExportInfo: true when the export's MediaDatabase has at least one sound entry,
   * false otherwise; static, so it keeps the last report's value across instances.
   */
  public static boolean hasMusic;
  /**
   * Copied from the "enableads" intent extra in onCreate; static, so the most recently created
   * screen's value wins.
   */
  public static boolean enableAds;
  /**
   * Set to this activity in onCreate and cleared in finish() and in the trim branch of
   * onBackPressed; shareToMessenger passes it to MessengerUtils as the calling activity, so that
   * call needs it set.
   */
  public static ShareActivity instance;
  /**
   * Reset to false in onCreate; set true only when back leaves a trim-style tools export through
   * super.finish(), which skips finishTrimActivities.
   */
  public static boolean trimFinishing;
  /** Whether a first share to Facebook shows the copyright tip before sharing. */
  public static boolean showFacebookCopyrightTip = true;
  /**
   * Copied from the "zone_crop_activity" extra and forwarded unchanged to FullScreenExportActivity
   * by startExport.
   */
  public String zoneCropActivity;
  public FrameLayout instagramLayout;
  public FrameLayout youtubeLayout;
  public FrameLayout facebookLayout;
  public FrameLayout messengerLayout;
  public FrameLayout moreLayout;
  public FrameLayout whatsAppLayout;
  public FrameLayout lineLayout;
  public FrameLayout smsLayout;
  public FrameLayout emailLayout;
  public ImageView sharePreButton;
  public ImageView shareMusicPlayButton;
  public ImageView shareVideoFrame;
  public PackageManager packageManager;
  public LayoutInflater layoutInflater;
  public View rootView;
  public TextView videoTimeSizeText;
  public RelativeLayout saveToMyStudioLayout;
  public View footerView;
  public ImageLoader imageLoader;
  /**
   * Display size in pixels read in onCreate; it bounds the preview size there and gives the long
   * and short sides that checkFloatPermission fits the export to.
   */
  public int screenWidth;
  public int screenHeight;
  public MediaDatabase mediaDatabase;
  /**
   * Preview surface size: taken from the intent (defaulting to the screen size) and, for tag 3,
   * recomputed in onCreate from the clips, theme and title. startExport scales the watermark from
   * it and every export intent forwards it.
   */
  public int glViewWidth;
  public int glViewHeight;
  /**
   * Whether a clip qualifies for 1080p output; together with a short screen side of at least 1080
   * it adds the "1080_pro" chooser option and lets quality 3 set a 1080x1920 output. Tag 3 fills
   * it from getClipType, and onCreate then overwrites it from the "isClip1080p" extra.
   */
  public boolean isClip1080p;
  public RelativeLayout uploadYoutubeLayout;
  /**
   * Path of the exported file from the "path" extra; thumbnails, direct shares, media scanning and
   * the result screen use it, and a ".mp3" suffix switches the info text and back handling to
   * audio.
   */
  public String videoPath;
  public Toolbar toolbar;
  /**
   * Tools instance whose notification, export, progress timer and export dialog are cleaned up in
   * onDestroy when it is non-null.
   */
  public Tools tools;
  public String editorMode;
  public ScrollView scrollView;
  public LinearLayout shareExLayout;
  /**
   * Time of the last tap that isFastClick accepted; taps within a second of it count as fast and
   * do not move it.
   */
  public long lastClickTime;
  public LinearLayout shareAllListLayout;
  public Context context;
  /**
   * Screen mode from the "tag" extra, default 1. Tags 1 and 4 show the ready-file share section
   * and share the existing file directly; tag 3 recomputes the preview size; tags 3 and 4 make
   * back return to the home screen.
   */
  public int tag = 0;
  public boolean isDraft = false;
  /**
   * Store listing addresses built from the application's store prefix and a package id;
   * showInstallAppDialog opens one when the matching share target is not installed.
   */
  public String instagramMarketUrl = new StringBuilder().append(VideoEditorApplication.googlePlayPrefix)
      .append("apps/details?id=com.instagram.android").toString();
  public String youtubeMarketUrl = new StringBuilder().append(VideoEditorApplication.googlePlayPrefix)
      .append("apps/details?id=com.google.android.youtube").toString();
  public String facebookMarketUrl = new StringBuilder().append(VideoEditorApplication.googlePlayPrefix)
      .append("apps/details?id=com.facebook.katana").toString();
  public String whatsAppMarketUrl = new StringBuilder().append(VideoEditorApplication.googlePlayPrefix)
      .append("apps/details?id=com.whatsapp").toString();
  public String lineMarketUrl = new StringBuilder().append(VideoEditorApplication.googlePlayPrefix)
      .append("apps/details?id=jp.naver.line.android").toString();
  /**
   * Messenger to FxBgExportService, set when the binding connects and cleared on disconnect; while
   * it is null, sendMessageToService drops every message.
   */
  public Messenger serviceMessenger = null;
  /**
   * The background-export dialog from checkFloatPermission; while it is showing, onResume does not
   * move on to the result screen.
   */
  public Dialog floatPermissionDialog = null;
  /**
   * Set when the dialog sends the user to the app's settings, so the next onResume skips the move
   * to the result screen; that onResume then clears it.
   */
  public boolean goingToSettings = false;
  /**
   * Quality chooser from exportAndShare; dropped, and dismissed if showing, by onResume once it
   * gets past the result-screen check and by the watermark broadcast when an ad install counts as
   * recent.
   */
  public Dialog exportQualityDialog = null;
  public Handler handler = new Handler();
  /**
   * Forwarded to every export intent; whether it is non-empty is also the flag passed to
   * addExportedVideo for type 2.
   */
  public String exportName = "";
  public int ordinal = 0;
  public boolean isGif = false;
  public String videoDuration = "";
  /**
   * Tools export type parsed from the "exporttype" extra, -1 when absent. Type 1 with a non-empty
   * editorType is a trim-style tools export that closes trim screens on finish and takes the tools
   * branch of exportAndShare; 0 or audio-only 1 posts ExportTask; 2, 3 and 4 show an existing
   * output.
   */
  public int exportType = -1;
  /**
   * Tools operation name such as "trim", "multi_trim", "mp3", "compress" or "video_reverse";
   * onCreate turns a missing extra into an empty string, so the equals calls below get a non-null
   * value.
   */
  public String editorType = "";
  /**
   * Set when a share tap hands the file to another app or starts an export on a channel other than
   * 15; the next onResume with no render started moves on to ShareResultActivity and clears it.
   */
  public boolean clickedToShare;
  /**
   * Export length used by the free-space estimate. onCreate reads "exportVideoTotalTime" or falls
   * back to the total duration divided by 1000; checkFloatPermission refills it from the timeline
   * only while it is still 0.
   */
  public float exportDuration;
  /**
   * Channel id from the intent, passed on to ShareResultActivity by onResume.
   */
  public int shareChannel;
  /**
   * Export quality from preferences: 0 makes exportAndShare show the chooser and stop, 3 asks for
   * 1080p and falls back to 2 when that cannot be met. checkFloatPermission copies it to
   * VideoRenderController.exportMode before sizing the output.
   */
  public int exportQuality;
  public boolean showQualityDialog;
  /**
   * Set once the not-enough-space dialog is shown; from then on onResume returns right after
   * super.onResume().
   */
  public boolean noSpaceDialogShown;
  /**
   * Equals "gif_photo_activity" (case ignored) in GIF mode; startExport then caps the project at
   * 30000 ms and reportExportInfo logs GIF success.
   */
  public String gifPhotoActivity;
  /**
   * Registered with EventBus for event 10 in onCreate and unregistered in onDestroy; it only logs.
   */
  public EventListener eventListener;
  /**
   * Listens for "ad_install_watermark"; registered in onStart and unregistered in onDestroy.
   */
  public BroadcastReceiver watermarkReceiver;
  /**
   * Connection used by startExport's bindService and by unbindExportService; the same instance
   * must be passed to both.
   */
  public ServiceConnection exportServiceConnection;
  /**
   * Names indexed by a text entity's numeric font_type in the export statistics thread; indexes at
   * or past the array length are skipped there.
   */
  public String[] fontTypeNames;

  /**
   * Builds the listener, receiver and service connection once per activity, so registering and
   * unregistering or binding and unbinding use the same objects.
   */
  public ShareActivity()
  {
    new WindowManager.LayoutParams();
    new ArrayList<>();
    new ArrayList<>();
    this.clickedToShare = false;
    this.exportDuration = 0.0F;
    this.shareChannel = 0;
    this.exportQuality = 0;
    this.showQualityDialog = false;
    this.noSpaceDialogShown = false;
    this.gifPhotoActivity = null;
    this.eventListener = new EventListener()
    {
      @Override
      public void onEvent(Event event)
      {
        Logger.logDebug("myIMsgListener", "ok");
      }
    };
    new Handler()
    {
      @Override
      public void handleMessage(Message message)
      {
        if (message.what == 0)
        {
          BooleanLogger.logBoolean(new StringBuilder("ShareActivity enableAds:"), ShareActivity.enableAds, "ADS");
          if (ShareActivity.enableAds)
          {
            Context messageContext = (Context) message.obj;
            ShareActivity.enableAds = false;
          }
        }
      }
    };
    // On "ad_install_watermark" it records the ad install; if that install counts as recent, the
    // quality chooser is closed and "isMarkRemove" in "user_info" is set true, written only when
    // not already true. The watermark list is fetched for every broadcast with that action.
    this.watermarkReceiver = new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context receiverContext, Intent intent)
      {
        Logger.logDebug("test", "Shareactity has reached ");
        if (intent.getAction().equals("ad_install_watermark"))
        {
          UserPrefs.markAdInstalled(receiverContext);
          ShareActivity activity = ShareActivity.this;
          if (UserPrefs.isAdInstalledRecently(activity.context))
          {
            Dialog dialog = activity.exportQualityDialog;
            if (dialog != null)
            {
              if (dialog.isShowing())
              {
                activity.exportQualityDialog.dismiss();
              }
              activity.exportQualityDialog = null;
            }
            if (!activity.context.getSharedPreferences("user_info", 0).getBoolean("isMarkRemove", false))
            {
              PreferenceBooleanWriter.putBoolean(activity.context, "user_info", 0, "isMarkRemove", true);
            }
          }
          UserPrefs.getWatermarks(receiverContext);
        }
      }
    };
    // Keeps serviceMessenger in step with the binding made by startExport, so messages reach the
    // service only while it is connected.
    this.exportServiceConnection = new ServiceConnection()
    {
      @Override
      public void onServiceConnected(ComponentName name, IBinder binder)
      {
        ShareActivity.this.serviceMessenger = new Messenger(binder);
      }

      @Override
      public void onServiceDisconnected(ComponentName name)
      {
        ShareActivity.this.serviceMessenger = null;
      }
    };
    this.fontTypeNames = new String[] { "AA_NORMAL", "CYILLIC_FONT_LOBSTER", "IMPACT", "POINTY", "HELVETICA_NEUE_LT_PRO_BD",
        "UN_FINISHED", "FUTURA_MD_BT", "DIDOT", "BIRTH_OF_A_HERO", "AA_HELVETICA" };
  }

  public static void shareToMessenger(ShareActivity activity)
  {
    Uri uri = Uri.parse("file://" + activity.videoPath);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    {
      Context activityContext = activity.context;
      StringBuilder builder = new StringBuilder();
      uri = FileProvider.getUriForFile(activityContext, PackageNameUtils.appendPackageName(activity.context, builder, ".fileprovider"),
          new File(activity.videoPath));
    }
    ShareToMessengerParams params = ShareToMessengerParams.newBuilder(uri, "video/mp4")
        .setMetaData("{ \"video\" : \"video\" }").build();
    MessengerUtils.shareToMessenger(instance, 1, params);
  }

  /**
   * Finds the share target by package keyword; with none installed it offers the store page.
   * Outside tags 1 and 4 no finished file exists yet, so it starts an export with channel 11 and
   * the target's ResolveInfo. Otherwise it sends the file straight to that exact activity and sets
   * clickedToShare so onResume moves on to the result screen; a null videoPath does nothing.
   */
  public static void shareToFacebook(ShareActivity activity)
  {
    ResolveInfo info = getShareResolveInfo(activity.context, "com.facebook.katana");
    if (info == null)
    {
      activity.showInstallAppDialog(activity.facebookMarketUrl);
    }
    else
    {
      int tag = activity.tag;
      if (1 != tag && 4 != tag)
      {
        activity.exportAndShare(11, info);
      }
      else if (activity.videoPath != null)
      {
        activity.clickedToShare = true;
        Uri uri = Uri.fromFile(new File(activity.videoPath));
        ActivityInfo activityInfo = info.activityInfo;
        ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
        Intent intent = new Intent("android.intent.action.SEND");
        String type = activity.editorType;
        if (type != null && type.equalsIgnoreCase("mp3"))
        {
          intent.setType("audio/*");
        }
        else
        {
          intent.setType("video/*");
        }
        intent.setComponent(name);
        intent.putExtra("android.intent.extra.TEXT", "#Mobi Recorderapp made with @Mobi Recorderapp");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
          // The receiver needs the read grant to open the content Uri. setFlags replaces any earlier
          // flags on this intent.
          intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          Context activityContext = activity.context;
          StringBuilder builder = new StringBuilder();
          uri = FileProvider.getUriForFile(activityContext, PackageNameUtils.appendPackageName(activity.context, builder, ".fileprovider"),
              new File(activity.videoPath));
        }
        intent.putExtra("android.intent.extra.STREAM", uri);
        activity.startActivity(intent);
      }
    }
  }

  /**
   * Logs one analytics event per tools operation: "trim", "mp3" and "compress"/"compress_send"
   * each have their own event, "multi_trim" only fills the local JSON object, and an empty
   * editorType does nothing. editorType must be non-null, which onCreate ensures.
   */
  public static void reportExportEvent(ShareActivity activity)
  {
    if (!activity.editorType.equals(""))
    {
      JSONObject object = new JSONObject();
      try
      {
        if (activity.editorType.equals("trim"))
        {
          object.put("\u5feb\u901f\u526a\u5207\u5bfc\u51fa\u6210\u529f", "\u662f");
          AnalyticsTracker.getInstance(activity.context).logEvent("EXPORT_MOVIES_TRIM", "ShareResultActivity");
        }
        else if (activity.editorType.equals("mp3"))
        {
          AnalyticsTracker.getInstance(activity.context).logEvent("EXPORT_MOVIES_MP3", "ShareResultActivity");
          object.put("\u89c6\u9891\u8f6cMP3\u5bfc\u51fa\u6210\u529f", "\u662f");
        }
        else if (!activity.editorType.equals("compress") && !activity.editorType.equals("compress_send"))
        {
          if (activity.editorType.equals("multi_trim"))
          {
            object.put("\u591a\u6bb5\u526a\u5207\u5bfc\u51fa\u6210\u529f", "\u662f");
          }
        }
        else
        {
          AnalyticsTracker.getInstance(activity.context).logEvent("EXPORT_MOVIES_COMPASS", "ShareResultActivity");
          object.put("\u89c6\u9891\u538b\u7f29\u5bfc\u51fa\u6210\u529f", "\u662f");
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }

  public static ResolveInfo getShareResolveInfo(Context context, String packageKeyword)
  {
    Intent intent = new Intent("android.intent.action.SEND");
    intent.setType("video/*");
    for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0))
    {
      ActivityInfo activityInfo = info.activityInfo;
      if (!activityInfo.packageName.contains(packageKeyword) && !activityInfo.name.contains(packageKeyword))
      {
        continue;
      }
      return info;
    }
    return null;
  }

  public static String getVideoContentUri(Context context, String filePath)
  {
    ContentResolver contentResolver = context.getContentResolver();
    String videoUriStr = null;
    try
    {
      Uri contentUri = MediaStore.Video.Media.getContentUri("external");
      String[] projection = { "_id" };
      // The path is used as the LIKE pattern itself, with no wildcard added, so it has to match
      // the stored path as a whole.
      Cursor cursor = contentResolver.query(contentUri, projection, "_data LIKE ?", new String[] { filePath }, null);
      cursor.moveToFirst();
      int columnIndex = cursor.getColumnIndex(projection[0]);
      Logger.logDebug("cxs", "columnIndex=" + columnIndex);
      // An empty result closes the cursor and returns null before getLong is tried on a cursor
      // with no row.
      if (cursor.getCount() == 0)
      {
        cursor.close();
        return null;
      }
      long id = cursor.getLong(columnIndex);
      cursor.close();
      if (id != -1L)
      {
        videoUriStr = contentUri.toString() + "/" + id;
      }
      Logger.logVerbose("cxs", "videoUriStr=" + videoUriStr);
      return videoUriStr;
    }
    catch (Exception e)
    {
      VsCommunityToast.showToast(context, com.milelia.screenrecorder.capture.R.string.share_info_error, -1, 1);
      return videoUriStr;
    }
  }

  /**
   * Closes the trim screens first, while exportType and editorType still describe this export, and
   * clears instance after the framework finish so static callers stop reaching this activity.
   */
  @Override
  public void finish()
  {
    finishTrimActivities();
    super.finish();
    instance = null;
  }

  /**
   * Sends feature-usage statistics for a finished export. It reads the MediaDatabase from the
   * "date" extra, not the mediaDatabase field, and returns at once when that extra is absent.
   * Values go to CommonUtils log calls, analytics events and a local JSON object; a JSONException
   * ends the first block, but the duration block and the checks after it still run. It also sets
   * the static hasMusic.
   */
  public final void reportExportInfo()
  {
    MediaDatabase mediaDb = (MediaDatabase) getIntent().getSerializableExtra("date");
    if (mediaDb == null)
    {
      return;
    }
    JSONObject object = new JSONObject();
    try
    {
      // A project of exactly one clip that is a video counts as a one-video edit.
      if (mediaDb.getClipArray().size() == 1 && mediaDb.getCurrentClip().mediaType == VideoEditData.VIDEO_TYPE)
      {
        CommonUtils.logInfo("OUTPUT_ONE_VIDEO_EDIT");
      }
      String themeName;
      if (mediaDb.getFxThemeU3DEntity() != null)
      {
        object.put("\u662f\u5426\u4f7f\u7528\u4e3b\u9898", "\u662f");
        CommonUtils.logInfo("OUTPUT_3DTHEME_USED");
        AnalyticsTracker.getInstance(context).logEvent("EXPORT_MOVIES_THEMES", "ShareResultActivity");
        int fxThemeId = mediaDb.getFxThemeU3DEntity().fxThemeId;
        // A non-zero FxManager.getThemeIntValue(id, 1) marks a theme known to FxManager, whose
        // name comes from a string resource; any other id is looked up as downloaded material and
        // its materialName is used. themeName is combined with the first music name later in easy
        // mode.
        if (FxManager.getThemeIntValue(fxThemeId, 1).intValue() != 0)
        {
          CommonUtils.logInfo(FxManager.getThemeResourceString(fxThemeId, 4));
          object.put("\u4e3b\u9898", getString(FxManager.getThemeIntValue(fxThemeId, 2).intValue()));
          themeName = getString(FxManager.getThemeIntValue(fxThemeId, 2).intValue());
        }
        else
        {
          CommonUtils.logInfo("OUTPUT_3DTHEME_" + fxThemeId);
          SiteInfoBean bean = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getSiteInfo(fxThemeId);
          object.put("\u4e3b\u9898", bean.materialName);
          themeName = bean.materialName;
        }
        // For theme ids above 1 it finds effects of type 3 and type 4, stopping once both are
        // found, and logs a removal when the theme has that effect but its clipStartFlag or
        // clipEndFlag is off.
        if (mediaDb.getFxThemeU3DEntity().fxThemeId > 1)
        {
          FxThemeU3DEffectEntity prologueEffect = null;
          FxThemeU3DEffectEntity epilogueEffect = null;
          for (FxThemeU3DEffectEntity effect : mediaDb.getFxThemeU3DEntity().u3dThemeEffectArr)
          {
            int type = effect.type;
            if (type == 3)
            {
              prologueEffect = effect;
            }
            else if (type == 4)
            {
              epilogueEffect = effect;
            }
            if (prologueEffect != null && epilogueEffect != null)
            {
              break;
            }
          }
          if (!mediaDb.getFxThemeU3DEntity().clipStartFlag && prologueEffect != null)
          {
            CommonUtils.logInfo("THEME_TITLE_REMOVE_PROLOGUE");
          }
          if (!mediaDb.getFxThemeU3DEntity().clipEndFlag && epilogueEffect != null)
          {
            CommonUtils.logInfo("THEME_TITLE_REMOVE_EPILOGUE");
          }
        }
      }
      else
      {
        object.put("\u662f\u5426\u4f7f\u7528\u4e3b\u9898", "\u5426");
        themeName = "";
      }
      if (mediaDb.getClipArray() != null && mediaDb.getClipArray().size() > 0)
      {
        ArrayList<MediaClip> clipArray = mediaDb.getClipArray();
        Boolean usedFilter = Boolean.FALSE;
        Boolean usedTrans = usedFilter;
        boolean filterOutsideTheme = false;
        boolean hasReverse = false;
        boolean sameImageDuration = true;
        int imageDuration = 0;
        for (int index = 0; index < clipArray.size(); index++)
        {
          MediaClip clip = clipArray.get(index);
          // Filter values 1 to 31 count as used filters; 0 and values of 32 or more are ignored. A
          // used filter that is not part of a theme also sets filterOutsideTheme, which is
          // reported once after the loop.
          int filterValue = Utils.getInfoInt(clip.fxFilterEntity.filterId, 0);
          if (filterValue < 32 && filterValue > 0)
          {
            String filterName = Utils.getInfoString(clip.fxFilterEntity.filterId, 4);
            CommonUtils.logPair("SHARE_OUTPUT_VIDEO_WITH_FILTER_ID", filterName);
            CommonUtils.logInfo(filterName);
            CommonUtils.logPair("OUTPUT_VIDEO_WITH_FILTER_ID", "" + filterValue);
            usedFilter = Boolean.TRUE;
            if (!filterOutsideTheme && !clip.fxFilterEntity.isTheme)
            {
              filterOutsideTheme = true;
            }
          }
          // Transition indexes from 1 up to the last index of EditorActivity.outputTransitionNames
          // count as used; index 0 is the name logged when no transition is used at all.
          int transIndex = FxManager.getTransIndex(clip.fxTransEntityNew.transId);
          String[] transitionNames = EditorActivity.outputTransitionNames;
          if (transIndex < transitionNames.length && transIndex > 0)
          {
            String transName = transitionNames[transIndex];
            CommonUtils.logPair("SHARE_OUTPUT_VIDEO_WITH_TRANS_ID", transName);
            CommonUtils.logInfo(transName);
            CommonUtils.logPair("OUTPUT_VIDEO_WITH_TRANS_ID", "" + transIndex);
            usedTrans = Boolean.TRUE;
          }
          // Image clips compare their duration with the first clip's; any difference clears
          // sameImageDuration, and the shared duration goes into the JSON only when it stays true.
          // Example: image clips of 3000, 3000 and 4000 ms clear it at the third clip.
          if (clip.mediaType == VideoEditData.IMAGE_TYPE)
          {
            if (index == 0)
            {
              imageDuration = clip.duration;
            }
            else if (imageDuration != clip.duration)
            {
              sameImageDuration = false;
            }
          }
          else if (clip.isVideoReverse)
          {
            if (!hasReverse)
            {
              hasReverse = true;
            }
            // Reversed video clips are bucketed by duration in ms; example: 45000 falls in
            // OUTPUT_VIDEO_DURATION_31S_60S, while 0 or a negative value matches no bucket.
            int duration = clip.duration;
            if (duration > 0 && duration <= 30000)
            {
              CommonUtils.logInfo("OUTPUT_VIDEO_DURATION_1S_30S");
            }
            else if (duration > 30000 && duration <= 60000)
            {
              CommonUtils.logInfo("OUTPUT_VIDEO_DURATION_31S_60S");
            }
            else if (duration > 60000 && duration <= 90000)
            {
              CommonUtils.logInfo("OUTPUT_VIDEO_DURATION_61S_90S");
            }
            else if (duration > 90000 && duration <= 120000)
            {
              CommonUtils.logInfo("OUTPUT_VIDEO_DURATION_91S_120S");
            }
            else if (duration > 120000 && duration <= 180000)
            {
              CommonUtils.logInfo("OUTPUT_VIDEO_DURATION_121S_180S");
            }
            else if (duration > 180000)
            {
              CommonUtils.logInfo("OUTPUT_VIDEO_DURATION_ABOVE_180S");
            }
          }
        }
        if (filterOutsideTheme)
        {
          CommonUtils.logInfo("EXPORT_FILTER_THEME_EXCLUDED");
        }
        if (hasReverse)
        {
          CommonUtils.logInfo("OUTPUT_VIDEO_WITH_REVERSE");
        }
        if (sameImageDuration)
        {
          object.put("\u65f6\u957f", imageDuration);
        }
        if (!usedFilter)
        {
          object.put("\u662f\u5426\u4f7f\u7528\u6ee4\u955c", "\u5426");
          CommonUtils.logInfo(Utils.getInfoString(0, 4));
        }
        else
        {
          object.put("\u662f\u5426\u4f7f\u7528\u6ee4\u955c", "\u662f");
          CommonUtils.logInfo("OUTPUT_VIDEO_WITH_FILTER");
          AnalyticsTracker.getInstance(context).logEvent("EXPORT_MOVIES_FILTER", "ShareResultActivity");
        }
        if (!usedTrans)
        {
          object.put("\u662f\u5426\u4f7f\u7528\u8f6c\u573a", "\u5426");
          CommonUtils.logInfo(EditorActivity.outputTransitionNames[0]);
        }
        else
        {
          object.put("\u662f\u5426\u4f7f\u7528\u8f6c\u573a", "\u662f");
          CommonUtils.logInfo("OUTPUT_VIDEO_WITH_TRANS");
          AnalyticsTracker.getInstance(context).logEvent("EXPORT_MOVIES_TRANSITION", "ShareResultActivity");
        }
      }
      ArrayList<SoundEntity> soundList = mediaDb.getSoundList();
      if (soundList != null && soundList.size() > 0)
      {
        // In easy editor mode the theme name and the first music name are logged together;
        // editorMode must be non-null here because equalsIgnoreCase is called on it.
        if (editorMode.equalsIgnoreCase("editor_mode_easy"))
        {
          CommonUtils.logPair("OUTPUT_WITH_DUMMY_THEME_MUSIC_ID", themeName + soundList.get(0).name);
        }
        CommonUtils.logInfo("OUTPUT_MUSIC_USED");
        AnalyticsTracker.getInstance(context).logEvent("EXPORT_MOVIES_MUSIC", "ShareResultActivity");
        AnalyticsTracker.getInstance(context).logEvent("EXPORT_MOVIES_MULTIMUSIC", "ShareResultActivity");
        reportPathLength(soundList.get(0).local_path, "Music");
        hasMusic = true;
        // Each sound is classed as inside or outside by whether its local path contains the music
        // download directory; the inside ID log always names the first sound.
        for (int index = 0; index < soundList.size(); index++)
        {
          if (!soundList.get(index).getLocal_path().contains(FileManager.getMusicDownloadDir()))
          {
            CommonUtils.logInfo("OUTPUT_MUSIC_HAS_OUTSIDE_MUSIC");
          }
          else
          {
            CommonUtils.logInfo("OUTPUT_MUSIC_HAS_INSIDE_MUSIC");
            CommonUtils.logPair("OUTPUT_MUSIC_HAS_INSIDE_MUSIC_ID", soundList.get(0).name);
          }
        }
      }
      else
      {
        hasMusic = false;
      }
      // fontType stays "0" when there is no text; otherwise it is the first text entity's numeric
      // font_type plus one, e.g. "2" becomes "3".
      String fontType = "0";
      Iterator<MediaClip> clipIterator = mediaDb.getClipArray().iterator();
      // onlyImages ends true only when every clip is an image; the loop stops at the first clip of
      // any other type, and an empty clip list leaves it true.
      boolean onlyImages = true;
      while (clipIterator.hasNext())
      {
        MediaClip clip = clipIterator.next();
        if (onlyImages && clip.mediaType != VideoEditData.IMAGE_TYPE)
        {
          onlyImages = false;
        }
        if (!onlyImages)
        {
          break;
        }
      }
      int voiceCount;
      boolean usedVoice;
      if (mediaDb.getVoiceList() != null && mediaDb.getVoiceList().size() > 0)
      {
        voiceCount = mediaDb.getVoiceList().size();
        AnalyticsTracker.getInstance(context).logEvent("EXPORT_MOVIES_SOUNDEFFECT", "ShareResultActivity");
        usedVoice = true;
      }
      else
      {
        voiceCount = 0;
        usedVoice = false;
      }
      boolean usedSubtitle;
      if (mediaDb.getTextList() != null && mediaDb.getTextList().size() > 0)
      {
        fontType = String.valueOf(Integer.valueOf(mediaDb.getTextList().get(0).font_type).intValue() + 1);
        usedSubtitle = true;
      }
      else
      {
        usedSubtitle = false;
      }
      boolean usedSubtitleEffect;
      // Every text entity's id is logged. Bold, shadow, italic and an alpha other than 255 are
      // each logged once, at the first entity that has them. An alignment is logged only when it
      // differs from the entity's initial alignment and equals 1, 2 or 3.
      if (mediaDb.getTextList() != null && mediaDb.getTextList().size() > 0)
      {
        Iterator<TextEntity> textIterator = mediaDb.getTextList().iterator();
        usedSubtitleEffect = false;
        boolean reportedBold = false;
        boolean reportedShadow = false;
        boolean reportedItalic = false;
        boolean reportedOpacity = false;
        boolean reportedLeft = false;
        boolean reportedMiddle = false;
        boolean reportedRight = false;
        while (textIterator.hasNext())
        {
          TextEntity entity = textIterator.next();
          CommonUtils.logPair("OUTPUT_SUBTITLE_EFFECT_USED_ID", "" + entity.TextId);
          if (!usedSubtitleEffect && !TextUtils.isEmpty(entity.subtitleU3dPath))
          {
            Logger.logVerbose("111111", "hasSubTitleEffect");
            usedSubtitleEffect = true;
          }
          if (!reportedBold && entity.isBold)
          {
            CommonUtils.logInfo("OUTPUT_FONT_SETTING_BOLD");
            reportedBold = true;
          }
          if (!reportedShadow && entity.isShadow)
          {
            CommonUtils.logInfo("OUTPUT_FONT_SETTING_SHADOW");
            reportedShadow = true;
          }
          if (!reportedItalic && entity.isSkew)
          {
            CommonUtils.logInfo("OUTPUT_FONT_SETTING_ITALIC");
            reportedItalic = true;
          }
          if (!reportedOpacity && entity.textAlpha != 255)
          {
            CommonUtils.logInfo("OUTPUT_FONT_SETTING_OPACITY_NOT_100");
            reportedOpacity = true;
          }
          if (!reportedLeft)
          {
            int subtitleTextAlign = entity.subtitleTextAlign;
            if (subtitleTextAlign != entity.subtitleTextAlignInit && subtitleTextAlign == 1)
            {
              CommonUtils.logInfo("OUTPUT_FONT_SETTING_LEFT");
              reportedLeft = true;
            }
          }
          if (!reportedMiddle)
          {
            int subtitleTextAlign = entity.subtitleTextAlign;
            if (subtitleTextAlign != entity.subtitleTextAlignInit && subtitleTextAlign == 2)
            {
              CommonUtils.logInfo("OUTPUT_FONT_SETTING_MIDDLE");
              reportedMiddle = true;
            }
          }
          if (!reportedRight)
          {
            int subtitleTextAlign = entity.subtitleTextAlign;
            if (subtitleTextAlign != entity.subtitleTextAlignInit && subtitleTextAlign == 3)
            {
              CommonUtils.logInfo("OUTPUT_FONT_SETTING_RIGHT");
              reportedRight = true;
            }
          }
        }
      }
      else
      {
        usedSubtitleEffect = false;
      }
      boolean usedFx;
      // For each 3D effect, a non-zero FxManager.getFxIntValue(id, 1) logs the FxManager resource
      // name; any other id logs its numeric id and is looked up as downloaded material. Lists of
      // more than 10 effects also log their size.
      if (mediaDb.getFxU3DEntityList() != null && mediaDb.getFxU3DEntityList().size() > 0)
      {
        for (int index = 0; index < mediaDb.getFxU3DEntityList().size(); index++)
        {
          int fxId = mediaDb.getFxU3DEntityList().get(index).fxId;
          if (FxManager.getFxIntValue(fxId, 1).intValue() != 0)
          {
            String fxName = FxManager.getFxResourceString(fxId, 4);
            CommonUtils.logPair("SHARE_OUTPUT_3DFXSOUND_IN_ID", fxName);
            CommonUtils.logInfo(fxName);
            CommonUtils.logPair("OUTPUT_3DFXSOUND_IN_ID", "" + fxId);
          }
          else
          {
            CommonUtils.logPair("SHARE_OUTPUT_3DFXSOUND_ID", "" + fxId);
            CommonUtils.logInfo("OUTPUT_3DFXSOUND_" + fxId);
            CommonUtils.logPair("OUTPUT_3DFXSOUND_ID", "" + fxId);
            ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getSiteInfo(fxId);
          }
        }
        if (mediaDb.getFxU3DEntityList().size() > 10)
        {
          CommonUtils.logPair("OUTPUT_3DFXSOUND_GT_10", "" + mediaDb.getFxU3DEntityList().size());
        }
        usedFx = true;
      }
      else
      {
        usedFx = false;
      }
      if (mediaDb.getDrawStickerList() != null && mediaDb.getDrawStickerList().size() > 0)
      {
        object.put("\u662f\u5426\u4f7f\u7528\u6d82\u9e26", "\u662f");
        object.put("\u4f7f\u7528\u6d82\u9e26\u6570", mediaDb.getDrawStickerList().size());
        AnalyticsTracker.getInstance(context).logEvent("EXPORT_MOVIES_DRAW", "ShareResultActivity");
      }
      else
      {
        object.put("\u662f\u5426\u4f7f\u7528\u6d82\u9e26", "\u5426");
      }
      // Runs only when GIF stickers exist; the online case then picks one of three size buckets
      // for onlineGifCount (above 10, 6 to 10, otherwise).
      if (mediaDb.getGifStickerList() != null && mediaDb.getGifStickerList().size() > 0)
      {
        AnalyticsTracker.getInstance(context).logEvent("EXPORT_MOVIES_GIF", "ShareResultActivity");
        Iterator<FxStickerEntity> stickerIterator = mediaDb.getGifStickerList().iterator();
        boolean usedOnlineGif = false;
        int onlineGifCount = 0;
        boolean usedLocalGif = false;
        // Only the first sticker with a resource name decides the flags
        while (stickerIterator.hasNext())
        {
          FxStickerEntity entity = stickerIterator.next();
          String resName = entity.resName;
          if (resName == null)
          {
            continue;
          }
          if (resName.equals("UserAddOnlineGif"))
          {
            usedOnlineGif = true;
            onlineGifCount = 1;
          }
          else if (entity.resName.equals("UserAddLocalGif"))
          {
            usedLocalGif = true;
          }
          break;
        }
        if (usedOnlineGif)
        {
          CommonUtils.logInfo("OUTPUT_GIF_GIPHY_USED");
          object.put("\u662f\u5426\u4f7f\u7528\u6765\u81eaGIPHY\u7684GIF", "\u662f");
          if (onlineGifCount > 10)
          {
            CommonUtils.logInfo("OUTPUT_GIF_GIPHY_USED_GT_10");
          }
          else if (onlineGifCount > 5 && onlineGifCount <= 10)
          {
            CommonUtils.logInfo("OUTPUT_GIF_GIPHY_USED_GT_5_LE_10");
          }
          else
          {
            CommonUtils.logInfo("OUTPUT_GIF_GIPHY_USED_LE_5");
          }
        }
        else
        {
          object.put("\u662f\u5426\u4f7f\u7528\u6765\u81eaGIPHY\u7684GIF", "\u5426");
        }
        if (usedLocalGif)
        {
          object.put("\u662f\u5426\u4f7f\u7528\u6765\u81ea\u672c\u5730\u7684GIF", "\u662f");
          CommonUtils.logInfo("OUTPUT_GIF_LOCAL_USED");
        }
        else
        {
          object.put("\u662f\u5426\u4f7f\u7528\u6765\u81ea\u672c\u5730\u7684GIF", "\u5426");
        }
      }
      if (usedFx)
      {
        object.put("\u662f\u5426\u4f7f\u7528\u7279\u6548", "\u662f");
        CommonUtils.logPair("OUTPUT_3DFXSOUND_USED", "" + mediaDb.getFxU3DEntityList().size());
        AnalyticsTracker.getInstance(context).logEvent("EXPORT_MOVIES_FX", "ShareResultActivity");
      }
      else
      {
        object.put("\u662f\u5426\u4f7f\u7528\u7279\u6548", "\u5426");
      }
      if (usedSubtitleEffect)
      {
        CommonUtils.logInfo("OUTPUT_SUBTITLE_EFFECT_USED");
        object.put("\u662f\u5426\u4f7f\u7528\u5b57\u5e55\u7279\u6548", "\u662f");
      }
      else
      {
        object.put("\u662f\u5426\u4f7f\u7528\u5b57\u5e55\u7279\u6548", "\u5426");
      }
      if (usedVoice)
      {
        CommonUtils.logInfo("OUTPUT_VOICE_USED");
        object.put("\u662f\u5426\u4f7f\u7528\u5f55\u97f3", "\u662f");
        object.put("\u4f7f\u7528\u5f55\u97f3\u4e2a\u6570", voiceCount);
      }
      else
      {
        object.put("\u662f\u5426\u4f7f\u7528\u5f55\u97f3", "\u5426");
      }
      if (usedSubtitle)
      {
        CommonUtils.logInfo("OUTPUT_SUBTITLE_USED");
        object.put("\u662f\u5426\u4f7f\u7528\u5b57\u5e55", "\u662f");
        AnalyticsTracker.getInstance(context).logEvent("EXPORT_MOVIES_TEXT", "ShareResultActivity");
      }
      else
      {
        object.put("\u662f\u5426\u4f7f\u7528\u5b57\u5e55", "\u5426");
      }
      if (onlyImages)
      {
        object.put("Slideshow\u5bfc\u51fa(\u53ea\u6709\u56fe\u7247\u7247\u6bb5)", "\u662f");
        CommonUtils.logInfo("OUTPUT_PHOTO_MOVIE_ONLY");
      }
      else
      {
        object.put("Slideshow\u5bfc\u51fa(\u53ea\u6709\u56fe\u7247\u7247\u6bb5)", "\u5426");
      }
      CommonUtils.logInfo("OUTPUT_FONT_TYPE_" + fontType);
      // The total duration in ms is bucketed for logging: 10000 or less is under 10 s and anything
      // over 300000 is beyond 5 min. Example: 45000 logs OUTPUT_DURATION_30S_60S. The same total
      // is bucketed again below for the JSON, with the 3 to 5 min range split at 240000.
      int totalDuration = mediaDb.getTotalDuration();
      if (totalDuration <= 10000)
      {
        CommonUtils.logInfo("OUTPUT_DURATION_UNDER_10S");
      }
      else if (totalDuration > 10000 && totalDuration <= 30000)
      {
        CommonUtils.logInfo("OUTPUT_DURATION_10S_30S");
      }
      else if (totalDuration > 30000 && totalDuration <= 60000)
      {
        CommonUtils.logInfo("OUTPUT_DURATION_30S_60S");
      }
      else if (totalDuration > 60000 && totalDuration <= 120000)
      {
        CommonUtils.logInfo("OUTPUT_DURATION_60S_2MIN");
      }
      else if (totalDuration > 120000 && totalDuration <= 180000)
      {
        CommonUtils.logInfo("OUTPUT_DURATION_2MIN_3MIN");
      }
      else if (totalDuration > 180000 && totalDuration <= 300000)
      {
        CommonUtils.logInfo("OUTPUT_DURATION_3MIN_5MIN");
      }
      else
      {
        CommonUtils.logInfo("OUTPUT_DURATION_5MIN_BEYOND");
      }
      // With one sound, it counts as a single track when it starts within the first 150 ms and
      // ends no earlier than 150 ms before the total. Example: total 60000 and a sound from 100 to
      // 59900 give 59900 >= 59850, so OUTPUT_MUSIC_SINGLE. Two, three and four sounds log their
      // own events.
      if (soundList != null && soundList.size() > 0)
      {
        try
        {
          if (soundList.size() == 1)
          {
            SoundEntity entity = soundList.get(0);
            if (entity.gVideoStartTime <= 150)
            {
              int gVideoEndTime = entity.gVideoEndTime;
              totalDuration -= 150;
              if (gVideoEndTime >= totalDuration)
              {
                CommonUtils.logInfo("OUTPUT_MUSIC_SINGLE");
              }
              else
              {
                CommonUtils.logInfo("OUTPUT_MUSIC_MULTI_1");
              }
            }
            else
            {
              CommonUtils.logInfo("OUTPUT_MUSIC_MULTI_1");
            }
          }
          else if (soundList.size() == 2)
          {
            CommonUtils.logInfo("OUTPUT_MUSIC_MULTI_2");
          }
          else if (soundList.size() == 3)
          {
            CommonUtils.logInfo("OUTPUT_MUSIC_MULTI_3");
          }
          else if (soundList.size() == 4)
          {
            CommonUtils.logInfo("OUTPUT_MUSIC_MULTI_4_MORE");
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      // Clip paths are bucketed by length, mediaType 0 as Video and every other type as Image.
      for (MediaClip clip : mediaDb.getClipArray())
      {
        if (clip.mediaType == 0)
        {
          reportPathLength(clip.path, "Video");
          continue;
        }
        reportPathLength(clip.path, "Image");
      }
      // Equal FxManager.screenWidth2 and screenHeight2 are logged as 1:1 output.
      if (FxManager.screenWidth2 == FxManager.screenHeight2)
      {
        CommonUtils.logInfo("OUTPUT_VIDEO_MODE_SIZE_1_1");
      }
      // Qualities 1, 2 and 3 each put their own label into the JSON; 0 puts none.
      int quality = this.exportQuality;
      if (quality == 1)
      {
        object.put("\u5bfc\u51fa\u65b9\u5f0f", "\u5feb\u901f\u5bfc\u51fa");
      }
      else if (quality == 2)
      {
        object.put("\u5bfc\u51fa\u65b9\u5f0f", "\u9ad8\u6e05\u5bfc\u51fa");
      }
      else if (quality == 3)
      {
        object.put("\u5bfc\u51fa\u65b9\u5f0f", "1080P\u5bfc\u51fa");
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    JSONObject durationObject = new JSONObject();
    try
    {
      int totalDuration = mediaDb.getTotalDuration();
      if (totalDuration <= 10000)
      {
        durationObject.put("\u5c0f\u4e8e\u7b49\u4e8e10s", "\u662f");
      }
      else if (totalDuration > 10000 && totalDuration <= 30000)
      {
        durationObject.put("11s-30s", "\u662f");
      }
      else if (totalDuration > 30000 && totalDuration <= 60000)
      {
        durationObject.put("31s-60s", "\u662f");
      }
      else if (totalDuration > 60000 && totalDuration <= 120000)
      {
        durationObject.put("61s-2min", "\u662f");
      }
      else if (totalDuration > 120000 && totalDuration <= 180000)
      {
        durationObject.put("2min-3min", "\u662f");
      }
      else if (totalDuration > 180000 && totalDuration <= 240000)
      {
        durationObject.put("3min-4min", "\u662f");
      }
      else if (totalDuration > 240000 && totalDuration <= 300000)
      {
        durationObject.put("4min-5min", "\u662f");
      }
      else if (totalDuration > 300000)
      {
        durationObject.put("\u5927\u4e8e5min", "\u662f");
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    // background_color is 1-based here: 1 logs exportBackgroundNames[0], and 0 or less logs
    // nothing.
    int backgroundColor = mediaDb.background_color;
    if (backgroundColor > 0)
    {
      CommonUtils.logInfo(VideoConfig.exportBackgroundNames[backgroundColor - 1]);
    }
    String gifActivity = this.gifPhotoActivity;
    if (gifActivity != null && gifActivity.equalsIgnoreCase("gif_photo_activity"))
    {
      CommonUtils.logInfo("OUTPUT_GIF_MODE_SUCCESS");
    }
  }

  /**
   * Buckets a path length into Below_50, Between_50_100, Between_100_200, Between_200_256 or
   * Beyond_256, treating null as length 0, then prefixes VideoImage_ for Video or Image and Music_
   * for Music, case ignored. Example: a 120-character image path gives VideoImage_Between_100_200;
   * any other kind keeps the bare bucket.
   */
  public final void reportPathLength(String path, String mediaKind)
  {
    int length;
    if (path == null)
    {
      length = 0;
    }
    else
    {
      length = path.length();
    }
    String lengthRange;
    if (length < 50)
    {
      lengthRange = "Below_50";
    }
    else if (length >= 50 && length < 100)
    {
      lengthRange = "Between_50_100";
    }
    else if (length >= 100 && length < 200)
    {
      lengthRange = "Between_100_200";
    }
    else if (length >= 200 && length < 256)
    {
      lengthRange = "Between_200_256";
    }
    else
    {
      lengthRange = "Beyond_256";
    }
    if (!mediaKind.equalsIgnoreCase("Video") && !mediaKind.equalsIgnoreCase("Image"))
    {
      if (mediaKind.equalsIgnoreCase("Music"))
      {
        lengthRange = StringUtils.concat("Music_", lengthRange);
      }
    }
    else
    {
      lengthRange = StringUtils.concat("VideoImage_", lengthRange);
    }
    lengthRange.toUpperCase();
  }

  /**
   * Second stage of an export, after exportAndShare. It refuses projects without clips, closes the
   * editor screen, saves the codec flags, estimates the output size and finds free space, starts a
   * statistics thread, applies the draft retry state and the codec choice, and then calls
   * startExport directly or through the background-export dialog. It returns without exporting
   * when no storage has room.
   */
  public final void checkFloatPermission(final int channel, final ResolveInfo resolveInfo)
  {
    Logger.logVerbose("ShareActivity", "checkFloatPermission is called~");
    Logger.logVerbose("ShareActivity", "isExportMediaDataValid is called~ showToast\uff1atrue mMediaDB:" + this.mediaDatabase);
    MediaDatabase mediaDb = this.mediaDatabase;
    boolean dataValid;
    // Only a project with at least one image or video clip can be exported; otherwise a toast
    // appears and this screen closes.
    if (mediaDb != null && mediaDb.getClipsSize("image/video") > 0)
    {
      dataValid = true;
    }
    else
    {
      ToastHelper.showToastRes(com.milelia.screenrecorder.capture.R.string.toast_unexpected_error);
      dataValid = false;
    }
    if (!dataValid)
    {
      finish();
      return;
    }
    // The editor screen is finished and its static reference cleared before the export goes ahead.
    BaseActivity editorActivity = EditorActivity.currentInstance;
    if (editorActivity != null)
    {
      editorActivity.finish();
      EditorActivity.currentInstance = null;
    }
    // disableFlagN and disableFlagQ keep the values disableFlagM and disableFlagP had before this
    // method changes them; the settings button of the dialog below copies them back. The log
    // labels pair M with hardware encode and P with hardware decode.
    FxConfig.disableFlagN = FxConfig.disableFlagM;
    BooleanLogger.logBoolean(new StringBuilder("exportInFullScreenExportActivity isSWEncodeMode:")
        .append(this.mediaDatabase.isSWEncodeMode).append(" video_hw_encode_enable:"), FxConfig.disableFlagM, "ShareActivity");
    FxConfig.disableFlagQ = FxConfig.disableFlagP;
    Logger.logVerbose("ShareActivity",
        new StringBuilder("exportInFullScreenExportActivity isSWDecodeMode:")
        .append(this.mediaDatabase.isSWDecodeMode).append(" video_hw_decode_enable:").append(FxConfig.disableFlagP).toString());
    Logger.logVerbose("ShareActivity", "isEnoughSpace() is called~");
    // Fits the preview aspect inside the screen's long and short sides: a narrower preview keeps
    // the short side and shrinks the long one, a wider one keeps the long side. Example: screen
    // 1080x1920 and preview 720x720 give 1.0 <= 1.78, so maxSide becomes 720 * 1080 / 720 = 1080,
    // i.e. 1080x1080.
    int maxSide = Math.max(screenWidth, screenHeight);
    int minSide = Math.min(screenWidth, screenHeight);
    int width = this.glViewWidth;
    int height = this.glViewHeight;
    if (width * 1.0F / height <= maxSide * 1.0F / minSide)
    {
      maxSide = width * minSide / height;
    }
    else
    {
      minSide = height * maxSide / width;
    }
    TimelineDataLoader timelineLoader = new TimelineDataLoader(null, null);
    timelineLoader.setMediaDatabase(this.mediaDatabase);
    if (this.exportDuration == 0.0F)
    {
      this.exportDuration = timelineLoader.getTimelineData().totalDuration;
    }
    // The export mode has to be set before computeExportSize, which uses it with the timeline and
    // the fitted sides to give the output width and height.
    VideoRenderController.exportMode = exportQuality;
    int[] exportSize = VideoRenderController.computeExportSize(timelineLoader.getTimelineData(), maxSide, minSide);
    int exportWidth = exportSize[0];
    int exportHeight = exportSize[1];
    int clipCount = this.mediaDatabase.getClipArray().size();
    // Size estimate example: 1280x720 for 10 s gives (1280 * 720 * 10 * 3.2 + 10 * 40960) / 1024 =
    // (29491200 + 409600) / 1024 = 29200. It is compared with the free size of the current
    // storage, and the << 10 below multiplies sizes by 1024 before formatting.
    float duration = this.exportDuration;
    // Estimated output size in KB
    long needSize = ((long) (exportWidth * exportHeight * duration * 3.2) + (long) (duration * 40960.0F)) / 1024L;
    int storageType;
    // Storage type 2 is used when the application reports secondary storage in use, 1 otherwise;
    // the same codes pick the other store below.
    if (VideoEditorApplication.useSecondaryStorage())
    {
      storageType = 2;
    }
    else
    {
      storageType = 1;
    }
    long freeSize = Tools.getSdCardFreeSize(storageType);
    VideoEditorApplication.getInstance();
    boolean enoughSpace;
    if (needSize > freeSize)
    {
      // With two stores, a shortage on the current one checks the other. If that has room, the
      // output path type preference is switched (to 1 when type 1 was short, to 0 when type 2
      // was), paths are rebuilt, a tip shows for 6000 ms and the export continues. If neither has
      // room, only a toast explains the shortfall.
      if (VideoEditorApplication.hasSecondaryStorage)
      {
        int useSdCard = 1;
        long otherFreeSize;
        int tipRes;
        if (storageType == 1)
        {
          otherFreeSize = Tools.getSdCardFreeSize(2);
          tipRes = com.milelia.screenrecorder.capture.R.string.export_not_enough_space_change_config_tip_sd_udisk;
        }
        else
        {
          otherFreeSize = Tools.getSdCardFreeSize(1);
          tipRes = com.milelia.screenrecorder.capture.R.string.export_not_enough_space_change_config_tip_udisk_sd;
          useSdCard = 0;
        }
        if (needSize < otherFreeSize)
        {
          int storageValue = useSdCard == 1 ? 1 : 0;
          AppPrefs.setOutputPathType(VideoEditorApplication.appContext, storageValue);
          VideoEditorApplication.initPaths();
          ToastHelper.showToastResGravity(tipRes, -1, 6000);
          Logger.logVerbose("ShareActivity", "isEnoughSpace() is end~");
          enoughSpace = true;
        }
        else
        {
          String sizeInfo = new StringBuilder("Have two sd card~")
              .append(getResources()
              .getString(com.milelia.screenrecorder.capture.R.string.noenough_space_ex)).append(", ")
              .append(getResources()
              .getString(com.milelia.screenrecorder.capture.R.string.noenough_space_ex_need)).append(" ")
              .append(FileUtils.formatSize(needSize << 10, 1073741824L)).append(", ")
              .append(getResources()
              .getString(com.milelia.screenrecorder.capture.R.string.noenough_space_ex_cur)).append(" ")
              .append(FileUtils.formatSize(otherFreeSize << 10, 1073741824L)).toString();
          LogAppender.appendThreeAndLog(new StringBuilder("clipCount:").append(clipCount).append(" model:"), Build.MODEL, ":", sizeInfo,
              "NOT_ENOUGHSPACE_EX");
          ToastHelper.showToastWithOptions(sizeInfo, -1, 6000);
          Logger.logVerbose("ShareActivity", "siezInfo:" + sizeInfo);
          enoughSpace = false;
        }
      }
      else
      {
        // With a single store, the shortage goes into a dialog whose listener receives this
        // activity; noSpaceDialogShown makes later onResume calls return early.
        String sizeInfo = getResources().getString(com.milelia.screenrecorder.capture.R.string.share_no_enough_space)
            + getResources().getString(com.milelia.screenrecorder.capture.R.string.noenough_space_ex_need)
            + " " + FileUtils.formatSize(needSize << 10, 1073741824L) + ". "
            + getResources().getString(com.milelia.screenrecorder.capture.R.string.noenough_space_ex_cur)
            + " " + FileUtils.formatSize(freeSize << 10, 1073741824L) + ". "
            + getResources().getString(com.milelia.screenrecorder.capture.R.string.share_please_free_your);
        CommonUtils.logPair("NOT_ENOUGHSPACE_EX",
            new StringBuilder("clipCount:").append(clipCount).append(" model:").append(Build.MODEL).append(":")
            .append(sizeInfo).toString());
        NotEnoughSpaceClickListener spaceListener = new NotEnoughSpaceClickListener(this);
        noSpaceDialogShown = true;
        DialogUtils.createSdCardNotEnoughDialog(context, sizeInfo, spaceListener);
        Logger.logVerbose("ShareActivity", "siezInfo:" + sizeInfo);
        enoughSpace = false;
      }
    }
    else
    {
      Logger.logVerbose("ShareActivity", "isEnoughSpace() is end~");
      enoughSpace = true;
    }
    if (!enoughSpace)
    {
      Logger.logVerbose("ShareActivity", "Export Video Space Is Not Enough~");
      return;
    }
    Logger.logVerbose("ShareActivity", "Export Video Space Is Enough~");
    // Statistics about clips, transitions, stickers, text, sounds and theme run on a separate
    // thread, so the export goes on at once; the thread reads mediaDatabase while the UI thread
    // continues and does nothing when the database, the context or the clip list is missing or
    // empty.
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        ShareActivity activity = ShareActivity.this;
        Logger.logVerbose("ShareActivity", "addExportVideoInfoToUmeng() is called~");
        MediaDatabase activityDb = activity.mediaDatabase;
        if (activityDb != null && activity.context != null)
        {
          ArrayList<MediaClip> clipArray = activityDb.getClipArray();
          if (clipArray != null && clipArray.size() != 0)
          {
            int size = clipArray.size();
            boolean hasClipType1 = false;
            for (int index = 0; index < size; index++)
            {
              MediaClip clip = clipArray.get(index);
              int lastRotation = clip.lastRotation;
              int ffVideoRate = clip.ffVideoRate;
              int transIndex = clip.fxTransEntityNew.index;
              // Only indexes from 0 to the last index of ConfigTransActivity.transEffectNames are
              // looked up.
              if (transIndex >= 0)
              {
                String[] transEventNames = ConfigTransActivity.transEffectNames;
                if (transIndex < transEventNames.length)
                {
                  StringLogger.logString(new StringBuilder("OUTPUT_TRANS_3D_INDEX:")
                      .append(clip.fxTransEntityNew.index).append(" "),
                      transEventNames[clip.fxTransEntityNew.index], "ShareActivity");
                  String transEventName = transEventNames[clip.fxTransEntityNew.index];
                }
              }
              if (clip.clipType == 1 && !hasClipType1)
              {
                hasClipType1 = true;
              }
            }
            ArrayList<FxStickerEntity> stickerList = activity.mediaDatabase.getStickerList();
            if (stickerList != null && stickerList.size() != 0)
            {
              AnalyticsTracker.getInstance(activity.context).logEvent("EXPORT_MOVIES_STICKER", "ShareResultActivity");
              for (FxStickerEntity entity : stickerList)
              {
                String resName = entity.resName;
                CommonUtils.logPair("OUTPUT_VIDEO_WITH_STICKER_ID", resName);
                if (resName != null && resName.length() == 5)
                {
                  new StringBuilder("EMOJI_OUTPUT_").append(resName.toUpperCase());
                }
                else
                {
                  new StringBuilder().append("X_OUTPUT_STICKER").append(resName);
                }
                entity.moveDragList.size();
              }
            }
            ArrayList<FxStickerEntity> waterMarkStickerList = activity.mediaDatabase.getWaterMarkStickerList();
            if (waterMarkStickerList != null)
            {
              waterMarkStickerList.size();
            }
            ArrayList<FxStickerEntity> drawStickerList = activity.mediaDatabase.getDrawStickerList();
            if (drawStickerList != null && drawStickerList.size() != 0)
            {
              for (FxStickerEntity entity : drawStickerList)
              {
                entity.moveDragList.size();
              }
            }
            ArrayList<TextEntity> textList = activity.mediaDatabase.getTextList();
            if (textList != null && textList.size() != 0)
            {
              for (TextEntity entity : textList)
              {
                String fontType = entity.font_type;
                if (Utils.isInteger(fontType) && Integer.valueOf(fontType).intValue() < activity.fontTypeNames.length)
                {
                  new StringBuilder("OUTPUT_VIDEO_FONT_TYPE_")
                      .append(activity.fontTypeNames[Integer.valueOf(fontType).intValue()]);
                }
                entity.moveDragList.size();
              }
            }
            ArrayList<SoundEntity> voiceList = activity.mediaDatabase.getVoiceList();
            if (voiceList != null)
            {
              voiceList.size();
            }
            ArrayList<SoundEntity> soundList = activity.mediaDatabase.getSoundList();
            if (soundList != null && soundList.size() > 0)
            {
              for (String key : VideoEditorApplication.getPreloadMusicMap().keySet())
              {
                Map<String, String> musicInfo = (Map) VideoEditorApplication.getPreloadMusicMap().get(key);
                if (musicInfo == null)
                {
                  continue;
                }
                // The first sound's path is compared, without case, against each preloaded music
                // file name; null map entries are skipped and the loop stops at the first match.
                String soundPath = soundList.get(0).path.toUpperCase();
                if (soundPath != null && soundPath.contains(musicInfo.get("fileName").toUpperCase()))
                {
                  new StringBuilder("EXPORT_INSIDE_")
                      .append(FileUtils.getBaseName(musicInfo.get("fileName").toUpperCase()));
                  break;
                }
              }
            }
            MediaDatabase currentDb = activity.mediaDatabase;
            if (!currentDb.squareModeEnabled)
            {
              int videoMode = currentDb.videoMode;
            }
            int backgroundColor = activity.mediaDatabase.background_color;
            if (activity.mediaDatabase.getFxThemeU3DEntity() != null)
            {
              CommonUtils.logPair("OUTPUT_VIDEO_WITH_3DTHEME", "" + activity.mediaDatabase.getFxThemeU3DEntity().fxThemeId);
            }
            activity.mediaDatabase.getFxSoundEntityList();
            Logger.logVerbose("ShareActivity", "addExportVideoInfoToUmeng() is end~");
          }
        }
      }
    }).start();
    // Draft retry state: -1 marks a fresh attempt, which is set to 0 and saved before exporting.
    // Finding 0 means an earlier pass left it there: the first such retry switches rate control to
    // id 2, and a retry with id 2 already set forces software decode and encode into the draft and
    // saves it.
    MediaDatabase draftDb = this.mediaDatabase;
    int isDraftExportSuccessful = draftDb.isDraftExportSuccessful;
    if (isDraftExportSuccessful == -1)
    {
      draftDb.isDraftExportSuccessful = 0;
      saveDraftToDb();
    }
    else if (isDraftExportSuccessful == 0)
    {
      if (FxConfig.getVideoRateControlId() != 2)
      {
        Logger.logVerbose("ShareActivity", "EXPORT_VIDEO_NOT_BITRATE_MODE_CBR");
        FxConfig.setVideoRateControlIdField(2);
      }
      else
      {
        MediaDatabase swDb = this.mediaDatabase;
        swDb.isSWDecodeMode = true;
        swDb.isSWEncodeMode = true;
        saveDraftToDb();
      }
    }
    // Software decode or encode stored in the draft turns off the matching flag. When encode stays
    // on hardware, at least one clip must be at least 176x144 (long side >= 176, short side >=
    // 144, using the cached picture size when a cache image exists); otherwise both flags are
    // turned off. Example: a single 160x120 clip fails, so both go off.
    MediaDatabase codecDb = this.mediaDatabase;
    if (codecDb.isSWDecodeMode)
    {
      FxConfig.disableFlagP = false;
    }
    if (codecDb.isSWEncodeMode)
    {
      FxConfig.disableFlagM = false;
    }
    else
    {
      ArrayList<MediaClip> clipArray = codecDb.getClipArray();
      boolean minHWSupport;
      // The labeled block ends with true at the first clip that is large enough; running out of
      // clips, or a null clip list, reaches the false assignment.
      checkSupport:
      {
        if (clipArray != null)
        {
          int clipSize = clipArray.size();
          for (int index = 0; index < clipSize; index++)
          {
            MediaClip clip = clipArray.get(index);
            StringLogger.logString(new StringBuilder("exportInFullScreenExportActivity cacheImagePath:"),
                clip.cacheImagePath, "ShareActivity");
            int mediaMax;
            int mediaMin;
            if (clip.cacheImagePath != null)
            {
              mediaMax = Math.max(clip.getCachePictrueRealWidth(), clip.getCachePictrueRealHeight());
              mediaMin = Math.min(clip.getCachePictrueRealWidth(), clip.getCachePictrueRealHeight());
            }
            else
            {
              mediaMax = Math.max(clip.getWidthReal(), clip.getHeightReal());
              mediaMin = Math.min(clip.getWidthReal(), clip.getHeightReal());
            }
            int supportMax = Math.max(176, 144);
            int supportMin = Math.min(176, 144);
            Logger.logVerbose("ShareActivity",
                StringFormatHelper.append(new StringBuilder().append("exportInFullScreenExportActivity mediaWH[").append(mediaMax).append(",").append(mediaMin)
                .append("], supportWH["), supportMax, ",", supportMin, "]"));
            if (mediaMax >= supportMax && mediaMin >= supportMin)
            {
              minHWSupport = true;
              break checkSupport;
            }
          }
        }
        minHWSupport = false;
      }
      LogFlagUtils.logFlag("exportInFullScreenExportActivity minHWSupport:", minHWSupport, "ShareActivity");
      if (!minHWSupport)
      {
        FxConfig.disableFlagM = false;
        FxConfig.disableFlagP = false;
      }
    }
    String deviceName = DeviceUtil.getModel();
    // From Android M on, disableFlagS is cleared, so startExport runs right away without the
    // dialog below.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      FxConfig.disableFlagS = false;
    }
    if (!FxConfig.disableFlagS)
    {
      startExport(channel, resolveInfo);
      return;
    }
    int appMode = FxConfig.appMode;
    int exportBackground = AppPrefs.getVideoBackground(context, 0);
    BooleanLogger.logBoolean(new StringBuilder("checkFloatPermission video_export_background:").append(exportBackground)
        .append(" video_hw_encode_enable:"), FxConfig.disableFlagM, "ShareActivity");
    // When the background export preference is not 1 and disableFlagM is on, AppOpsChecker decides
    // for op 24: allowed starts the export at once, and a thrown exception counts as not allowed.
    if (exportBackground != 1 && !FxConfig.disableFlagM)
    {
      boolean floatAllowed;
      try
      {
        floatAllowed = AppOpsChecker.isOpAllowed(this, 24);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        floatAllowed = false;
      }
      if (floatAllowed)
      {
        startExport(channel, resolveInfo);
      }
      else
      {
        String currentDeviceName = DeviceUtil.getModel();
        // Not allowed below Android M shows a two-button dialog: the ok button leads to this app's
        // details settings, the cancel button switches to foreground export and starts it.
        // floatPermissionDialog keeps the dialog so onResume can see whether it is showing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
          String message = getString(com.milelia.screenrecorder.capture.R.string.export_dialog_msg);
          View.OnClickListener settingsListener = new View.OnClickListener()
          {
            @Override
            public void onClick(View view)
            {
              // Before leaving for settings it restores the saved codec flags and turns a draft
              // state of 0 back into -1 and saves it, so the next attempt after returning counts
              // as fresh; goingToSettings keeps onResume from moving on meanwhile.
              StatisticsAgent.onEvent("OUTPUT_BACKGROUND");
              ShareActivity activity = ShareActivity.this;
              activity.goingToSettings = true;
              FxConfig.disableFlagM = FxConfig.disableFlagN;
              FxConfig.disableFlagP = FxConfig.disableFlagQ;
              MediaDatabase activityDb = activity.mediaDatabase;
              if (activityDb != null && activityDb.isDraftExportSuccessful == 0)
              {
                activityDb.isDraftExportSuccessful = -1;
                activity.saveDraftToDb();
              }
              ShareActivity settingsActivity = ShareActivity.this;
              String packageName = settingsActivity.getPackageName();
              Intent intent = new Intent();
              intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
              intent.setData(Uri.fromParts("package", packageName, null));
              settingsActivity.startActivity(intent);
            }
          };
          View.OnClickListener foregroundListener = new View.OnClickListener()
          {
            @Override
            public void onClick(View view)
            {
              // Stores background preference 1 and "-1" for "export_float_unallow_tips", so later
              // exports skip this check, then exports in the foreground.
              StatisticsAgent.onEvent("OUTPUT_FOREGROUND");
              AppPrefs.setVideoBackground(ShareActivity.this, 1);
              AppPrefs.putStringPref(ShareActivity.this, "export_float_unallow_tips", "-1");
              ShareActivity activity = ShareActivity.this;
              activity.startExport(channel, resolveInfo);
            }
          };
          View view = LayoutInflater.from(this)
              .inflate(com.milelia.screenrecorder.capture.R.layout.dialog_vertical_button_tips, null);
          ResizableDialog dialog = new ResizableDialog(this, com.milelia.screenrecorder.capture.R.style.fade_dialog_style);
          dialog.setContentView(view);
          TextView titleView = (TextView) dialog.findViewById(com.milelia.screenrecorder.capture.R.id.dialog_title);
          titleView.setText("");
          titleView.setVisibility(View.GONE);
          ((TextView) dialog.findViewById(com.milelia.screenrecorder.capture.R.id.dialog_content_tip))
              .setText(message);
          ((Button) dialog.findViewById(com.milelia.screenrecorder.capture.R.id.bt_dialog_ok))
              .setOnClickListener(new DialogDismissWrapperListener(dialog, settingsListener));
          ((Button) dialog.findViewById(com.milelia.screenrecorder.capture.R.id.bt_dialog_cancel))
              .setOnClickListener(new DismissThenClickListener(dialog, foregroundListener));
          dialog.show();
          floatPermissionDialog = dialog;
          ((Button) dialog.findViewById(com.milelia.screenrecorder.capture.R.id.bt_dialog_ok))
              .setText(com.milelia.screenrecorder.capture.R.string.export_dialog_ok);
          ((Button) floatPermissionDialog.findViewById(com.milelia.screenrecorder.capture.R.id.bt_dialog_cancel))
              .setText(com.milelia.screenrecorder.capture.R.string.export_dialog_cancel);
          floatPermissionDialog.show();
        }
        else
        {
          startExport(channel, resolveInfo);
        }
      }
    }
    else
    {
      startExport(channel, resolveInfo);
    }
  }

  /**
   * Last stage of an export. It logs the codec combination, adds the global watermark when
   * FxConfig asks for it, sends GIF projects over 30000 ms back to the clip editor, and then
   * exports by one of three routes: FullScreenExportActivity when disableFlagS is off, the
   * FxBgExportService binding when the background preference is 0 and disableFlagM is off, or
   * FullScreenExportActivity otherwise. The activity routes finish this screen, except channel 15
   * on the last route.
   */
  public final void startExport(int channel, ResolveInfo info)
  {
    Logger.logVerbose("ShareActivity", "exportInFullScreenExportActivity showExportDialog---77777");
    String deviceName = DeviceUtil.getModel();
    if (FxConfig.disableFlagM)
    {
      if (FxConfig.disableFlagP)
      {
        StatisticsAgent.onEvent("EXPORT_ABOVE_OS18_HWEN_HWDE");
      }
      else
      {
        StatisticsAgent.onEvent("EXPORT_ABOVE_OS18_HWEN_SWDE");
      }
    }
    else if (FxConfig.disableFlagP)
    {
      StatisticsAgent.onEvent("EXPORT_ABOVE_OS18_SWEN_HWDE");
    }
    else
    {
      StatisticsAgent.onEvent("EXPORT_ABOVE_OS18_SWEN_SWDE");
    }
    // The watermark runs from 0 to the project end in seconds, 3 dp from the right edge; it sits
    // near the top on screens whose width times height equals 153600 and near the bottom on all
    // others.
    if (FxConfig.addGlobalWatermark)
    {
      float endTime = this.mediaDatabase.getTotalDuration() / 1000.0F;
      StatisticsAgent.onEvent("EXPORT_NOT_PRO_VERSION_WITH_GLOBAL_WATERMARK");
      int width = this.glViewWidth;
      int height = this.glViewHeight;
      int[] watermarkRect = new int[4];
      watermarkRect[0] = 0;
      watermarkRect[1] = 0;
      float heightRatio = 52 * 1.0F / 176;
      // Integer division makes the ratio 0 for any portrait view and at least 1 otherwise; the
      // nested test then gives a base width of 150 for 0 and 100 for 1 or more, scaled by width /
      // 720. Example: a 720x1280 view gives 150 * 720 / 720 = 150 wide and (int) (150 * 52 / 176)
      // = 44 high.
      int ratio = width / height;
      watermarkRect[2] = (ratio < 1 && (ratio >= 1 || ratio <= 1 || ratio - 1 <= 1 - ratio) && ratio != 1
          && (ratio >= 1 || ratio <= 1 || ratio - 1 >= 1 - ratio) && (ratio >= 1 || ratio <= 1 || ratio - 1 <= 1 - ratio)
          ? ratio != 1 && (ratio >= 1 || ratio <= 1 || ratio - 1 >= 1 - ratio) && (ratio >= 1 || ratio <= 0 || ratio + 0 <= 1 - ratio)
          ? 150 : 120 : 100) * width / 720;
      watermarkRect[3] = (int) (watermarkRect[2] * heightRatio);
      if (VideoEditorApplication.getScreenWidth(context, true) * VideoEditorApplication.screenHeight == 153600)
      {
        MediaDatabase mediaDb = this.mediaDatabase;
        float centerX = width - watermarkRect[2] / 2 - DisplayUtils.dpToPx(context, 3.0F);
        int halfHeight = watermarkRect[3] / 2;
        mediaDb.addWaterMarkSticker("", com.milelia.screenrecorder.capture.R.drawable.watermark_3d, "WaterMark",
            0.0F, endTime, centerX, DisplayUtils.dpToPx(context, 10.0F) + halfHeight, watermarkRect[2], watermarkRect[3], 0,
            watermarkRect, 0.0F, 0.0F, this.glViewWidth, this.glViewHeight);
      }
      else
      {
        this.mediaDatabase.addWaterMarkSticker("", com.milelia.screenrecorder.capture.R.drawable.watermark_3d,
            "WaterMark", 0.0F, endTime, width - watermarkRect[2] / 2 - DisplayUtils.dpToPx(context, 3.0F),
            height - watermarkRect[3] / 2 - DisplayUtils.dpToPx(context, 3.0F),
            watermarkRect[2], watermarkRect[3], 0, watermarkRect, 0.0F, 0.0F, this.glViewWidth, this.glViewHeight);
      }
    }
    int appMode = FxConfig.appMode;
    if (!VideoEditorApplication.isProVersion())
    {
      StatisticsAgent.onEvent("EXPORT_NOT_PRO_VERSION_WITH_NO_WATERMARK");
    }
    if (!FxConfig.addGlobalWatermark && !VideoEditorApplication.isProVersion())
    {
      StatisticsAgent.onEvent("EXPORT_NOT_PRO_VERSION_WITH_NO_WATERMARK_GLOBAL_AND_THEME");
    }
    if (VideoEditorApplication.isProVersion())
    {
      StatisticsAgent.onEvent("EXPORT_PRO_VERSION_WITH_NO_WATERMARK");
    }
    MediaDatabase mediaDb = this.mediaDatabase;
    int totalDuration;
    if (mediaDb != null)
    {
      totalDuration = mediaDb.getTotalDuration();
    }
    else
    {
      totalDuration = 0;
    }
    // GIF mode caps projects at 30000 ms: a longer one shows a limit toast, reopens
    // EditorClipActivity at clip 0 and time 0 with the same database and preview size, and
    // finishes without exporting.
    if (totalDuration > 30000)
    {
      String gifActivity = this.gifPhotoActivity;
      if (gifActivity != null && gifActivity.equalsIgnoreCase("gif_photo_activity"))
      {
        StatisticsAgent.onEvent("OUTPUT_GIF_MODE_BEYOND");
        ToastHelper.showText(getString(com.milelia.screenrecorder.capture.R.string.gif_time_limited));
        Intent intent = new Intent(context, EditorClipActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("serializableImgData", this.mediaDatabase);
        intent.putExtra("editorRenderTime", 0.0);
        intent.putExtra("editorClipIndex", 0);
        intent.putExtra("glWidthEditor", this.glViewWidth);
        intent.putExtra("glHeightEditor", this.glViewHeight);
        intent.putExtra("load_type", "image/video");
        intent.putExtra("isShareActivityto", true);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
        return;
      }
    }
    if (totalDuration <= 30000)
    {
      String gifActivity = this.gifPhotoActivity;
      if (gifActivity != null && gifActivity.equalsIgnoreCase("gif_photo_activity"))
      {
        StatisticsAgent.onEvent("OUTPUT_GIF_MODE_BELOW");
      }
    }
    // With disableFlagS off the export goes to the full-screen activity whatever the background
    // preference is.
    if (!FxConfig.disableFlagS)
    {
      if (FxConfig.disableFlagM)
      {
        StatisticsAgent.onEvent("EXPORT_HW_ENCODE_BACKGROUND");
      }
      else
      {
        StatisticsAgent.onEvent("EXPORT_SW_ENCODE_FOREGROUND");
      }
      Intent intent = new Intent(this, FullScreenExportActivity.class);
      intent.putExtra("serializableImgData", this.mediaDatabase);
      intent.putExtra("glViewWidth", this.glViewWidth);
      intent.putExtra("glViewHeight", this.glViewHeight);
      intent.putExtra("exportvideoquality", exportQuality);
      intent.putExtra("name", exportName);
      intent.putExtra("ordinal", ordinal);
      intent.putExtra("shareChannel", channel);
      intent.putExtra("tag", tag);
      if (info != null)
      {
        intent.putExtra("paramResolveInfo", info);
      }
      intent.putExtra("gif_photo_activity", this.gifPhotoActivity);
      intent.putExtra("editor_mode", editorMode);
      intent.putExtra("zone_crop_activity", zoneCropActivity);
      startActivity(intent);
      finish();
      return;
    }
    int exportBackground = AppPrefs.getVideoBackground(context, 0);
    // Background preference 0 with disableFlagM off exports inside FxBgExportService.
    if (exportBackground == 0 && !FxConfig.disableFlagM)
    {
      // The service is bound with BIND_AUTO_CREATE, not started. The static shareActivity
      // gives the service a way back to this activity until onDestroy clears it. The activity
      // stays open to relay lifecycle messages.
      Intent intent = new Intent(this, FxBgExportService.class);
      intent.putExtra("serializableImgData", this.mediaDatabase);
      intent.putExtra("glViewWidth", this.glViewWidth);
      intent.putExtra("glViewHeight", this.glViewHeight);
      intent.putExtra("exportvideoquality", exportQuality);
      intent.putExtra("shareChannel", channel);
      intent.putExtra("editorType", editorType);
      intent.putExtra("name", exportName);
      intent.putExtra("ordinal", ordinal);
      intent.putExtra("tag", tag);
      if (info != null)
      {
        intent.putExtra("paramResolveInfo", info);
      }
      intent.putExtra("gif_photo_activity", this.gifPhotoActivity);
      intent.putExtra("editor_mode", editorMode);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      FxBgExportService.activity = this;
      bindService(intent, this.exportServiceConnection, Context.BIND_AUTO_CREATE);
      StatisticsAgent.onEvent("EXPORT_SW_ENCODE_BACKGROUND");
    }
    else
    {
      // Foreground route: a preference still at 0 (reached here because disableFlagM is on) is
      // stored as 1. Channel 15 keeps this screen open after starting the export; every other
      // channel finishes it.
      if (exportBackground == 0)
      {
        AppPrefs.setVideoBackground(this, 1);
      }
      if (FxConfig.disableFlagM)
      {
        StatisticsAgent.onEvent("EXPORT_HW_ENCODE_BACKGROUND");
      }
      else
      {
        StatisticsAgent.onEvent("EXPORT_SW_ENCODE_FOREGROUND");
      }
      Intent intent = new Intent(this, FullScreenExportActivity.class);
      intent.putExtra("serializableImgData", this.mediaDatabase);
      intent.putExtra("glViewWidth", this.glViewWidth);
      intent.putExtra("glViewHeight", this.glViewHeight);
      intent.putExtra("exportvideoquality", exportQuality);
      intent.putExtra("shareChannel", channel);
      intent.putExtra("name", exportName);
      intent.putExtra("ordinal", ordinal);
      intent.putExtra("editorType", editorType);
      intent.putExtra("tag", tag);
      if (info != null)
      {
        intent.putExtra("paramResolveInfo", info);
      }
      intent.putExtra("gif_photo_activity", this.gifPhotoActivity);
      intent.putExtra("editor_mode", editorMode);
      intent.putExtra("zone_crop_activity", zoneCropActivity);
      startActivity(intent);
      if (channel != 15)
      {
        finish();
      }
    }
  }

  /**
   * For a tools export of type 1 with a named operation, closes the trim screens still open and
   * clears their static references: all three multi-trim screens for "multi_trim", only
   * TrimActivity for any other operation, and none for "video_reverse". Screens already finished
   * are not finished again.
   */
  public void finishTrimActivities()
  {
    if (exportType == 1 && !TextUtils.isEmpty(editorType))
    {
      if (editorType.equals("multi_trim"))
      {
        BaseActivity selectActivity = TrimMultiSelectClipActivity.activityInstance;
        if (selectActivity != null)
        {
          if (!selectActivity.finished)
          {
            selectActivity.finish();
          }
          TrimMultiSelectClipActivity.activityInstance = null;
        }
        BaseActivity previewActivity = TrimMultiClipPreviewActivity.instance;
        if (previewActivity != null)
        {
          if (!previewActivity.finished)
          {
            previewActivity.finish();
          }
          TrimMultiClipPreviewActivity.instance = null;
        }
        BaseActivity trimActivity = TrimActivity.activityInstance;
        if (trimActivity != null)
        {
          if (!trimActivity.finished)
          {
            trimActivity.finish();
          }
          TrimActivity.activityInstance = null;
        }
      }
      else if (!editorType.equals("video_reverse"))
      {
        BaseActivity trimActivity = TrimActivity.activityInstance;
        if (trimActivity != null)
        {
          if (!trimActivity.finished)
          {
            trimActivity.finish();
          }
          TrimActivity.activityInstance = null;
        }
      }
    }
  }

  /**
   * Starts an export for a share target. Outside tools type 1 it reads the saved quality: 0 shows
   * the quality chooser and stops, any other value sets the output size and events and goes on to
   * checkFloatPermission. Tools type 1 with a non-zero channel either sends a video reverse to
   * FullScreenExportToolsActivity or rebuilds the trim job from "trim_bundle" and posts a
   * ShareIntentRunnable; channel 0 does nothing.
   */
  public final void exportAndShare(int channel, ResolveInfo info)
  {
    EnjoyStaInternal.getInstance().eventReportNormal("TOOL_EDIT_EXPORT");
    int type = exportType;
    if (type != 1)
    {
      // The first call stores FxConfig's output size as the default; later calls restore it, so a
      // 1080p choice does not carry over to the next export.
      if (FxConfig.defaultOutputWidth == 0 && FxConfig.defaultOutputHeight == 0)
      {
        FxConfig.defaultOutputWidth = FxConfig.outputWidth;
        FxConfig.defaultOutputHeight = FxConfig.outputHeight;
      }
      int quality = AppPrefs.getExportType(context, 0);
      exportQuality = quality;
      VideoEditorApplication application = VideoEditorApplication.instance;
      if (quality == 0)
      {
        // On screens whose pixel count lies in one of the fixed ranges, the loop looks for a video
        // clip (mediaType 0) whose pixel count reaches the screen's, or exceeds 921600 in the
        // second range; finding one shows the resolution-limit toast, and running out of clips
        // leaves the block without it.
        checkResolution:
        {
          if (VideoEditorApplication.getScreenWidth(context, true) * VideoEditorApplication.screenHeight >= 384000
              && VideoEditorApplication.getScreenWidth(context, true) * VideoEditorApplication.screenHeight < 921600)
          {
            Iterator<MediaClip> iterator = mediaDatabase.getClipArray().iterator();
            MediaClip clip;
            do
            {
              if (!iterator.hasNext())
              {
                break checkResolution;
              }
              clip = iterator.next();
            }
            while (clip.mediaType != 0 || clip.video_w_real * clip.video_h_real
                < VideoEditorApplication.getScreenWidth(context, true) * VideoEditorApplication.screenHeight);
            StatisticsAgent.onEvent("EXPORT_SELECT_SHOW_DEFINITION_TOAST");
            ToastHelper.showToastRes(com.milelia.screenrecorder.capture.R.string.export_video_resolution_limit);
          }
          else if (VideoEditorApplication.getScreenWidth(context, true) * VideoEditorApplication.screenHeight == 921600)
          {
            Iterator<MediaClip> iterator = mediaDatabase.getClipArray().iterator();
            MediaClip clip;
            do
            {
              if (!iterator.hasNext())
              {
                break checkResolution;
              }
              clip = iterator.next();
            }
            while (clip.mediaType != 0 || clip.video_w_real * clip.video_h_real <= 921600);
            StatisticsAgent.onEvent("EXPORT_SELECT_SHOW_DEFINITION_TOAST");
            ToastHelper.showToastRes(com.milelia.screenrecorder.capture.R.string.export_video_resolution_limit);
          }
        }
        ShareModeClickListener modeListener = new ShareModeClickListener(this, channel, info);
        String[] qualityOptions;
        // The first chooser option is "1080_pro" only for a 1080p clip on a screen whose short
        // side is at least 1080; otherwise it is an empty string.
        if (isClip1080p && Math.min(VideoEditorApplication.screenWidth, VideoEditorApplication.screenHeight) >= 1080)
        {
          qualityOptions = new String[] { "1080_pro", "fast", "hd" };
        }
        else
        {
          qualityOptions = new String[] { "", "fast", "hd" };
        }
        // Without a VIP prompt no global watermark is added; with one, watermarkType 0 turns it on
        // and type 1 leaves the flag as it was.
        if (!EditorUtils.shouldShowVipPrompt(context))
        {
          int appMode = FxConfig.appMode;
          FxConfig.addGlobalWatermark = false;
        }
        else
        {
          int watermarkType = FxConfig.watermarkType;
          if (watermarkType == 0)
          {
            FxConfig.addGlobalWatermark = true;
          }
          else if (watermarkType == 1)
          {
            int appMode = FxConfig.appMode;
          }
        }
        if (showQualityDialog && EditorUtils.shouldShowVipPrompt(context))
        {
          this.exportQualityDialog = DialogUtils.createExportTypeDialog(this, qualityOptions, modeListener);
        }
        else
        {
          this.exportQualityDialog = DialogUtils.createExportTypeDialog(this, qualityOptions, modeListener);
        }
        return;
      }
      // Channel 15 does not count as a share tap, so onResume will not move on to the result
      // screen for it.
      if (channel != 15)
      {
        clickedToShare = true;
      }
      FxConfig.outputWidth = FxConfig.defaultOutputWidth;
      FxConfig.outputHeight = FxConfig.defaultOutputHeight;
      if (quality == 2)
      {
        StatisticsAgent.onEvent("OUTPUT_AUTO_KEEP_QUALITY");
      }
      else if (quality == 1)
      {
        StatisticsAgent.onEvent("OUTPUT_AUTO_COMPRESS_QUALITY");
      }
      else if (quality == 3)
      {
        // Quality 3 becomes a 1080x1920 output only with FxConfig 1080p support, a 1080p clip and
        // a short screen side of at least 1080; otherwise it drops to 2.
        if (FxConfig.support1080p && isClip1080p
            && Math.min(VideoEditorApplication.screenWidth, VideoEditorApplication.screenHeight) >= 1080)
        {
          FxConfig.outputWidth = 1080;
          FxConfig.outputHeight = 1920;
          StatisticsAgent.onEvent("OUTPUT_AUTO_1080P_QUALITY");
        }
        else
        {
          exportQuality = 2;
          StatisticsAgent.onEvent("OUTPUT_AUTO_KEEP_QUALITY");
        }
      }
      checkFloatPermission(channel, info);
    }
    else if (channel != 0)
    {
      // Reverse tools exports go to FullScreenExportToolsActivity with tag 2, export2share and the
      // original trim bundle, and this screen finishes.
      if (type == 1 && !TextUtils.isEmpty(editorType) && editorType.equals("video_reverse"))
      {
        Bundle trimBundle = getIntent().getBundleExtra("trim_bundle");
        Intent intent = new Intent();
        intent.setClass(context, FullScreenExportToolsActivity.class);
        intent.putExtra("editorType", editorType);
        intent.putExtra("exporttype", "1");
        intent.putExtra("exportduration", 0);
        intent.putExtra("tag", 2);
        intent.putExtra("enableads", true);
        intent.putExtra("export2share", true);
        intent.putExtra("shareChannel", channel);
        intent.putExtra("trim_bundle", trimBundle);
        intent.putExtra("editor_mode", editorMode);
        if (info != null)
        {
          intent.putExtra("paramResolveInfo", info);
        }
        startActivity(intent);
        finish();
      }
      else
      {
        // Other tools exports rebuild the job from "trim_bundle"; without a bundle only a failure
        // toast appears. Tools.prepareExportData gets the edit type, input paths, both output
        // paths, time range and compress size, and ShareIntentRunnable receives its result with
        // the remaining bundle values.
        Bundle trimBundle = getIntent().getBundleExtra("trim_bundle");
        if (trimBundle == null)
        {
          Toast.makeText(this, com.milelia.screenrecorder.capture.R.string.export_output_faild, Toast.LENGTH_SHORT).show();
        }
        else
        {
          int editType = trimBundle.getInt("editType", 0);
          ArrayList<String> inputPathList = trimBundle.getStringArrayList("inputPathList");
          String outputPath = trimBundle.getString("outputPath");
          String outputPath2 = trimBundle.getString("outputPath2");
          int startTime = trimBundle.getInt("startTime");
          int endTime = trimBundle.getInt("endTime");
          int compressWidth = trimBundle.getInt("compressWidth");
          int compressHeight = trimBundle.getInt("compressHeight");
          int editTypeNew = trimBundle.getInt("editTypeNew");
          String oldPath = trimBundle.getString("oldPath");
          int ultraCutClipSize = trimBundle.getInt("ultraCutClipSize");
          SerializeEditData editData = Tools.prepareExportData(this, editType, inputPathList, outputPath, outputPath2, startTime,
              endTime, compressWidth, compressHeight);
          LinearLayout layout = (LinearLayout) findViewById(com.milelia.screenrecorder.capture.R.id.ln_share_ex);
          if (exportType != -1)
          {
            handler.post(new ShareIntentRunnable(this, editData, editType, ultraCutClipSize, channel, editTypeNew, oldPath, info));
          }
          else
          {
            layout.setVisibility(View.GONE);
          }
        }
      }
    }
  }

  /**
   * Reports a tap as fast when it comes within (0, 1000) ms of the last accepted one. Example:
   * taps at 0, 500 and 1200 ms give false, true, false, because the tap at 500 is not recorded and
   * 1200 is measured from 0.
   */
  public boolean isFastClick()
  {
    long currentTimeMillis = System.currentTimeMillis();
    long interval = currentTimeMillis - lastClickTime;
    if (0L < interval && interval < 1000L)
    {
      return true;
    }
    lastClickTime = currentTimeMillis;
    return false;
  }

  /**
   * Handles the hide request with code 1000: clears the pending gallery vault request, and on
   * RESULT_OK (-1) reports the path as hidden and either asks whether to delete the current draft
   * or finishes. Cancel (0) and failure (2) only log, with the error code extra when given.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    super.onActivityResult(requestCode, resultCode, intent);
    if (requestCode == 1000)
    {
      Logger.logVerbose("ShareActivity", "Hide resultCode:" + resultCode);
      VideoEditorApplication.getInstance().galleryVaultRequest = null;
      if (resultCode == -1)
      {
        Logger.logVerbose("ShareActivity", "Hide successfully");
        ActivityLauncher.notifyHidden(this, videoPath);
        if (VideoEditorApplication.getInstance().getDraftBoxManager().draft != null)
        {
          DialogUtils.createTwoButtonTipsDialog(this, null,
              getString(com.milelia.screenrecorder.capture.R.string.galleryvault_delete_draft_tip),
              getString(com.milelia.screenrecorder.capture.R.string.delete), "", new ShareCloseListener(this), null,
              null, true);
        }
        else
        {
          finish();
        }
      }
      else if (resultCode == 0)
      {
        Logger.logVerbose("ShareActivity", "Hiding is Cancelled.");
      }
      else if (resultCode == 2)
      {
        Logger.logVerbose("ShareActivity", "Hiding is failed.");
        if (intent != null)
        {
          Logger.logError("ShareActivity",
              "Error Code:" + intent.getIntExtra("com.thinkyeah.galleryvault.extra.ERROR_CODE", -1));
        }
      }
    }
  }

  /**
   * Back depends on state: a pending gallery vault request is answered as cancelled; a running
   * background export gets message 2 and the screen stays; tags 3 and 4 exit to home; other tags
   * finish, with the float window and trim rules below.
   */
  @Override
  public void onBackPressed()
  {
    Logger.logVerbose("ShareActivity",
        new StringBuilder("ShareActivity.onBackPressed() is called~ FxBgExportService.isBackgroundExporting:")
        .append(FxBgExportService.isBackgroundExporting).toString());
    if (VideoEditorApplication.getInstance().galleryVaultRequest != null)
    {
      ActivityLauncher.sendResult(this, null, 0, "video export cancel");
      finish();
      ActivityLauncher.finishLaunch(context);
      return;
    }
    // While the service is exporting, back is passed to it as message 2 instead of closing this
    // screen.
    if (FxBgExportService.isBackgroundExporting)
    {
      sendMessageToService(2);
      return;
    }
    if (isDraft)
    {
      MyStudioActivity.needRefresh = true;
    }
    int currentTag = this.tag;
    if (currentTag != 3 && currentTag != 4)
    {
      String path = this.videoPath;
      if (path != null && path.endsWith(".mp3"))
      {
        // The small float window appears unless the float window preference is on and a recording
        // is in progress.
        if (!RecordingState.isRecording() && AppPrefs.isFloatWindow(context))
        {
          FloatWindowHelper.showSmallWindow(context);
        }
        else if (!AppPrefs.isFloatWindow(context))
        {
          FloatWindowHelper.showSmallWindow(context);
        }
        finish();
      }
      else
      {
        BaseActivity studioActivity = MyStudioActivity.activityInstance;
        if (studioActivity != null)
        {
          studioActivity.finish();
          MyStudioActivity.activityInstance = null;
        }
        // A trim-style tools export uses super.finish(), so finishTrimActivities is skipped and
        // the trim screens stay open; trimFinishing records that this happened.
        if (exportType == 1 && !TextUtils.isEmpty(editorType))
        {
          trimFinishing = true;
          super.finish();
          instance = null;
        }
        else if (exportType == 4)
        {
          finish();
        }
        else
        {
          finish();
          if (!AppPrefs.isFloatWindow(context))
          {
            FloatWindowHelper.showSmallWindow(context);
          }
        }
      }
    }
    else
    {
      VideoEditorApplication.exitToHome(this);
    }
    Logger.logVerbose("cxs", "onBackPressed2");
  }

  /**
   * Sets up the screen from the intent. mediaDatabase and the preview size come first, the tools
   * export guard may finish at once, then views and share listeners are wired, the export type
   * decides whether to export or report, and the thumbnail is shown last.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    Logger.logInfo("ShareActivity", "ShareActivity.onCreate() is called~  savedInstanceState:" + savedInstanceState);
    super.onCreate(savedInstanceState);
    imageLoader = new ImageLoader(this);
    FxRender.useOffscreen = false;
    layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    footerView = layoutInflater.inflate(com.milelia.screenrecorder.capture.R.layout.listview_footer, null);
    TextView footMoreView = (TextView) footerView.findViewById(com.milelia.screenrecorder.capture.R.id.listview_foot_more);
    ProgressWheel wheel = (ProgressWheel) footerView.findViewById(com.milelia.screenrecorder.capture.R.id.progress_wheel);
    new DisplayMetrics();
    getResources().getDisplayMetrics();
    rootView = layoutInflater.inflate(com.milelia.screenrecorder.capture.R.layout.share_activity, null);
    setContentView(rootView);
    this.mediaDatabase = (MediaDatabase) getIntent().getSerializableExtra("serializableImgData");
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    screenWidth = displayMetrics.widthPixels;
    this.screenHeight = displayMetrics.heightPixels;
    Intent intent = getIntent();
    this.glViewWidth = intent.getIntExtra("glViewWidth", screenWidth);
    this.glViewHeight = intent.getIntExtra("glViewHeight", this.screenHeight);
    this.tag = intent.getIntExtra("tag", 1);
    // Tag 3 recomputes the preview size from the project: getClipType gives the dominant clip
    // type, the clip size beans and the 1080p flag; a video mode is chosen, a size derived from it
    // and clamped to the screen, and a fixed ratio is then forced for themes, title folds or 3D
    // effects.
    if (this.tag == 3)
    {
      MediaDatabase mediaDb = this.mediaDatabase;
      int[] sizeInfo;
      if (mediaDb == null)
      {
        sizeInfo = new int[] { 0, this.glViewWidth, this.glViewHeight };
      }
      else
      {
        ArrayList<MediaClip> clipArray = mediaDb.getClipArray();
        if (clipArray == null)
        {
          sizeInfo = new int[] { 0, this.glViewWidth, this.glViewHeight };
        }
        else
        {
          int width = this.glViewWidth;
          int height = this.glViewHeight;
          Object[] clipType = this.mediaDatabase.getClipType();
          int clipTypeValue = (Integer) clipType[0];
          ArrayList clipBeans = (ArrayList) clipType[1];
          isClip1080p = (Boolean) clipType[2];
          MediaDatabase modeDb = this.mediaDatabase;
          int videoMode = modeDb.videoMode;
          // A mode of -1, or a theme that cannot use size 3, takes the mode from the clip type: 0
          // or 1 gives 0, 2 gives 2, 3 gives 1. The result is stored back only when there is no
          // theme with an id above 0.
          if (videoMode == -1 || modeDb.getFxThemeU3DEntity() != null
              && this.mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1 && !this.mediaDatabase.getIsThemeSupportSize(3))
          {
            if (clipTypeValue != 0 && clipTypeValue != 1)
            {
              if (clipTypeValue != 2)
              {
                if (clipTypeValue == 3)
                {
                  videoMode = 1;
                }
              }
              else
              {
                videoMode = 2;
              }
            }
            else
            {
              videoMode = 0;
            }
          }
          if (this.mediaDatabase.getFxThemeU3DEntity() == null || this.mediaDatabase.getFxThemeU3DEntity().fxThemeId <= 0)
          {
            this.mediaDatabase.videoMode = videoMode;
          }
          System.out.println(new StringBuilder("videoMode:").append(this.mediaDatabase.videoMode).toString());
          clipArray.size();
          // Mode 0 uses 16:9 for clip type 2 and otherwise the widest landscape bean; mode 1 is
          // square at screen width; mode 2 sets the height to the screen width and the width from
          // the widest bean. Example for mode 0: screen width 1080 and widest bean 1280x960 give
          // height 960 * 1080 / 1280 = 810.
          if (videoMode != 0)
          {
            if (videoMode != 1)
            {
              if (videoMode == 2)
              {
                int appMode = FxConfig.appMode;
                height = screenWidth;
                int beanCount = clipBeans.size();
                if (beanCount != 0)
                {
                  int bestIndex = 0;
                  float bestRatio = 0.0F;
                  for (int index = 0; index < beanCount; index++)
                  {
                    MediaClipBean bean = (MediaClipBean) clipBeans.get(index);
                    int beanHeight = bean.height;
                    if (beanHeight != 0)
                    {
                      float ratio = bean.width * 1.0F / beanHeight;
                      if (ratio > bestRatio)
                      {
                        bestIndex = index;
                        bestRatio = ratio;
                      }
                    }
                  }
                  MediaClipBean bean = (MediaClipBean) clipBeans.get(bestIndex);
                  int beanWidth = bean.width;
                  if (beanWidth != 0)
                  {
                    width = beanWidth * height / bean.height;
                  }
                }
              }
            }
            else
            {
              width = screenWidth;
              int appMode = FxConfig.appMode;
              FxConfig.keepFixedRatio = true;
              height = width;
            }
          }
          else if (clipTypeValue == 2)
          {
            width = screenWidth;
            height = width * 9 / 16;
          }
          else
          {
            int appMode = FxConfig.appMode;
            width = screenWidth;
            int beanCount = clipBeans.size();
            if (beanCount != 0)
            {
              int bestIndex = 0;
              float bestRatio = 0.0F;
              for (int index = 0; index < beanCount; index++)
              {
                MediaClipBean bean = (MediaClipBean) clipBeans.get(index);
                int beanWidth = bean.width;
                if (beanWidth != 0 && bean.orientationType == 0)
                {
                  float ratio = beanWidth * 1.0F / bean.height;
                  if (ratio > bestRatio)
                  {
                    bestIndex = index;
                    bestRatio = ratio;
                  }
                }
              }
              MediaClipBean bean = (MediaClipBean) clipBeans.get(bestIndex);
              int beanWidth = bean.width;
              if (beanWidth != 0)
              {
                height = bean.height * width / beanWidth;
              }
              // Heights below 0.5625 of the width are raised to 9/16 of the screen width; a
              // 1080-wide clip at 2.4:1 gets 607 instead of 450.
              if ((float) height / width < 0.5625)
              {
                height = screenWidth * 9 / 16;
              }
            }
          }
          int maxWidth = screenWidth;
          if (width > maxWidth)
          {
            width = maxWidth;
          }
          int maxHeight = this.screenHeight;
          if (height > maxHeight)
          {
            height = maxHeight;
          }
          // Theme ids above 1 force a fixed ratio at screen width: a ratio up to about 1.11
          // becomes square when the theme supports size 3 and 4:3 otherwise, up to about 1.56
          // becomes 4:3, and anything wider becomes 16:9. Example: 1080x810 has ratio 1.33 and
          // stays 1080x810.
          if (this.mediaDatabase.getFxThemeU3DEntity() != null && this.mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1)
          {
            int themeWidth = screenWidth;
            double ratio = (float) width / height;
            if (ratio <= 1.1111111111111112)
            {
              if (this.mediaDatabase.getIsThemeSupportSize(3))
              {
                FxConfig.keepFixedRatio = true;
                width = themeWidth;
                height = width;
              }
              else
              {
                height = (int) (themeWidth * 3.0 / 4.0);
                FxConfig.keepFixedRatio = true;
                width = themeWidth;
              }
            }
            else
            {
              if (ratio <= 1.5555555555555556)
              {
                height = (int) (themeWidth * 3.0 / 4.0);
                FxConfig.keepFixedRatio = true;
              }
              else
              {
                height = (int) (themeWidth * 9.0 / 16.0);
                FxConfig.keepFixedRatio = true;
              }
              width = themeWidth;
            }
          }
          else
          {
            MediaDatabase titleDb = this.mediaDatabase;
            FxTitleEntity titleEntity;
            int foldSize;
            // Without a theme, a title with foldSize above 0, outside square mode and video mode
            // 1, picks square for foldSize 1 and otherwise the same ratio steps; 4:3 and 16:9 are
            // kept only when a directory built from themeFilePath with 4 or 16 exists, and fall
            // back to square when it does not.
            if (!titleDb.squareModeEnabled && titleDb.videoMode != 1 && (titleEntity = titleDb.titleEntity) != null
                && (foldSize = titleEntity.foldSize) > 0)
            {
              float sizeRatio = (float) width / height;
              width = screenWidth;
              if (foldSize == 1 && width != height)
              {
                FxConfig.keepFixedRatio = true;
                height = width;
              }
              else
              {
                double ratio = sizeRatio;
                if (ratio <= 1.1111111111111112)
                {
                  FxConfig.keepFixedRatio = true;
                  height = width;
                }
                else if (ratio <= 1.5555555555555556)
                {
                  height = (int) (width * 3.0 / 4.0);
                  FxConfig.keepFixedRatio = true;
                  if (!new File(StringUtil.concat(new StringBuilder(), this.mediaDatabase.titleEntity.themeFilePath, 4))
                      .isDirectory())
                  {
                    height = width;
                  }
                }
                else
                {
                  height = (int) (width * 9.0 / 16.0);
                  FxConfig.keepFixedRatio = true;
                  if (!new File(StringUtil.concat(new StringBuilder(), this.mediaDatabase.titleEntity.themeFilePath, 16))
                      .isDirectory())
                  {
                    height = width;
                  }
                }
              }
            }
            else if (titleDb.getFxU3DEntityList().size() > 0)
            {
              // Projects with 3D effects use the same ratio steps with no directory check.
              float sizeRatio = (float) width / height;
              width = screenWidth;
              double ratio = sizeRatio;
              if (!(ratio <= 1.1111111111111112))
              {
                if (ratio <= 1.5555555555555556)
                {
                  height = (int) (width * 3.0 / 4.0);
                  FxConfig.keepFixedRatio = true;
                }
                else
                {
                  height = (int) (width * 9.0 / 16.0);
                  FxConfig.keepFixedRatio = true;
                }
              }
              else
              {
                FxConfig.keepFixedRatio = true;
                height = width;
              }
            }
          }
          System.out.println(new StringBuilder("after videoMode:").append(this.mediaDatabase.videoMode)
              .toString());
          sizeInfo = new int[] { clipTypeValue, width, height };
        }
      }
      this.glViewWidth = sizeInfo[1];
      this.glViewHeight = sizeInfo[2];
    }
    intent.getStringExtra("videoLength");
    // A missing total-time extra falls back to the database total in seconds, e.g. 45000 ms gives
    // 45.0.
    if ((exportDuration = intent.getFloatExtra("exportVideoTotalTime", 0.0F)) == 0.0F)
    {
      MediaDatabase mediaDb = this.mediaDatabase;
      if (mediaDb != null)
      {
        exportDuration = mediaDb.getTotalDuration() / 1000.0F;
      }
    }
    shareChannel = intent.getIntExtra("shareChannel", 0);
    isClip1080p = intent.getBooleanExtra("isClip1080p", false);
    editorMode = intent.getStringExtra("editor_mode");
    Tools.loadFfmpegLibrary();
    context = this;
    instance = this;
    FxBgExportService.isBackgroundExporting = false;
    trimFinishing = false;
    packageManager = getPackageManager();
    // A tools export still in progress (toolExportState not 0) closes this new screen before the
    // share buttons are wired.
    if (VideoEditorApplication.toolExportState != 0)
    {
      finish();
      return;
    }
    DeviceUtil.cacheScreenSize(context);
    String exportTypeExtra = getIntent().getStringExtra("exporttype");
    if (exportTypeExtra != null)
    {
      exportType = Integer.valueOf(exportTypeExtra);
    }
    if ((editorType = getIntent().getStringExtra("editorType")) == null)
    {
      editorType = "";
    }
    zoneCropActivity = getIntent().getStringExtra("zone_crop_activity");
    VideoEditorApplication application = VideoEditorApplication.instance;
    showQualityDialog = true;
    toolbar = (Toolbar) findViewById(com.milelia.screenrecorder.capture.R.id.toolbar);
    toolbar.setTitle(getResources().getText(com.milelia.screenrecorder.capture.R.string.share));
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    scrollView = (ScrollView) findViewById(com.milelia.screenrecorder.capture.R.id.scrollView1);
    shareAllListLayout = (LinearLayout) findViewById(com.milelia.screenrecorder.capture.R.id.ll_share_all_list);
    // With a pending gallery vault request the share list is hidden and only the fast and HD mode
    // rows are shown, both handled by one ShareExportClickListener.
    if (VideoEditorApplication.getInstance().galleryVaultRequest != null)
    {
      toolbar.setTitle(getResources()
          .getText(com.milelia.screenrecorder.capture.R.string.export_video_mode_chooser_title_tips)
          .toString());
      ((RelativeLayout) findViewById(com.milelia.screenrecorder.capture.R.id.rl_export_mode_galleryvault))
          .setVisibility(View.VISIBLE);
      scrollView.setVisibility(View.GONE);
      ShareExportClickListener modeListener = new ShareExportClickListener(this);
      ((LinearLayout) findViewById(com.milelia.screenrecorder.capture.R.id.ll_fast_mode_galleryvault))
          .setOnClickListener(modeListener);
      ((LinearLayout) findViewById(com.milelia.screenrecorder.capture.R.id.ll_HD_mode_galleryvault))
          .setOnClickListener(modeListener);
    }
    else
    {
      RelativeLayout hideVideoLayout = (RelativeLayout) findViewById(com.milelia.screenrecorder.capture.R.id.rl_galleryvault_hide_video);
      RelativeLayout extensionsLine = (RelativeLayout) findViewById(com.milelia.screenrecorder.capture.R.id.rl_extesions_line);
      int currentTag = this.tag;
      // The hide-video row is hidden in both branches; tags 1 and 4 outside tools type 1 also
      // clear the draft box draft and show the extensions line.
      if (1 != currentTag && 4 != currentTag || exportType == 1)
      {
        hideVideoLayout.setVisibility(View.GONE);
        extensionsLine.setVisibility(View.GONE);
      }
      else
      {
        VideoEditorApplication.getInstance().getDraftBoxManager().draft = null;
        hideVideoLayout.setVisibility(View.GONE);
        extensionsLine.setVisibility(View.VISIBLE);
        hideVideoLayout.setOnClickListener(new HideVideoClickListener(this));
      }
    }
    toolbar.setNavigationIcon(com.milelia.screenrecorder.capture.R.drawable.ic_back_white);
    videoTimeSizeText = (TextView) findViewById(com.milelia.screenrecorder.capture.R.id.tv_video_time_size);
    shareExLayout = (LinearLayout) findViewById(com.milelia.screenrecorder.capture.R.id.ln_share_ex);
    saveToMyStudioLayout = (RelativeLayout) findViewById(com.milelia.screenrecorder.capture.R.id.ll_btn_save_to_my_studio);
    ((RelativeLayout) findViewById(com.milelia.screenrecorder.capture.R.id.btn_save_to_my_studio))
        .setOnClickListener(new ShareSaveClickListener(this));
    uploadYoutubeLayout = (RelativeLayout) findViewById(com.milelia.screenrecorder.capture.R.id.rl_upload_youtube);
    ScrollView videoPathScrollView = (ScrollView) findViewById(com.milelia.screenrecorder.capture.R.id.scroll_view_video_path);
    sharePreButton = (ImageView) findViewById(com.milelia.screenrecorder.capture.R.id.bt_share_pre);
    shareMusicPlayButton = (ImageView) rootView.findViewById(com.milelia.screenrecorder.capture.R.id.bt_share_music_play);
    ((RelativeLayout) rootView.findViewById(com.milelia.screenrecorder.capture.R.id.share_video_play_img))
        .setOnClickListener(new ShareFileClickListener(this));
    int currentTag = this.tag;
    // Tags other than 1 and 4 have no finished file yet, so they show save-to-studio instead of
    // the extra share section.
    if (1 != currentTag && 4 != currentTag)
    {
      shareExLayout.setVisibility(View.GONE);
      saveToMyStudioLayout.setVisibility(View.VISIBLE);
    }
    else
    {
      saveToMyStudioLayout.setVisibility(View.GONE);
      shareExLayout.setVisibility(View.VISIBLE);
    }
    instagramLayout = (FrameLayout) findViewById(com.milelia.screenrecorder.capture.R.id.to_instagram);
    instagramLayout.setOnClickListener(new ShareInstagramClickListener(this));
    youtubeLayout = (FrameLayout) findViewById(com.milelia.screenrecorder.capture.R.id.to_youtube);
    youtubeLayout.setOnClickListener(new ShareClickListener3(this));
    messengerLayout = (FrameLayout) findViewById(com.milelia.screenrecorder.capture.R.id.to_facebook_messenger);
    messengerLayout.setOnClickListener(new ShareFacebookMessengerListener(this));
    facebookLayout = (FrameLayout) findViewById(com.milelia.screenrecorder.capture.R.id.to_facebook);
    facebookLayout.setOnClickListener(new FacebookShareClickListener(this));
    moreLayout = (FrameLayout) findViewById(com.milelia.screenrecorder.capture.R.id.to_more);
    moreLayout.setOnClickListener(new ShareClickListener(this));
    lineLayout = (FrameLayout) findViewById(com.milelia.screenrecorder.capture.R.id.to_line);
    lineLayout.setOnClickListener(new ShareLineClickListener(this));
    whatsAppLayout = (FrameLayout) findViewById(com.milelia.screenrecorder.capture.R.id.to_whatApp);
    whatsAppLayout.setOnClickListener(new ShareWhatsAppClickListener(this));
    smsLayout = (FrameLayout) findViewById(com.milelia.screenrecorder.capture.R.id.to_SMS);
    smsLayout.setOnClickListener(new ShareSmsClickListener(this));
    emailLayout = (FrameLayout) findViewById(com.milelia.screenrecorder.capture.R.id.to_email);
    AnalyticsTracker.getInstance(this).logEvent("ENJOYADS_SHARE_SHOW", "\u5206\u4eab\u5e7f\u544a\u5c55\u793a");
    emailLayout.setOnClickListener(new ShareViaEmailClickListener(this));
    shareVideoFrame = (ImageView) findViewById(com.milelia.screenrecorder.capture.R.id.share_video_frame);
    isGif = getIntent().getBooleanExtra("isGif", false);
    videoDuration = getIntent().getStringExtra("videoDuration");
    videoPath = getIntent().getStringExtra("path");
    exportName = getIntent().getStringExtra("name");
    ordinal = getIntent().getIntExtra("ordinal", 0);
    Logger.logVerbose(null, new StringBuilder("\u89c6\u9891\u8def\u5f84--->").append(videoPath).toString());
    isDraft = getIntent().getBooleanExtra("isDraft", false);
    enableAds = getIntent().getBooleanExtra("enableads", false);
    Boolean trimOnlyAudio = getIntent().getBooleanExtra("trimOnlyAudio", false);
    int type = exportType;
    // Types 0 and audio-only 1 post ExportTask and set toolExportState to 1, so another
    // ShareActivity created while it is 1 finishes at once. Types 2, 3 and 4 describe a finished
    // file: its info is shown and saved, and for type 2 or "export2share" the success steps,
    // statistics and exported-video record run, with any exception only printed. Other types,
    // including -1 and non-audio 1, start nothing here.
    if (type != 0 && (type != 1 || !trimOnlyAudio))
    {
      int currentType = exportType;
      if (currentType == 3 || currentType == 2 || currentType == 4)
      {
        boolean export2share = getIntent().getBooleanExtra("export2share", false);
        updateOutputInfo(false);
        if (exportType == 2 || export2share)
        {
          try
          {
            onExportSuccess();
            reportExportInfo();
            if (exportType == 2)
            {
              VideoEditorApplication.getInstance().addExportedVideo(videoPath, !TextUtils.isEmpty(exportName), ordinal, "");
            }
            new Thread(new ShareActivityRunnable(this)).start();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    else
    {
      LinearLayout layout = (LinearLayout) findViewById(com.milelia.screenrecorder.capture.R.id.ln_share_ex);
      if (exportType != -1)
      {
        handler.post(new ExportTask(this));
      }
      else
      {
        layout.setVisibility(View.GONE);
      }
      VideoEditorApplication.toolExportState = 1;
    }
    // Without a finished file the first clip's path is shown through the image loader; GIFs decode
    // the file itself; videos get a frame scaled to 200x200. A null bitmap leaves the view
    // unchanged.
    int thumbTag = this.tag;
    if (1 != thumbTag && 4 != thumbTag)
    {
      MediaDatabase mediaDb = this.mediaDatabase;
      if (mediaDb != null && mediaDb.getClipArray() != null && this.mediaDatabase.getClipArray().size() > 0)
      {
        imageLoader.displayImage(this.mediaDatabase.getClipArray().get(0).path, shareVideoFrame, "hsview_big");
      }
    }
    else if (isGif)
    {
      Bitmap bitmap = BitmapFactory.decodeFile(videoPath);
      if (bitmap != null)
      {
        shareVideoFrame.setImageBitmap(bitmap);
      }
    }
    else
    {
      Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 1);
      if (bitmap != null)
      {
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 200, 200, 2);
        shareVideoFrame.setImageBitmap(thumbnail);
      }
    }
    EventBus.getInstance().register(10, eventListener);
    VideoEditorApplication.initShareAds();
    VideoEditorApplication currentApplication = VideoEditorApplication.instance;
  }

  /**
   * Stops a running Tools export, cancels its notification and progress timer and closes its
   * dialog, unregisters the receiver from onStart (printing the exception if it is not
   * registered), and clears the service's link back to this activity.
   */
  @Override
  public void onDestroy()
  {
    Logger.logVerbose("ShareActivity", "ShareActivity.onDestroy() is called~");
    Tools currentTools = this.tools;
    if (currentTools != null)
    {
      if (currentTools.notifyed)
      {
        int notificationId = currentTools.notificationId;
        DownloadNotifier.manager.cancel(notificationId);
      }
      this.tools.stopExport();
      this.tools.cancelProgressTimer();
      Dialog progressDialog = this.tools.exportDialog;
      if (progressDialog != null && progressDialog.isShowing())
      {
        this.tools.exportDialog.dismiss();
      }
    }
    try
    {
      unregisterReceiver(watermarkReceiver);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    super.onDestroy();
    EventBus.getInstance().unregister(10, eventListener);
    FxBgExportService.activity = null;
  }

  /**
   * setIntent makes later getIntent calls, such as the "date" and "trim_bundle" reads, see the new
   * intent.
   */
  @Override
  public void onNewIntent(Intent intent)
  {
    Logger.logInfo("ShareActivity", "ShareActivity.onNewIntent() is called~  intent:" + intent);
    super.onNewIntent(intent);
    setIntent(intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == android.R.id.home)
    {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause()
  {
    Logger.logInfo("ShareActivity", "ShareActivity.onPause() is called~");
    super.onPause();
  }

  @Override
  public void onRestart()
  {
    Logger.logVerbose("ShareActivity", "ShareActivity.onRestart() is called~");
    super.onRestart();
  }

  /**
   * After a share tap returns, this moves on to the result screen; otherwise it clears
   * goingToSettings and drops any quality chooser. Once the no-space dialog has been shown, none
   * of this runs.
   */
  @Override
  public void onResume()
  {
    Logger.logVerbose("ShareActivity", "ShareActivity.onResume() is called~");
    super.onResume();
    if (noSpaceDialogShown)
    {
      return;
    }
    Logger.logVerbose("ShareActivity", "ShareActivity.onResume() --- 1");
    MainActivity.reportExportCrash(this);
    Logger.logVerbose("ShareActivity", "ShareActivity.onResume() --- 2");
    Logger.logVerbose("ShareActivity", "ShareActivity.onResume() --- 3");
    uploadYoutubeLayout.setVisibility(View.GONE);
    Logger.logVerbose("ShareActivity", "ShareActivity.onResume() --- 4");
    BooleanLogger.logBoolean(new StringBuilder().append("ShareActivity.onResume() is_click_to_share:").append(clickedToShare)
        .append(" VideoRenderController.exportStarted:"), VideoRenderController.exportStarted, "ShareActivity");
    // The move happens only with no render started, no background dialog showing and no trip to
    // settings pending; it passes path, types, sizes and database to ShareResultActivity,
    // finishes, and clears VideoCreator.outputPath.
    if (clickedToShare && !VideoRenderController.exportStarted)
    {
      Dialog permissionDialog = this.floatPermissionDialog;
      if ((permissionDialog == null || !permissionDialog.isShowing()) && !goingToSettings)
      {
        Logger.logVerbose("ShareActivity", "ShareActivity.onResume() --- 4-1");
        clickedToShare = false;
        Intent intent = new Intent();
        intent.setClass(context, ShareResultActivity.class);
        intent.putExtra("shareChannel", shareChannel);
        intent.putExtra("export2share", true);
        intent.putExtra("path", videoPath);
        intent.putExtra("exporttype", exportType);
        intent.putExtra("editorType", editorType);
        intent.putExtra("glViewWidth", glViewWidth);
        intent.putExtra("glViewHeight", glViewHeight);
        intent.putExtra("trimOrCompress", true);
        intent.putExtra("date", mediaDatabase);
        context.startActivity(intent);
        finish();
        VideoCreator.outputPath = null;
        Logger.logVerbose("ShareActivity", "ShareActivity.onResume() --- 4-2");
        return;
      }
    }
    if (goingToSettings)
    {
      goingToSettings = false;
    }
    Logger.logVerbose("ShareActivity", "ShareActivity.onResume() --- 5");
    Dialog qualityDialog = this.exportQualityDialog;
    if (qualityDialog != null)
    {
      if (qualityDialog.isShowing())
      {
        this.exportQualityDialog.dismiss();
      }
      this.exportQualityDialog = null;
    }
    Logger.logVerbose("ShareActivity", "ShareActivity.onResume() end~");
  }

  @Override
  public void onStart()
  {
    super.onStart();
    IntentFilter filter = new IntentFilter();
    filter.addAction("ad_install_watermark");
    // RECEIVER_NOT_EXPORTED keeps other apps from sending the watermark broadcast.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      registerReceiver(watermarkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
    else
    {
      registerReceiver(watermarkReceiver, filter);
    }
  }

  /**
   * Message 0 marks the activity as hidden: it turns on offscreen rendering and tells a connected
   * background export service.
   */
  @Override
  public void onStop()
  {
    Logger.logInfo("ShareActivity", "ShareActivity.onStop() is called~");
    super.onStop();
    sendMessageToService(0);
  }

  /**
   * On regaining focus, message 1 reaches the service only if offscreen rendering is still on from
   * an earlier stop.
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    LogFlagUtils.logFlag("ShareActivity.onWindowFocusChanged() is called~ hasFocus:", hasFocus, "ShareActivity");
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus)
    {
      sendMessageToService(1);
    }
  }

  /**
   * For a gallery vault request the path is returned with code 1 and the screen closes; otherwise
   * the file is handed to the media scanner and the draft box entry for the export is deleted.
   */
  public final void onExportSuccess()
  {
    StatisticsAgent.onEvent("EXPORT_VIDEO_SUCCESS");
    Logger.logVerbose("ShareActivity", "EXPORT_VIDEO_SUCCESS---2");
    StatisticsAgent.onEvent("EXPORT_VIDEO_SUCCESS_NEW_OPENGL_QUICK_EXPORT");
    Logger.logVerbose("ShareActivity", "EXPORT_VIDEO_SUCCESS_NEW_OPENGL QUICK_EXPORT");
    if (VideoEditorApplication.getInstance().galleryVaultRequest != null)
    {
      ActivityLauncher.sendResult(this, videoPath, 1, "video export ok");
      finish();
      ActivityLauncher.finishLaunch(context);
      return;
    }
    new MediaScanNotifier(context, new File(videoPath));
    List<ImageAlbum> fileList = MainActivity.fileList;
    VideoEditorApplication.getInstance().getDraftBoxHandler().deleteDraftBoxAfterExport();
  }

  /**
   * Writes the draft on a new thread that reads mediaDatabase when it runs, so changes made just
   * before the call are included.
   */
  public void saveDraftToDb()
  {
    new Thread()
    {
      @Override
      public void run()
      {
        VideoEditorApplication.getInstance().getDraftBoxManager().updateDraft(ShareActivity.this.mediaDatabase);
      }
    }.start();
  }

  /**
   * Message 0 also sets FxRender.useOffscreen. A message is sent only when the service is
   * connected and it is either 2 or offscreen rendering is on; a send failure is printed. Example:
   * on the first focus before any stop, useOffscreen is false from onCreate, so 1 is dropped,
   * while back's 2 is sent.
   */
  public void sendMessageToService(int what)
  {
    Logger.logError("ShareActivity", "sendMessageToService() is called~ msg.swhat:" + what);
    if (what == 0)
    {
      FxRender.useOffscreen = true;
    }
    BooleanLogger.logBoolean(new StringBuilder("sendMessageToService() is called~ FxRender.useOffscreen:"), FxRender.useOffscreen,
        "ShareActivity");
    if ((2 == what || FxRender.useOffscreen) && serviceMessenger != null)
    {
      Message message = Message.obtain(null, what, 0, 0);
      try
      {
        serviceMessenger.send(message);
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Tells the user the target app is missing; the button opens the store address only when some
   * activity can handle it, and does nothing otherwise.
   */
  public void showInstallAppDialog(final String marketUrl)
  {
    DialogUtils.createTipsDialogWithTitle(context, getString(com.milelia.screenrecorder.capture.R.string.editor_text_dialog_title),
        getString(com.milelia.screenrecorder.capture.R.string.share_info6), false,
        new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(marketUrl));
            if (intent.resolveActivity(ShareActivity.this.getPackageManager()) != null)
            {
              ShareActivity.this.startActivity(intent);
            }
          }
        });
  }

  /**
   * Fills the path and duration(size) text for tags 1 and 4 with a known path, and does nothing
   * otherwise. mp3 files use the "exportduration" extra, GIFs the "videoDuration" string, other
   * videos Tools.getVideoInfo index 3. It also scans the file, clears MainActivity.dataCache and,
   * unless skipSave, saves the path on a background thread.
   */
  public final void updateOutputInfo(boolean skipSave)
  {
    StringLogger.logString(new StringBuilder("ShareActivity outputVide path:"), this.videoPath, null);
    int currentTag = this.tag;
    if ((1 == currentTag || 4 == currentTag) && this.videoPath != null)
    {
      ((TextView) findViewById(com.milelia.screenrecorder.capture.R.id.tv_video_path))
          .setText(getResources().getString(com.milelia.screenrecorder.capture.R.string.file_path) + this.videoPath);
      videoTimeSizeText.setVisibility(View.VISIBLE);
      String timeSize;
      if (this.videoPath.endsWith(".mp3"))
      {
        sharePreButton.setBackgroundResource(com.milelia.screenrecorder.capture.R.drawable.bg_music_play_red);
        shareVideoFrame.setBackgroundResource(com.milelia.screenrecorder.capture.R.drawable.bg_music_mp3);
        shareMusicPlayButton.setVisibility(View.VISIBLE);
        sharePreButton.setVisibility(View.GONE);
        timeSize = SystemUtility.getTimeMinSecFormt(getIntent().getIntExtra("exportduration", 0)) + "("
            + FileUtils.formatSize(FileUtils.getFileSize(this.videoPath), 1073741824L) + " )";
      }
      else
      {
        sharePreButton.setBackgroundResource(com.milelia.screenrecorder.capture.R.drawable.my_studio_play_icon);
        shareMusicPlayButton.setVisibility(View.GONE);
        sharePreButton.setVisibility(View.VISIBLE);
        timeSize = SystemUtility.getTimeMinSecFormt(Tools.getVideoInfo(this.videoPath)[3]) + "("
            + FileUtils.formatSize(FileUtils.getFileSize(this.videoPath), 1073741824L) + " )";
      }
      String displayText = isGif ? videoDuration + "(" + FileUtils.formatSize(FileUtils.getFileSize(this.videoPath), 1073741824L) + " )" : timeSize;
      videoTimeSizeText.setText(displayText);
      new MediaScanNotifier(context, new File(this.videoPath));
      List<ImageAlbum> fileList = MainActivity.fileList;
      MainActivity.dataCache = "";
      if (!skipSave)
      {
        String path = this.videoPath;
        if (path != null)
        {
          // For paths longer than 41 characters only the part after the first 41 is logged.
          Logger.logVerbose("mpath", new StringBuilder("mpath =")
              .append(path.length() > 41 ? path.substring(41) : path).toString());
          new Thread(new ActionRunnable(this, path), "ShareActivitySaveToDBThread").start();
        }
      }
    }
  }

  /**
   * Unbinds the connection bound in startExport and turns offscreen rendering off, so later focus
   * changes no longer send message 1.
   */
  public void unbindExportService()
  {
    ServiceConnection connection = this.exportServiceConnection;
    if (connection != null)
    {
      unbindService(connection);
    }
    FxRender.useOffscreen = false;
  }

  /**
   * Callback from the community API interface; nothing is done with it.
   */
  @Override
  public void VideoShowActionApiCallBake(String action, int code, String result)
  {
  }
}

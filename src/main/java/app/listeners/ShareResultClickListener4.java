/*
 * Handles taps on the export-success screen's action tiles, dispatching on the tapped view's id.
 * Most branches first log an analytics event labelled by editorType or exportType. They then start
 * another screen (trim, compress, camera, premium, editor, an external app) or open the share
 * dialog. The video-to-GIF branch builds a fresh MediaDatabase from the exported file and adjusts
 * static FxConfig flags. It then routes to a clip editor when the result is too long, to a
 * full-screen export activity, or to a bound background export service. Several branches call
 * finishAffinity after starting the next screen, closing this activity and those below it in the
 * task with the same affinity.
 */
package app.listeners;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.activity.EditorClipActivity;
import com.obsavel.videoeditor.activity.FullScreenExportActivity;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.ShareResultActivity;
import com.obsavel.videoeditor.activity.TrimActivity;
import com.obsavel.videoeditor.activity.TrimQuickActivity;
import com.obsavel.videoeditor.service.FxBgExportService;
import com.obsavel.videoeditor.tool.AppPrefs;

import java.io.File;
import java.util.ArrayList;

import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;

import analytics2.AnalyticsTracker;
import analytics3.DebugLog;
import app.audio.FileManager;
import app.capture.ui.ToastHelper;
import app.export2.VideoCreator;
import app.fx.FxConfig;
import app.util.CommonUtils;
import app.util.EditorUtils;
import app.util3.CameraUtils;
import app.util3.DeviceUtil;
import app.util3.FileUtils;
import androidx.core.app.ActivityCompat;
import app.config.AdGate;
import app.util.PermissionChecker;
import app.state.ActivityUtil;

public class ShareResultClickListener4 implements View.OnClickListener {
    public final ShareResultActivity activity;

    public ShareResultClickListener4(ShareResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only the tile ids listed below do anything; taps on any other view fall through the
        // switch.
        switch (v.getId()) {
            case R.id.ll_success_trim:
                // For this tile only exportType 0 and 3 log an event; types 1 and 2 go on without
                // logging.
                if (activity.exportType == 0) {
                    CommonUtils.logPair("EXPORT_SUCCESS_PAGE_TRIM_CLICK", "正常导出");
                } else if (activity.exportType != 1) {
                    if (activity.exportType == 3) {
                        CommonUtils.logPair("EXPORT_SUCCESS_PAGE_TRIM_CLICK", "compress");
                    }
                }
                // Unsupported media hands off to VideoEditorApplication.exitToHome and returns before any
                // intent is built or started.
                if (FileUtils.checkFileInvalid(activity.context, activity.videoPath, false)) {
                    VideoEditorApplication.exitToHome(activity);
                    return;
                }
                // Quick trim opens TrimQuickActivity with a one-item playlist holding the exported
                // file and selected index 0.
                intent = new Intent(activity, TrimQuickActivity.class);
                ArrayList<String> playList = new ArrayList<>();
                playList.add(activity.videoPath);
                // The name is the text after the last '/': "/out/a.mp4" gives "a.mp4", and a path
                // with no '/' gives the whole path, because lastIndexOf returns -1 and the
                // substring starts at 0.
                String strPathName = activity.videoPath.substring(activity.videoPath.lastIndexOf("/") + 1, activity.videoPath.length());
                intent.putExtra("editor_type", "trim");
                intent.putExtra("selected", 0);
                intent.putExtra("playlist", playList);
                intent.putExtra("name", strPathName);
                intent.putExtra("path", activity.videoPath);
                // Unlike most branches, trim and compress do not call finishAffinity, so this
                // screen stays on the stack.
                activity.startActivity(intent);

                break;
            case R.id.ll_success_compress:
                // Image results cannot be compressed: a toast is shown and the click ends before
                // any logging or file check.
                if (activity.isShootImageType) {
                    ToastHelper.showText(activity.getString(R.string.shoot_image_compress_tips));
                    return;
                } else if ("facrui_camera".equals(activity.editorType)) {
                    DebugLog.log("SHOOT_SUCEESS_PAGE_COMPRESS_CLICK");
                } else {
                    // For ordinary exports only types 0 and 2 are labelled here.
                    if (activity.exportType == 0) {
                        CommonUtils.logPair("EXPORT_SUCCESS_PAGE_COMPRESS_CLICK", "正常导出");
                    } else if (activity.exportType != 1) {
                        if (activity.exportType == 2) {
                            CommonUtils.logPair("EXPORT_SUCCESS_PAGE_COMPRESS_CLICK", "trim");
                        }
                    }
                }

                // Compress runs the same invalid-file check as trim, then opens TrimActivity with
                // editor_type "compress" and the same playlist, name and path extras.
                if (FileUtils.checkFileInvalid(activity.context, activity.videoPath, false)) {
                    VideoEditorApplication.exitToHome(activity);
                    return;
                }
                intent = new Intent(activity, TrimActivity.class);
                ArrayList<String> playList1 = new ArrayList<>();
                playList1.add(activity.videoPath);
                String strPathName1 = activity.videoPath.substring(activity.videoPath.lastIndexOf("/") + 1, activity.videoPath.length());
                intent.putExtra("editor_type", "compress");
                intent.putExtra("selected", 0);
                intent.putExtra("playlist", playList1);
                intent.putExtra("name", strPathName1);
                intent.putExtra("path", activity.videoPath);
                activity.startActivity(intent);
                break;
            case R.id.ll_success_shoot:
                if ("facrui_camera".equals(activity.editorType)) {
                    DebugLog.log("SHOOT_SUCEESS_PAGE_SHOOT_CLICK");
                } else {
                    DebugLog.log("EXPORT_SUCCESS_PAGE_SHOOT_CLICK");
                }
                // Without camera permission, this click only requests it with request code 1 and
                // returns, so the camera is not opened on this tap.
                if (PermissionChecker.checkPermission(activity.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
                    return;
                }
                intent = new Intent();
                intent.setAction("com.obsavel.videoeditor.intent.action.CAMERA");
                // The camera is launched through an implicit action intent from the activity's
                // context. The task is finished only when a camera is present; otherwise a toast
                // is shown and the screen stays.
                if (CameraUtils.isCameraAvailable(activity.context)) {
                    activity.context.startActivity(intent);
                    activity.finishAffinity();
                }else {
                    ToastHelper.showToastRes(R.string.camera_util_no_camera_tip);
                }

                break;
            case R.id.ll_success_premium:
                DebugLog.log("EXPORT_SUCCESS_PAGE_PREMIUM_CLICK");
                // Premium sends MainActivity request code 3 and then closes this activity's
                // affinity stack.
                intent = new Intent(activity, MainActivity.class);
                intent.putExtra("REQUEST_CODE", 3);
                activity.startActivity(intent);
                activity.finishAffinity();
                break;
            case R.id.ll_success_beauty:
                if ("facrui_camera".equals(activity.editorType)) {
                    DebugLog.log("SHOOT_SUCEESS_PAGE_BEAUTIFY_CLICK");
                } else {
                    // Normal (0) and GIF (1) exports log nothing for beautify; only types 2 and 3
                    // are labelled.
                    if (activity.exportType != 0 && activity.exportType != 1) {
                        if (activity.exportType == 2) {
                            CommonUtils.logPair("EXPORT_SUCCESS_PAGE_BEAUTIFY_CLICK", "trim");
                        } else if (activity.exportType == 3) {
                            CommonUtils.logPair("EXPORT_SUCCESS_PAGE_BEAUTIFY_CLICK", "compress");
                        }
                    }
                }
                // A new project database is created in output directory 3 under the current
                // project name, creating the folder first if it is missing. It replaces any
                // MediaDatabase the activity already held.
                String vasDbPath = FileManager.getOutputVideoDir(3);
                String projectName = VideoEditorApplication.projectName;
                File vasDbFolder = new File(vasDbPath);
                if (!vasDbFolder.exists()) {
                    vasDbFolder.mkdirs();
                }
                activity.mediaDatabase = new MediaDatabase(vasDbPath, projectName);
                // The clip type follows isShootImageType, so a shot image opens in the editor as
                // an image clip rather than a video.
                if (activity.isShootImageType) {
                    activity.mediaDatabase.addClip(activity.videoPath, "image", true);
                } else {
                    activity.mediaDatabase.addClip(activity.videoPath, "video", true);
                }
                // The database travels to EditorActivity serialized in the bundle under
                // serializableImgData.
                intent = new Intent(activity.context, EditorActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("load_type", "video");
                bundle.putString("editor_type", "editor_video");
                bundle.putSerializable("serializableImgData", activity.mediaDatabase);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finishAffinity();
                break;
            case R.id.ll_success_gifguru:
                DebugLog.log("EXPORT_SUCCESS_PAGE_GIFGURU_CLICK");
                try {
                    // An installed app is launched directly. Otherwise a view intent for its store
                    // page is built, with O() choosing between a store activity given a web URL
                    // and a market: URI.
                    Intent gifGuruIntent = activity.context.getPackageManager().getLaunchIntentForPackage("com.obsavel.gifguru");
                    if (gifGuruIntent == null) {
                        gifGuruIntent = new Intent();
                        gifGuruIntent.setAction(Intent.ACTION_VIEW);
                        if (VideoEditorApplication.O()) {
                            gifGuruIntent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                            gifGuruIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.obsavel.gifguru&referrer=utm_source%3Dvideoshow_tools"));
                        } else {
                            gifGuruIntent.setData(Uri.parse("market://details?id=com.obsavel.gifguru"));
                        }
                    }
                    activity.startActivity(gifGuruIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.ll_success_video_to_gif:
                if (activity.exportType == 0) {
                    CommonUtils.logPair("EXPORT_SUCCESS_PAGE_TOGIF_CLICK", "正常导出");
                } else if (activity.exportType != 1) {
                    if (activity.exportType == 2) {
                        CommonUtils.logPair("EXPORT_SUCCESS_PAGE_TOGIF_CLICK", "trim");
                    } else if (activity.exportType == 3) {
                        CommonUtils.logPair("EXPORT_SUCCESS_PAGE_TOGIF_CLICK", "compress");
                    }
                }
                // A stored record_1080p_float of 1 is consumed: it is reset to 0 and the export
                // goes on without the gate check. Otherwise, when AdGate is enabled and the app is
                // not in the foreground, the VIP purchase screen opens and the export stops.
                if (AppPrefs.getIntPref(activity.context,"record_1080p_float",0) == 1) {
                    AppPrefs.putIntPref(activity.context,"record_1080p_float",0);
                } else {
                    if (AdGate.isEnabled("", 1) && !ActivityUtil.isAppForeground(activity.context)) {
                        EditorUtils.startVipBuyActivity(activity.context,"export_gif", 0);
                        return;
                    }
                }
                String dbPath = FileManager.getOutputVideoDir(3);
                String name = VideoEditorApplication.projectName;
                File folder = new File(dbPath);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // As in beautify, the GIF source is a fresh one-clip database built from the
                // exported video, and every later step reads this database.
                activity.mediaDatabase = new MediaDatabase(dbPath, name);
                activity.mediaDatabase.addClip(activity.videoPath, "video");

                // Quality is set in two places: the shared preference gets option 1, while the
                // activity's exportQuality, later sent as exportvideoquality, is 2.
                AppPrefs.setQualityOption(activity.context, 1);
                activity.exportQuality = 2;
                activity.gifPhotoActivity = "gif_photo_activity";
                VideoCreator.outputPath = activity.videoPath;

                // The stored counts replace both widths only when both are nonzero; if either is
                // 0, the earlier widths stay.
                if (FxConfig.countN != 0 && FxConfig.countO != 0) {
                    FxConfig.previewWidth = FxConfig.countN;
                    FxConfig.exportWidth = FxConfig.countO;
                }

                // Software decode or encode on the database clears the matching FxConfig disable
                // flag. Without software encode, the clips are scanned instead.
                if (activity.mediaDatabase.isSWDecodeMode) {
                    FxConfig.disableFlagP = false;
                }
                if (activity.mediaDatabase.isSWEncodeMode) {
                    FxConfig.disableFlagM = false;
                } else {
                    ArrayList<MediaClip> clips = activity.mediaDatabase.getClipArray();
                    boolean is16Clip = false;
                    if (clips != null) {
                        int size = clips.size();
                        // The scan stops at the first clip that is large enough. It uses the
                        // cached image size when a cache image path exists, otherwise the clip's
                        // real size.
                        for (int i = 0; i < size; i++) {
                            MediaClip clip = clips.get(i);
                            //判断长宽的大小
                            int maxWH = 0;
                            int minWH = 0;
                            if (clip.cacheImagePath != null) {
                                //H和W来一个最长和最短边
                                maxWH = Math.max(clip.getCachePictrueRealWidth(), clip.getCachePictrueRealHeight());
                                minWH = Math.min(clip.getCachePictrueRealWidth(), clip.getCachePictrueRealHeight());
                            } else {
                                maxWH = Math.max(clip.getWidthReal(), clip.getHeightReal());
                                minWH = Math.min(clip.getWidthReal(), clip.getHeightReal());
                            }
                            //小于176*144的分辨率则不支持
                            int max16 = Math.max(176, 144);
                            int min9 = Math.min(176, 144);
                            if (maxWH >= max16 && minWH >= min9) {
                                is16Clip = true;
                                break;
                            }
                        }
                    }

                    // If no clip passes, or the clip list is null or empty, both disable flags are
                    // cleared.
                    if (!is16Clip) {
                        FxConfig.disableFlagM = false;
                        FxConfig.disableFlagP = false;
                    }

                }
                String model = DeviceUtil.getModel();
                // From Android M on, enableFlagT is cleared here, so the check below always sends
                // those devices to FullScreenExportActivity. The background service path is
                // reached only below M with enableFlagT already set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FxConfig.enableFlagT = false;
                }
                // gifPhotoActivity was set to gif_photo_activity above, so the choice rests on
                // duration alone. A total above 30000 shows a time-limit toast, opens
                // EditorClipActivity to cut the clip (render time 0, clip index 0, this activity's
                // GL view size) and ends the click. A total of 30000 or less only logs and
                // continues.
                int duration = activity.mediaDatabase != null ? activity.mediaDatabase.getTotalDuration() : 0;
                if (duration > 30000 && activity.gifPhotoActivity != null && activity.gifPhotoActivity.equalsIgnoreCase("gif_photo_activity")) {
                    DebugLog.log("OUTPUT_GIF_MODE_BEYOND");
                    //跳转到裁剪界面
                    ToastHelper.showText(activity.getString(R.string.gif_time_limited));
                    intent = new Intent(activity.context, EditorClipActivity.class);
                    bundle = new Bundle();
                    bundle.putSerializable("serializableImgData", activity.mediaDatabase);
                    intent.putExtra("editorRenderTime", 0.0D);
                    intent.putExtra("editorClipIndex", 0);
                    intent.putExtra("glWidthEditor", activity.glViewWidth);
                    intent.putExtra("glHeightEditor", activity.glViewHeight);
                    intent.putExtra("load_type", "image/video");
                    intent.putExtra("isShareActivityto", true);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.finishAffinity();
                    return;
                } else if (duration <= 30000 && activity.gifPhotoActivity != null && activity.gifPhotoActivity.equalsIgnoreCase("gif_photo_activity")) {
                    DebugLog.log("OUTPUT_GIF_MODE_BELOW");
                }

                // With enableFlagT off, export always runs in FullScreenExportActivity; the log
                // line only records whether disableFlagM is set.
                if (!FxConfig.enableFlagT) {
                    if (FxConfig.disableFlagM) {
                        DebugLog.log("EXPORT_HW_ENCODE_BACKGROUND");
                    } else {
                        DebugLog.log("EXPORT_SW_ENCODE_FOREGROUND");
                    }
                    intent = new Intent(activity.context, FullScreenExportActivity.class);
                    intent.putExtra("serializableImgData", activity.mediaDatabase);
                    intent.putExtra("glViewWidth", activity.glViewWidth);
                    intent.putExtra("glViewHeight", activity.glViewHeight);
                    intent.putExtra("exportvideoquality", activity.exportQuality);
                    int shareChannel = 1;
                    intent.putExtra("shareChannel", shareChannel);
                    intent.putExtra("tag", activity.shareMode);
                    intent.putExtra("singleVideoToGif", "single_video_to_gif");
                    intent.putExtra("gif_photo_activity", activity.gifPhotoActivity);
                    intent.putExtra("editor_mode", activity.editorMode);
                    activity.startActivity(intent);
                    activity.finishAffinity();
                    return;
                }

                // Output background type 0 with disableFlagM off binds FxBgExportService instead
                // of opening a screen. BIND_AUTO_CREATE creates the service if it is not running,
                // and the click ends without finishing this activity.
                int type = AppPrefs.getOutputBackgroundType(activity.context, 0);
                if (type == 0 && !FxConfig.disableFlagM) {
                    //开启后台软编
                    intent = new Intent(activity.context, FxBgExportService.class);
                    intent.putExtra("serializableImgData", activity.mediaDatabase);
                    intent.putExtra("glViewWidth", activity.glViewWidth);
                    intent.putExtra("glViewHeight", activity.glViewHeight);
                    intent.putExtra("exportvideoquality", activity.exportQuality);
                    int shareChannel = 1;
                    intent.putExtra("shareChannel", shareChannel);
                    intent.putExtra("editorType", activity.editorType);
                    intent.putExtra("tag", activity.shareMode);
                    intent.putExtra("gif_photo_activity", activity.gifPhotoActivity);
                    intent.putExtra("singleVideoToGif", "single_video_to_gif");

                    intent.putExtra("editor_mode", activity.editorMode);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The activity is placed in the service's static field before bindService is
                    // called.
                    FxBgExportService.activity = activity;
                    activity.bindService(intent, activity.serviceConnection, Context.BIND_AUTO_CREATE);
                    DebugLog.log("EXPORT_SW_ENCODE_BACKGROUND");
                    return;
                }

                // When type is 0 but disableFlagM is set, the preference moves to 1, so later
                // clicks skip the type-0 service check and come straight to this launch.
                if (type == 0) {
                    AppPrefs.setOutputBackgroundType(activity.context, 1);
                }
                if (FxConfig.disableFlagM) {
                    DebugLog.log("EXPORT_HW_ENCODE_BACKGROUND");
                } else {
                    DebugLog.log("EXPORT_SW_ENCODE_FOREGROUND");
                }
                // This fallback foreground launch carries the same database, view size, quality,
                // share channel 1 and mode extras as the earlier one, plus editorType, then closes
                // the affinity stack.
                intent = new Intent(activity.context, FullScreenExportActivity.class);
                intent.putExtra("serializableImgData", activity.mediaDatabase);
                intent.putExtra("glViewWidth", activity.glViewWidth);
                intent.putExtra("glViewHeight", activity.glViewHeight);
                intent.putExtra("exportvideoquality", activity.exportQuality);
                int shareChannel1 = 1;
                intent.putExtra("shareChannel", shareChannel1);
                intent.putExtra("editorType", activity.editorType);
                intent.putExtra("tag", activity.shareMode);
                intent.putExtra("singleVideoToGif", "single_video_to_gif");
                intent.putExtra("gif_photo_activity", activity.gifPhotoActivity);
                intent.putExtra("editor_mode", activity.editorMode);
                activity.startActivity(intent);
                activity.finishAffinity();
                break;
            case R.id.ll_success_share:
                // For share, every export type from 0 to 3 gets a label, and ordinary exports also
                // log a second event.
                if ("facrui_camera".equals(activity.editorType)) {
                    DebugLog.log("SHOOT_SUCEESS_PAGE_SHARE_CLICK");
                } else {
                    if (activity.exportType == 0) {
                        CommonUtils.logPair("EXPORT_SUCCESS_PAGE_SHARE_CLICK", "正常导出");
                    } else if (activity.exportType == 1) {
                        CommonUtils.logPair("EXPORT_SUCCESS_PAGE_SHARE_CLICK", "GIF导出");
                    } else if (activity.exportType == 2) {
                        CommonUtils.logPair("EXPORT_SUCCESS_PAGE_SHARE_CLICK", "trim");
                    } else if (activity.exportType == 3) {
                        CommonUtils.logPair("EXPORT_SUCCESS_PAGE_SHARE_CLICK", "compress");
                    }
                    DebugLog.log("ES_RESULT_SHARE_BTN_ONCLICK");
                }


                // The share dialog is built once and cached on activity.dialog, so its views and
                // listeners are wired only on the first tap. It sits at the bottom of the screen,
                // full width with content height, and each share target gets its own listener.
                if (activity.dialog == null) {
                    View diaLogView = LayoutInflater.from(activity.context).inflate(R.layout.dialog_share_export_video, null);
                    activity.dialog = new Dialog(activity.context, R.style.fade_dialog_style);
                    activity.dialog.setContentView(diaLogView);
                    Window win = activity.dialog.getWindow();
                    WindowManager.LayoutParams params = win.getAttributes();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.BOTTOM;
                    win.setAttributes(params);
                    win.setWindowAnimations(R.style.sticker_popup_animation);
                    activity.frameLayout1 = activity.dialog.findViewById(R.id.to_instagram);
                    activity.frameLayout1.setOnClickListener(new ShareResultClickListener5(activity));
                    activity.frameLayout2 = activity.dialog.findViewById(R.id.to_youtube);
                    activity.frameLayout2.setOnClickListener(new ShareResultClickListener6(activity));
                    activity.frameLayout4 = activity.dialog.findViewById(R.id.to_facebook_messenger);
                    activity.frameLayout4.setOnClickListener(new ShareResultCloseListener2(activity));
                    activity.frameLayout3 = activity.dialog.findViewById(R.id.to_facebook);
                    activity.frameLayout3.setOnClickListener(new ShareResultClickListener7(activity));
                    activity.frameLayout5 = activity.dialog.findViewById(R.id.to_more);
                    activity.frameLayout5.setOnClickListener(new ShareResultClickListener(activity));
                    activity.frameLayout7 = activity.dialog.findViewById(R.id.to_line);
                    activity.frameLayout7.setOnClickListener(new ShareResultDismissListener(activity));
                    activity.frameLayout6 = activity.dialog.findViewById(R.id.to_whatApp);
                    activity.frameLayout6.setOnClickListener(new ShareResultDismissListener2(activity));
                    activity.frameLayout8 = activity.dialog.findViewById(R.id.to_SMS);
                    activity.frameLayout8.setOnClickListener(new ShareResultCloseListener(activity));
                    activity.frameLayout9 = activity.dialog.findViewById(R.id.to_email);
                    // This event is logged only when the dialog is first built, not on each show.
                    AnalyticsTracker.getInstance(activity).logEvent("ENJOYADS_SHARE_SHOW","分享广告展示");
                    activity.frameLayout9.setOnClickListener(new ShareResultClickListener2(activity));
                }
                // Showing is skipped when the dialog is already visible, so repeated taps do not
                // call show again.
                if (!activity.dialog.isShowing()) {
                    activity.dialog.show();
                }
                break;
        }
    }
}

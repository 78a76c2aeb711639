/*
 * Runs once on the share screen to build a Tools export helper, show its export dialog when there
 * is input, and attach a listener for a finished export. The listener logs analytics by editor
 * type and export mode, closes editor screens held in static fields, and stores the output path on
 * the activity. When the application holds an export callback, the path goes back to that caller.
 * Otherwise the video is registered, its size is read, and a share is dispatched by shareChannel.
 * Most channels build an ACTION_SEND intent whose stream is a file URI before API 24 and a
 * FileProvider content URI from API 24 on.
 */
package com.obsavel.videoeditor.activity;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VsCommunityToast;
import com.obsavel.videoeditor.VideoEditorApplication;

import app.capture.ui.ImageAlbum;
import app.capture.ui.Logger;
import app.export2.StringLogger;
import app.export2.VideoCreator;
import app.util.ActivityLauncher;
import app.material.update.MediaScanNotifier;
import app.util.CommonUtils;
import app.util.PackageNameUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SerializeEditData;

/**
 * Holds the share request values supplied by the caller. The run method reads them, and the
 * listener it installs reads them again when the export ends, so they are final and fixed after
 * construction.
 */
public class ShareIntentRunnable implements Runnable {

    /**
     * Screen that owns the Tools helper, the output path, the export mode and the view size; run
     * and the listener both read and write these activity fields directly.
     */
    public final ShareActivity activity;
    /**
     * Edit data handed to the Tools constructor in run; nothing else in this class reads it.
     */
    public final SerializeEditData editData;
    /**
     * Export mode as seen by the caller, used only to pick the analytics message. For trim, 0 logs
     * the keep-selection event and 3 logs the delete-selection event. For multi_trim, only 5 logs
     * a merge event. Any other value logs nothing.
     */
    public final int exportType;
    /**
     * Number of merged segments, reported only in coarse buckets when the editor type is
     * multi_trim and exportType is 5.
     */
    public final int segmentCount;
    /**
     * Picks the branch taken after a successful export. 1 opens the result screen, 15 stops after
     * bookkeeping, and the other handled values each build their own share intent.
     */
    public final int shareChannel;
    /**
     * Passed through only as the editTypeNew extra of the channel 1 result screen.
     */
    public final int editTypeNew;
    /**
     * Passed through only as the oldPath extra on channel 1; no other channel reads it.
     */
    public final String oldPath;
    /**
     * Target activity the user picked. Channels 3 to 6, 8 and 11 build the explicit component from
     * it, and channel 7 first checks its package name to choose between two share paths.
     */
    public final ResolveInfo resolveInfo;

    /**
     * resolveInfo is dereferenced without a check on channels 3 to 8 and 11, so it must be
     * non-null whenever one of those channels is passed.
     */
    public ShareIntentRunnable(ShareActivity shareActivity, SerializeEditData editData, int exportType, int segmentCount, int shareChannel, int editTypeNew, String oldPath, ResolveInfo resolveInfo) {
        this.activity = shareActivity;
        this.editData = editData;
        this.exportType = exportType;
        this.segmentCount = segmentCount;
        this.shareChannel = shareChannel;
        this.editTypeNew = editTypeNew;
        this.oldPath = oldPath;
        this.resolveInfo = resolveInfo;
    }

    /**
     * Only sets up the export and its callback; every share action happens later inside
     * onExportSuccess, not in this method.
     */
    @Override
    public void run() {
        // 初始化工具并检查输入
        ShareActivity shareActivity = this.activity;
        // Tools is built from the activity's own exportType and editorType, not from this
        // runnable's exportType field. It is stored on the activity so that the listener
        // assignment below reaches it through activity.tools.
        shareActivity.tools = new Tools(shareActivity,
                shareActivity.exportType, null,
                this.editData,
                shareActivity.editorType);

        // When hasInput is true, the dialog drives the export. Otherwise the export cannot start,
        // so a toast is shown and the screen closes.
        if (shareActivity.tools.hasInput) {
            // The trim screens behind this one are closed before the export dialog shows.
            shareActivity.finishTrimActivities();
            shareActivity.tools.showExportDialog(shareActivity);
        } else {
            VsCommunityToast.showToast(shareActivity.context, R.string.export_output_faild, -1, 1);
            activity.finish();
        }
        // The listener is attached on both branches. It captures this runnable's final fields, but
        // it reads activity fields such as videoPath and editorType only when the callback fires.
        activity.tools.listener = new Tools.MediaDatabaseListener() {

            @Override
            public void onExportSuccess(String path, MediaDatabase mediaDatabase) {
                // 剪切导出事件
                if(activity.editorType.equals("trim")) {
                    // Compares this runnable's exportType field, so the later change to
                    // activity.exportType does not affect which message is logged.
                    if (exportType == 0) {
                        CommonUtils.logPair("TRIM_EXPORT_SUCCESS_QUICK", "剪切选中的部分");
                    } else if (exportType == 3) {
                        CommonUtils.logPair("TRIM_EXPORT_SUCCESS_QUICK", "删除选中的部分");
                    }
                }
                //分割合并事件
                if(activity.editorType.equals("multi_trim")) {
                    if (exportType == 5) {
                        int segmentCount2 = segmentCount;
                        // The first test can only hold for exactly 1. For example, a count of 3
                        // falls in the second bucket and 11 in the last one, while 0 or a negative
                        // count logs nothing.
                        if (segmentCount2>0&&segmentCount2<=1) {
                            CommonUtils.logPair("Ultracut_success_save", "合并的视频段数：1");
                        } else if (segmentCount2>1&&segmentCount2<=5) {
                            CommonUtils.logPair("Ultracut_success_save", "合并的视频段数：2-5");
                        } else if (segmentCount2>5&&segmentCount2<=10) {
                            CommonUtils.logPair("Ultracut_success_save", "合并的视频段数：6-10");
                        } else if (segmentCount2>10) {
                            CommonUtils.logPair("Ultracut_success_save", "合并的视频段数：10+");
                        }
                    }
                }
                // Reported for every successful export, whatever the editor type or channel.
                ShareActivity.reportExportEvent(activity);
                Logger.logInfo("ShareActivity", "EXPORT_VIDEO_SUCCESS---3");
                Logger.logInfo("ShareActivity", "EXPORT_VIDEO_SUCCESS_NEW_NORMAL TOOLS");
                // Each static reference is cleared after finish, so later null checks see no live
                // instance and the static field no longer keeps the finished activity reachable.
                if (EditorActivity.currentInstance!=null) {
                    EditorActivity.currentInstance.finish();
                    EditorActivity.currentInstance = null;
                }
                if (TrimChoiceActivity.instance != null) {
                    TrimChoiceActivity.instance.finish();
                    TrimChoiceActivity.instance = null;
                }
                // Every later branch, including the external callback branch, reads the path from
                // this activity field rather than from the parameter.
                activity.videoPath = path;
                // A non-null application export callback means another caller started the export.
                // The path is returned with code 1 and a status text, both screens close, and none
                // of the share channels run.
                if ((VideoEditorApplication.getInstance().exportCallback != null)) {
                    ActivityLauncher.sendResult(activity, activity.videoPath, 1, "video export ok");
                    activity.finish();
                    ActivityLauncher.finishLaunch(activity.context);
                } else {
                    // The second argument is true only when exportName is non-empty;
                    // TextUtils.isEmpty treats null as empty too.
                    VideoEditorApplication.getInstance().addExportedVideo(activity.videoPath,
                            !TextUtils.isEmpty(activity.exportName),
                            activity.ordinal,
                            "");
                    // After this assignment the activity reports exportType 1. Channel 1 forwards
                    // that value as the exporttype extra, not the caller's original mode.
                    activity.exportType = 1;
                    activity.updateOutputInfo(true);
                    MediaScanNotifier mediaScanNotifier = new MediaScanNotifier(activity.context, new File(activity.videoPath));
                    List<ImageAlbum> albums = MainActivity.fileList;
                    // Clear output path
                    VideoCreator.outputPath = null;
                    // The library is loaded before the video info query on the next line, and that
                    // order is kept here.
                    Tools.loadFfmpegLibrary();
                    // Index 0 is read as width and index 1 as height. A non-positive value keeps
                    // the previous size, so a result of {1280, 0} changes only glViewWidth to
                    // 1280.
                    int[] iArr = Tools.getVideoInfo(activity.videoPath);
                    if (iArr[0] > 0) {
                        activity.glViewWidth = iArr[0];
                    }
                    if (iArr[1] > 0) {
                        activity.glViewHeight = iArr[1];
                    }
                    // Channel 1 hands everything to the result screen, including the freshly read
                    // view size, and then closes this screen.
                    if (shareChannel == 1) {
                        Intent intent = new Intent();
                        intent.setClass(activity.context, ShareResultActivity.class);
                        intent.putExtra("shareChannel", shareChannel);
                        intent.putExtra("export2share", true);
                        intent.putExtra("trimOrCompress", true);
                        intent.putExtra("path", activity.videoPath);
                        intent.putExtra("exporttype", activity.exportType);
                        intent.putExtra("editorType", activity.editorType);
                        intent.putExtra("editTypeNew", editTypeNew);
                        intent.putExtra("glViewWidth", activity.glViewWidth);
                        intent.putExtra("glViewHeight", activity.glViewHeight);
                        intent.putExtra("oldPath", oldPath);
                        // The cast picks the Serializable overload of putExtra; a bare null would
                        // not compile because several overloads match.
                        intent.putExtra("date", (Serializable) null);
                        activity.context.startActivity(intent);
                        activity.finish();
                    } else if (shareChannel != 15) {
                        // Targets an explicit component given by a fixed package and activity name
                        // instead of the user's resolveInfo.
                        if (shareChannel == 2) {
                            if (activity.videoPath != null) {
                                Intent intent2 = new Intent();
                                ComponentName componentName = new ComponentName("com.tencent.mm",
                                        "com.tencent.mm.ui.tools.ShareImgUI");
                                intent2.setComponent(componentName);
                                intent2.setAction("android.intent.action.SEND");
                                if (activity.editorType != null && activity.editorType.equalsIgnoreCase("mp3")) {
                                    intent2.setType("audio/*");
                                } else {
                                    intent2.setType("video/*");
                                }
                                File file = new File(activity.videoPath);
                                // If the path is missing or names a directory, nothing is launched
                                // and no message is shown.
                                if (file.exists() && file.isFile()) {
                                    if (activity.editorType != null && activity.editorType.equalsIgnoreCase("mp3")) {
                                        intent2.setType("audio/*");
                                    } else {
                                        intent2.setType("video/*");
                                    }
                                    // Below API 24 the raw file URI is sent and no grant flag is
                                    // added. From API 24 on it is replaced by a content URI from
                                    // FileProvider.
                                    Uri fromFile = Uri.fromFile(file);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        // The read grant lets the receiver read the content URI.
                                        // setFlags replaces any earlier flags on the intent.
                                        intent2.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        Context context = activity.context;
                                        // FileProvider.getUriForFile throws
                                        // IllegalArgumentException when the file lies outside the
                                        // paths configured for that authority, and that exception
                                        // leaves the callback.
                                        fromFile = FileProvider.getUriForFile(context, PackageNameUtils.appendPackageName(activity.context, new StringBuilder(), ".fileprovider"), new File(activity.videoPath));

                                    }
                                    intent2.putExtra(Intent.EXTRA_STREAM, fromFile);
                                    // No catch surrounds this call, so an
                                    // ActivityNotFoundException from a missing target propagates
                                    // out of the callback.
                                    activity.startActivity(intent2);
                                }
                            }
                        } else if (shareChannel == 3) {
                            // Builds the component from the picked app's package name and activity
                            // name. The rest matches channel 2: the same file check, type choice
                            // and URI choice.
                            if (activity.videoPath != null) {
                                ActivityInfo activityInfo = resolveInfo.activityInfo;
                                ComponentName componentName2 = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                                Intent intent3 = new Intent(Intent.ACTION_SEND);
                                if (activity.editorType != null && activity.editorType.equalsIgnoreCase("mp3")) {
                                    intent3.setType("audio/*");
                                } else {
                                    intent3.setType("video/*");
                                }
                                intent3.setComponent(componentName2);
                                File file2 = new File(activity.videoPath);
                                if (file2.exists() && file2.isFile()) {
                                    if (activity.editorType != null && activity.editorType.equalsIgnoreCase("mp3")) {
                                        intent3.setType("audio/*");
                                    } else {
                                        intent3.setType("video/*");
                                    }
                                    Uri fromFile2 = Uri.fromFile(file2);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        intent3.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        Context context2 = activity.context;
                                        fromFile2 = FileProvider.getUriForFile(context2, PackageNameUtils.appendPackageName(activity.context, new StringBuilder(), ".fileprovider"), new File(activity.videoPath));
                                    }
                                    intent3.putExtra(Intent.EXTRA_STREAM, fromFile2);
                                    activity.startActivity(intent3);
                                }
                            }
                        } else if (shareChannel == 4) {
                            // Same result as channel 3. Here the component is set before the
                            // action, and that order does not change the intent.
                            if (activity.videoPath != null) {
                                Intent intent4 = new Intent();
                                ActivityInfo activityInfo2 = resolveInfo.activityInfo;
                                ComponentName componentName3 = new ComponentName(activityInfo2.applicationInfo.packageName, activityInfo2.name);
                                intent4.setComponent(componentName3);
                                intent4.setAction("android.intent.action.SEND");
                                if (activity.editorType != null && activity.editorType.equalsIgnoreCase("mp3")) {
                                    intent4.setType("audio/*");
                                } else {
                                    intent4.setType("video/*");
                                }
                                File file3 = new File(activity.videoPath);
                                if (file3.exists() && file3.isFile()) {
                                    if (activity.editorType != null && activity.editorType.equalsIgnoreCase("mp3")) {
                                        intent4.setType("audio/*");
                                    } else {
                                        intent4.setType("video/*");
                                    }
                                    Uri fromFile3 = Uri.fromFile(file3);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        intent4.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        Context context3 = activity.context;
                                        fromFile3 = FileProvider.getUriForFile(context3, PackageNameUtils.appendPackageName(activity.context, new StringBuilder(), ".fileprovider"), new File(activity.videoPath));

                                    }
                                    intent4.putExtra(Intent.EXTRA_STREAM, fromFile3);
                                    activity.startActivity(intent4);
                                }
                            }
                        } else if (shareChannel == 5) {
                            // Unlike channels 2 to 4, there is no check that the file exists, and
                            // title, subject and text extras are added to the share.
                            String videoPath = activity.videoPath;
                            if (videoPath != null) {
                                Uri parse = Uri.fromFile(new File(videoPath));
                                ActivityInfo activityInfo3 = resolveInfo.activityInfo;
                                ComponentName componentName4 = new ComponentName(activityInfo3.applicationInfo.packageName, activityInfo3.name);
                                Intent intent5 = new Intent(Intent.ACTION_SEND);
                                if (activity.editorType != null && activity.editorType.equalsIgnoreCase("mp3")) {
                                    intent5.setType("audio/*");
                                } else {
                                    intent5.setType("video/*");
                                }
                                intent5.setComponent(componentName4);
                                intent5.putExtra(Intent.EXTRA_TITLE, "Title");
                                intent5.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                                intent5.putExtra(Intent.EXTRA_TEXT, "#Mobi Recorderapp made with @Mobi Recorderapp");
                                Uri uri = parse;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent5.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    Context context4 = activity.context;
                                    uri = FileProvider.getUriForFile(context4, PackageNameUtils.appendPackageName(activity.context, new StringBuilder(), ".fileprovider"), new File(activity.videoPath));

                                }
                                intent5.putExtra(Intent.EXTRA_STREAM, uri);
                                activity.startActivity(intent5);
                            }
                        } else if (shareChannel == 6) {
                            // Registers the file in the video MediaStore table and shares the
                            // resulting media URI. No FileProvider URI or grant flag is used on
                            // any API level. The capacity of 4 is only a sizing hint; three values
                            // are put.
                            ContentValues contentValues = new ContentValues(4);
                            // DATE_ADDED is in seconds, so integer division drops the
                            // milliseconds: 5250 ms becomes 5.
                            contentValues.put(MediaStore.Video.VideoColumns.DATE_ADDED, Long.valueOf(System.currentTimeMillis() / 1000));
                            contentValues.put("mime_type", "video/mp4");
                            StringLogger.logString(new StringBuilder().append("share path = "), activity.videoPath, "cxs");
                            contentValues.put(MediaStore.Video.VideoColumns.DATA, activity.videoPath);

                            Uri uriInsert = activity.context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                            Uri uri2 = uriInsert;
                            // When the insert returns null, the existing content URI is looked up
                            // by path instead. If that also fails, a toast is shown and the
                            // callback returns without sharing.
                            if (uriInsert == null) {
                                String uriString = ShareActivity.getVideoContentUri(activity.context, activity.videoPath);
                                if (uriString == null) {
                                    VsCommunityToast.showToast(activity.context, R.string.share_info_error, -1, 1);
                                    return;
                                }
                                uri2 = Uri.parse(uriString);
                            }
                            Uri uri3 = uri2;
                            ActivityInfo activityInfo4 = resolveInfo.activityInfo;
                            ComponentName componentName5 = new ComponentName(activityInfo4.applicationInfo.packageName, activityInfo4.name);
                            Intent intent6 = new Intent(Intent.ACTION_SEND);
                            if (activity.editorType != null && activity.editorType.equalsIgnoreCase("mp3")) {
                                intent6.setType("audio/*");
                            } else {
                                intent6.setType("video/*");
                            }
                            intent6.setComponent(componentName5);
                            intent6.putExtra(Intent.EXTRA_TITLE, "Title");
                            intent6.putExtra(Intent.EXTRA_SUBJECT, "Created byMobi Recorder:http://app.example/free\n#Mobi Recorder");
                            intent6.putExtra(Intent.EXTRA_TEXT, "#Mobi Recorderapp made with @Mobi Recorderapp");
                            intent6.putExtra(Intent.EXTRA_STREAM, uri3);
                            activity.startActivity(intent6);
                        } else if (shareChannel == 8) {
                            // Unlike most channels, the component uses activityInfo.packageName
                            // rather than applicationInfo.packageName. It also has no file check,
                            // and it adds title, subject and text extras.
                            Uri parse2 = Uri.fromFile(new File(activity.videoPath));
                            ResolveInfo resolveInfo2 = (ResolveInfo) activity.getIntent().getParcelableExtra("paramResolveInfo");
                            ActivityInfo activityInfo5 = resolveInfo.activityInfo;
                            ComponentName componentName6 = new ComponentName(activityInfo5.packageName, activityInfo5.name);
                            Intent intent7 = new Intent(Intent.ACTION_SEND);
                            if (activity.editorType != null && activity.editorType.equalsIgnoreCase("mp3")) {
                                intent7.setType("audio/*");
                            } else {
                                intent7.setType("video/*");
                            }
                            intent7.setComponent(componentName6);
                            intent7.putExtra(Intent.EXTRA_TITLE, "Title");
                            intent7.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                            intent7.putExtra(Intent.EXTRA_TEXT, "#Mobi Recorderapp made with @Mobi Recorderapp");
                            Uri uri4 = parse2;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent7.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Context context5 = activity.context;
                                uri4 = FileProvider.getUriForFile(context5, PackageNameUtils.appendPackageName(activity.context, new StringBuilder(), ".fileprovider"), new File(activity.videoPath));
                            }
                            intent7.putExtra(Intent.EXTRA_STREAM, uri4);
                            // A launch failure is caught and logged, so the callback ends quietly
                            // instead of throwing.
                            try {
                                activity.startActivity(intent7);
                            } catch (Exception e) {
                                Logger.logInfo("ShareActivity", e.toString());
                            }
                        } else if (shareChannel == 9) {
                            // Sends to a fixed package and activity. Below API 24 the stream is
                            // Uri.parse of the plain path string, not Uri.fromFile.
                            Uri parse3 = Uri.parse(activity.videoPath);
                            ComponentName componentName7 = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
                            Intent intent8 = new Intent(Intent.ACTION_SEND);
                            if (activity.editorType != null && activity.editorType.equalsIgnoreCase("mp3")) {
                                intent8.setType("audio/*");
                            } else {
                                intent8.setType("video/*");
                            }
                            intent8.setComponent(componentName7);
                            intent8.putExtra(Intent.EXTRA_TITLE, "Title");
                            intent8.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                            intent8.putExtra(Intent.EXTRA_TEXT, "#Mobi Recorderapp made with @Mobi Recorderapp");
                            Uri uri5 = parse3;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent8.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Context context6 = activity.context;
                                uri5 = FileProvider.getUriForFile(context6, PackageNameUtils.appendPackageName(activity.context, new StringBuilder(), ".fileprovider"), new File(activity.videoPath));

                            }
                            intent8.putExtra(Intent.EXTRA_STREAM, uri5);
                            // Any launch failure is caught here and only its stack trace is
                            // printed.
                            try {
                                activity.startActivity(intent8);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        } else if (shareChannel == 10) {
                            // 短信
                            File file4 = new File(activity.videoPath);
                            // The subject extra carries the file name, and the body comes from a
                            // string resource with one substring replaced. No component is set, so
                            // the system picks the receiver.
                            Intent intent9 = new Intent(Intent.ACTION_SEND, Uri.parse("smsto:"));
                            intent9.putExtra("subject", file4.getName());
                            if (activity.editorType != null && activity.editorType.equalsIgnoreCase("mp3")) {
                                intent9.setType("audio/*");
                            } else {
                                intent9.setType("video/*");
                            }
                            // replace changes every occurrence of the first text in the resource
                            // string, and leaves the string as it is when that text is absent.
                            intent9.putExtra("body", activity.getResources().getString(R.string.send_to_friend_sms).replace("V Recorder", " Mobi Recorder"));
                            Uri fromFile4 = Uri.fromFile(file4);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent9.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Context context7 = activity.context;
                                fromFile4 = FileProvider.getUriForFile(context7, PackageNameUtils.appendPackageName(activity.context, new StringBuilder(), ".fileprovider"), new File(activity.videoPath));

                            }
                            intent9.putExtra(Intent.EXTRA_STREAM, fromFile4);
                            activity.startActivity(intent9);
                        } else if (shareChannel == 11) {
                            // Only a text extra goes with the stream. There is no existence check,
                            // and the component comes from the picked app's application package.
                            Uri fromFile5 = Uri.fromFile(new File(activity.videoPath));
                            ActivityInfo activityInfo6 = resolveInfo.activityInfo;
                            ComponentName componentName8 = new ComponentName(activityInfo6.applicationInfo.packageName, activityInfo6.name);
                            Intent intent10 = new Intent(Intent.ACTION_SEND);
                            if (activity.editorType != null && activity.editorType.equalsIgnoreCase("mp3")) {
                                intent10.setType("audio/*");
                            } else {
                                intent10.setType("video/*");
                            }
                            intent10.setComponent(componentName8);
                            intent10.putExtra(Intent.EXTRA_TEXT, "#Mobi Recorderapp made with @Mobi Recorderapp");
                            Uri uri6 = fromFile5;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent10.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Context context8 = activity.context;
                                uri6 = FileProvider.getUriForFile(context8, PackageNameUtils.appendPackageName(activity.context, new StringBuilder(), ".fileprovider"), new File(activity.videoPath));

                            }
                            intent10.putExtra(Intent.EXTRA_STREAM, uri6);
                            activity.startActivity(intent10);
                        } else if (shareChannel == 14) {
                            // Channel 14 (Messenger) is delegated entirely to ShareActivity.shareToMessenger.
                            ShareActivity.shareToMessenger(activity);
                        } else if (shareChannel == 13) {
                            // Same intent as channel 10 except that no smsto data URI is passed,
                            // so the system resolves the receiver from the action and type.
                            File file5 = new File(activity.videoPath);
                            Intent intent11 = new Intent(Intent.ACTION_SEND);
                            intent11.putExtra("subject", file5.getName());
                            if (activity.editorType != null && activity.editorType.equalsIgnoreCase("mp3")) {
                                intent11.setType("audio/*");
                            } else {
                                intent11.setType("video/*");
                            }
                            intent11.putExtra("body", activity.getResources().getString(R.string.send_to_friend_sms).replace("V Recorder", " Mobi Recorder"));
                            Uri fromFile6 = Uri.fromFile(file5);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent11.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Context context9 = activity.context;
                                fromFile6 = FileProvider.getUriForFile(context9, PackageNameUtils.appendPackageName(activity.context, new StringBuilder(), ".fileprovider"), new File(activity.videoPath));

                            }
                            intent11.putExtra(Intent.EXTRA_STREAM, fromFile6);
                            activity.startActivity(intent11);
                        } else if (shareChannel == 7) {
                            // Takes one of two paths by package name. Any package other than the
                            // fixed one gets a direct share with a component and returns. The
                            // fixed package goes through MediaStore registration first, as channel
                            // 6 does.
                            Uri parse4 = Uri.fromFile(new File(activity.videoPath));
                            if (!resolveInfo.activityInfo.packageName.equals("com.google.android.youtube")) {
                                // Logs the chosen package and activity names, concatenated with
                                // their labels and no separators.
                                Logger.logDebug("shareDefault", new StringBuilder().append("packageName").append(resolveInfo.activityInfo.packageName).append("name").append(resolveInfo.activityInfo.name).toString());
                                Intent intent12 = new Intent(Intent.ACTION_SEND);
                                if (activity.editorType != null && activity.editorType.equalsIgnoreCase("mp3")) {
                                    intent12.setType("audio/*");
                                } else {
                                    intent12.setType("video/*");
                                }
                                Uri uri7 = parse4;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent12.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    Context context10 = activity.context;
                                    uri7 = FileProvider.getUriForFile(context10, PackageNameUtils.appendPackageName(activity.context, new StringBuilder(), ".fileprovider"), new File(activity.videoPath));

                                }
                                intent12.putExtra(Intent.EXTRA_STREAM, uri7);
                                intent12.putExtra(Intent.EXTRA_TEXT, "#Mobi Recorderapp made with @Mobi Recorderapp");
                                ActivityInfo activityInfo7 = resolveInfo.activityInfo;
                                ComponentName componentName9 = new ComponentName(activityInfo7.packageName, activityInfo7.name);
                                intent12.setComponent(componentName9);
                                activity.startActivity(intent12);
                                // The return keeps the MediaStore path below from running for the
                                // packages handled here.
                                return;
                            }
                            // Reached only for the one fixed package. The row is inserted with the
                            // same three values as channel 6, with the same lookup fallback and
                            // the same early return when both fail.
                            ContentValues contentValues2 = new ContentValues(4);
                            contentValues2.put(MediaStore.Video.VideoColumns.DATE_ADDED, Long.valueOf(System.currentTimeMillis() / 1000));
                            contentValues2.put("mime_type", "video/mp4");
                            StringLogger.logString(new StringBuilder().append("share path = "), activity.videoPath, "cxs");
                            contentValues2.put(MediaStore.Video.VideoColumns.DATA, activity.videoPath);
                            Uri uriInsert2 = activity.context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues2);
                            Uri uri8 = uriInsert2;
                            if (uriInsert2 == null) {
                                String uriString2 = ShareActivity.getVideoContentUri(activity.context, activity.videoPath);
                                if (uriString2 == null) {
                                    VsCommunityToast.showToast(activity.context, R.string.share_info_error, -1, 1);
                                    return;
                                }
                                uri8 = Uri.parse(uriString2);
                            }
                            Uri uri9 = uri8;
                            ActivityInfo activityInfo8 = resolveInfo.activityInfo;
                            ComponentName componentName10 = new ComponentName(activityInfo8.applicationInfo.packageName, activityInfo8.name);
                            Intent intent13 = new Intent(Intent.ACTION_SEND);
                            if (activity.editorType != null && activity.editorType.equalsIgnoreCase("mp3")) {
                                intent13.setType("audio/*");
                            } else {
                                intent13.setType("video/*");
                            }
                            intent13.setComponent(componentName10);
                            intent13.putExtra(Intent.EXTRA_TITLE, "Title");
                            intent13.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                            intent13.putExtra(Intent.EXTRA_TEXT, "#Mobi Recorderapp made with @Mobi Recorderapp");
                            // From API 24 on, the media URI is replaced by a FileProvider URI with
                            // a read grant. The insert or lookup above still runs first and can
                            // still end the callback.
                            Uri uri10 = uri9;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent13.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Context context11 = activity.context;
                                uri10 = FileProvider.getUriForFile(context11, PackageNameUtils.appendPackageName(activity.context, new StringBuilder(), ".fileprovider"), new File(activity.videoPath));

                            }
                            intent13.putExtra(Intent.EXTRA_STREAM, uri10);
                            activity.startActivity(intent13);
                        }
                    }
                }
            }
        };
    }

}

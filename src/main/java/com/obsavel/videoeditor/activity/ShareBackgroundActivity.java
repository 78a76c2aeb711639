package com.obsavel.videoeditor.activity;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VsCommunityToast;

import java.io.File;

import app.export2.StringLogger;
import app.export2.VideoCreator;
import app.listeners.IntentFactory;
import app.capture.ui.Logger;
import app.util.PackageNameUtils;

import org.dradelor.videoeditor.database.MediaDatabase;

public class ShareBackgroundActivity extends BaseActivity {

    /**
     * Channel code chosen by the caller; defaults to 1, which matches no branch in onCreate, so
     * nothing is shared and the activity stays open.
     */
    public int shareChannel;
    public Context context;
    /**
     * Absolute path of the video to share; every branch except channel 15 builds a File or a URI
     * from it.
     */
    public String path;
    public MediaDatabase mediaDatabase;
    /**
     * Stays -1 when no "exporttype" extra is given; it is passed on to ShareResultActivity as an
     * int.
     */
    public int exportType = -1;
    public String editorType = "";
    /**
     * Looks up the MediaStore id of an already indexed video by matching the _data column. For
     * example, a row with id 42 gives the external video content URI followed by "/42". It returns
     * null when no row matches or when an exception is thrown before a result is built; an
     * exception also shows the share error toast.
     */
    public static String getVideoUriByPath(Context paramContext, String paramString) {
        String result = null;
        ContentResolver resolver = paramContext.getContentResolver();
        try {
            Uri videoUri = MediaStore.Video.Media.getContentUri("external");
            String[] columns = {
                    "_id"
            };
            // SQL LIKE is used, so any % or _ characters in the path act as wildcards and could
            // match other rows.
            String where = "_data LIKE ?";
            String[] selectionArgs = {
                    paramString
            };
            Cursor cursor = resolver.query(videoUri, columns, where, selectionArgs, null);
            // The cursor is moved before the count is checked; the empty case returns null before
            // any column value is read.
            cursor.moveToFirst();
            int j = cursor.getColumnIndex(columns[0]);
            Logger.logDebug("dev","columnIndex="+ Integer.valueOf(j));
            if (cursor.getCount() == 0) {
                return result;
            }
            long k = cursor.getLong(j);
            cursor.close();
            long l = -1;
            // A stored id of -1 is treated as no match and leaves result null.
            if (k != l) {
                result = videoUri.toString() + "/" + k;
            }

            Logger.logInfo("dev", "videoUriStr="+ result);
        } catch (Exception e) {
            VsCommunityToast.showToast(paramContext, R.string.share_info_error, -1, 1);
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_messenager_background);
        context = this;
        shareChannel = getIntent().getIntExtra("shareChannel", 1);
        path = getIntent().getStringExtra("path");
        // The project data travels under the key "date" and is returned unchanged to
        // ShareResultActivity in onRestart.
        mediaDatabase = (MediaDatabase) getIntent().getSerializableExtra("date");
        String exporttype = getIntent().getStringExtra("exporttype");
        if (exporttype != null) {
            // The extra is a string that must hold a decimal integer, or Integer.valueOf throws
            // NumberFormatException and onCreate aborts.
            exportType = Integer.valueOf(exporttype);
        }
        editorType = getIntent().getStringExtra("editorType");
        if (editorType==null) {
            editorType = "";
        }
        // Channel 15 closes the screen at once without sharing; onRestart will not run for it.
        if (shareChannel == 15)
        {
            finish();
        }
        else if (shareChannel == 2)
        {
            Intent localIntent = new Intent();
            ComponentName com = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            localIntent.setComponent(com);
            localIntent.setAction("android.intent.action.SEND");
            localIntent.setType("video/*");
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File localFile = new File(path);
            if ((localFile.exists()) && (localFile.isFile())) {
                localIntent.setType("video/*");
                Uri localUri = Uri.fromFile(localFile);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    localIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    localUri = FileProvider.getUriForFile(context, PackageNameUtils.appendPackageName(context, new StringBuilder(), ".fileprovider"), new File(path));
                }
                localIntent.putExtra("android.intent.extra.STREAM", localUri);
                startActivity(localIntent);
            }
        }
        else if (shareChannel == 3) {
            // The target comes from a ResolveInfo the caller put in "paramResolveInfo"; if that
            // extra is missing, resolveinfo is null and reading its fields throws.
            ResolveInfo resolveinfo = getIntent().getParcelableExtra("paramResolveInfo");
            ComponentName componentname = new ComponentName(resolveinfo.activityInfo.applicationInfo.packageName, resolveinfo.activityInfo.name);
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("video/*");
            intent.setComponent(componentname);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File localFile = new File(path);
            if ((localFile.exists()) && (localFile.isFile())) {
                intent.setType("video/*");
                Uri localUri = Uri.fromFile(localFile);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    localUri = FileProvider.getUriForFile(context, PackageNameUtils.appendPackageName(context, new StringBuilder(), ".fileprovider"), new File(path));
                }
                intent.putExtra("android.intent.extra.STREAM", localUri);
                startActivity(intent);
            }
        }
        else if (shareChannel == 4) {
            // Builds the same send intent as channel 3, just step by step, and also needs the file
            // to exist before starting.
            ResolveInfo resolveinfo = getIntent().getParcelableExtra("paramResolveInfo");
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(resolveinfo.activityInfo.applicationInfo.packageName, resolveinfo.activityInfo.name));
            intent.setAction("android.intent.action.SEND");
            intent.setType("video/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File localFile = new File(path);
            if ((localFile.exists()) && (localFile.isFile())) {
                intent.setType("video/*");
                Uri localUri = Uri.fromFile(localFile);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    localUri = FileProvider.getUriForFile(context, PackageNameUtils.appendPackageName(context, new StringBuilder(), ".fileprovider"), new File(path));
                }
                intent.putExtra("android.intent.extra.STREAM", localUri);
                startActivity(intent);
            }
        }
        else if (shareChannel == 5) {
            // Unlike channels 3 and 4, the file is not checked for existence, and title, subject
            // and hashtag text extras are added to the stream.
            ResolveInfo resolveinfo = getIntent().getParcelableExtra("paramResolveInfo");
            Uri localUri = Uri.fromFile(new File(path));
            ComponentName localComponentName = new ComponentName(resolveinfo.activityInfo.applicationInfo.packageName, resolveinfo.activityInfo.name);
            String title = "Title";
            Intent localIntent = IntentFactory.create(Intent.ACTION_SEND, "video/*", localComponentName,
                    Intent.EXTRA_TITLE, title);
            String subject = "Subject";
            localIntent.putExtra("android.intent.extra.SUBJECT", subject);
            String textBody =
                "#Mobi Recorderapp made with @Mobi Recorderapp";
            localIntent.putExtra(Intent.EXTRA_TEXT, textBody);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                localIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                localUri = FileProvider.getUriForFile(context, PackageNameUtils.appendPackageName(context, new StringBuilder(), ".fileprovider"), new File(path));
            }
            localIntent.putExtra(Intent.EXTRA_STREAM, localUri);
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(localIntent);
        }
        else if (shareChannel == 6) {

            // Registers the file in the external video MediaStore table, with DATE_ADDED in
            // seconds (milliseconds divided by 1000), the MP4 mime type and the path in DATA.
            Uri localUri = null;
            ContentValues values = new ContentValues(4);
            values.put(MediaStore.Video.VideoColumns.DATE_ADDED, System.currentTimeMillis() / 1000);//时间以秒为单位
            values.put("mime_type", "video/mp4");
            StringLogger.logString(new StringBuilder().append("share path = "), path, "dev");
            values.put(MediaStore.Video.VideoColumns.DATA, path);
            localUri = this.context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    values);
            // A null insert result, for example when the path is already indexed, falls back to
            // looking up the existing row; if that also fails, the error toast is shown and
            // onCreate returns without sharing.
            if (localUri == null) {
                String str = getVideoUriByPath(this.context, path);
                if (str == null) {
                    VsCommunityToast.showToast(this.context, R.string.share_info_error, -1, 1);
                    return;
                }
                localUri = Uri.parse(str);
            }
            ResolveInfo resolveinfo = getIntent().getParcelableExtra("paramResolveInfo");
            ComponentName localComponentName = new ComponentName(resolveinfo.activityInfo.applicationInfo.packageName,
                    resolveinfo.activityInfo.name);
            String title = "Title";
            Intent localIntent = IntentFactory.create(Intent.ACTION_SEND, "video/*", localComponentName,
                    Intent.EXTRA_TITLE, title);
            localIntent.putExtra("android.intent.extra.SUBJECT", "Created by" + "Mobi Recorder:http://share.example/free\n#Mobi Recorder");
            String textBody =
                        "#Mobi Recorderapp made with @Mobi Recorderapp";
            localIntent.putExtra(Intent.EXTRA_TEXT, textBody);
            // From API 24 the FileProvider URI replaces the MediaStore URI in the stream extra, so
            // the MediaStore result only reaches the target below that level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                localIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                localUri = FileProvider.getUriForFile(context, PackageNameUtils.appendPackageName(context, new StringBuilder(), ".fileprovider"), new File(path));
            }

            localIntent.putExtra(Intent.EXTRA_STREAM, localUri);
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(localIntent);
        }
        else if (shareChannel == 8) {
            Uri uri = Uri.fromFile(new File(path));

            ResolveInfo info = getIntent().getParcelableExtra("paramResolveInfo");
            // Takes the package name from activityInfo itself, where the other channels read it
            // from activityInfo.applicationInfo.
            ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);

            String title = "Title";
            Intent localIntent = IntentFactory.create(Intent.ACTION_SEND, "video/*", component, Intent.EXTRA_TITLE, title);

            String subject = "Subject";
            localIntent.putExtra("android.intent.extra.SUBJECT",subject);
            String textBody = "#Mobi Recorderapp made with @Mobi Recorderapp";
            localIntent.putExtra(Intent.EXTRA_TEXT,textBody);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                localIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(context, PackageNameUtils.appendPackageName(context, new StringBuilder(), ".fileprovider"), new File(path));
            }
            localIntent.putExtra(Intent.EXTRA_STREAM, uri);

            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // A failed launch, such as no activity matching the component, is only logged and does
            // not crash the activity.
            try{
                startActivity(localIntent);
            }catch (Exception ex) {

                Logger.logInfo("ShareBackgroundActivity",ex.toString());
            }
        }
        else if (shareChannel == 9) {
            Uri uri = Uri.fromFile(new File(path));

            // The target component is fixed in the code rather than taken from a ResolveInfo.
            ComponentName component = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");

            String title = "Title";
            Intent localIntent = IntentFactory.create(Intent.ACTION_SEND, "video/*", component, Intent.EXTRA_TITLE, title);

            String subject = "Subject";
            localIntent.putExtra("android.intent.extra.SUBJECT",subject);
            String textBody = "#Mobi Recorderapp made with @Mobi Recorderapp";
            localIntent.putExtra(Intent.EXTRA_TEXT,textBody);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                localIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(context, PackageNameUtils.appendPackageName(context, new StringBuilder(), ".fileprovider"), new File(path));
            }
            localIntent.putExtra(Intent.EXTRA_STREAM, uri);

            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // A launch failure only prints the stack trace, so the activity stays open with
            // nothing shown.
            try{
                startActivity(localIntent);
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else if (shareChannel == 10) {//发送短信
            File fileRef = new File(path);
            // An SMS-style share: the file name goes in the "subject" extra, and the "body" is the
            // send_to_friend_sms string with one word replaced.
            Intent iShowShareToSMS = new Intent(Intent.ACTION_SEND, Uri.parse("smsto:"));
            iShowShareToSMS.putExtra("subject", fileRef.getName());
            iShowShareToSMS.setType("video/*");
            iShowShareToSMS.putExtra("body",
                    getResources().getString(R.string.send_to_friend_sms).replace("V Recorder", " Mobi Recorder"));
            Uri uri = Uri.fromFile(fileRef);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                iShowShareToSMS.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(context, PackageNameUtils.appendPackageName(context, new StringBuilder(), ".fileprovider"), new File(path));
            }
            iShowShareToSMS.putExtra(Intent.EXTRA_STREAM, uri);

            iShowShareToSMS.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(iShowShareToSMS);
        }
        else if (shareChannel == 11) {
            ResolveInfo resolveinfo = getIntent().getParcelableExtra("paramResolveInfo");

            Uri localUri = Uri.fromFile(new File(path));
            ComponentName localComponentName = new ComponentName(resolveinfo.activityInfo.applicationInfo.packageName, resolveinfo.activityInfo.name);
            String textBody = "#Mobi Recorderapp made with @Mobi Recorderapp";
            // Only a text extra is given besides the stream; no title or subject is added.
            Intent localIntent =IntentFactory.create(Intent.ACTION_SEND, "video/*", localComponentName, Intent.EXTRA_TEXT, textBody);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                localIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                localUri = FileProvider.getUriForFile(context, PackageNameUtils.appendPackageName(context, new StringBuilder(), ".fileprovider"), new File(path));
            }
            localIntent.putExtra(Intent.EXTRA_STREAM, localUri);
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(localIntent);
        }
        else if (shareChannel == 14) {//facebook messenger
            //针对操作系统做检测
            Uri fileUri = Uri.parse("file://" + path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                fileUri = FileProvider.getUriForFile(context, PackageNameUtils.appendPackageName(context, new StringBuilder(), ".fileprovider"), new File(path));
            }
            MessengerUtils.shareToMessenger(this, 1,
                    ShareToMessengerParams.newBuilder(fileUri, "video/mp4")
                            .setMetaData("{ \"video\" : \"video\" }")
                            .build());
        }
        else if (shareChannel == 13)//sms
        {
            // Same as channel 10 but with no smsto: data, so the system may offer any app that
            // accepts a video ACTION_SEND.
            File fileRef = new File(path);
            Intent iShowShareToSMS = new Intent(Intent.ACTION_SEND);
            iShowShareToSMS.putExtra("subject", fileRef.getName());
            iShowShareToSMS.setType("video/*");
            iShowShareToSMS.putExtra("body",
                    getResources().getString(R.string.send_to_friend_sms).replace("V Recorder", " Mobi Recorder"));
            Uri uri = Uri.fromFile(fileRef);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                iShowShareToSMS.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(context, PackageNameUtils.appendPackageName(context, new StringBuilder(), ".fileprovider"), new File(path));
            }
            iShowShareToSMS.putExtra(Intent.EXTRA_STREAM, uri);

            iShowShareToSMS.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(iShowShareToSMS);
        }
        else if (shareChannel == 7)
        {
            //使用跳转默认方式
            final ResolveInfo info = getIntent().getParcelableExtra("paramResolveInfo");
            Uri uri =  Uri.fromFile(new File(path));
            // One hard-coded package takes the MediaStore route below; every other package gets a
            // direct send with the stream and hashtag text.
            final String pkg = info.activityInfo.packageName;
            if (!pkg.equals("com.google.android.youtube")) {
                Logger.logDebug("shareDefault","packageName"+info.activityInfo.packageName+"name"+info.activityInfo.name);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = FileProvider.getUriForFile(context, PackageNameUtils.appendPackageName(context, new StringBuilder(), ".fileprovider"), new File(path));
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                String title = "#Mobi Recorderapp made with @Mobi Recorderapp";
                intent.putExtra(Intent.EXTRA_TEXT, title);
                intent.setComponent(new ComponentName(info.activityInfo.packageName,
                        info.activityInfo.name));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            else{

                // Mirrors channel 6: the file is indexed first, and sharing is aborted with the
                // error toast if no MediaStore URI can be obtained.
                Uri video_uri = null;
                ContentValues values = new ContentValues(4);
                values.put(MediaStore.Video.VideoColumns.DATE_ADDED, System.currentTimeMillis() / 1000);//时间以秒为单位
                values.put("mime_type", "video/mp4");
                StringLogger.logString(new StringBuilder().append("share path = "), path, "dev");
                values.put(MediaStore.Video.VideoColumns.DATA, path);
                video_uri = this.context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                if (video_uri == null) {
                    String vdpath = getVideoUriByPath(this.context, path);
                    if (vdpath == null) {
                        VsCommunityToast.showToast(this.context, R.string.share_info_error, -1, 1);
                        return;
                    }
                    video_uri = Uri.parse(vdpath);
                }
                // Reads the same "paramResolveInfo" extra again; it is the same object as info
                // above.
                ResolveInfo resolveinfo = getIntent().getParcelableExtra("paramResolveInfo");
                ComponentName localComponentName = new ComponentName(resolveinfo.activityInfo.applicationInfo.packageName,
                        resolveinfo.activityInfo.name);
                String title = "Title";
                Intent localIntent = IntentFactory.create(Intent.ACTION_SEND, "video/*", localComponentName,
                        Intent.EXTRA_TITLE, title);
                String subject = "Subject";
                localIntent.putExtra("android.intent.extra.SUBJECT",subject);
                String textBody =
                        "#Mobi Recorderapp made with @Mobi Recorderapp";
                localIntent.putExtra(Intent.EXTRA_TEXT, textBody);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    localIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    video_uri = FileProvider.getUriForFile(context, PackageNameUtils.appendPackageName(context, new StringBuilder(), ".fileprovider"), new File(path));
                }

                localIntent.putExtra(Intent.EXTRA_STREAM, video_uri);
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(localIntent);

            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Intent i = new Intent();
        i.setClass(ShareBackgroundActivity.this, ShareResultActivity.class);
        i.putExtra("shareChannel", shareChannel);
        i.putExtra("export2share", true);
        i.putExtra("path", path);
        i.putExtra("trimOrCompress", false);
        i.putExtra("exporttype", exportType);
        i.putExtra("editorType", editorType);
        i.putExtra("date", mediaDatabase);
        startActivity(i);
        finish();
        // Clears the static export path shared with VideoCreator once the share flow is done.
        VideoCreator.outputPath = null;
    }
}

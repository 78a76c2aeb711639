/*
 * Looks up an activity of the package com.google.android.youtube and branches on the result. For
 * export types 1 and 4, it registers videoPath in MediaStore, builds an ACTION_SEND intent aimed
 * at the resolved activity and starts it. Other export types are passed to exportAndShare with
 * code 6. When the package doesn't resolve, the install dialog opens with youtubeMarketUrl.
 */
package app.listeners;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VsCommunityToast;
import com.obsavel.videoeditor.activity.ShareActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import app.export2.StringLogger;
import app.util.PackageNameUtils;

/**
 * Shares the exported file to the YouTube app when it is installed. Otherwise offers to install
 * it.
 */
public class ShareClickListener3 implements View.OnClickListener {
    public final ShareActivity activity;

    public ShareClickListener3(ShareActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("分享平台", "youtube");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null result skips both share paths and goes straight to the install dialog at the end.
        ResolveInfo findResolveInfo = ShareActivity.getShareResolveInfo(this.activity.context, "com.google.android.youtube");
        if (findResolveInfo != null) {
            // Export types 1 and 4 send the existing file at videoPath directly; any other type
            // goes through exportAndShare.
            if (1 == this.activity.exportType || 4 == this.activity.exportType) {
                // Set before the MediaStore work, so it stays true even when the method later
                // returns early with the error toast.
                this.activity.clickedToShare = true;
                ContentValues contentValues = new ContentValues(4);
                // date_added is stored in seconds: 123,456 ms becomes 123 after the integer
                // division.
                contentValues.put("date_added", Long.valueOf(System.currentTimeMillis() / 1000));
                contentValues.put("mime_type", "video/mp4");
                StringLogger.logString(new StringBuilder().append("share path = "), this.activity.videoPath, "cxs");
                contentValues.put("_data", this.activity.videoPath);
                // When insert yields null, the URI is looked up from the path instead; if that
                // also gives null, share_info_error is shown and no intent is sent.
                Uri insert = this.activity.context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                if (insert == null) {
                    String mediaUri = ShareActivity.getVideoContentUri(this.activity.context, this.activity.videoPath);
                    if (mediaUri == null) {
                        VsCommunityToast.showToast(this.activity.context, R.string.share_info_error, -1, 1);
                        return;
                    }
                    insert = Uri.parse(mediaUri);
                }
                ActivityInfo activityInfo = findResolveInfo.activityInfo;
                ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                Intent intent = new Intent("android.intent.action.SEND");
                if (this.activity.editorType == null || !this.activity.editorType.equalsIgnoreCase("mp3")) {
                    intent.setType("video/*");
                } else {
                    intent.setType("audio/*");
                }
                // An explicit component sends the intent straight to the resolved activity, with
                // no app chooser.
                intent.setComponent(componentName);
                intent.putExtra("android.intent.extra.TITLE", "Title");
                intent.putExtra("android.intent.extra.SUBJECT", "Created byMobi Recorder:http://share.example/free\n#Mobi Recorder");
                intent.putExtra("android.intent.extra.TEXT", "#Mobi Recorderapp made with @Mobi Recorderapp");
                // On API 24 and above, the stream is always a FileProvider URI for videoPath,
                // replacing the MediaStore one. FLAG_GRANT_READ_URI_PERMISSION lets the
                // target app read it. The authority comes from appendPackageName with the
                // ".fileprovider" suffix.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // setFlags replaces the intent's whole flag set rather than adding to it.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Context context = this.activity.context;
                    StringBuilder sb = new StringBuilder();
                    insert = FileProvider.getUriForFile(context, PackageNameUtils.appendPackageName(this.activity.context, sb, ".fileprovider"), new File(this.activity.videoPath));
                }
                // Below API 24 this is the MediaStore URI from above; from API 24 it is the
                // FileProvider URI.
                intent.putExtra("android.intent.extra.STREAM", insert);
                this.activity.startActivity(intent);
                return;
            }
            // Code 6 and the resolved activity are handed on, and the export path decides what
            // happens next.
            this.activity.exportAndShare(6, findResolveInfo);
            return;
        }
        this.activity.showInstallAppDialog(this.activity.youtubeMarketUrl);
    }
}

/*
 * Shares the exported result to Instagram, showing an install dialog with the market URL when no
 * Instagram share activity resolves. For export types 1 and 4 with a video path, it sends an
 * ACTION_SEND intent straight to the resolved Instagram activity with the file attached. Other
 * export types go through exportAndShare with code 5 and the resolved info.
 */
package app.listeners;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import app.util.PackageNameUtils;
import com.obsavel.videoeditor.activity.ShareActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInstagramClickListener implements View.OnClickListener {
    public final ShareActivity activity;

    public ShareInstagramClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String str = "instagram";
        String str2 = "\u5206\u4eab\u5e73\u53f0";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(str2, str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResolveInfo resolveInfo = ShareActivity.getShareResolveInfo(activity.context, "com.instagram.android");
        if (resolveInfo == null) {
            activity.showInstallAppDialog(activity.instagramMarketUrl);
            return;
        }
        // For types 1 and 4 a null videoPath ends the click with nothing sent.
        if (1 == activity.exportType || 4 == activity.exportType) {
            if (activity.videoPath != null) {
                activity.clickedToShare = true;
                // Below API 24, the path is sent as a file URI in the stream extra.
                Uri uri = Uri.fromFile(new File(activity.videoPath));
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                // Targeting the exact resolved component skips the system chooser and opens
                // Instagram's share activity directly.
                ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                Intent intent = new Intent("android.intent.action.SEND");
                // The audio type is used only when editorType equals mp3, ignoring case; a null or
                // any other value sends video.
                if (activity.editorType == null || !activity.editorType.equalsIgnoreCase("mp3")) {
                    intent.setType("video/*");
                } else {
                    intent.setType("audio/*");
                }
                intent.setComponent(componentName);
                intent.putExtra("android.intent.extra.TITLE", "Title");
                intent.putExtra("android.intent.extra.SUBJECT", "Subject");
                intent.putExtra("android.intent.extra.TEXT", "#ExampleCaptureapp made with @ExampleCaptureapp");
                // From API 24 the file URI is swapped for a content URI from the FileProvider,
                // whose authority is the package name plus .fileprovider, and the receiver is
                // granted read permission. The platform throws FileUriExposedException when file
                // URIs are shared across apps there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Context context = activity.context;
                    StringBuilder stringBuilder = new StringBuilder();
                    uri = FileProvider.getUriForFile(context, PackageNameUtils.appendPackageName(activity.context, stringBuilder, ".fileprovider"), new File(activity.videoPath));
                }
                intent.putExtra("android.intent.extra.STREAM", uri);
                activity.startActivity(intent);
                return;
            }
            return;
        }
        activity.exportAndShare(5, resolveInfo);
    }
}

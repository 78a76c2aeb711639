/*
 * Shares the exported video or audio to the WhatsApp contact picker. If WhatsApp is not installed,
 * it shows an install dialog instead. For export types other than 1 and 4, it starts an export
 * with code 9 and returns. Otherwise it sends an ACTION_SEND intent with the file attached as a
 * stream.
 */
package app.listeners;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import app.util.PackageNameUtils;

import com.obsavel.videoeditor.activity.ShareActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享到 WhatsApp 的点击监听器
 */
public class ShareWhatsAppClickListener implements View.OnClickListener {
    public final ShareActivity activity;

    public ShareWhatsAppClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        JSONObject share4Json = new JSONObject();
        try {
            share4Json.put("\u5206\u4eab\u5e73\u53f0", "whatApp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ShareActivity.getShareResolveInfo(activity.context, "com.whatsapp") == null) {
            activity.showInstallAppDialog(activity.whatsAppMarketUrl);
            return;
        }
        int fileType = 1;
        // Export types 1 and 4 share the existing videoPath directly, need it to be non-null, and
        // set clickedToShare before the intent is built.
        if (fileType == activity.exportType || 4 == activity.exportType) {
            if (activity.videoPath == null) return;
            activity.clickedToShare = true;
        } else {
            activity.exportAndShare(9, null);
            return;
        }
        Uri imageUri = Uri.parse(activity.videoPath);
        ComponentName comp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        Intent waIntent = new Intent(Intent.ACTION_SEND);
        if (activity.editorType != null && activity.editorType.equalsIgnoreCase("mp3")) {
            waIntent.setType("audio/*");
        } else {
            waIntent.setType("video/*");
        }
        waIntent.setComponent(comp);
        waIntent.putExtra(Intent.EXTRA_TITLE, "Title");
        waIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
        waIntent.putExtra(Intent.EXTRA_TEXT, "#Mobi Recorderapp made with @Mobi Recorderapp");

        // From Android N onward a file uri cannot be passed to another app. The path is therefore
        // wrapped in a FileProvider uri whose authority is the package name plus .fileprovider,
        // and the read-grant flag lets the receiver open it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            waIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imageUri = FileProvider.getUriForFile(activity.context,
                    PackageNameUtils.appendPackageName(activity.context, new StringBuilder(), ".fileprovider"),
                    new File(activity.videoPath));
        }

        waIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // If the launch fails, the stack trace is printed and the user sees nothing.
        try {
            activity.startActivity(waIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Handles the share-by-email button. It first calls openAppOrStore with a fixed package name and
 * logs an event. For export types 1 and 4 it sends the exported file through an ACTION_SEND
 * intent; for any other type it asks the activity to export and share with code 13.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ShareActivity;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

import analytics3.DebugLog;

import java.io.File;

public class ShareViaEmailClickListener implements View.OnClickListener {
    public final ShareActivity activity;

    public ShareViaEmailClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        VideoCodecHelper.openAppOrStore(
                view.getContext(),
                "com.obsavel.videoeditor",
                "VRecorder_share");
        DebugLog.log("SHARE_VIA_EMAIL");
        if((1 == activity.exportType) || (4 == activity.exportType)) {

            // With no path there is nothing to attach, so the click ends here, after the call and
            // the log above have already run.
            if(activity.videoPath == null) {
                return;
            }
            activity.clickedToShare = true;
            File file = new File(activity.videoPath);
            Intent intent = new Intent("android.intent.action.SEND");
            intent.putExtra("subject", file.getName());
            String format = activity.editorType;
            // Only an editor type of mp3, in any letter case, is sent as audio; null or any other
            // value is sent as video.
            if((format != null) && format.equalsIgnoreCase("mp3")) {
                intent.setType("audio/*");
            } else {
                intent.setType("video/*");
            }
            intent.putExtra(
                "body",
                activity
                    .getResources()
                    .getString(R.string.send_to_friend_sms)
                    .replace("V Recorder", " Mobi Recorder"));
            // Apps targeting Android N or newer may not pass file URIs to other apps. The file is
            // therefore wrapped through the FileProvider authority packageName plus .fileprovider,
            // which has to be declared in the manifest.
            Uri uri = Uri.fromFile(file);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Grant read access to the content URI on Android N and newer
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(
                    activity.context,
                    activity.context.getPackageName() + ".fileprovider",
                    file);
            }
            intent.putExtra("android.intent.extra.STREAM", uri);
            activity.startActivity(intent);
        } else {
            activity.exportAndShare(13, null);
        }
    }
}

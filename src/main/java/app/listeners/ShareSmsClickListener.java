/*
 * Click handler for sharing to SMS. For export types 1 and 4 it sends the finished file straight
 * to a messaging app; for every other type it asks the activity to export first, passing code 10.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ShareActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.PackageNameUtils;

public class ShareSmsClickListener implements View.OnClickListener {
    public final ShareActivity activity;

    public ShareSmsClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("分享平台", "SMS");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ShareActivity sa = activity;
        if (1 == sa.exportType || 4 == sa.exportType) {
            // Without a video path the tap is ignored and clickedToShare stays unchanged.
            if (sa.videoPath == null) {
                return;
            }
            sa.clickedToShare = true;
            File f = new File(sa.videoPath);
            // The intent is ACTION_SEND with an smsto: URI, and the file name is set as the
            // subject.
            Intent sms = new Intent(android.content.Intent.ACTION_SEND,
                    Uri.parse("smsto:"));
            sms.putExtra("subject", f.getName());
            // An editorType of "mp3", in any letter case, marks the file as audio; any other
            // value, including null, is sent as video.
            if (activity.editorType != null
                    && activity.editorType.equalsIgnoreCase("mp3")) {
                sms.setType("audio/*");
            } else {
                sms.setType("video/*");
            }
            // The message body comes from the send_to_friend_sms string after one text
            // replacement.
            sms.putExtra("body", activity
                    .getResources().getString(R.string.send_to_friend_sms)
                    .replace("V Recorder", " Mobi Recorder"));
            Uri smsUri;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                sms.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                smsUri = FileProvider.getUriForFile(activity.context, PackageNameUtils.appendPackageName(activity.context, new StringBuilder(), ".fileprovider"), new File(activity.videoPath));
            } else {
                smsUri = Uri.fromFile(f);
            }
            sms.putExtra(android.content.Intent.EXTRA_STREAM, smsUri);
            activity.startActivity(sms);
        } else {
            sa.exportAndShare(10, null);
        }
    }
}

package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import com.obsavel.videoeditor.activity.ShareActivity;
import com.obsavel.videoeditor.activity.Tools;

import java.io.File;

public class ShareFileClickListener implements View.OnClickListener {



public final ShareActivity activity;

public ShareFileClickListener(ShareActivity activity) {
    this.activity = activity;
}

@Override
public void onClick(View v) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            int mediaType;
            if (Tools.getMediaType(activity.videoPath) == 0) {
                mediaType = 0;
            } else {
                mediaType = Tools.getMediaType(activity.videoPath) == 1 ? 1 : 2;
            }

            String mimeType=null;
            switch (mediaType) {
                case 0:
                    mimeType = "video/*";
                    break;
                case 1:
                    mimeType = "audio/*";
                    break;
                case 2:
                    mimeType = "image/*";
                    break;
            }

            // From Android N on, the file is wrapped in a content URI from the FileProvider whose
            // authority is the package name plus ".fileprovider"; older versions pass a plain file
            // URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The read grant lets the viewer read the content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String str = activity.context.getPackageName() + ".fileprovider";
                Uri uri = FileProvider.getUriForFile(activity.context, str, new File(activity.videoPath));
                intent.setDataAndType(uri, mimeType);
            } else {
                Uri uri2 = Uri.fromFile(new File(activity.videoPath));
                intent.setDataAndType(uri2, mimeType);
            }
            // Any failure ends the click without opening anything, such as no app able to handle
            // the intent, or a path outside the provider's configured folders; the exception is
            // only printed.
            activity.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

}
}

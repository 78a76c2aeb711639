/*
 * Sends the exported video file, by package name, to one gallery vault app with ACTION_SEND and
 * waits for a result under request code 1000.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import com.obsavel.videoeditor.activity.ShareActivity;

import java.io.File;

/**
 * "Hide video": hands the exported video to the gallery vault app, for a result (request 1000)
 * that ShareActivity.onActivityResult handles. Nothing happens when that app is not installed.
 */
public class HideVideoClickListener implements View.OnClickListener {

    private static final String VAULT_PACKAGE = "com.thinkyeah.galleryvault";

    public final ShareActivity activity;

    public HideVideoClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no exported path there is nothing to send.
        if (activity.videoPath == null) {
            return;
        }
        File file = new File(activity.videoPath);
        // From Android 7 (N) a plain file URI may not be passed to another app, so a FileProvider
        // URI under the "<package>.fileprovider" authority is used; older versions take the plain
        // file URI.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(VAULT_PACKAGE);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without holding storage permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // If the vault app is not installed, this throws ActivityNotFoundException, which is
            // only printed.
            activity.startActivityForResult(intent, 1000);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}

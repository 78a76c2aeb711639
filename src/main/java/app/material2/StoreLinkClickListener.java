/*
 * Sends the user to a Google Play listing for a font app, launched from the font list adapter's
 * activity, and logs whether the launch worked and which route it took. When Google Play is
 * available, the intent names the store app's activity directly. Otherwise the same https listing
 * URI goes to any ACTION_VIEW handler, such as a browser.
 */
package app.material2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import analytics3.DebugLog;
import com.obsavel.videoeditor.VideoEditorApplication;

public class StoreLinkClickListener implements View.OnClickListener {

    public final MaterialFontListAdapter owner;

    public StoreLinkClickListener(MaterialFontListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The flag records which route was tried, so the catch block logs the matching failure
        // event.
        boolean gooleplay = false;
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            if (VideoEditorApplication.isGooglePlayAvailable()) {
                gooleplay = true;
                // Naming the class explicitly means startActivity throws if that activity is
                // missing, and that ends in the failure event.
                intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            }
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
                    + "com.emoji.android.emojidiy"));
            // A launch that throws, for example when nothing handles the intent, skips the success
            // log and reaches the catch block.
            owner.activity.startActivity(intent);
            if (gooleplay) {
                Activity activity = owner.activity;
                DebugLog.logEvent("DOWNLOAD_HIFONT_GO_TO_GP_SUCCESSFUL");
            } else {
                Activity activity = owner.activity;
                DebugLog.logEvent("DOWNLOAD_HIFONT_GO_TO_BROWSER_SUCCESSFUL");
            }
        } catch (Exception e) {
            if (gooleplay) {
                Activity activity = owner.activity;
                DebugLog.logEvent("DOWNLOAD_HIFONT_GO_TO_GP_FAILED");
            } else {
                Activity activity = owner.activity;
                DebugLog.logEvent("DOWNLOAD_HIFONT_GO_TO_BROWSER_FAILED");
            }
            e.printStackTrace();
        }
    }
}

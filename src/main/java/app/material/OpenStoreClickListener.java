/*
 * On click, opens an app's details page on the Play Store. When the store is available, the intent
 * targets its asset browser activity directly; otherwise the plain VIEW intent leaves the URL to
 * any app that handles it, such as a browser. The outcome is logged with a key that says which
 * route was taken and whether startActivity succeeded.
 */
package app.material;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;

import analytics3.DebugLog;

public class OpenStoreClickListener implements View.OnClickListener {
    public final MaterialFontFragment owner;

    public OpenStoreClickListener(MaterialFontFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Set before startActivity so the failure log names the route that was tried.
        boolean goingToGp = false;
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            if (VideoEditorApplication.isGooglePlayAvailable()) {
                intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                goingToGp = true;
            }
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id" + "=com.emoji.android.emojidiy"));
            owner.activity.startActivity(intent);
            DebugLog.log(goingToGp ? "DOWNLOAD_HIFONT_GO_TO_GP_SUCCESSFUL" : "DOWNLOAD_HIFONT_GO_TO_BROWSER_SUCCESSFUL");
        } catch (Exception e) {
            DebugLog.log(goingToGp ? "DOWNLOAD_HIFONT_GO_TO_GP_FAILED" : "DOWNLOAD_HIFONT_GO_TO_BROWSER_FAILED");
            e.printStackTrace();
        }
    }
}

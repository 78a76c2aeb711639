/*
 * Logs an export-screen click and opens the app's page on Facebook, first through the Facebook
 * app's own URI scheme. If starting that activity throws, for example because no installed app
 * handles the scheme, it falls back to the mobile web page.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obsavel.videoeditor.activity.ShareActivity;

import app.util.CommonUtils;

public class ShareFacebookClickListener implements View.OnClickListener {

    private final ShareActivity activity;

    public ShareFacebookClickListener(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    public void onClick(View view) {
        CommonUtils.logPair("LEAD_EXPORT_CLICK", "导出界面");
        try {
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("fb://page/000000000000000")));
        } catch (Exception e) {
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://m.facebook.com/sampleapppage")));
        }
    }
}

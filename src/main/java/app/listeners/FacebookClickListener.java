/*
 * Logs an export-result click, then tries to open a page in the Facebook app. If that fails, it
 * opens the mobile web version of the page.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util.CommonUtils;

import com.obsavel.videoeditor.activity.ShareResultActivity;

public class FacebookClickListener implements View.OnClickListener {

    private final ShareResultActivity activity;

    public FacebookClickListener(ShareResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.logPair("LEAD_EXPORT_CLICK", "导出结果页");

        // Starting the fb: URI throws when no installed app handles that scheme, for example with
        // ActivityNotFoundException. The catch then opens the https page with whatever app handles
        // web links.
        try {
            Intent facebookIntent = new Intent("android.intent.action.VIEW", Uri.parse("fb://page/123456789012345"));
            activity.startActivity(facebookIntent);
        } catch (Exception e) {
            Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://m.facebook.com/examplepage"));
            activity.startActivity(webIntent);
        }
    }
}

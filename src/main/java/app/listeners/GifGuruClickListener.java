/*
 * Opens another app when it is installed, and otherwise sends the user to that app's store
 * listing. Any failure while resolving or starting the intent is caught and printed, so a click
 * never crashes the studio screen.
 */
package app.listeners;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MyStudioActivity;

import analytics3.DebugLog;

public class GifGuruClickListener implements View.OnClickListener {

    private final MyStudioActivity activity;

    public GifGuruClickListener(MyStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DebugLog.logEvent("GIF_DIALOG_SURE_CLICK");
        try {
            // A non-null result means the package is installed and can be launched directly.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.obsavel.gifguru");
            if (intent == null) {
                // When the store app is present, the intent targets its browser component with an
                // https listing link. Otherwise a bare market: URI is handed to whatever handles
                // it.
                if (VideoEditorApplication.hasGooglePlay()) {
                    intent = new Intent();
                    ComponentName cm = new ComponentName("com.android.vending",
                            "com.android.vending.AssetBrowserActivity");
                    intent.setComponent(cm);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.obsavel.gifguru&referrer=utm_source%3Dvideoshow_tools"));
                } else {
                    intent = new Intent();
                    intent.setData(Uri.parse("market://details?id=com.obsavel.gifguru"));
                }

            }
            // ACTION_VIEW is set on every path, including the launch intent, where it replaces
            // that intent's own action.
            intent.setAction(android.content.Intent.ACTION_VIEW);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

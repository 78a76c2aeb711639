/*
 * Opens the app store search for this app's package when the update setting is clicked.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.SettingActivity;

import analytics3.DebugLog;

public class UpdateClickListener implements View.OnClickListener {
    
    public final SettingActivity activity;
    
    public UpdateClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            Context ctx = activity.context;
            DebugLog.log("SETTING_CLICK_UPDATE");
            String appPname = VideoEditorApplication.appPackageName;
            String url = "market://search?q=pname:" + appPname;
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(i);
    
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Builds a plain-text share intent holding the app name and its Google Play link, then shows a
 * chooser titled with the setting_send_app string.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.SettingActivity;

/**
 * Settings, "Share this app": offers the app's store link to any app that shares text.
 */
public class SendAppClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SendAppClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The link uses the running package name, so it points to the installed app's own store
        // page.
        String link = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " " + link);
        // Wrapping the intent in a chooser makes the user pick the target app each time, even when
        // a default app is set for sharing text.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.setting_send_app)));
    }
}

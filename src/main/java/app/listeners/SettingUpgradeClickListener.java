/*
 * Handles the confirm button of an upgrade prompt in settings. The action code given at
 * construction picks the behavior. Action 1 logs an event and opens the pro version with a
 * tracking parameter. Action 2 logs an event and opens the normal version's URL in a view intent.
 * Any other code does nothing.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.SettingActivity;

import analytics3.DebugLog;

public class SettingUpgradeClickListener implements
        android.view.View.OnClickListener
{
    public final SettingActivity activity;
    public final int action;

    public SettingUpgradeClickListener(SettingActivity a, int actionType)
    {
        activity = a;
        action = actionType;
    }

    @Override
    public void onClick(View v)
    {
        switch (action)
        {
        case 1:
            DebugLog.log("SETTING_BUY_PRO_VERSION_OK");
            // The tracking parameter is passed already URL-encoded.
            VideoEditorApplication.openProVersion(activity.context, "utm_source%3Dsetting_pro");
            break;
        case 2:
            DebugLog.log("SETTING_UPDATE_TO_NORMAL_VERSION_OK");
            String url = VideoEditorApplication.normalVersionUrl;
            // If no URL was set, the tap only logs the event.
            if (url != null)
            {
                try
                {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // When the store app is available, the intent is pointed at its browser
                    // activity. Otherwise the system picks a handler for the URL.
                    if (VideoEditorApplication.hasGooglePlay())
                    {
                        intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                    }
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                }
                catch (Exception e)
                {
                    // Launch failures are ignored
                }
            }
            break;
        }
    }

}

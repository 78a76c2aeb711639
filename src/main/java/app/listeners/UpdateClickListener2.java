/*
 * Update-window click handler that logs an event and opens the download link with an ACTION_VIEW
 * intent. The link comes from the update_info preferences, or the application's store URL when
 * none is stored. If no activity can handle the intent, the error is caught and only printed.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MainActivity;

import analytics3.DebugLog;

public class UpdateClickListener2 implements android.view.View.OnClickListener {
    public final MainActivity activity;

    public UpdateClickListener2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DebugLog.log("UPDATE_WINDOW_CLICK_UPDATE");
        // The fallback URL is used only when the key is missing; a stored value is used as it is,
        // even if it is empty.
        String downloadUrl = this.activity.appContext.getSharedPreferences("update_info", Context.MODE_PRIVATE).getString("app_down_url", VideoEditorApplication.getAppStoreUrl());
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // Open Play Store links directly in the store app
        if (VideoEditorApplication.isGooglePlayVersion() && downloadUrl.startsWith("https://play.google")) {
            // An explicit component is used; if that store app is missing, startActivity throws
            // ActivityNotFoundException, which the catch below absorbs.
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        }

        // The data URI is set after the optional component, so the store app and any other handler
        // get the same link.
        intent.setData(Uri.parse(downloadUrl));
        try {
            this.activity.appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}

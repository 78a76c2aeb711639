package app.util3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.AppPrefs;

import analytics2.AnalyticsTracker;
import app.capture.ui.Logger;

public class FiveStarClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final Context context;

    public FiveStarClickListener(AlertDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
        AnalyticsTracker.getInstance(this.context).logEvent("FIVE_STAR_CLICK_YES", "五星好评YES");
        AppPrefs.setShowRuteus(this.context, true);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        if (VideoEditorApplication.isGooglePlay()) {
            // Naming the Play Store activity explicitly makes the URL open in the store app rather
            // than in any VIEW handler.
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            intent.setData(Uri.parse(VideoEditorApplication.getAppStoreUrl()));
        } else {
            intent.setData(Uri.parse(new StringBuilder().append("market://details?id=").append(this.context.getPackageName()).toString()));
        }
        // Only the data is replaced here; the action and any explicit class name set above remain
        // on the intent.
        if (intent.resolveActivity(this.context.getPackageManager()) == null) {
            intent.setData(Uri.parse(VideoEditorApplication.getAppStoreUrl()));
        }
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        } catch (Throwable e) {
            Logger.logError("DialogUtils" , e.toString());
            Intent intent2 = new Intent();
            intent2.setData(Uri.parse(new StringBuilder().append("market://details?id=").append(this.context.getPackageName()).toString()));
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent2.resolveActivity(this.context.getPackageManager()) != null) {
                this.context.startActivity(intent2);
            }
        }
    }
}

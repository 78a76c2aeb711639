package app.util3;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;

public class ThemeUpdateDialog {
    public static void showUpdateDialog(final Context mContext) {
        Dialog mDialog = DialogUtils.createTipsDialogWithTitle(mContext, mContext.getString(R.string.material_updtae_state), mContext.getString(R.string.app_update_to_use_the_theme), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                if (VideoEditorApplication.isGooglePlay()) {
                    intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                    intent.setData(Uri.parse(VideoEditorApplication.getAppStoreUrl()));
                } else {
                    // The package name comes from the application context, not from mContext.
                    intent.setData(Uri.parse(new StringBuilder().append("market://details?id=").append(VideoEditorApplication.getInstance().getApplicationContext().getPackageName()).toString()));
                }
                // Only the data is swapped; any explicit Play Store class name stays set.
                if (intent.resolveActivity(mContext.getPackageManager()) == null) {
                    intent.setData(Uri.parse(VideoEditorApplication.getAppStoreUrl()));
                }
                // No new-task flag and no catch, so mContext must be able to start activities
                // directly, as an Activity can, and failures propagate.
                mContext.startActivity(intent);
            }
        });
        ((Button) mDialog.findViewById(R.id.bt_dialog_ok)).setText(R.string.material_updtae_state);
        ((Button) mDialog.findViewById(R.id.bt_dialog_cancel)).setTextColor(mContext.getResources().getColor(R.color.bt_dialog_cancel_color));
    }
}

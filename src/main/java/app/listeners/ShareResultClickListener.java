package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ShareResultActivity;

/**
 * Makes a click close the share-result dialog and then open the general share flow.
 */
public class ShareResultClickListener implements View.OnClickListener {

    public final ShareResultActivity activity;
    
    public ShareResultClickListener(ShareResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first so it is gone before shareToOthers opens another screen.
        activity.dialog.dismiss();
        activity.shareToOthers();
    }

}

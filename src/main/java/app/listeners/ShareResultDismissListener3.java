/*
 * Dismiss listener for a dialog on ShareResultActivity. It does nothing while isBound is set;
 * otherwise it sends the user to a fresh MyStudioActivity.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.obsavel.videoeditor.activity.MyStudioActivity;
import com.obsavel.videoeditor.activity.ShareResultActivity;

public class ShareResultDismissListener3 implements DialogInterface.OnDismissListener {
    public final ShareResultActivity activity;

    public ShareResultDismissListener3(ShareResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (this.activity.isBound) {
            return;
        }

        // needRefresh is set, and any running MyStudioActivity task is cleared with
        // finishAffinity. Then the new MyStudioActivity starts with REQUEST_CODE 1 and the export
        // quality, and this activity's task is finished too.
        MyStudioActivity.needRefresh = true;
        Activity queue = MyStudioActivity.activityInstance;
        if (queue != null) {
            queue.finishAffinity();
        }
        Intent intent = new Intent();
        intent.setClass(activity, MyStudioActivity.class);
        intent.putExtra("REQUEST_CODE", 1);
        intent.putExtra("exportvideoquality", activity.exportQuality);
        activity.startActivity(intent);
        activity.finishAffinity();
    }
}

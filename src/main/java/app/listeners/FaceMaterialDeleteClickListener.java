/*
 * Asks the user to confirm removing a face sticker material. Only when the dialog's click callback
 * fires does it start FaceMaterialDeleteTask on a new thread, which keeps the deletion off the UI
 * thread.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.FaceMaterialActivity;

import app.util3.DialogUtils;

public class FaceMaterialDeleteClickListener implements View.OnClickListener {

    public final FaceMaterialActivity activity;

    public FaceMaterialDeleteClickListener(FaceMaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.createTipsDialogNoTitle(activity.context, activity.getString(R.string.material_store_sticker_remove_confirm), false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Thread(new FaceMaterialDeleteTask(activity)).start();
            }
        });
    }
}

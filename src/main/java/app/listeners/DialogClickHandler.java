/*
 * Shared dialog button handler whose behaviour is chosen by an int mode. Mode 0 leaves the dialog
 * untouched, and every other mode dismisses it, so the two static instances can be reused for any
 * dialog.
 */
package app.listeners;

import android.content.DialogInterface;
import android.media.projection.MediaProjection;

import com.obsavel.videoeditor.activity.RecordFinishActivity;
import com.obsavel.videoeditor.windowmanager.StartRecorderService;

public final class DialogClickHandler implements DialogInterface.OnClickListener {

    /**
     * Mode 0: reads a constant into a local and returns without acting on the dialog.
     */
    public static final DialogClickHandler noOpListener = new DialogClickHandler(0);

    /**
     * Mode 1 falls into the default branch, which dismisses the dialog.
     */
    public static final DialogClickHandler dismissListener = new DialogClickHandler(1);

    public final int mode;

    public DialogClickHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                int state = RecordFinishActivity.NO_REQUEST_CODE;
                break;
            default:
                MediaProjection projection = StartRecorderService.mediaProjection;
                dialog.dismiss();
        }
    }

}

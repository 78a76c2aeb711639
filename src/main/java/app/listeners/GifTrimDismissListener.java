/*
 * Dialog dismiss listener for the GIF trim screen that keeps nothing from the activity and does
 * nothing on dismiss.
 */
package app.listeners;

import android.content.DialogInterface;

import com.obsavel.videoeditor.activity.GifTrimActivity;

public class GifTrimDismissListener implements DialogInterface.OnDismissListener {
    public GifTrimDismissListener(GifTrimActivity inst) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}

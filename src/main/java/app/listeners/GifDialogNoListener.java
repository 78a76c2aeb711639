/*
 * Answers the GIF dialog's No button by logging the click only; the activity passed in is not
 * kept.
 */
package app.listeners;

import android.view.View;

import analytics3.DebugLog;
import com.obsavel.videoeditor.activity.MyStudioActivity;

public class GifDialogNoListener implements View.OnClickListener {

    public GifDialogNoListener(MyStudioActivity activity) {}

    @Override
    public void onClick(View v) {
        DebugLog.log("GIF_DIALOG_NO_CLICK");
    }
}

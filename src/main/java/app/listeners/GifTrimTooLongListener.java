/*
 * On click, shows the activity's fast-forward dialog first and then logs the go-on event.
 */
package app.listeners;

import android.view.View;

import analytics3.DebugLog;
import com.obsavel.videoeditor.activity.GifTrimActivity;

public class GifTrimTooLongListener implements View.OnClickListener {
    public final GifTrimActivity activity;

    public GifTrimTooLongListener(GifTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showFastForwardDialog();
        DebugLog.log("FF_ENCODE_TOO_LONG_GO_ON");
    }
}

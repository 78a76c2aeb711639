package shared.library.editor.listener;

import android.view.View;

import com.obsavel.videoeditor.activity.FullScreenExportToolsActivity;

/** The cancel button acts like the back key: a second press within two seconds stops the export. */
public class CancelListener implements View.OnClickListener {
    public final FullScreenExportToolsActivity activity;

    public CancelListener(FullScreenExportToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.handleBackPress();
    }
}

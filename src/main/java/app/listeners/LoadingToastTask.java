/*
 * Runnable that shows the loading toast when run; the activity given to it is not kept.
 */
package app.listeners;

import app.capture.ui.ToastHelper;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;

public class LoadingToastTask implements Runnable {
    public LoadingToastTask(EditorChooseActivityTab inst) {
    }

    @Override
    public void run() {
        ToastHelper.showToastRes(R.string.loading);
    }
}

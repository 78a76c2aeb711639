/*
 * Runnable that, unless the editor is finishing, shows a tip popup anchored to the editor's bottom
 * bar and hides that bar when the tip is dismissed.
 */
package app.listeners;

import android.view.View;
import android.widget.PopupWindow;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorActivity;

import app.capture.ui.PopupTipsHelper;

public class EditorTipsRunnable implements Runnable {
    public final EditorActivity activity;

    public EditorTipsRunnable(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A finishing activity gets no popup, so nothing is attached to a window that is closing.
        if (activity.isFinishing()) {
            return;
        }
        PopupTipsHelper.showTipsWithRelayout(
                activity.context,
                activity.bottomBarLayout,
                R.string.tips_editor_tab_window,
                3,
                new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The bottom bar stays hidden after the tip closes; nothing here shows it
                        // again.
                        activity.bottomBarLayout.setVisibility(View.GONE);
                    }
                });
    }
}

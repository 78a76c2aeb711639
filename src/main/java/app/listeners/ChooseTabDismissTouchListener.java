/*
 * Closes the choose tab's dialog when a finger lifts from the view this listener is attached to,
 * but only while the tab is alive and the dialog is showing.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.obsavel.videoeditor.activity.EditorChooseActivityTab;

public class ChooseTabDismissTouchListener implements View.OnTouchListener {
    public final EditorChooseActivityTab tab;

    public ChooseTabDismissTouchListener(EditorChooseActivityTab t) {
        this.tab = t;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A null tab, a finishing activity, or a missing or hidden dialog leaves the touch
        // unchanged.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP
                && tab != null && !tab.isFinishing()
                && tab.chooseDialog != null
                && tab.chooseDialog.isShowing()) {
            tab.chooseDialog.dismiss();
        }
        // Returning false leaves the event unconsumed, so the view still handles the touch.
        return false;
    }
}

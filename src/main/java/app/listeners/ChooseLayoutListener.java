/*
 * A global-layout listener whose constructor ignores the tab it is given and whose callback does
 * nothing.
 */
package app.listeners;

import android.view.ViewTreeObserver;

import com.obsavel.videoeditor.activity.EditorChooseActivityTab;

public class ChooseLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public ChooseLayoutListener(EditorChooseActivityTab editorChooseActivityTab) {
    }

    public void onGlobalLayout() {
    }
}

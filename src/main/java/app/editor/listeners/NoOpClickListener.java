package app.editor.listeners;

import android.view.View;

/**
 * Click listener that ignores clicks.
 **/
public class NoOpClickListener implements View.OnClickListener {

    /**
     * The fragment argument is accepted but never kept.
     */
    public NoOpClickListener(ImageGridFragment fragment) {
    }

    @Override
    public void onClick(View v) {
        // do nothing
    }
}

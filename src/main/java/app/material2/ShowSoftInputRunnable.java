package app.material2;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Brings up the soft keyboard for the mp3 list's rename dialog, through the adapter's context.
 */
public class ShowSoftInputRunnable implements Runnable {
    public final Mp3ListAdapter adapter;

    public ShowSoftInputRunnable(Mp3ListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}

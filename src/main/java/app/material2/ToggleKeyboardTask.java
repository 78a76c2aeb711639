/*
 * Runnable that toggles the soft keyboard through the InputMethodManager of the adapter's context,
 * so each run flips the keyboard between shown and hidden.
 */
package app.material2;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class ToggleKeyboardTask implements Runnable {

    public final Mp3ListAdapter adapter;

    public ToggleKeyboardTask(Mp3ListAdapter mp3ListAdapter) {
        this.adapter = mp3ListAdapter;
    }

    @Override // java.lang.Runnable
    public void run() {
        ((InputMethodManager) this.adapter.context
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .toggleSoftInput(0, 2);
    }
}

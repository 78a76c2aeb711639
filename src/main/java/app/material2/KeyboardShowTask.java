/*
 * Toggles the soft keyboard when run, through the input method service reached via the adapter's
 * context; 0 is the show flag and HIDE_NOT_ALWAYS the hide flag.
 */
package app.material2;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyboardShowTask implements Runnable {
    public final MyStudioAdapter2 adapter;

    public KeyboardShowTask(MyStudioAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}

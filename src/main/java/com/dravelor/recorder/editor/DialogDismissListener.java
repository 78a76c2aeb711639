package com.dravelor.recorder.editor;

import android.view.View;

/**
 * The cancel button of the recording list's confirm dialogs. The dialog closes itself on that
 * button, so cancelling needs no further action.
 */
public final class DialogDismissListener implements View.OnClickListener {

    public static final DialogDismissListener INSTANCE = new DialogDismissListener();

    private DialogDismissListener() {
    }

    @Override
    public void onClick(View v) {
    }
}

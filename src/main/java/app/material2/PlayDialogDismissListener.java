package app.material2;

import android.content.DialogInterface;

/**
 * However the mp3 play dialog closes, the shared player stops and lets go of the dialog's views.
 */
public class PlayDialogDismissListener implements DialogInterface.OnDismissListener {
    public final Mp3ListAdapter adapter;

    public PlayDialogDismissListener(Mp3ListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        adapter.player.progressCallback = null;
        adapter.player.release();
    }
}

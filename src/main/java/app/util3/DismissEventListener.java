/*
 * Posts a DialogDismissedEvent on the default EventBus when the dialog is dismissed, unless the
 * shared AtomicBoolean is already true. The flag is read at dismiss time, so setting it beforehand
 * suppresses the event.
 */
package app.util3;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicBoolean;

import app.model.DialogDismissedEvent;

/**
 * Posts an event on dismiss unless the flag is set
 */
public final class DismissEventListener implements DialogInterface.OnDismissListener {
    public final AtomicBoolean dismissed;

    public DismissEventListener(AtomicBoolean dismissed) {
        this.dismissed = dismissed;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (!dismissed.get()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new DialogDismissedEvent());
        }
    }
}

/*
 * Posts a message with what set to 1 and an "oldVerCode" of 0 in its data to the adapter's
 * downloadHandler, so the follow-up work runs on that handler's thread.
 */
package app.material2;

import android.os.Bundle;
import android.os.Message;

public class VersionCheckRunnable implements Runnable {
    public final MaterialThemeAdapter2 adapter;

    public VersionCheckRunnable(MaterialThemeAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        try {
            // Message.obtain takes a message from the shared pool instead of allocating a new one.
            Message message = Message.obtain();
            message.what = 1;
            Bundle bundle = new Bundle();
            int oldVerCode = 0;
            bundle.putInt("oldVerCode", oldVerCode);
            message.setData(bundle);
            this.adapter.downloadHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Runnable that posts message 1, with oldVerCode 0, to the owner's downloadHandler, so the request
 * is handled on that handler's thread. Any exception is printed, not rethrown.
 */
package app.material2;

import android.os.Bundle;
import android.os.Message;

public class MessageSender implements Runnable {
    public final MaterialThemeAdapter owner;

    public MessageSender(MaterialThemeAdapter materialThemeAdapter) {
        this.owner = materialThemeAdapter;
    }

    @Override
    public void run() {
        try {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle data = new Bundle();
            data.putInt("oldVerCode", 0);
            msg.setData(data);
            this.owner.downloadHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

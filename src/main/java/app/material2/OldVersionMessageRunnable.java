/*
 * Sends message what 1 to the owner's handler with oldVerCode fixed at 0 in its data bundle. Any
 * exception, including one from a null handler, is printed and dropped. VersionCodeMessageRunnable
 * sends the same message with a supplied code.
 */
package app.material2;

import android.os.Bundle;
import android.os.Message;

public class OldVersionMessageRunnable implements Runnable {

    public final MaterialTextStyleAdapter2 owner;

    public OldVersionMessageRunnable(MaterialTextStyleAdapter2 adapter) {
        owner = adapter;
    }

    @Override
    public void run() {
        try {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle b = new Bundle();
            b.putInt("oldVerCode", 0);
            msg.setData(b);
            owner.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

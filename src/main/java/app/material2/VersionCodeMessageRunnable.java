/*
 * Posts message what 1 to the owner's handler with the version code given at construction, stored
 * under oldVerCode in its data bundle. Message.obtain takes the message from the shared pool. Any
 * exception during sending, including one from a null handler, is printed and otherwise dropped.
 */
package app.material2;

import android.os.Bundle;
import android.os.Message;

public class VersionCodeMessageRunnable implements Runnable {

    public final MaterialTextStyleAdapter2 owner;

    public final int oldVerCode;

    public VersionCodeMessageRunnable(MaterialTextStyleAdapter2 adapter, int verCode) {
        owner = adapter;
        oldVerCode = verCode;
    }

    @Override
    public void run() {
        try {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle b = new Bundle();
            b.putInt("oldVerCode", oldVerCode);
            msg.setData(b);
            owner.handler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

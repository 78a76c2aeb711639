/*
 * When run, posts a message with what = 1 and the old version code under the key "oldVerCode" to
 * the owner's downloadHandler. The handler then processes it on its own thread.
 */
package app.material2;

import android.os.Bundle;
import android.os.Message;

public class OldVerCodeSender implements Runnable {


    public final MaterialThemeAdapter owner;
    public final int oldVersionCode;

    public OldVerCodeSender(MaterialThemeAdapter owner, int oldVersionCode) {
        this.owner = owner;
        this.oldVersionCode = oldVersionCode;
    }

    @Override
    public void run() {
        try {
            // Message.obtain takes a message from the shared pool instead of allocating one. Any
            // exception is only printed.
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putInt("oldVerCode", oldVersionCode);
            msg.setData(bundle);
            owner.downloadHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

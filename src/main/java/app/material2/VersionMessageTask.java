/*
 * Posts a what=1 Message to the theme adapter's downloadHandler, with the version code under the
 * key "oldVerCode". The handler's own thread receives it, whichever thread runs this. Exceptions
 * are printed and ignored.
 */
package app.material2;

import android.os.Bundle;
import android.os.Message;

public class VersionMessageTask implements Runnable {

    public final MaterialThemeAdapter2 handler;
    public final int oldVerCode;

    public VersionMessageTask(MaterialThemeAdapter2 handler, int oldVerCode) {
        this.handler = handler;
        this.oldVerCode = oldVerCode;
    }

    @Override
    public void run() {
        try {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putInt("oldVerCode", oldVerCode);
            msg.setData(bundle);
            handler.downloadHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

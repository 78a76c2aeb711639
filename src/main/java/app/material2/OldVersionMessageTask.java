/*
 * Sends the adapter's handler a message with what set to 1 and a Bundle holding oldVerCode. The
 * handler's thread then processes it, whichever thread runs this task. Any exception while sending
 * is only printed.
 */
package app.material2;

import android.os.Bundle;
import android.os.Message;

public class OldVersionMessageTask implements Runnable {

    public final int oldVerCode;

    public final MaterialTextStyleAdapter adapter;

    public OldVersionMessageTask(MaterialTextStyleAdapter materialTextStyleAdapter, int i) {
        this.adapter = materialTextStyleAdapter;
        this.oldVerCode = i;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            Message message = Message.obtain();
            message.what = 1;
            Bundle bundle = new Bundle();
            bundle.putInt("oldVerCode", this.oldVerCode);
            message.setData(bundle);
            this.adapter.handler.sendMessage(message);
        } catch (Exception exstring) {
            exstring.printStackTrace();
        }
    }
}

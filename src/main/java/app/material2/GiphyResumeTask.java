package app.material2;

import android.os.Bundle;
import android.os.Message;

/**
 * Resumes a Giphy download off the UI thread: asks the adapter's handler (message 1) to start the
 * download again, passing the version code stored for the item as "oldVerCode".
 */
public class GiphyResumeTask implements Runnable {
    public final MaterialGiphyAdapter adapter;
    public final int oldVerCode;

    public GiphyResumeTask(MaterialGiphyAdapter adapter, int oldVerCode) {
        this.adapter = adapter;
        this.oldVerCode = oldVerCode;
    }

    @Override
    public void run() {
        Message message = Message.obtain();
        message.what = 1;
        Bundle data = new Bundle();
        data.putInt("oldVerCode", oldVerCode);
        message.setData(data);
        adapter.handler.sendMessage(message);
    }
}

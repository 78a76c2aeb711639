package app.material2;

import android.os.Bundle;
import android.os.Message;

/**
 * Posts the same what-1 message as VersionNotifier to the host adapter's handler, but with
 * oldVerCode fixed at 0; any exception while sending is only printed.
 */
public class ZeroVersionNotifier implements Runnable {
	public final MaterialGiphyAdapter host;
	public ZeroVersionNotifier(MaterialGiphyAdapter host){
		this.host= host;
	}

	@Override
	public void run() {
		try {
			Message msg = Message.obtain();
			msg.what = 1;
			Bundle b = new Bundle();
			b.putInt("oldVerCode", 0);
			msg.setData(b);
			this.host.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}

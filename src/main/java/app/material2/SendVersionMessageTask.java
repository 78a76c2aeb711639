/*
 * Posts a message to host.handler with what set to 1 and a bundle whose "oldVerCode" is 0; any
 * exception is printed and dropped.
 */
package app.material2;

import android.os.Bundle;
import android.os.Message;

public class SendVersionMessageTask implements Runnable {
	@Override
	public void run() {
		try {
			Message message = Message.obtain();
			message.what = 1;
			Bundle bundle = new Bundle();
			bundle.putInt("oldVerCode",
					0);
			message.setData(bundle);
			host.handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final MaterialTextStyleAdapter host;

	public SendVersionMessageTask(final MaterialTextStyleAdapter host) {
		this.host = host;
	}
}

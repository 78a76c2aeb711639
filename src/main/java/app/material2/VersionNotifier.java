/*
 * Posts a what-1 message to the host MaterialGiphyAdapter's handler, carrying the given old
 * version code under the key oldVerCode; any exception while sending is only printed.
 */
package app.material2;

import android.os.Bundle;
import android.os.Message;

public class VersionNotifier implements Runnable {
	public final int oldVerCode;
	public final MaterialGiphyAdapter host;
	public VersionNotifier(MaterialGiphyAdapter host, int oldVerCode){
		this.host=host;
		this.oldVerCode=oldVerCode;
	}

	@Override
	public void run() {
		try {
			Message msg = Message.obtain();
			msg.what = 1;
			Bundle b = new Bundle();
			b.putInt("oldVerCode", oldVerCode);
			msg.setData(b);
			host.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}

/*
 * Receives scan results for FileScanReceiver and sends a notification only for result types 1 and
 * 3, either directly or by posting to the receiver's handler.
 */
package app.receiver.callbacks;

import android.content.Context;

import com.obsavel.videoeditor.receiver.FileScanReceiver;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.capture.ui.Logger;
import app.guide.ScanCallback;

public class FileScanCallback implements ScanCallback
{
	public final FileScanReceiver receiver;
	public final Context context;

	public FileScanCallback(FileScanReceiver receiver, Context context)
	{
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public void onSuccess2(Object dateStr, String str)
	{
		// The first argument is turned into text by concatenation, so a null or non-numeric value
		// makes parseInt throw NumberFormatException.
		int intsss = Integer.parseInt("" + dateStr);
		Logger.logInfo(
			"FileScanReceiver",
			"getRecentAlbumImages onSuccess() dateStr:" + str + " , type=" + intsss);

		if (intsss != 3 && intsss != 1)
		{
			return;
		}

		if (AppPrefs.getLiteUnlockerProFlag(this.context) != 1)
		{
			String deviceName = receiver.deviceName;
			// indexOf is case-sensitive, so only a lowercase "sony" in deviceName takes this
			// direct path, and only when the pro flag is not 1.
			if (deviceName != null && deviceName.indexOf("sony") > -1)
			{
				FileScanReceiver.sendNotification(this.receiver, this.context, str);
				return;
			}
		}

		receiver.handler.post(new Runnable()
		{

			@Override
			public void run()
			{
				FileScanReceiver.sendNotification(FileScanCallback.this.receiver, FileScanCallback.this.context, str);
			}
		});
	}
}

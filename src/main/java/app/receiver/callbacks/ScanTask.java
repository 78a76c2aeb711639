/*
 * Wraps one call to FileScanReceiver.scanMedia as a Runnable, capturing the context, force flag
 * and callback at construction so the scan can be queued and run later on another thread or
 * handler.
 */
package app.receiver.callbacks;

import android.content.Context;

import com.obsavel.videoeditor.receiver.FileScanReceiver;

import app.guide.ScanCallback;

public class ScanTask implements Runnable
{
	public final FileScanReceiver receiver;
	public final Context context;
	public final boolean force;
	public final ScanCallback callback;

	public ScanTask(FileScanReceiver fileScanReceiver, Context context, boolean force, ScanCallback callback)
	{
		this.receiver = fileScanReceiver;
		this.context = context;
		this.force = force;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		this.receiver.scanMedia(this.context, this.force, this.callback);
	}
}

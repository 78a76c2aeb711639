/*
 * Runs one of three deferred actions, chosen by the constructor that built it. Each constructor
 * stores four arguments and a kind, and run() casts them back according to that kind. Kind 0
 * schedules a transport event. Kind 1 sets a title and a trial message with the free word colored.
 * Kind 2 hooks up the floating camera preview's texture and switch button and adds the preview to
 * the window manager. Kinds 1 and 2 touch views, so they must run on the thread that owns those
 * views.
 */
package app.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.windowmanager.FloatWindowCamera;
import com.obsavel.videoeditor.windowmanager.FloatWindowHelper;
import com.obsavel.videoeditor.windowmanager.CameraSurfaceListener;
import com.obsavel.videoeditor.windowmanager.CameraSwitchClickListener;

public final class ViewActionRunnable implements Runnable {

	/**
	 * Each arg has a different type depending on kind, and run() casts it back to the type its
	 * constructor accepted.
	 */
	public final Object arg1;
	public final Object arg2;
	public final Object arg3;
	public final Object arg4;
	public final int kind;

	public ViewActionRunnable(DefaultScheduler scheduler, TransportContext transportContext, TransportScheduleCallback callback, EventInternal event)
	{
		kind = 0;
		arg1 = scheduler;
		arg2 = transportContext;
		arg3 = callback;
		arg4 = event;
	}

	/**
	 * textView receives the title and textView2 the formatted trial text.
	 */
	public ViewActionRunnable(TextView textView, String puTitle, Context context, TextView textView2)
	{
		kind = 1;
		arg1 = textView;
		arg2 = puTitle;
		arg3 = context;
		arg4 = textView2;
	}

	/**
	 * context and textureView may be null; imageView and wndMgr are used unconditionally and must
	 * not be.
	 */
	public ViewActionRunnable(Context context, TextureView textureView, ImageView imageView, WindowManager wndMgr)
	{
		kind = 2;
		arg1 = context;
		arg2 = textureView;
		arg3 = imageView;
		arg4 = wndMgr;
	}

	@Override
	public final void run() {
		switch (kind)
		{
			case 0:
			{
				// Kind 0 hands the event to the scheduler's public schedule call.
				((DefaultScheduler) arg1).schedule((TransportContext) arg2, (EventInternal) arg4, (TransportScheduleCallback) arg3);
			}
			break;
			case 1:
			{
				TextView titleView = (TextView) arg1;
				String puTitle = (String) arg2;
				Context context = (Context) arg3;
				TextView trialView = (TextView) arg4;
				titleView.setText(puTitle);
				// The free word is upper-cased before it is formatted into the trial string, so
				// the indexOf below searches for exactly the text that was inserted.
				String free = context.getString(R.string.free).toUpperCase();
				String trialText = String.format(context.getString(R.string.lucky_free_trial), free);
				SpannableStringBuilder builder = new SpannableStringBuilder(trialText);
				int color = context.getResources().getColor(R.color.colorAccent);
				// Highlight the "free" word inside the trial text
				int start = trialText.indexOf(free);
				// Example: for the text "Try it FREE now" with free as "FREE", start is 7 and the
				// span covers 7 to 11. The flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text
				// typed at either edge of the span is not colored.
				builder.setSpan(new ForegroundColorSpan(color), start, free.length() + start, 33);
				trialView.setText(builder);
			}
			break;
			case 2:
			{
				Context context = (Context) arg1;
				TextureView textureView = (TextureView) arg2;
				ImageView imageView = (ImageView) arg3;
				WindowManager wndMgr = (WindowManager) arg4;
				// The shared singleton's context is replaced, and the surface listener attached,
				// only when both the texture view and the context are present.
				FloatWindowCamera manager = FloatWindowCamera.getInstance();
				if (textureView != null && context != null) {
					manager.context = context;
					textureView.setSurfaceTextureListener(new CameraSurfaceListener(manager));
				}
				// The switch button's listener works on the same singleton that getInstance
				// returned above.
				FloatWindowCamera clickManager = FloatWindowCamera.getInstance();
				imageView.setOnClickListener(new CameraSwitchClickListener(clickManager));
				// Adds the shared static preview view with its static layout params; adding a view
				// that is already attached makes the window manager throw.
				wndMgr.addView(FloatWindowHelper.cameraPreview, FloatWindowHelper.cameraParams);
			}
			break;
		}
	}
}

/*
 * Handles clicks on a watermark list entry's edit or delete control, choosing the action by type.
 * Both paths reach CustomWatermarkActivity through the adapter's listener, do nothing when that
 * listener is null, and log an analytics event first. Editing opens an editor activity for the
 * item, while deleting runs DeleteItemFunction and hands the outcome to ItemUpdateConsumer.
 */
package app.watermark.ui;

import android.content.Context;
import android.view.View;

import analytics2.AnalyticsTracker;
import app.watermark.task.DeleteItemFunction;
import com.obsavel.cstwtmk.CustomWatermarkActivity;
import com.obsavel.cstwtmk.CustomWatermarkActivity.AdapterListener;
import com.obsavel.cstwtmk.CustomWatermarkActivity.ImageWatermarkItem;
import com.obsavel.cstwtmk.CustomWatermarkActivity.ItemListener;
import com.obsavel.cstwtmk.CustomWatermarkActivity.TextWatermarkItem;
import com.obsavel.cstwtmk.CustomWatermarkActivity.WatermarkAdapter;
import com.obsavel.cstwtmk.CustomWatermarkActivity.WatermarkItem;
import com.obsavel.cstwtmk.LoadWatermarksTask;

public final class WatermarkClickListener implements View.OnClickListener
{

	// 0: edit the item, otherwise delete it
	public final int type;
	public final WatermarkAdapter holder;
	public final boolean textItem;
	public final WatermarkItem item;

	public WatermarkClickListener(WatermarkAdapter holder, boolean textItem, WatermarkItem item, int type) {

		this.type = type;
		this.holder = holder;
		this.textItem = textItem;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		switch (type) {
			case 0: {
				ItemListener listener = holder.listener;
				if (listener != null) {
					// The listener must be an AdapterListener, and any other implementation throws
					// ClassCastException here.
					CustomWatermarkActivity activity = ((AdapterListener) listener).activity;
					AnalyticsTracker.getInstance(activity)
									.logEvent("PERSONALIZED_WATERMARK_CLICK_EDIT", "CustomWatermarkActivity");
					if (textItem) {
						ImageWatermarkItem textWatermarkItem = (ImageWatermarkItem) item;
						activity.startEditImageActivity(textWatermarkItem, false);
					} else {
						TextWatermarkItem textWatermarkItem = (TextWatermarkItem) item;
						activity.startEditTextActivity(textWatermarkItem, false);
					}
				}
				return;
			}
			default: {
				ItemListener listener = holder.listener;
				if (listener != null) {
					CustomWatermarkActivity activity = ((AdapterListener) listener).activity;
					AnalyticsTracker.getInstance(activity)
									.logEvent("PERSONALIZED_WATERMARK_CLICK_DELETE", "CustomWatermarkActivity");
					// The background delete gets the application context, not the activity.
					LoadWatermarksTask presenter = activity.presenter;
					Context applicationContext = activity.getApplicationContext();
					// delete in the background and report the result on the main thread
					io.reactivex.Observable source = io.reactivex.Observable.just(1);
					// just(1) emits once, so the delete runs exactly once. Its result reaches
					// ItemUpdateConsumer type 0, and an error reaches type 1.
					DeleteItemFunction deleteFunction = new DeleteItemFunction(presenter, applicationContext, item);
					io.reactivex.disposables.Disposable disposable = source.map(deleteFunction).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
									.subscribe(new ItemUpdateConsumer(presenter, item, 0), new ItemUpdateConsumer(presenter, item, 1), io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
					// Keeping the subscription in presenter.disposables lets the presenter dispose
					// it together with its other pending work.
					presenter.disposables.add(disposable);
				}
				return;
			}
		}
	}

}

/*
 * Receives the outcome of a watermark delete and reports it to the view held by
 * LoadWatermarksTask.
 */
package app.watermark.ui;

import analytics3.DebugLog;
import com.obsavel.cstwtmk.CustomWatermarkActivity.WatermarkItem;
import com.obsavel.cstwtmk.LoadWatermarksTask;

public final class ItemUpdateConsumer
implements io.reactivex.functions.Consumer {

	// 0: result of the delete, otherwise the error
	public final int type;
	public final LoadWatermarksTask presenter;
	public final WatermarkItem item;

	public ItemUpdateConsumer(LoadWatermarksTask presenter, WatermarkItem item, int type) {

		this.type = type;
		this.presenter = presenter;
		this.item = item;
	}

	@Override
	public final void accept(Object object) {
		switch (type) {
			case 0: {
				Integer result = (Integer) object;
				presenter.getView().onItemDeleted(this.item, result);
				return;
			}
			// A failed delete is logged, and the item goes back to the view through onItemSelected
			// instead of onItemDeleted.
			default: {
				Throwable e = (Throwable) object;
				DebugLog.log(e);
				presenter.getView().onItemSelected(this.item);
				return;
			}
		}
	}

}

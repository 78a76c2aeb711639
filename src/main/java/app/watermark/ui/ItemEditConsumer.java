package app.watermark.ui;

import analytics3.DebugLog;
import com.obsavel.cstwtmk.CustomWatermarkActivity.ImageWatermarkItem;
import com.obsavel.cstwtmk.LoadWatermarksTask;
import com.obsavel.cstwtmk.WatermarkView;

/**
 * Callback for image watermark work. Type 0 reports an edited item as saved and ignores its
 * argument; 1 takes an Integer save result; any other type takes a Throwable.
 */
public final class ItemEditConsumer
implements io.reactivex.functions.Consumer {

	public final int type;
	public final LoadWatermarksTask repository;
	public final ImageWatermarkItem item;

	public ItemEditConsumer(LoadWatermarksTask repository, ImageWatermarkItem item, int type) {

		this.type = type;
		this.repository = repository;
		this.item = item;
	}

	@Override
	public final void accept(Object success) {
		// The argument is cast according to type, so a payload of the wrong kind throws
		// ClassCastException.
		switch (type) {
			case 0: {
				WatermarkView presenter = repository.getView();
				presenter.onItemEdited(item);
				return;
			}
			case 1: {
				Integer result = (Integer) success;
				WatermarkView presenter = repository.getView();
				presenter.onImageUpdated(item, result);
				return;
			}
			default: {
				Throwable e = (Throwable) success;
				DebugLog.log(e);
				WatermarkView presenter = repository.getView();
				presenter.onSaveFailed(item);
				return;
			}
		}
	}

}

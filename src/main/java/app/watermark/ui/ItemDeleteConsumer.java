package app.watermark.ui;

import analytics3.DebugLog;
import com.obsavel.cstwtmk.CustomWatermarkActivity.TextWatermarkItem;
import com.obsavel.cstwtmk.LoadWatermarksTask;
import com.obsavel.cstwtmk.WatermarkView;

/**
 * Callback for text watermark work. Type 0 takes an Integer save result, 1 takes a Throwable, and
 * any other type reports an edited item as saved.
 */
public final class ItemDeleteConsumer
implements io.reactivex.functions.Consumer {

	public final int type;
	public final LoadWatermarksTask repository;
	public final TextWatermarkItem item;

	public ItemDeleteConsumer(LoadWatermarksTask repository, TextWatermarkItem item, int type) {

		this.type = type;
		this.repository = repository;
		this.item = item;
	}

	@Override
	public final void accept(Object success) {
		// The numbering differs from ItemEditConsumer, where the edited case is 0 and not the
		// default.
		switch (type) {
			case 0: {
				Integer result = (Integer) success;
				WatermarkView presenter = repository.getView();
				presenter.onTextUpdated(item, result);
				return;
			}
			case 1: {
				Throwable e = (Throwable) success;
				DebugLog.log(e);
				WatermarkView presenter = repository.getView();
				presenter.onSaveFailed(item);
				return;
			}
			default: {
				WatermarkView presenter = repository.getView();
				presenter.onItemEdited(item);
				return;
			}
		}
	}

}

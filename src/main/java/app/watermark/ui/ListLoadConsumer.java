/*
 * RxJava success callback for a watermark list load. It does nothing when the presenter has no
 * view. Otherwise it clears the loading indicator, then passes the data on with the first-load
 * flag.
 */
package app.watermark.ui;

import com.obsavel.cstwtmk.LoadWatermarksTask;
import com.obsavel.cstwtmk.WatermarkView;

/** Hands the loaded watermark list to the screen and ends its loading state. */
public final class ListLoadConsumer implements io.reactivex.functions.Consumer<Object> {

    public final LoadWatermarksTask presenter;
    public final boolean isFirstLoad;

    public ListLoadConsumer(LoadWatermarksTask presenter, boolean isFirstLoad) {
        this.presenter = presenter;
        this.isFirstLoad = isFirstLoad;
    }

    @Override
    public void accept(Object data) {
        WatermarkView view = presenter.getView();
        if (view == null) {
            return;
        }
        view.hideLoading();
        view.onDataLoadSuccess(data, isFirstLoad);
    }
}

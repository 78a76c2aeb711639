/*
 * RxJava error callback for a watermark list load. The failure is dropped when the presenter has
 * no view. Otherwise the loading indicator is cleared first, then the error is passed on with the
 * first-load flag given at construction.
 */
package app.watermark.ui;

import com.obsavel.cstwtmk.LoadWatermarksTask;
import com.obsavel.cstwtmk.WatermarkView;

/** Tells the screen that loading the watermark list failed and ends its loading state. */
public final class ListLoadErrorConsumer implements io.reactivex.functions.Consumer<Throwable> {

    public final LoadWatermarksTask presenter;
    public final boolean isFirstLoad;

    public ListLoadErrorConsumer(LoadWatermarksTask presenter, boolean isFirstLoad) {
        this.presenter = presenter;
        this.isFirstLoad = isFirstLoad;
    }

    @Override
    public void accept(Throwable error) {
        WatermarkView view = presenter.getView();
        if (view == null) {
            return;
        }
        view.hideLoading();
        view.onDataLoadFailed(error, isFirstLoad);
    }
}

package app.watermark.ui;

import com.obsavel.cstwtmk.LoadWatermarksTask;

import java.util.concurrent.Callable;

/** Loads the saved watermarks (off the main thread) through the presenter. */
public final class LoadAction implements Callable<Object> {

    public final LoadWatermarksTask presenter;
    public final Object[] params;

    public LoadAction(LoadWatermarksTask presenter, Object[] params) {
        this.presenter = presenter;
        this.params = params;
    }

    @Override
    public Object call() {
        return presenter.execute(params);
    }
}

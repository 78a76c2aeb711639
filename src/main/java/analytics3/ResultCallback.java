package analytics3;

import android.content.Context;

/**
 * The screen a list loader reports to: loading shows, then the loaded data or the error arrives.
 * T is the type of the data the screen expects.
 */
public interface ResultCallback<T> {
    Context getContext();

    void showLoading();

    void hideLoading();

    void onDataLoadSuccess(Object data, boolean isFirstLocate);

    void onDataLoadFailed(Throwable error, boolean isFirstLocate);
}

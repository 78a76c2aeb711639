/*
 * Contract for a view driven by a presenter of type T. It covers dialogs, toasts, loading and
 * empty states, editor display, save feedback, options dialogs, seeking, orientation and closing,
 * and setPresenter links it back to its presenter.
 */
package app.editor.contract;

import android.content.DialogInterface;

import app.editor.widget.EditorWidget;

public interface BaseView<T extends BasePresenter> {
    void showDialog(String title, String message, String positiveText, String negativeText, DialogInterface.OnClickListener listener);
    void showToast(String message);
    void showEditor();
    void showLoading();
    void hideLoading();
    void close();
    void reset();
    void showSaveSuccess();
    void showOptionsDialog(String title, String message,
                           EditorWidget.Customization customization,
                           com.vungle.warren.ui.a_2 callback);
    String getWebsiteUrl();
    void showEmptyState();
    boolean isReady();
    void seekTo(long progress);
    void setOrientation(int orientation);

    void setPresenter(T presenter);
}

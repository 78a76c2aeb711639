/*
 * Contract for a presenter that attaches a view, loads and saves state through a PrefsReader,
 * tracks progress and size, takes JavascriptBridge actions and is released.
 */
package app.editor.contract;

import app.ads2.JavascriptBridge;
import app.prefs.PrefsReader;

public interface BasePresenter<T extends BaseView> extends JavascriptBridge.ActionListener {
    void setView(Callback view);
    void start();

    void bindModel(T view, PrefsReader model);
    void loadModel(PrefsReader model);
    void saveModel(PrefsReader model);

    void setProgress(int progress);
    void setSize(int size);
    boolean isSaving();

    void release();

    public interface Callback {

    }
}

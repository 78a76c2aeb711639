/*
 * Reports that the user left the app by passing the action "open", the event "adLeftApplication"
 * and the held ad's id to the callback.
 */
package app.ads2;

import app.editor.contract.BasePresenter;
import app.ui.BaseFragment;
import app.model.TranscodeState;

/**
 * Notifies the listener that the user has left the application from the ad.
 */
public class LeaveAppListener implements BaseFragment.OnLeftApplicationListener {
    public final BasePresenter.Callback listener;
    public final TranscodeState ad;

    public LeaveAppListener(BasePresenter.Callback listener,
        TranscodeState ad) {
        this.listener = listener;
        this.ad = ad;
    }

    @Override
    public void onLeftApplication() {
        // With no callback the event is dropped; with no ad, the id sent is null.
        if (listener != null) {
            String source = ad == null ? null : ad.id;
            ((com.vungle.warren.a_2) listener).e("open", "adLeftApplication", source);
        }
    }
}

package app.promo;

import android.os.Handler;

import java.util.List;

import draft.DraftBoxEntity;

/**
 * Reads the drafts off the UI thread and hands them to the home screen on the handler's thread.
 */
public class PromoTask implements Runnable {
    public final PromoController controller;
    public final Handler handler;

    public PromoTask(PromoController controller, Handler handler) {
        this.controller = controller;
        this.handler = handler;
    }

    @Override
    public void run() {
        final List<DraftBoxEntity> drafts = controller.loadDrafts();
        handler.post(new Runnable() {
            @Override
            public void run() {
                controller.show(drafts);
            }
        });
    }
}

/*
 * Watches the broadcast sent when system dialogs close and uses its reason extra to tell a
 * home-key press from a recent-apps press. A home press is passed on to the export service.
 * HomeKeyWatcher holds the context, receiver, filter and an optional callback, and the inner
 * receiver reads that callback from its outer instance when a broadcast arrives.
 */
package app.util3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obsavel.videoeditor.service.FxBgExportService;

import java.util.Objects;

import app.capture.ui.Logger;

public class HomeKeyWatcher {
    public HomeKeyCallback callback;
    public Context context;
    public HomeKeyReceiver receiver;
    public IntentFilter filter;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        receiver = new HomeKeyReceiver();
        // The constructor only builds the receiver and filter, and nothing in this class registers
        // them.
        filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    }

    public class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra("reason");
                // Broadcasts without a reason extra are ignored.
                if (reason == null) {
                    return;
                }
                app.image.Logger.write(4, null, "HomeKeyWatcherUtil",
                        "action:" + action + ",reason:" + reason);
                if (callback != null) {
                    if (reason.equals("homekey")) {
                        // callback must be an FxBgExportService.HomeKeyCallbackImpl, or this cast
                        // throws ClassCastException. A home press sends that callback's service
                        // back to home with true.
                        FxBgExportService.HomeKeyCallbackImpl hcb = (FxBgExportService.HomeKeyCallbackImpl) callback;
                        Objects.requireNonNull(hcb);
                        Logger.logInfo("FxBgExportService", "FxBgExportService.onHomePressed() is called~");
                        FxBgExportService.backToHome(hcb.service, true);
                        Objects.requireNonNull(hcb.service);
                        Context serviceContext = hcb.service.context;
                    } else if (reason.equals("recentapps")) {
                        Objects.requireNonNull((FxBgExportService.HomeKeyCallbackImpl) callback);
                        Logger.logInfo("FxBgExportService", "FxBgExportService.onHomeLongPressed() is called~");
                    }
                }
            }
        }
    }

    public interface HomeKeyCallback {
    }
}

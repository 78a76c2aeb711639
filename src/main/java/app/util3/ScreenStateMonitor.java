/*
 * Turns the system's screen-on and screen-off broadcasts into calls on one listener. register
 * builds a new receiver each time and registers it on the context given at construction. The
 * receiver reads the listener field when a broadcast arrives, so once unregister clears that
 * field, later broadcasts make no calls.
 */
package app.util3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports screen on/off to one listener while registered. register replaces an earlier listener;
 * unregister is safe to call when nothing is registered.
 */
public class ScreenStateMonitor {
    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }

    public final Context context;
    public ScreenStateListener listener;
    public BroadcastReceiver receiver;

    public ScreenStateMonitor(Context context) {
        this.context = context;
    }

    public void register(ScreenStateListener screenStateListener) {
        // Dropping the previous receiver first keeps at most one registered, so a second register
        // call does not deliver each broadcast twice.
        unregister();
        this.listener = screenStateListener;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // A local copy, so the null check and the call use the same listener.
                ScreenStateListener l = listener;
                if (l == null) {
                    return;
                }
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    l.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    l.onScreenOff();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(receiver, filter);
    }

    public void unregister() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // already unregistered
            }
            receiver = null;
        }
        listener = null;
    }
}

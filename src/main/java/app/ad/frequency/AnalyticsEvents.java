package app.ad.frequency;

import android.content.Context;

/**
 * Ad lifecycle hooks. Show takes a network; click, close and load take a placement. Each hook
 * does nothing unless the listener overrides it.
 */
public interface AnalyticsEvents {

    default void trackAdShow(Context context, String network) {
    }

    default void trackAdRevenue(Context context, String network, String placement) {
    }

    default void trackAdClick(Context context, String placement) {
    }

    default void trackAdClose(Context context, String placement) {
    }

    default void trackAdLoad(Context context, String placement) {
    }

    default void trackAdDismiss(Context context, String placement) {
    }
}

package app.ad.frequency;

import android.content.Context;

/**
 * Ad lifecycle hooks. Show takes a network; click, close and load take a placement.
 */
public interface AnalyticsEvents {

    void trackAdShow(Context context, String network);
    void trackAdRevenue(Context context, String network, String placement);

    void trackAdClick(Context context, String placement);
    void trackAdClose(Context context, String placement);
    void trackAdLoad(Context context, String placement);
    void trackEvent(Context context, String code);
}

/*
 * Implements every AnalyticsEvents hook with an empty body, which gives callers a listener that
 * records nothing. It behaves the same as the interface defaults, but spelled out as a concrete
 * class.
 */
package app.ad.frequency;

import android.content.Context;

public class NoOpAnalyticsEvents implements AnalyticsEvents {
    @Override
    public void trackAdShow(Context context, String network) {

    }

    @Override
    public void trackAdRevenue(Context context, String network, String placement) {

    }

    @Override
    public void trackAdClick(Context context, String placement) {

    }

    @Override
    public void trackAdClose(Context context, String placement) {

    }

    @Override
    public void trackAdLoad(Context context, String placement) {

    }

    @Override
    public void trackAdDismiss(Context context, String placement) {

    }
}

package shared.logging.tags;

/** The log tag the ad placements write under. */
public final class LogTag {
    public static final String TAG = "AdsLog";

    private LogTag() {
    }
}

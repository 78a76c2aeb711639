package app.config;

/**
 * Which features of this build are paid (VIP) ones, as bit flags: 8 the pro materials of the
 * store, 32 the pro effects of the effect list. {@link #get} gives the flag set of a slot (slot 0 is
 * this build's), {@link #isEnabled} tests one flag in it; an empty set means slot 0.
 */
public class AdGate {
    private static final int[] PAID_FEATURES = {8 | 32};

    public static String get(int slot) {
        return String.valueOf(PAID_FEATURES[slot]);
    }

    public static boolean isEnabled(String features, int flag) {
        int set = features == null || features.isEmpty() ? PAID_FEATURES[0] : Integer.parseInt(features);
        return (set & flag) != 0;
    }
}

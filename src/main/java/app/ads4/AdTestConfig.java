package app.ads4;

/** Marks the in-house ad traffic of this install as test traffic (set by the float window service). */
public class AdTestConfig {

    public static boolean testTag;
}

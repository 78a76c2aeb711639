package app.ads4;

/** The one in-house ad service of the process (set up by the float window service) and its app id. */
public class AdSdk {

    public static Object instance;
    public static String adId;
}

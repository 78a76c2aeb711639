package app.ads4;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/** State of the in-house ad service, set by its init. */
public class AppConfig {

    public static Context context;
    public static String appId = "";
    public static String channel = "";
    /** The device language as "language-COUNTRY". */
    public static String locale = "en-US";
    /** The language sent with requests; the same value as locale once a load starts. */
    public static String language = locale;
    public static String brand = Build.BRAND;
    public static boolean nativePreloaded;
    public static Map<String, Bitmap> bitmapCache = new HashMap<>();
    /** Clicked ads by package name, to report an install of one of them. */
    public static Map<String, AdItem> clickedAds = new HashMap<>();
    public static Map<String, Object> pendingMap = new HashMap<>();
}

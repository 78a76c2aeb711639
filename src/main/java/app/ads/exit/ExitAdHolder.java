package app.ads.exit;

import com.google.android.gms.ads.AdView;

/**
 * Holds the exit banner that the home screen preloads; the exit dialog shows it only once loaded.
 */
public class ExitAdHolder {
    public static final ExitAdHolder instance = new ExitAdHolder();

    public AdView adView;
    public boolean loaded;
}

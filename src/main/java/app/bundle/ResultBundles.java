package app.bundle;

import android.os.Bundle;

/**
 * Bundles of extras for starting or answering a screen.
 */
public class ResultBundles {
    /** A new Bundle holding one string extra. */
    public static Bundle of(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}

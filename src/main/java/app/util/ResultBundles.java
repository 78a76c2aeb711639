package app.util;

import android.os.Bundle;

/** Analytics parameter bundles. */
public final class ResultBundles {
    private ResultBundles() {
    }

    /** A bundle holding one string value under key. */
    public static Bundle of(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}

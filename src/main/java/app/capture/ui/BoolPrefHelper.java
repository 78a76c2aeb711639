/*
 * Passes the context, the placeholder argument and the boolean concatenated with the key (true and
 * "k" give "truek") to AppPrefs.putStringPref, returning its result.
 */
package app.capture.ui;

import android.content.Context;

import com.obsavel.videoeditor.tool.AppPrefs;

public final class BoolPrefHelper {
    public static boolean save(boolean newValue, String key, Context context, String nullStringPlaceholder) {
        return AppPrefs.putStringPref(context, nullStringPlaceholder,
            newValue + key
        );
    }
}

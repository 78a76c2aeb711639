/*
 * Hands AppPrefs.putStringPref the context, the placeholder argument and the int concatenated with
 * the key (5 and "k" give "5k"), returning its result.
 */
package app.capture.ui;

import android.content.Context;

import com.obsavel.videoeditor.tool.AppPrefs;

public final class IntPrefHelper {
    public static boolean save(int newValue, String key, Context context, String nullStringPlaceholder) {
        return AppPrefs.putStringPref(context, nullStringPlaceholder,
            newValue + key
        );
    }
}

/*
 * Writes one boolean into a named SharedPreferences file opened with the given mode, and commits
 * so the value is saved before the call returns.
 */
package com.obsavel.VsCommunity.Api;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceBooleanWriter {
    public static void putBoolean(Context context, String name, int mode, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(name, mode);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}

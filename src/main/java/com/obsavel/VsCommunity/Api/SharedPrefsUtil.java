/*
 * Each call opens the named preference file in the given mode. Reads are done here, and writes are
 * passed on to the boolean and int writer classes.
 */
package com.obsavel.VsCommunity.Api;

import android.content.Context;

/** Reads and writes single values of a named preference file opened in the given mode. */
public final class SharedPrefsUtil {

    private SharedPrefsUtil() {
    }

    /**
     * A null context returns the caller's default without touching any file. The result is boxed
     * as a Boolean.
     */
    public static Boolean getBoolean(Context context, String name, int mode, String key, boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(name, mode).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String name, int mode, String key, boolean value) {
        PreferenceBooleanWriter.putBoolean(context, name, mode, key, value);
    }

    public static void putInt(Context context, String name, int mode, String key, int value) {
        PreferenceIntWriter.putInt(context, name, mode, key, value);
    }
}

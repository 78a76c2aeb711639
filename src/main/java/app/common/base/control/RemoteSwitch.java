package app.common.base.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obsavel.videoeditor.tool.AppPrefs;

/**
 * Feature switches. init() copies the bundled defaults (videoeditor.properties, keys
 * "switch.NAME") into the preferences; isOn reads a switch, with the given default when unset.
 */
public class RemoteSwitch {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("remote_switch", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (String name : AppPrefs.properties.stringPropertyNames()) {
            if (name.startsWith("switch.")) {
                String value = AppPrefs.getProperty(name);
                if (!TextUtils.isEmpty(value)) {
                    try {
                        editor.putInt(name.substring(7), Integer.parseInt(value.trim()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        editor.apply();
    }

    /** True when the switch is 1; an unknown switch takes defaultValue. */
    public static boolean isOn(String name, int defaultValue) {
        int value = prefs == null ? defaultValue : prefs.getInt(name, defaultValue);
        return value == 1;
    }
}

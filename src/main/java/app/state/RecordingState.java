package app.state;

import android.content.Context;

import com.obsavel.videoeditor.tool.AppPrefs;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide state of the screen recorder: whether a recording runs, whether it records with the
 * camera, and whether the camera setting changed during it. It also reads and writes the ad
 * counters and thresholds that the recorder screens keep in the "VideoEditor" preferences.
 */
public class RecordingState {

    /** True from the start of a recording until it stops. */
    public static final AtomicBoolean active = new AtomicBoolean(false);

    /** True while the running recording also records the camera. */
    public static final AtomicBoolean withCamera = new AtomicBoolean(false);

    /** Set when the camera preview was switched on or off from the float tools. */
    public static final AtomicBoolean cameraStateChanged = new AtomicBoolean(false);

    /** True once a recording has been started in this process. */
    public static boolean initialized;

    private static final String PREF_FILE = "VideoEditor";

    public static boolean isRecording() {
        return active.get();
    }

    public static boolean isActive() {
        return active.get();
    }

    /** The notification shows the recording (taskbar) controls while a recording runs. */
    public static boolean isShowTaskbar() {
        return active.get();
    }

    public static void setRecording(boolean recording) {
        active.set(recording);
        if (recording) {
            initialized = true;
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new event.RecordStateEvent());
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return AppPrefs.getIntPref(context, key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return AppPrefs.putIntPref(context, key, value);
    }

    /** Stores the value and returns it, or null when it could not be stored. */
    public static String putString(Context context, String key, String value) {
        return AppPrefs.putStringPref(context, key, value) ? value : null;
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getFloat(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static boolean putFloat(Context context, String key, float value) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putFloat(key, value).commit();
    }
}

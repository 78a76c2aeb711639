/*
 * Writes messages to the Android log under the tag "d". Debug messages are written only while
 * enabled is set; errors are always written, with the throwable's stack trace appended.
 */
package app.image;

import android.util.Log;

import app.imageloader2.ImageLoader;

public final class Logger {

    /**
     * Volatile so that a change from one thread is seen by logging on others.
     */
    public static volatile boolean enabled = false;

    /**
     * Priority 3 is Log.DEBUG; arguments are formatted only when enabled.
     */
    public static void debug(String str, Object... objArr) {
        if (enabled) {
            write(3, (Throwable) null, str, objArr);
        }
    }

    /**
     * Priority 6 is Log.ERROR; with no message, the throwable's own message is used.
     */
    public static void error(Throwable th) {
        write(6, th, null);
    }

    public static void write(int i, Throwable th, String str, Object... objArr) {
        // Formatting runs only when arguments are given, so a message containing % with no
        // arguments is logged as it is.
        if (objArr.length > 0) {
            str = String.format(str, objArr);
        }
        if (th != null) {
            if (str == null) {
                str = th.getMessage();
            }
            // Message and stack trace are joined by a newline.
            str = String.format("%1$s\n%2$s", str, Log.getStackTraceString(th));
        }
        // reading the field makes sure ImageLoader is initialised
        ImageLoader loader = ImageLoader.instance;
        Log.println(i, "d", str);
    }
}

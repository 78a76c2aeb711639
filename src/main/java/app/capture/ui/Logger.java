/*
 * Static logging helpers that write to Android's Log only while debugEnabled is true. Each message
 * gets " | " and the current thread's name appended, and an empty tag is replaced by "videoshow".
 * Helpers at the end turn int and object arrays and throwables into strings for use in messages.
 */
package app.capture.ui;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {
    /**
     * A static boolean starts false, so nothing is logged until some caller sets it.
     */
    public static boolean debugEnabled;
    /**
     * A null message is dropped. The tag must not be null here, since its length is read directly;
     * logError, logInfo and logWarn accept a null tag instead.
     */
    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {
            if (msg == null) return;
            String fullMessage = msg + " | " + Thread.currentThread().getName();
            if (tag.length() > 0) {
                Log.d(tag, fullMessage);
            } else {
                Log.d("videoshow", fullMessage);
            }
        }
    }

    public static void logError(String tag, String msg) {
        if (debugEnabled) {
            if (msg == null) return;
            String fullMessage = msg + " | " + Thread.currentThread().getName();
            if (tag != null && tag.length() > 0) {
                Log.e(tag, fullMessage);
            } else {
                Log.e("videoshow", fullMessage);
            }
        }
    }

    /**
     * Unlike the other loggers, a null message is not skipped and is written as "null". The tag
     * must not be null.
     */
    public static void logErrorWithThrowable(String tag, String msg, Throwable throwable) {
        if (debugEnabled) {
            String fullMessage = msg + " | " + Thread.currentThread().getName();
            if (tag.length() > 0) {
                Log.e(tag, fullMessage, throwable);
            } else {
                Log.e("videoshow", fullMessage, throwable);
            }
        }
    }

    /**
     * The full stack trace text becomes the message body; the tag must not be null.
     */
    public static void logException(String tag, Throwable throwable) {
        if (debugEnabled) {
            String stackTrace = stackTraceToString(throwable);
            if (stackTrace == null) return;
            String fullMessage = stackTrace + " | " + Thread.currentThread().getName();
            if (tag.length() > 0) {
                Log.e(tag, fullMessage);
            } else {
                Log.e("videoshow", fullMessage);
            }
        }
    }

    /**
     * Joins with " | ", e.g. {1, 2, 3} gives "1 | 2 | 3". A null or empty array returns null, not
     * an empty string.
     */
    public static String joinInts(int[] array) {
        if (array != null && array.length != 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < array.length; i++) {
                buffer.append(array[i]);
                if (i != array.length - 1) {
                    buffer.append(" | ");
                }
            }
            return buffer.toString();
        }
        return null;
    }

    /**
     * Elements are appended with their string form, so a null element shows as "null"; a null or
     * empty array returns null.
     */
    public static String joinObjects(Object[] array) {
        if (array != null && array.length != 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < array.length; i++) {
                buffer.append(array[i]);
                if (i != array.length - 1) {
                    buffer.append(" | ");
                }
            }
            return buffer.toString();
        }
        return null;
    }

    /**
     * Prints the throwable's trace into an in-memory writer and returns the text; the throwable
     * must not be null.
     */
    public static String stackTraceToString(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        return stringWriter.toString();
    }

    public static void logInfo(String tag, String msg) {
        if (debugEnabled) {
            if (msg == null) return;
            String fullMessage = msg + " | " + Thread.currentThread().getName();
            // A null tag and an empty tag both fall back to "videoshow".
            if (tag == null || tag.length() <= 0) {
                tag = "videoshow";
            }
            Log.i(tag, fullMessage);
        }
    }

    public static void logVerbose(String tag, String msg) {
        if (debugEnabled) {
            if (msg == null) return;
            String fullMessage = msg + " | " + Thread.currentThread().getName();
            if (tag.length() > 0) {
                Log.v(tag, fullMessage);
            } else {
                Log.v("videoshow", fullMessage);
            }
        }
    }

    public static void logWarn(String tag, String msg) {
        if (debugEnabled) {
            if (msg == null) return;
            String fullMessage = msg + " | " + Thread.currentThread().getName();
            if (tag != null && tag.length() > 0) {
                Log.w(tag, fullMessage);
            } else {
                Log.w("videoshow", fullMessage);
            }
        }
    }
}

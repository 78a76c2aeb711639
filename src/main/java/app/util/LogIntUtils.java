/*
 * Appends an int to the caller's builder, which is changed, and logs the builder's text at debug
 * level under the given tag.
 */
package app.util;

import app.capture.ui.Logger;

public final class LogIntUtils {

    /**
     *
     * @param logKey 日志标志
     */
    public static void logAppendInt(StringBuilder stringBuilder, int value , String logKey){
        stringBuilder.append(value);
        Logger.logDebug(logKey, stringBuilder.toString());
    }
}

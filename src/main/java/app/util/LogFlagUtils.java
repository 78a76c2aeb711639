package app.util;

import app.capture.ui.Logger;

public final class LogFlagUtils {

    /**
     *
     * @param message 日志信息
     * @param logKey 日志标志
     */
    public static void logFlag(String message, boolean flag, String logKey){
        // The flag is appended straight after the message, e.g. "ret:" with true gives "ret:true".
        Logger.logInfo(logKey, message + flag);
    }
}

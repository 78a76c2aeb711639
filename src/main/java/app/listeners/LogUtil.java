/*
 * Static wrappers over Logger: debug, info, error and trace map to its debug, info, error and
 * verbose calls. appendAndLog appends a number to a builder and logs the whole text as an error.
 */
package app.listeners;

import app.capture.ui.Logger;

public final class LogUtil {
  public static void appendAndLog(StringBuilder sb, int messageType, String logPrefix) {
    sb.append(messageType);
    Logger.logError(logPrefix, sb.toString());
  }

  public static void debug(String tag, String msg) {
    Logger.logDebug(tag, msg);
  }

  public static void info(String tag, String msg) {
    Logger.logInfo(tag, msg);
  }

  public static void error(String tag, String msg) {
    Logger.logError(tag, msg);
  }

  public static void trace(String tag, String msg) {
    Logger.logVerbose(tag, msg);
  }
}

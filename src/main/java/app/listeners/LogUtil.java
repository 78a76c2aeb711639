package app.listeners;

import app.capture.ui.Logger;

public final class LogUtil {
  /**
   * Appends the type to the caller's builder, changing it, and logs the result as an error.
   */
  public static void appendAndLog(StringBuilder sb, int messageType, String logPrefix) {
    sb.append(messageType);
    Logger.logError(logPrefix, sb.toString());
  }
}

/*
 * Appends the subtitle style directory, a numeric id and a suffix to a caller-supplied buffer,
 * returning its full contents.
 */
package app.util;

import app.audio.FileManager;

public final class MessageFormatter {

    public static String buildMessage(StringBuilder buffer, int messageId, String messageSuffix) {
        buffer.append(FileManager.getSubtitleStyleDir());
        buffer.append(messageId);
        buffer.append(messageSuffix);
        return buffer.toString();
    }
}

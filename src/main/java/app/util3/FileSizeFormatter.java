/*
 * Appends a file size in human-readable units from Android's Formatter, then prefix, then suffix,
 * to the caller's builder.
 */
package app.util3;

import android.content.Context;
import android.text.format.Formatter;

public final class FileSizeFormatter {
    public static void appendFileSize(Context context, long fileSize, StringBuilder builder, String prefix, String suffix) {
        builder.append(Formatter.formatFileSize(context, fileSize));
        builder.append(prefix);
        builder.append(suffix);
    }
}

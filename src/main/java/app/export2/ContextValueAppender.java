/*
 * Appends FileManager's output file name for dir and suffix to sb, returning the builder's whole
 * text.
 */
package app.export2;

import android.content.Context;

import app.audio.FileManager;

public final class ContextValueAppender {
    public static String append(Context ctx, String dir, String suffix, StringBuilder sb) {
        return sb.append(FileManager.getOutputFileName(ctx, dir, suffix)).toString();
    }
}

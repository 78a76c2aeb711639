/*
 * Appends the string resource resId to the given builder, followed by suffix.
 */
package app.listeners;

import android.content.res.Resources;

public final class StringAppender {
    public static void appendString(Resources resources, int resId, StringBuilder sb, String suffix) {
        sb.append(resources.getString(resId));
        sb.append(suffix);
    }
}

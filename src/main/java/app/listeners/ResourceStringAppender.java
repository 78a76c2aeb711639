package app.listeners;

import android.content.res.Resources;

/** Appends a string resource and the text after it. */
public final class ResourceStringAppender {

    public static void appendString(Resources resources, int resId, StringBuilder builder, String after) {
        builder.append(resources.getString(resId)).append(after);
    }
}

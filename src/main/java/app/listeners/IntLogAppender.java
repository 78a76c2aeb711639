/*
 * Appends an int to the builder and logs the whole text at debug level under the tag. It then
 * returns a new builder seeded with repeated, leaving the original builder's contents in place.
 */
package app.listeners;

import app.capture.ui.Logger;

public final class IntLogAppender {

    public static StringBuilder appendIntAndLog(final StringBuilder builder, final int object,
                                                final String tag, final String repeated) {
        builder.append(object);
        Logger.logDebug(tag, builder.toString());
        return new StringBuilder().append(repeated);
    }
}

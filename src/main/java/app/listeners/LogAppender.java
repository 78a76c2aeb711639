/*
 * Appends three strings in order to the given builder, then passes the combined text to
 * CommonUtils.logPair under the tag. The builder keeps the appended text afterwards.
 */
package app.listeners;

import app.util.CommonUtils;

public final class LogAppender {

    public static void appendThreeAndLog(final StringBuilder builder, final String first, final String second,
                                         final String third, final String tag) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        CommonUtils.logPair(tag, builder.toString());
    }
}

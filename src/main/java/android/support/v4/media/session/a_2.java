package android.support.v4.media.session;

/** Outlined string building: appends a number and a text to the builder and returns the whole text. */
public final class a_2 {
    private a_2() {
    }

    public static String a(StringBuilder builder, long value, String text) {
        return builder.append(value).append(text).toString();
    }
}

package android.support.v4.media;

/** Outlined string building: appends a number and a text to the builder and returns the whole text. */
public final class d_2 {
    private d_2() {
    }

    public static String a(StringBuilder builder, int value, String text) {
        return builder.append(value).append(text).toString();
    }
}

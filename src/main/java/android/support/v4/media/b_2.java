package android.support.v4.media;

/** Outlined string building: appends two texts to the builder and returns the whole text. */
public final class b_2 {
    private b_2() {
    }

    public static String a(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}

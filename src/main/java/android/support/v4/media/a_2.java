package android.support.v4.media;

/** Outlined string building: text, a number, then more text. */
public final class a_2 {
    private a_2() {
    }

    public static StringBuilder a(String first, int value, String second) {
        return new StringBuilder(first).append(value).append(second);
    }
}

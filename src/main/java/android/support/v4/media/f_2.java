package android.support.v4.media;

/** Outlined string building: a new builder that starts with two texts. */
public final class f_2 {
    private f_2() {
    }

    public static StringBuilder a(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }
}

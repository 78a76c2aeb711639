package android.support.v4.media;

/** Outlined string building: a new builder that starts with the text. */
public final class e_2 {
    private e_2() {
    }

    public static StringBuilder a(String text) {
        return new StringBuilder(text);
    }
}

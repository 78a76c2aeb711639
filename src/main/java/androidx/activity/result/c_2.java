package androidx.activity.result;

/** Outlined string building: a new builder with three texts. */
public final class c_2 {
    private c_2() {
    }

    public static StringBuilder a(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }
}

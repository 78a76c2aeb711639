package androidx.fragment.app;

/** Outlined string building: text, number, text, number, text. */
public final class e0_2 {
    private e0_2() {
    }

    public static StringBuilder a(String first, int value1, String second, int value2, String third) {
        return new StringBuilder().append(first).append(value1).append(second).append(value2).append(third);
    }
}

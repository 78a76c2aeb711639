package hooks;

import java.util.ArrayList;
import java.util.List;

/** The shared list conversion: a comma-separated text value back to its items. */
public final class ListConverters {

    private ListConverters() {
    }

    /** "a,b" gives [a, b]; null or an empty text gives an empty list. */
    public static List<String> toList(String values) {
        List<String> items = new ArrayList<>();
        if (values == null || values.isEmpty()) {
            return items;
        }
        for (String item : values.split(",")) {
            items.add(item.trim());
        }
        return items;
    }
}

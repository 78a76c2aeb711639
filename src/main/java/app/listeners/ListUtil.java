package app.listeners;

import java.util.ArrayList;

public final class ListUtil {
    /**
     * Adds the item to the given list and returns a new empty list. The passed list is not
     * cleared.
     */
    public static ArrayList addAndReset(ArrayList list, String item) {
        list.add(item);
        return new ArrayList<String>();
    }
}

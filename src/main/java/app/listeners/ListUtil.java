package app.listeners;

import java.util.ArrayList;
import java.util.List;

public final class ListUtil {
    /**
     * Adds the item to the given list and returns a new empty list. The passed list is not
     * cleared.
     */
    public static ArrayList addAndReset(ArrayList list, String item) {
        list.add(item);
        return new ArrayList<String>();
    }

    /** The n-th element from the end: 1 gives the last. */
    public static Object getFromEnd(List list, int n) {
        return list.get(list.size() - n);
    }
}

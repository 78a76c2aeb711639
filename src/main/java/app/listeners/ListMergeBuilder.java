/*
 * Adds every item of one list to another and returns a new StringBuilder that starts with the
 * given text.
 */
package app.listeners;

import java.util.ArrayList;

public final class ListMergeBuilder {

    public static StringBuilder mergeListsIntoBuilder(ArrayList destination, ArrayList source, String initialValue) {
        // The destination list is changed in place; the source list is not changed.
        destination.addAll(source);
        StringBuilder stringBuilder = new StringBuilder().append(initialValue);

        return stringBuilder;
    }
}

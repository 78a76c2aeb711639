/*
 * Appends the int to sb and adds the builder's whole text to list.
 */
package app.export2;

import java.util.ArrayList;

public final class IntListAppender {
    public static void appendToList(StringBuilder sb, int value, ArrayList list) {
        sb.append(value);
        list.add(sb.toString());
    }
}

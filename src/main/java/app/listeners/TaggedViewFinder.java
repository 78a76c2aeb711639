/*
 * Finds a view in a SuperListview whose tag equals the string followed by the index; for example,
 * "row" and 3 look up the tag "row3".
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.util.superlistviewandgridview.SuperListview;

public final class TaggedViewFinder {
    public static View findViewByTagAndIndex(String str, int i, SuperListview superListview) {
        return superListview.findViewWithTag(str + i);
    }
}

/*
 * Finds the row view in a list whose tag equals the given prefix with the item's material id
 * appended.
 */
package app.listeners;

import android.view.View;
import android.widget.ListView;

import com.obsavel.videoeditor.gsonentity.MusicInfoBean;

public final class MusicItemViewFinder {

    public static View findItemView(MusicInfoBean item, StringBuilder index, ListView github) {
        // The caller's builder is changed in place, so reusing it adds one id after another.
        index.append(item.getMaterialID());
        // The tag is compared with equals, and the result is null if no view has that tag.
        View view = github.findViewWithTag(index.toString());

        return view;
    }
}

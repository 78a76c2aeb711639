/*
 * Holds recycled views, with a static helper that takes a view out of a SparseArray scrap pile.
 */
package app.material2;

import android.util.SparseArray;
import android.view.View;

public class ViewRecycleBin {

    public View[] activeViews = new View[0];

    public SparseArray<View>[] scrapViews;

    public int viewTypeCount;

    public SparseArray<View> currentScrapViews;


    /**
     * Takes the view stored under the given key, or else the last stored view.
     */
    public static View retrieveFromScrap(SparseArray<View> scrapViews, int index) {
        // Looks for an exact key match first. If none is found, it takes the entry with the
        // highest key, since SparseArray keeps keys sorted. Example: keys {2, 5, 9}; index 5
        // returns the view at 5, while index 4 returns the view at 9. Either one is removed. An
        // empty pile returns null.
        int size = scrapViews.size();
        if (size > 0) {
            for (int i = 0; i < size; ++i) {
                int key = scrapViews.keyAt(i);
                // get view
                View view = scrapViews.get(key);
                if (key == index) {
                    scrapViews.remove(key);
                    return view;
                }
            }
            int index1 = size - 1;
            View view = scrapViews.valueAt(index1);
            scrapViews.remove(scrapViews.keyAt(index1));
            return view;
        }

        return null;
    }
}

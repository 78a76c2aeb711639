package androidx.fragment.app;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * The stops of a GBSlideBar: one drawable (a state selector, selected at the chosen stop), a
 * label and a label color per stop.
 */
public class g0_2 {

    public final Resources resources;
    public final int[] drawableIds;
    /** Label of each stop, e.g. "1/4x". */
    public String[] h;
    /** Label color of each stop. */
    public int[] i;

    public g0_2(Resources resources, int[] drawableIds) {
        this.resources = resources;
        this.drawableIds = drawableIds;
    }

    public int getCount() {
        return drawableIds == null ? 0 : drawableIds.length;
    }

    public Drawable getItem(int position) {
        return resources.getDrawable(drawableIds[position]);
    }

    public String getText(int position) {
        return h != null && position < h.length ? h[position] : null;
    }

    public int getTextColor(int position) {
        return i != null && position < i.length ? i[position] : 0xFF000000;
    }
}

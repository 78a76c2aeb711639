package com.obsavel.videoeditor.view.GBSlideBar;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * The stops of a GBSlideBar: one drawable (a state selector, selected at the chosen stop), a
 * label and a label color per stop.
 */
public class GBSlideBarAdapter {

    public final Resources resources;
    public final int[] drawableIds;
    /** Label of each stop, e.g. "1/4x". */
    public String[] texts;
    /** Label color of each stop. */
    public int[] textColors;

    public GBSlideBarAdapter(Resources resources, int[] drawableIds) {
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
        return texts != null && position < texts.length ? texts[position] : null;
    }

    public int getTextColor(int position) {
        return textColors != null && position < textColors.length ? textColors[position] : 0xFF000000;
    }
}

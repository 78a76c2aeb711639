package com.obsavel.videoeditor.util.superlistviewandgridview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The store's grid with pull-to-refresh and paging (see {@link SuperAbsListview}); its grid takes
 * header rows. The column count and spacings come from the android:numColumns,
 * android:horizontalSpacing and android:verticalSpacing of the layout.
 */
public class SuperHeaderGridview extends SuperAbsListview<HeaderGridView> {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public SuperHeaderGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HeaderGridView createList(Context context, AttributeSet attrs) {
        HeaderGridView grid = new HeaderGridView(context);
        int columns = attrs == null ? 2 : attrs.getAttributeIntValue(ANDROID, "numColumns", 2);
        grid.setNumColumns(columns);
        if (attrs != null) {
            int hSpacing = attrs.getAttributeResourceValue(ANDROID, "horizontalSpacing", 0);
            int vSpacing = attrs.getAttributeResourceValue(ANDROID, "verticalSpacing", 0);
            if (hSpacing != 0) {
                grid.setHorizontalSpacing(context.getResources().getDimensionPixelSize(hSpacing));
            }
            if (vSpacing != 0) {
                grid.setVerticalSpacing(context.getResources().getDimensionPixelSize(vSpacing));
            }
        }
        return grid;
    }

    public HeaderGridView getList() {
        return list;
    }
}

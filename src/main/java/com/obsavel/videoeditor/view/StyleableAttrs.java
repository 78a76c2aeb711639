package com.obsavel.videoeditor.view;

import com.milelia.screenrecorder.capture.R;

/**
 * The attribute sets the app's custom views read from their XML (the index of an attribute in its
 * array is the index the view reads it at). Each array lists its attributes in name order, the order
 * their resource ids are given in, as obtainStyledAttributes needs.
 */
public final class StyleableAttrs {

    public static final int[] PAGER_SLIDING_TAB_STRIP = {
            R.attr.pstsDividerColor,
            R.attr.pstsDividerPadding,
            R.attr.pstsIndicatorColor,
            R.attr.pstsIndicatorHeight,
            R.attr.pstsScrollOffset,
            R.attr.pstsShouldExpand,
            R.attr.pstsTabBackground,
            R.attr.pstsTabPaddingLeftRight,
            R.attr.pstsTextAllCaps,
            R.attr.pstsUnderlineColor,
            R.attr.pstsUnderlineHeight,
    };

    public static final int[] RANGE_SEEK_BAR = {
            R.attr.absoluteMaxValue,
            R.attr.absoluteMinValue,
            R.attr.selectedMaxValue,
            R.attr.selectedMinValue,
    };

    public static final int[] namedSpinner = {
            R.attr.spinnerLabel,
            R.attr.spinnerLabelAppearance,
            R.attr.spinnerValues,
    };

    public static final int[] rotateView = {
            R.attr.rotateAngle,
    };

    public static final int[] rotateLayout = {
            R.attr.recycleEnabled,
            R.attr.rotateAngle,
    };

    private StyleableAttrs() {
    }
}

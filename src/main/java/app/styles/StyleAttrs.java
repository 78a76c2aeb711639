/*
 * Lists twelve attribute resource ids in ascending order. When passed to obtainStyledAttributes,
 * each id's position is the index used to read it back from the TypedArray.
 */
package app.styles;

public final class StyleAttrs {

    public static final int[] styleableAttrs = new int[]{
            16842948,
            16842987,
            16842993,
            2130969004,
            2130969005,
            2130969006,
            2130969007,
            2130969008,
            2130969195,
            2130969547,
            2130969618,
            2130969629,
    };
}

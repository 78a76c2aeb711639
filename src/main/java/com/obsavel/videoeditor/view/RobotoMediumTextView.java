/*
 * Each constructor calls init after super, so views made in code or inflated from XML get the
 * medium sans-serif family, which replaces any typeface set in attributes.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView in Roboto Medium (the platform's "sans-serif-medium"). */
public class RobotoMediumTextView extends AppCompatTextView {
    public RobotoMediumTextView(Context context) {
        super(context);
        init();
    }

    public RobotoMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RobotoMediumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The family is resolved by name at runtime, and no font file is loaded.
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}

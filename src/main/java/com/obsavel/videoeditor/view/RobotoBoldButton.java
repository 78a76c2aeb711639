/*
 * Each constructor calls init after super, so a button built in code or inflated from a layout
 * ends up in bold sans-serif, even when its XML asked for another typeface.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** A Button in Roboto Bold (the platform's "sans-serif", bold). */
public class RobotoBoldButton extends AppCompatButton {
    public RobotoBoldButton(Context context) {
        super(context);
        init();
    }

    public RobotoBoldButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RobotoBoldButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The platform resolves this family name at runtime, and no font file ships for it.
        setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
    }
}

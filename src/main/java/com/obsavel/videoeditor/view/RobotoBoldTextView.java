/*
 * Loads the bold font from the app's assets once and shares it among all instances through a
 * static field. Every constructor chains to the three-argument one, which applies the font after
 * the superclass has read its attributes.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view in Roboto Bold (assets/font/Roboto-Bold.ttf, the system font when it is missing). */
public class RobotoBoldTextView extends AppCompatTextView {
    /**
     * Null until the first view is built; after that, it is reused by every view.
     */
    private static Typeface typeface;

    public RobotoBoldTextView(Context context) {
        this(context, null);
    }

    public RobotoBoldTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RobotoBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(getRobotoTypeface(context));
    }

    private static Typeface getRobotoTypeface(Context context) {
        if (typeface == null) {
            try {
                // The application context's assets are used, so the cached typeface does not come
                // from one screen's context.
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "font/Roboto-Bold.ttf");
            } catch (RuntimeException e) {
                // createFromAsset throws when the file can't be read. The fallback is cached as
                // well, so the asset is not tried again.
                typeface = Typeface.create("sans-serif", Typeface.BOLD);
            }
        }
        return typeface;
    }
}

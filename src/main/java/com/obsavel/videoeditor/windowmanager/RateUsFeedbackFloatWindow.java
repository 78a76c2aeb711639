/*
 * An empty FrameLayout subclass whose constructor passes a null context.
 */
package com.obsavel.videoeditor.windowmanager;

import android.widget.FrameLayout;

public class RateUsFeedbackFloatWindow extends FrameLayout {
    protected RateUsFeedbackFloatWindow() {
        super(null);
    }
}

/*
 * An empty FrameLayout subclass whose constructor passes a null context.
 */
package com.obsavel.videoeditor.windowmanager;

import android.widget.FrameLayout;

public class RateUsNewFloatWindow extends FrameLayout {
    protected RateUsNewFloatWindow() {
        super(null);
    }
}

/*
 * An UnderlineSpan subtype whose constructor takes a popup window and only calls super.
 */
package com.obsavel.videoeditor.windowmanager;

import android.text.style.UnderlineSpan;

public class AppFirstStartUnderlineSpan extends UnderlineSpan {

    public AppFirstStartUnderlineSpan(AppFirstStartPopupWindow appFirstStartPopupWindow) {
        super();
    }
}

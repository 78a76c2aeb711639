/*
 * Global-layout listener that unregisters itself from the owner's content view on its first
 * callback and does nothing else.
 */
package com.obsavel.videoeditor.windowmanager;

import android.view.ViewTreeObserver;

public class LayoutListenerRemover implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FloatGroupView owner;

    public LayoutListenerRemover(FloatGroupView owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        this.owner.contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}

/*
 * ButterKnife view binding for BaseWaterMarkEditActivity. The constructor finds the toolbar and
 * viewContainer views in the source view, checks their types and stores them in the target's
 * fields. unbind later nulls those fields and drops the target. A missing id or a wrong view type
 * makes the lookup throw instead of leaving a field null.
 */
package com.obsavel.cstwtmk;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.cstwtmk.view.CustomWatermarkContainer;

import butterknife.internal.Utils;

public class BaseWaterMarkEditActivity_ViewBinding implements Unbinder {
    public BaseWaterMarkEditActivity target;

    public BaseWaterMarkEditActivity_ViewBinding(BaseWaterMarkEditActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mViewContainer = Utils.castView(Utils.findRequiredView(source, R.id.viewContainer, "field 'mViewContainer'"), R.id.viewContainer, "field 'mViewContainer'", CustomWatermarkContainer.class);
    }

    @Override
    public void unbind() {
        BaseWaterMarkEditActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared before its fields, so the binding no longer holds the
        // activity.
        this.target = null;

        target.mToolbar = null;
        target.mViewContainer = null;
    }
}

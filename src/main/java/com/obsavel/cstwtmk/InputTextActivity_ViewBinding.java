/*
 * Binds the toolbar and the edit box onto InputTextActivity and sends okBtn clicks to
 * onViewClicked(). It implements Unbinder directly, with no base binding. unbind clears those
 * fields, detaches the click listener, and throws if it is called a second time.
 */
package com.obsavel.cstwtmk;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.milelia.screenrecorder.capture.R;

public class InputTextActivity_ViewBinding implements Unbinder  {

    public InputTextActivity target;

    /**
     * Kept so that unbind can detach its listener.
     */
    public View okButtonView;

    public InputTextActivity_ViewBinding(InputTextActivity target, View source) {
        this.target = target;

        target.mToolbar = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar,
                "field 'mToolbar'", Toolbar.class);
        target.mEditTextView = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.editTextView, "field 'mEditTextView'"),
                R.id.editTextView, "field 'mEditTextView'", EditText.class);

        // okBtn is only a click target. The missing-view check still applies to it.
        okButtonView = butterknife.internal.Utils.findRequiredView(source, R.id.okBtn, "method 'onViewClicked'");
        okButtonView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Calls the no-argument handler, so the clicked view is not passed on.
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        InputTextActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mToolbar = null;
        target.mEditTextView = null;

        okButtonView.setOnClickListener(null);
        okButtonView = null;
    }
}

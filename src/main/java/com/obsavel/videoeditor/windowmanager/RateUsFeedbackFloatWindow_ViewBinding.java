/*
 * Looks up the required editText view under the given root, which throws if the id is absent,
 * casts it to EditText, and checks that the window argument is non-null. unbind throws
 * IllegalStateException on every call.
 */
package com.obsavel.videoeditor.windowmanager;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.milelia.screenrecorder.capture.R;

import java.util.Objects;

import butterknife.internal.Utils;

public class RateUsFeedbackFloatWindow_ViewBinding implements Unbinder {
    public RateUsFeedbackFloatWindow_ViewBinding(RateUsFeedbackFloatWindow rateUsFeedbackFloatWindow, View view) {
        EditText editText = Utils.castView(Utils.findRequiredView(view, R.id.editText, "field 'mEditText'"), R.id.editText, "field 'mEditText'", EditText.class);
        Objects.requireNonNull(rateUsFeedbackFloatWindow);
        throw null;
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}

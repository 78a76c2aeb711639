/*
 * Looks up the required rate1 view under the given root, which throws if the id is absent, casts
 * it to ImageView, and checks that the window argument is non-null. unbind throws
 * IllegalStateException on every call.
 */
package com.obsavel.videoeditor.windowmanager;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.milelia.screenrecorder.capture.R;

import java.util.Objects;

import butterknife.internal.Utils;

public class RateUsNewFloatWindow_ViewBinding implements Unbinder {
    public RateUsNewFloatWindow_ViewBinding(RateUsNewFloatWindow rateUsNewFloatWindow, View view) {
        ImageView rateView = Utils.castView(Utils.findRequiredView(view, R.id.rate1, "field 'mRate1' and method 'onViewClicked'"), R.id.rate1, "field 'mRate1'", ImageView.class);
        Objects.requireNonNull(rateUsNewFloatWindow);
        throw null;
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}

/*
 * Binds and releases the about screen's views. The constructor looks up each required view by id
 * under the given root, checks its class and stores it on the target. unbind forgets the target
 * and nulls the same four fields, so a second call throws.
 */
package com.obsavel.videoeditor.windowmanager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.view.RobotoRegularTextView;

import butterknife.internal.Utils;

public class AboutUsActivity_ViewBinding implements Unbinder {
    public AboutUsActivity target;

    public AboutUsActivity_ViewBinding(AboutUsActivity target, View source) {
        this.target = target;
        // findRequiredView fails with the quoted field description when the id is absent from the
        // root, and castView fails when the view has another class. A layout change therefore
        // surfaces here, at bind time.
        target.tvTermsPrivary = Utils.castView(Utils.findRequiredView(source, R.id.tv_terms_privary, "field 'tvTermsPrivary'"), R.id.tv_terms_privary, "field 'tvTermsPrivary'", RobotoRegularTextView.class);
        target.tvAppVersion = Utils.castView(Utils.findRequiredView(source, R.id.tv_app_version, "field 'tvAppVersion'"), R.id.tv_app_version, "field 'tvAppVersion'", RobotoRegularTextView.class);
        target.iv_back_activity = Utils.castView(Utils.findRequiredView(source, R.id.iv_back_activity, "field 'iv_back_activity'"), R.id.iv_back_activity, "field 'iv_back_activity'", ImageView.class);
        target.mDebugTv = Utils.castView(Utils.findRequiredView(source, R.id.debugTv, "field 'mDebugTv'"), R.id.debugTv, "field 'mDebugTv'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutUsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so the null check above makes unbind usable
        // once.
        this.target = null;

        target.tvTermsPrivary = null;
        target.tvAppVersion = null;
        target.iv_back_activity = null;
        target.mDebugTv = null;
    }
}

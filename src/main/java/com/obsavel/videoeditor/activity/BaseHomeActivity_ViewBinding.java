/*
 * Finds BaseHomeActivity's views by id inside a source view, stores them in the target's fields,
 * and sends skip-button clicks to onViewClick through a debouncing listener. unbind undoes this by
 * nulling every bound field and the skip button's listener. It works only once: the target
 * reference is cleared, so a second call throws IllegalStateException.
 */
package com.obsavel.videoeditor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milelia.screenrecorder.capture.R;

public class BaseHomeActivity_ViewBinding implements Unbinder {
  public BaseHomeActivity target;

  public View skipButtonView;

  public BaseHomeActivity_ViewBinding(final BaseHomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView raises an error naming the field and method from this description when the
    // id is absent, so each of these views must exist in the layout.
    view = Utils.findRequiredView(source, R.id.skipBtn, "field 'mSkipBtn' and method 'onViewClick'");
    target.mSkipBtn = Utils.castView(view, R.id.skipBtn, "field 'mSkipBtn'", TextView.class);
    // Kept so that unbind can detach the click listener.
    skipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mSplashAdIv = Utils.castView(Utils.findRequiredView(source, R.id.splashAdIv, "field 'mSplashAdIv'"), R.id.splashAdIv, "field 'mSplashAdIv'", ImageView.class);
    target.mSplashContent = Utils.castView(Utils.findRequiredView(source, R.id.splashContent, "field 'mSplashContent'"), R.id.splashContent, "field 'mSplashContent'", RelativeLayout.class);
    // This one, mAdBadgeTv and mBottomAdIcon are stored as plain View, without a cast.
    target.mSplashLogoContent = Utils.findRequiredView(source, R.id.splashLogoContent, "field 'mSplashLogoContent'");
    target.viewSwitcher = Utils.castView(Utils.findRequiredView(source, R.id.viewSwitcher, "field 'viewSwitcher'"), R.id.viewSwitcher, "field 'viewSwitcher'", ViewSwitcher.class);
    target.fingerIv = Utils.castView(Utils.findRequiredView(source, R.id.fingerIv, "field 'fingerIv'"), R.id.fingerIv, "field 'fingerIv'", ImageView.class);
    target.featureGuideIv = Utils.castView(Utils.findRequiredView(source, R.id.featureGuideIv, "field 'featureGuideIv'"), R.id.featureGuideIv, "field 'featureGuideIv'", ImageView.class);
    target.mAdBadgeTv = Utils.findRequiredView(source, R.id.adBadgeTv, "field 'mAdBadgeTv'");
    target.mBottomAdIcon = Utils.findRequiredView(source, R.id.bottomAdIcon, "field 'mBottomAdIcon'");
  }

  @Override
  public void unbind() {
    BaseHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSkipBtn = null;
    target.mSplashAdIv = null;
    target.mSplashContent = null;
    target.mSplashLogoContent = null;
    target.viewSwitcher = null;
    target.fingerIv = null;
    target.featureGuideIv = null;
    target.mAdBadgeTv = null;
    target.mBottomAdIcon = null;

    skipButtonView.setOnClickListener(null);
    skipButtonView = null;
  }
}

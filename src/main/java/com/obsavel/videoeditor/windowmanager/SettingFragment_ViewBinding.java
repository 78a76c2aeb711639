/*
 * Binds a SettingFragment to its inflated layout: the constructor finds required views by id,
 * stores them in the fragment's fields and attaches click listeners to three views that all
 * forward to the fragment's onViewClicked. The three clickable views are also kept here so that
 * unbind can detach their listeners later. unbind clears the fragment's fields and this object's
 * references, and it may run only once.
 */
package com.obsavel.videoeditor.windowmanager;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.view.RobotoRegularTextView;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, so a null value means the bindings have already
   * been released.
   */
  private SettingFragment target;

  private View termsRestoreView;

  private View savePathLayoutView;

  private View rateUsView;

  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    target.mSavePathTv = Utils.findRequiredViewAsType(source, R.id.savePathTv, "field 'mSavePathTv'", RobotoRegularTextView.class);
    target.mSavePathNameTv = Utils.findRequiredViewAsType(source, R.id.savePathNameTv, "field 'mSavePathNameTv'", RobotoRegularTextView.class);
    target.mWaterMarkSwitchCompat = Utils.findRequiredViewAsType(source, R.id.waterMarkSwitcher, "field 'mWaterMarkSwitchCompat'", SwitchCompat.class);
    target.mProBadgeIv = Utils.findRequiredView(source, R.id.proBadgeIv, "field 'mProBadgeIv'");
    // This one view is both a typed field and a click source, so castView checks that it really is
    // a LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_video_terms_restore, "field 'llVideoTermsRestore' and method 'onViewClicked'");
    target.llVideoTermsRestore = Utils.castView(view, R.id.ll_video_terms_restore, "field 'llVideoTermsRestore'", LinearLayout.class);
    termsRestoreView = view;
    // The debouncing listener holds back rapid repeat clicks before it calls the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // Kept only so its listener can be removed; the fragment gets no field for this view.
    view = Utils.findRequiredView(source, R.id.savePathLayout, "method 'onViewClicked'");
    savePathLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.rateUsLl, "method 'onViewClicked'");
    rateUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    // A second call fails loudly instead of dereferencing views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSavePathTv = null;
    target.mSavePathNameTv = null;
    target.mWaterMarkSwitchCompat = null;
    target.mProBadgeIv = null;
    target.llVideoTermsRestore = null;

    // Removing each listener drops the anonymous class's reference to target, so the views no
    // longer keep the fragment reachable.
    termsRestoreView.setOnClickListener(null);
    termsRestoreView = null;
    savePathLayoutView.setOnClickListener(null);
    savePathLayoutView = null;
    rateUsView.setOnClickListener(null);
    rateUsView = null;
  }
}

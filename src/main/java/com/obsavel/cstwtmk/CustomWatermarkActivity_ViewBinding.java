/*
 * Wires CustomWatermarkActivity's views to its fields after the base binding has run, looking up
 * each one by id in the given source view and casting it to the field's type. The add-text and
 * add-image buttons also get debounced click listeners that both call target.onViewClicked, so
 * that method has to tell them apart by view id. Both button views are kept in this object so
 * unbind can detach exactly those listeners. unbind may be called only once; after it, every field
 * set here is null again.
 */
package com.obsavel.cstwtmk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milelia.screenrecorder.capture.R;

public class CustomWatermarkActivity_ViewBinding extends BaseWaterMarkEditActivity_ViewBinding {
  public CustomWatermarkActivity target;

  public View viewAddTextBtn;

  public View viewAddImageBtn;

  public CustomWatermarkActivity_ViewBinding(final CustomWatermarkActivity target, View source) {
    // Base-class fields are bound first; this constructor only adds the fields of the subclass on
    // top of them.
    super(target, source);

    this.target = target;

    View view;
    target.mWaterMarkRCV = Utils.castView(Utils.findRequiredView(source, R.id.waterMarkRCV, "field 'mWaterMarkRCV'"), R.id.waterMarkRCV, "field 'mWaterMarkRCV'", RecyclerView.class);
    target.mToolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // findRequiredView throws when the id is absent from source, so a layout missing any of these
    // ids fails here instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.addTextBtn, "field 'mAddTextBtn' and method 'onViewClicked'");
    target.mAddTextBtn = Utils.castView(view, R.id.addTextBtn, "field 'mAddTextBtn'", Button.class);
    // Held so unbind can remove the listener from this same view.
    viewAddTextBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.addImageBtn, "field 'mAddImageBtn' and method 'onViewClicked'");
    target.mAddImageBtn = Utils.castView(view, R.id.addImageBtn, "field 'mAddImageBtn'", Button.class);
    viewAddImageBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mCustomSwitch = Utils.castView(Utils.findRequiredView(source, R.id.customSwitch, "field 'mCustomSwitch'"), R.id.customSwitch, "field 'mCustomSwitch'", SwitchCompat.class);
    target.mBtnLayout = Utils.castView(Utils.findRequiredView(source, R.id.btnLayout, "field 'mBtnLayout'"), R.id.btnLayout, "field 'mBtnLayout'", LinearLayout.class);
    target.mTitleLayout = Utils.castView(Utils.findRequiredView(source, R.id.titleLayout, "field 'mTitleLayout'"), R.id.titleLayout, "field 'mTitleLayout'", ViewGroup.class);
    target.mEditContainer = Utils.castView(Utils.findRequiredView(source, R.id.editContainer, "field 'mEditContainer'"), R.id.editContainer, "field 'mEditContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    CustomWatermarkActivity target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWaterMarkRCV = null;
    target.mToolbar = null;
    target.mAddTextBtn = null;
    target.mAddImageBtn = null;
    target.mCustomSwitch = null;
    target.mBtnLayout = null;
    target.mTitleLayout = null;
    target.mEditContainer = null;

    // Removing the listeners drops the views' references back to the activity through the
    // anonymous listener classes.
    viewAddTextBtn.setOnClickListener(null);
    viewAddTextBtn = null;
    viewAddImageBtn.setOnClickListener(null);
    viewAddImageBtn = null;

    // The base class clears its own fields last, the reverse of the constructor, which bound them
    // first.
    super.unbind();
  }
}

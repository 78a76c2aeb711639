/*
 * Binds the four views of one watermark list row to the public fields of a
 * MyCustomWatermarkViewHolder, and clears them again. The constructor looks up each view by
 * resource id under the source view and keeps the holder as its target. unbind nulls the target
 * first and then the fields.
 */
package com.obsavel.cstwtmk;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.milelia.screenrecorder.capture.R;

public class CustomWatermarkActivity$MyCustomWatermarkViewHolder_ViewBinding implements Unbinder {
  public CustomWatermarkActivity.MyCustomWatermarkViewHolder target;

  public CustomWatermarkActivity$MyCustomWatermarkViewHolder_ViewBinding(
      CustomWatermarkActivity.MyCustomWatermarkViewHolder target, View source) {
    this.target = target;

    // ButterKnife's findRequiredView throws if the id is missing under source, and castView throws
    // if the view is not the given class, so a layout mismatch fails when the holder is created.
    target.mThumbIconIv = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.thumbIconIv, "field 'mThumbIconIv'"), R.id.thumbIconIv, "field 'mThumbIconIv'", ImageView.class);
    target.mTextView = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.textView, "field 'mTextView'"), R.id.textView, "field 'mTextView'", TextView.class);
    target.mDeleteBtn = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.deleteBtn, "field 'mDeleteBtn'"), R.id.deleteBtn, "field 'mDeleteBtn'", ImageView.class);
    target.mEditBtn = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.editBtn, "field 'mEditBtn'"), R.id.editBtn, "field 'mEditBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    CustomWatermarkActivity.MyCustomWatermarkViewHolder target = this.target;
    // A null target means unbind has already run, so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThumbIconIv = null;
    target.mTextView = null;
    target.mDeleteBtn = null;
    target.mEditBtn = null;
  }
}

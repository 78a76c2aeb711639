/*
 * Binds EditImageWatermarkActivity's OK button, rotation and enlarge icons, thumbnail, file-name
 * label, both seek bars and parameter panel, on top of what the base binding sets. The OK button
 * and the file-name label get debounced listeners that forward to target.onViewClicked, and their
 * views are stored here. unbind nulls the fields, removes those two listeners and then lets the
 * base binding clear its part; a second unbind throws.
 */
package com.obsavel.cstwtmk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milelia.screenrecorder.capture.R;

public class EditImageWatermarkActivity_ViewBinding extends BaseWaterMarkEditActivity_ViewBinding {
  public EditImageWatermarkActivity target;

  public View viewOkBtn;

  public View viewTextContentTv;

  public EditImageWatermarkActivity_ViewBinding(final EditImageWatermarkActivity target, View source) {
    // The parent binding runs first, so base-class fields are set before these.
    super(target, source);

    this.target = target;

    View view;
    // The description string is only used in the exception message when the id is missing from
    // source.
    view = Utils.findRequiredView(source, R.id.okBtn, "field 'mOkBtn' and method 'onViewClicked'");
    target.mOkBtn = Utils.castView(view, R.id.okBtn, "field 'mOkBtn'", Button.class);
    // Saved so unbind can clear the listener on this same view.
    viewOkBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These views are bound as fields only; no click handling is attached to them here.
    target.mRotationBtn = Utils.castView(Utils.findRequiredView(source, R.id.rotationBtn, "field 'mRotationBtn'"), R.id.rotationBtn, "field 'mRotationBtn'", ImageView.class);
    target.mThumbIconIv = Utils.castView(Utils.findRequiredView(source, R.id.thumbIconIv, "field 'mThumbIconIv'"), R.id.thumbIconIv, "field 'mThumbIconIv'", ImageView.class);
    target.mEnlargeBtn = Utils.castView(Utils.findRequiredView(source, R.id.enlargeBtn, "field 'mEnlargeBtn'"), R.id.enlargeBtn, "field 'mEnlargeBtn'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.textContentTv, "field 'mTextContentTv' and method 'onViewClicked'");
    target.mTextContentTv = Utils.castView(view, R.id.textContentTv, "field 'mTextContentTv'", TextView.class);
    viewTextContentTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSizeSeekBar = Utils.castView(Utils.findRequiredView(source, R.id.sizeSeekBar, "field 'mSizeSeekBar'"), R.id.sizeSeekBar, "field 'mSizeSeekBar'", SeekBar.class);
    target.mAlphaSeekBar = Utils.castView(Utils.findRequiredView(source, R.id.alphaSeekBar, "field 'mAlphaSeekBar'"), R.id.alphaSeekBar, "field 'mAlphaSeekBar'", SeekBar.class);
    target.mParamEditLayout = Utils.castView(Utils.findRequiredView(source, R.id.paramEditLayout, "field 'mParamEditLayout'"), R.id.paramEditLayout, "field 'mParamEditLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    EditImageWatermarkActivity target = this.target;
    // Guards against a second unbind, which would otherwise work on an already cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOkBtn = null;
    target.mRotationBtn = null;
    target.mThumbIconIv = null;
    target.mEnlargeBtn = null;
    target.mTextContentTv = null;
    target.mSizeSeekBar = null;
    target.mAlphaSeekBar = null;
    target.mParamEditLayout = null;

    // The stored views are used because the target's fields were nulled just above.
    viewOkBtn.setOnClickListener(null);
    viewOkBtn = null;
    viewTextContentTv.setOnClickListener(null);
    viewTextContentTv = null;

    // The base binding clears its own fields after this subclass is done.
    super.unbind();
  }
}

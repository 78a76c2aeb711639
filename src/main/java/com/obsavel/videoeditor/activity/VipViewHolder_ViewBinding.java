/*
 * Binds the item view's iconIv image into a VipViewHolder during construction. Since no reference
 * is kept afterwards, unbind throws on every call.
 */
package com.obsavel.videoeditor.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.milelia.screenrecorder.capture.R;

import java.util.Objects;

import butterknife.internal.Utils;

public class VipViewHolder_ViewBinding implements Unbinder {
  public VipViewHolder_ViewBinding(VipViewHolder holder, View view) {
    // findRequiredView throws if the id is missing, and castView throws if the view is not an
    // ImageView; both use the field description in their messages.
    ImageView iconView = Utils.castView(Utils.findRequiredView(view, R.id.iconIv, "field 'iconIv'"), R.id.iconIv, "field 'iconIv'", ImageView.class);
    Objects.requireNonNull(holder);
    holder.iconIv = iconView;
  }
  
  @Override
  public void unbind() {
    // There is no stored target to clear, so even the first call throws.
    IllegalStateException exception = new IllegalStateException("Bindings already cleared.");
    throw exception;
  }
}

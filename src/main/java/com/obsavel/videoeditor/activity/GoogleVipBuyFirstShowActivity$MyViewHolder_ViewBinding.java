/*
 * Binds one privilege list row: the holder's title field is filled from the row view and then
 * cleared once, so a second unbind throws.
 */
package com.obsavel.videoeditor.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milelia.screenrecorder.capture.R;

public class GoogleVipBuyFirstShowActivity$MyViewHolder_ViewBinding implements Unbinder {
  public GoogleVipBuyFirstShowActivity.MyViewHolder target;

  public GoogleVipBuyFirstShowActivity$MyViewHolder_ViewBinding(
      GoogleVipBuyFirstShowActivity.MyViewHolder target, View source) {
    this.target = target;

    // findRequiredView throws when the row layout has no titleTv, and castView checks that the
    // view is a TextView.
    target.textView = Utils.castView(Utils.findRequiredView(source, R.id.titleTv, "field 'textView'"), R.id.titleTv, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    GoogleVipBuyFirstShowActivity.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}

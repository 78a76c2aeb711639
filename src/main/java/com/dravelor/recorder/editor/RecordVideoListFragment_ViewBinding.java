/*
 * Binds the fragment's progressBar field to the progressBar view under the given root; unbind
 * clears that field again.
 */
package com.dravelor.recorder.editor;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.milelia.screenrecorder.capture.R;

import butterknife.internal.Utils;

public class RecordVideoListFragment_ViewBinding implements Unbinder {
  public RecordVideoListFragment target;

  public RecordVideoListFragment_ViewBinding(RecordVideoListFragment target, View source) {
    this.target = target;

    // findRequiredView fails with the quoted field description if the id is absent, and castView
    // checks the view is a ProgressBar.
    target.progressBar = Utils.castView(Utils.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'"), R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    RecordVideoListFragment target = this.target;
    // target is nulled after this check, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}

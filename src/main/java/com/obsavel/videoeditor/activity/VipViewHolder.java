package com.obsavel.videoeditor.activity;

import androidx.recyclerview.widget.RecyclerView;

public class VipViewHolder extends RecyclerView.ViewHolder {
  /**
   * Protected, so only subclasses or classes in this package can create one.
   */
  protected VipViewHolder() {
    super(null);
  }
}

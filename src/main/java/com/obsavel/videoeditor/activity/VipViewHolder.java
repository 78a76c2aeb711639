/*
 * Holds one RecyclerView item view; iconIv is set by VipViewHolder_ViewBinding, not by this
 * constructor.
 */
package com.obsavel.videoeditor.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class VipViewHolder extends RecyclerView.ViewHolder {
  ImageView iconIv;

  protected VipViewHolder(View itemView) {
    super(itemView);
  }
}

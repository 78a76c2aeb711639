package com.obsavel.videoeditor.activity;

import app.anim.AnimatorHandle;
import app.anim.BaseAnimatorListener;

/**
 * Animator listener that resets the ViewHolder's item alpha to 1 when the animation ends.
 */
public class VipItemAnimatorListener extends BaseAnimatorListener {

    public final GoogleVipBuyFirstShowActivity.MyViewHolder holder;

    public VipItemAnimatorListener(GoogleVipBuyFirstShowActivity.VipItemAdapter owner,
                                   GoogleVipBuyFirstShowActivity.MyViewHolder holder) {
        this.holder = holder;
    }

    /**
     * Restores full opacity when the animation ends, so the item is not left partially
     * transparent.
     */
    @Override
    public void onAnimationEnd(AnimatorHandle animator) {
        holder.itemView.setAlpha(1.0f);
    }
}

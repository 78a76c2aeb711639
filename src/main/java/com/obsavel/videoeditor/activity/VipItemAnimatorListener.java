package com.obsavel.videoeditor.activity;

import android.animation.Animator;
import com.obsavel.videoeditor.util.nineold.AnimatorEndListener;

/**
 * Animator listener that resets the ViewHolder's item alpha to 1 when the animation ends.
 */
public class VipItemAnimatorListener extends AnimatorEndListener {

    public final GoogleVipBuyFirstShowActivity.MyViewHolder holder;

    public VipItemAnimatorListener(androidx.recyclerview.widget.RecyclerView.Adapter<?> owner,
                                   GoogleVipBuyFirstShowActivity.MyViewHolder holder) {
        this.holder = holder;
    }

    /**
     * Restores full opacity when the animation ends, so the item is not left partially
     * transparent.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        holder.itemView.setAlpha(1.0f);
    }
}

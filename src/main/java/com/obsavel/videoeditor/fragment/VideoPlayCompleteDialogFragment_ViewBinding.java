/*
 * Connects the layout's views to the fragment's public fields and sends its two clickable views to
 * onViewClicked. The constructor looks up each view by id, casts and assigns it, and attaches
 * click listeners. unbind reverses this for the one fragment it was built for.
 */
package com.obsavel.videoeditor.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.milelia.screenrecorder.capture.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VideoPlayCompleteDialogFragment_ViewBinding implements Unbinder {
    public VideoPlayCompleteDialogFragment target;

    public View viewVipBuyContinue;

    public View viewClose;

    /**
     * findRequiredView throws if the layout lacks one of these ids, so the layout must contain
     * every bound view.
     */
    public VideoPlayCompleteDialogFragment_ViewBinding(final VideoPlayCompleteDialogFragment target, View source) {
        this.target = target;

        target.mPriceDescTv = Utils.castView(Utils.findRequiredView(source, R.id.priceDescTv, "field 'mPriceDescTv'"), R.id.priceDescTv, "field 'mPriceDescTv'", TextView.class);
        target.mViewPrivilegeTv = Utils.castView(Utils.findRequiredView(source, R.id.viewPrivilegeTv, "field 'mViewPrivilegeTv'"), R.id.viewPrivilegeTv, "field 'mViewPrivilegeTv'", TextView.class);
        target.tv_vip_continue = Utils.castView(Utils.findRequiredView(source, R.id.tv_vip_continue, "field 'tv_vip_continue'"), R.id.tv_vip_continue, "field 'tv_vip_continue'", TextView.class);
        target.mLoadingProgress = Utils.castView(Utils.findRequiredView(source, R.id.loadingProgress, "field 'mLoadingProgress'"), R.id.loadingProgress, "field 'mLoadingProgress'", ProgressBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.vipBuyContinueRL, "method 'onViewClicked'");
        viewVipBuyContinue = view;
        // DebouncingOnClickListener ignores a repeat click that arrives before the previous one
        // has been handled, so a fast double tap cannot start two purchase flows.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.closeIV, "method 'onViewClicked'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Only one call is allowed: target is cleared first, so a second call throws. Clearing the
     * listeners stops the retained views from keeping the fragment alive.
     */
    @Override
    public void unbind() {
        VideoPlayCompleteDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPriceDescTv = null;
        target.mViewPrivilegeTv = null;
        target.tv_vip_continue = null;
        target.mLoadingProgress = null;

        viewVipBuyContinue.setOnClickListener(null);
        viewVipBuyContinue = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}

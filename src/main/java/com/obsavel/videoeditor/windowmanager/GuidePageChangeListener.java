/*
 * Keeps the first-start guide dialog in step with the pager's selected page. Each selection marks
 * one of three dots as current, sets the Next button text, and stores the position in
 * dialog.currentPage, which GuideNextClickListener reads on the next click. Page 0 refreshes the
 * first page and resets the Next button. Page 1 prepares the second page, then hides all four page
 * views, the bottom area and the skip button. Page 2 removes the dialog's pending runnable, starts
 * the frame animation and labels the button with the start text. onPageScrolled only logs, and
 * onPageScrollStateChanged does nothing.
 */
package com.obsavel.videoeditor.windowmanager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.milelia.screenrecorder.capture.R;
import app.capture.ui.Logger;

/** 只负责 ViewPager 的页面切换回调 */
public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    public final AppFirstStartPopupWindow dialog;
    public final ImageView                dot1, dot2, dot3;
    public final TextView                 nextButton, skipButton;
    public final FrameAnimator            slideController;
    public final Context                  context;

    public GuidePageChangeListener(AppFirstStartPopupWindow dialog,
                                   ImageView d1, ImageView d2, ImageView d3,
                                   TextView next, Context ctx, TextView skip,
                                   FrameAnimator slide) {
        this.dialog            = dialog;
        this.dot1              = d1;
        this.dot2              = d2;
        this.dot3              = d3;
        this.nextButton        = next;
        this.context           = ctx;
        this.skipButton        = skip;
        this.slideController   = slide;
    }

    @Override public void onPageScrolled(int pos, float off, int px) {
        Logger.logInfo("position",pos+"========"+
                off+"========"+px);
    }

    @Override
    public void onPageSelected(int position) {
        // isSecondPage is true only while position 1 is selected; every other page clears it.
        dialog.isSecondPage = position == 1;

        if (position == 0) {
            // slide_ic_circle marks the current page; the other two dots get slide_ic_circle_used.
            dot1.setImageResource(R.drawable.slide_ic_circle);
            dot2.setImageResource(R.drawable.slide_ic_circle_used);
            dot3.setImageResource(R.drawable.slide_ic_circle_used);

            dialog.updateFirstPage();
            AppFirstStartPopupWindow.resetNextButton(dialog);
            nextButton.setText(context.getString(R.string.tx_next));

        } else if (position == 1) {
            dot1.setImageResource(R.drawable.slide_ic_circle_used);
            dot2.setImageResource(R.drawable.slide_ic_circle);
            dot3.setImageResource(R.drawable.slide_ic_circle_used);

            AppFirstStartPopupWindow.prepareSecondPage(dialog);
            // All four page views are hidden after prepareSecondPage, so none of them shows over
            // the second page.
            dialog.pageOneView  .setVisibility(View.GONE);
            dialog.pageThreeView.setVisibility(View.GONE);
            dialog.pageTwoView  .setVisibility(View.GONE);
            dialog.pageFourView .setVisibility(View.GONE);
            AppFirstStartPopupWindow.setBottomVisibility(dialog, View.INVISIBLE);
            skipButton.setVisibility(View.GONE);
            nextButton.setText(context.getString(R.string.tx_next));

        } else if (position == 2) {
            // Removes the dialog's pending runnable from its handler, so it cannot run while the
            // last page is shown.
            dialog.handler.removeCallbacks(dialog.runnable);
            dot1.setImageResource(R.drawable.slide_ic_circle_used);
            dot2.setImageResource(R.drawable.slide_ic_circle_used);
            dot3.setImageResource(R.drawable.slide_ic_circle);

            // Clearing stopped before the start lets the animation replay each time page 2 is
            // selected.
            slideController.stopped = false;
            slideController.startAnimation();
            AppFirstStartPopupWindow.resetNextButton(dialog);
            // A new callback is set on each visit to page 2 and replaces the previous one.
            slideController.callback = new FrameAnimator.FrameAnimationCallback() {
                @Override
                public void onAnimationCompleted() {
                    // The start page's animation plays once.
                    slideController.stopped = true;
                }
            };
            nextButton.setText(context.getString(R.string.guide_start));
        }
        // Written after the page setup, so GuideNextClickListener sees the new page on its next
        // click.
        dialog.currentPage = position;
    }

    @Override public void onPageScrollStateChanged(int state) {}
}

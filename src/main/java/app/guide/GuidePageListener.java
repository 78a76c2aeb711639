/*
 * Forwards ViewPager scroll progress to a CustomIndicatorHome so the indicator follows the swipe.
 * Of the constructor's arguments, only the indicator is kept.
 */
package app.guide;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import app.material.FuncGuideFragment;

import com.obsavel.videoeditor.view.CustomIndicatorHome;

public class GuidePageListener implements ViewPager.OnPageChangeListener {

    public CustomIndicatorHome indicator;

    public GuidePageListener(FuncGuideFragment funcGuideFragment, Context context, CustomIndicatorHome indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the leftmost visible page and positionOffset is the fraction scrolled past
        // it, so halfway from page 1 to page 2 sends (1, 0.5).
        this.indicator.moveIndicator(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        String id = "GUIDE_PAGE_" + (position + 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

/*
 * Page listener that stores the selected page index on the HomeFragment and logs a debug event
 * whenever a page other than the first is selected; the scroll callbacks do nothing.
 */
package app.material;

import androidx.viewpager.widget.ViewPager;

import analytics3.DebugLog;

/**
 * OnPageChangeListener implementation for the HomeFragment.
 */
public class HomeSlidePageListener implements ViewPager.OnPageChangeListener {
    public final HomeFragment fragment;

    public HomeSlidePageListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int i) {
        fragment.currentBannerIndex = i;
        // Index 0 is the first page, so only moves to a later page are logged.
        if (i > 0) {
            fragment.getActivity();
            DebugLog.log("ADS_MY_SELF_HOME_SLIDE");
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }
}

/*
 * Keeps a looping ViewPager on real pages. onPageSelected records the current index in the
 * activity. When scrolling goes idle or a drag starts, an index at either padded end is swapped,
 * without animation, for its matching page near the other end.
 */
package ui.handlers;

import androidx.viewpager.widget.ViewPager;

import com.milelia.theme.activity.ThemeDetailActivity;

import java.util.List;

public class ThemePageListener implements ViewPager.OnPageChangeListener {

    public final ThemeDetailActivity activity;
    public final int pageCount;
    public final List items;

    public ThemePageListener(ThemeDetailActivity activity, int pageCount, List items) {
        this.activity = activity;
        this.pageCount = pageCount;
        this.items = items;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        activity.savedIndex = i;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // With items.size() 10 and pageCount 1, index 1 jumps to 7 and index 8 jumps to 2. State
        // 2, settling, is ignored.
        switch (state) {
            case 0:
                if (activity.savedIndex == pageCount) {
                    activity.viewPager.setCurrentItem(items.size() - pageCount - 2, false);
                    return;
                } else if (activity.savedIndex == items.size() - pageCount - 1)
                    activity.viewPager.setCurrentItem(pageCount + 1, false);
                return;
            case 1:
                if (activity.savedIndex == items.size() - pageCount - 1)
                    activity.viewPager.setCurrentItem(pageCount + 1, false);
                else if (activity.savedIndex == pageCount)
                    activity.viewPager.setCurrentItem(items.size() - pageCount - 2, false);
                return;
        }
    }
}

/*
 * Tracks page changes in the FuncGuideActivity pager. Each selection reports the time since the
 * previous change through FuncGuideActivity.reportStay. It then stores the new page and timestamp,
 * so the next report measures from this point. Selecting page 2 hides the fragment's start button.
 * The scroll callbacks do nothing.
 */
package app.listeners;

import android.view.View;
import androidx.viewpager.widget.ViewPager;

import com.obsavel.videoeditor.activity.FuncGuideActivity;

import app.capture.ui.Logger;

public class FuncGuidePageListener implements ViewPager.OnPageChangeListener {
    public final FuncGuideActivity activity;

    public FuncGuidePageListener(FuncGuideActivity activity) {
        this.activity = activity;
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageScrollStateChanged(int i) {
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageSelected(int i) {
        Logger.logInfo("FuncGuideFragmentss", "onPageSelected=" + i);
        long currentTimeMillis = System.currentTimeMillis();
        // The second reportStay argument depends on the page: pages 0 and 2 report 1, and page 1
        // reports 2 unless the previous pageIndex was 0, in which case it reports 0.
        if (i == 0) {
            FuncGuideActivity.reportStay(this.activity, 1, this.activity.createTime, currentTimeMillis);
        } else if (i == 1) {
            if (this.activity.pageIndex != 0) {
                FuncGuideActivity.reportStay(this.activity, 2, this.activity.createTime, currentTimeMillis);
            } else {
                FuncGuideActivity.reportStay(this.activity, 0, this.activity.createTime, currentTimeMillis);
            }
        } else if (i == 2) {
            FuncGuideActivity.reportStay(this.activity, 1, this.activity.createTime, currentTimeMillis);
        }
        // Updated only after the reports, because page 1 reads the previous index and every report
        // uses the previous createTime as its start.
        this.activity.pageIndex = i;
        this.activity.createTime = currentTimeMillis;
        // Each link is null-checked before hiding; INVISIBLE keeps the button's layout space.
        if (i == 2 && this.activity.pageFragment != null && this.activity.pageFragment.startButton != null) {
            this.activity.pageFragment.startButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageScrolled(int i, float f, int i2) {
    }
}

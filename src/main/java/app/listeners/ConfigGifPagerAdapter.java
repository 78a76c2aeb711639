/*
 * Backs a ViewPager with the activity's pagerViews list. Each page is the view at that position:
 * it is added to the container when created and removed when destroyed, so the list and the
 * adapter must stay in step.
 */
package app.listeners;

import android.view.View;
import android.view.ViewGroup;

import com.obsavel.videoeditor.activity.ConfigGifActivity;

import androidx.viewpager.widget.PagerAdapter;

public class ConfigGifPagerAdapter extends PagerAdapter {
    public final ConfigGifActivity activity;

    public ConfigGifPagerAdapter(ConfigGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.pagerViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(activity.pagerViews.get(position));
        // The view itself serves as the page key, which isViewFromObject compares by identity.
        return activity.pagerViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object value) {
        container.removeView(activity.pagerViews.get(position));//删除页卡
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == (object);
    }
}

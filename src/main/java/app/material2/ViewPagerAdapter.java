/*
 * Shows a fixed list of prepared views as ViewPager pages. Each page's view is also its key
 * object.
 */
package app.material2;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    public List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
        // Each view must have no parent yet, since it is added to the pager as it is.
        parent.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object object) {
        parent.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check, valid because instantiateItem returns the view itself as the key.
        return view == object;
    }
}

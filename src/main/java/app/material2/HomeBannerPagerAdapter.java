/*
 * Backs a pager whose pages are grids, parking each removed page view in a position-keyed
 * SparseArray so it can be handed back when the same position is shown again. instantiateItem
 * takes a parked view or inflates a new one, binds it to a GridRowCounter for that position and
 * adds it to the container. destroyItem detaches the view and parks it again under its position.
 * instantiateItem casts this adapter to HomeCenterAdapter and reads that subclass's inflater, ad
 * flags and listener, so any other subclass fails with a ClassCastException.
 */
package app.material2;

import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.view.GridLayout;

import app.capture.ui.Logger;
import app.material.HomeFragment;

public abstract class HomeBannerPagerAdapter extends PagerAdapter {

    /**
     * The cache shared by instantiateItem and destroyItem; its SparseArray keys are page
     * positions, not view types.
     */
    public final ViewRecycleBin viewCache = new ViewRecycleBin();

    public HomeBannerPagerAdapter() {
        // Only one view type is set up, so currentScrapViews and scrapViews[0] end up as the same
        // SparseArray, and either branch below reads and writes the same bin.
        SparseArray<View>[] scrapViews = new SparseArray[1];
        for (int i = 0; i < 1; i++) {
            scrapViews[i] = new SparseArray<>();
        }
        viewCache.viewTypeCount = 1;
        viewCache.currentScrapViews = scrapViews[0];
        viewCache.scrapViews = scrapViews;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, final int position) {
        View view;
        // With viewTypeCount fixed at 1 by the constructor, this first branch is the one taken.
        if (viewCache.viewTypeCount == 1) {
            view = ViewRecycleBin.retrieveFromScrap(viewCache.currentScrapViews, position);
        } else {
            SparseArray<View>[] scrapViews = viewCache.scrapViews;
            if (scrapViews.length > 0) {
                view = ViewRecycleBin.retrieveFromScrap(scrapViews[0], position);
            } else {
                view = null;
            }
        }

        // HomeCenterAdapter is the only implementation of this adapter
        HomeCenterAdapter adapter = (HomeCenterAdapter) this;
        Logger.logDebug("homeBanner", "updata getView");
        HomeCenterAdapter.GridHolder holder;
        // No view was parked for this position, so inflate one and store a GridHolder in its tag;
        // a later reuse then skips the findViewById lookup.
        if (view == null) {
            holder = new HomeCenterAdapter.GridHolder();
            view = adapter.layoutInflater.inflate(R.layout.item_home_center_new, null);
            holder.gridLayout = (GridLayout) view.findViewById(R.id.home_gridlayout);
            view.setTag(holder);
        } else {
            holder = (HomeCenterAdapter.GridHolder) view.getTag();
        }
        // A fresh GridRowCounter is set on every bind, so a reused view shows the cells of the
        // current position rather than those of the page it last held.
        holder.gridLayout.setGridAdapter(new GridRowCounter(adapter, position));
        if (position == 0 && adapter.showAds) {
            // This needs the grid to hold at least three children after setGridAdapter; with
            // fewer, getChildAt returns null and the findViewById call on it throws.
            ViewGroup giftCell = (ViewGroup) holder.gridLayout.getChildAt(2);
            ViewGroup giftLayout = (ViewGroup) giftCell.findViewById(R.id.fl_gift_layout);
            (adapter.coverImage = (ImageView) giftCell.findViewById(R.id.iv_item_center)).setLayoutParams(adapter.largeItemParams);
            adapter.coverImage.setPadding(0, 0, 0, 0);
            // menuReady latches to true, so the shake is posted at most once per adapter, 300 ms
            // after the first ad page is bound.
            if (!adapter.menuReady && adapter.coverImage != null) {
                adapter.menuReady = true;
                new Handler().postDelayed(new ShakeAnimationRunnable(adapter), 300L);
            }
            ((HomeFragment) adapter.listener).loopEnabled = false;
        }
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        if (viewCache.viewTypeCount == 1) {
            // The view is stored under the position it was removed from, which is the key
            // instantiateItem looks up for that same position.
            viewCache.currentScrapViews.put(position, view);
        } else {
            viewCache.scrapViews[0].put(position, view);
        }
        view.setAccessibilityDelegate(null);
    }
}

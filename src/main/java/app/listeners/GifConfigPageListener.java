/*
 * Keeps the GIF config screen's pager, currentTab and tab radio group in step when pages change.
 * Page 0 only checks its tab. Pages 1 to 3 rebuild their list views every time they are selected.
 * Page 1 shows a three-column staggered grid of recent GIFs, filled by a SiteInfoLoader on a new
 * thread. Pages 2 and 3 build pull-to-load lists and fetch their data through searchGifs. Pages 2
 * and 3 both write to activity.pullLoadView and gifListAdapter, and all three of these pages write
 * to loadingBar, so whichever page was selected last owns them.
 */
package app.listeners;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigGifActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import app.data.ThemeHistoryDao;
import app.material2.GiphyAdapter;
import app.material2.MaterialGiphyAdapter;

public class GifConfigPageListener extends ViewPager.SimpleOnPageChangeListener {
    public final ConfigGifActivity activity;

    public GifConfigPageListener(ConfigGifActivity a) {
        this.activity = a;
    }

    @Override
    public void onPageSelected(int position) {
        activity.gifPager.setCurrentItem(position);
        activity.currentTab = position;
        // Positions outside 0 to 3 match no case and only update the pager and currentTab.
        switch (position) {
            case 0:
                activity.tabRadioGroup.check(R.id.toolbox_0);
                return;
            case 1:
                View recentPagerView = activity.recentPagerView;
                // The views are looked up inside this page's own layout, and the stored loadingBar
                // is replaced by this page's progress bar.
                activity.recentRecyclerView = (RecyclerView) recentPagerView.findViewById(R.id.gif_window_setting_recyclerView);
                activity.emptyView = (RelativeLayout) recentPagerView.findViewById(R.id.rl_nodata_material_setting);
                activity.loadingBar = (ProgressBar) recentPagerView.findViewById(R.id.requestProgress);
                // 初始化数据
                activity.recentRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                // A new adapter over activity.siteInfoList is created on every visit, and taps on
                // a GIF go to GifAddListener.
                activity.recentAdapter = new GiphyAdapter(activity, activity.siteInfoList, 1);
                activity.recentAdapter.pageType = 3;
                activity.recentAdapter.gifSelectListener = new GifAddListener(activity);
                activity.recentRecyclerView.setAdapter(activity.recentAdapter);
                // The progress bar is made visible before the loader thread starts, and
                // GifConfigCallback is handed to that loader.
                activity.loadingBar.setVisibility(View.VISIBLE);
                GifConfigCallback callback = new GifConfigCallback(activity);
                new Thread(new SiteInfoLoader(activity, callback)).start();
                activity.tabRadioGroup.check(R.id.toolbox_1);
                return;
            case 2:
                View insertpagerView = activity.insertPagerView;
                activity.pullLoadView = (PullLoadMoreRecyclerView) insertpagerView.findViewById(R.id.ultimate_recycler_view);
                activity.loadingBar = (ProgressBar) insertpagerView.findViewById(R.id.requestProgress);
                activity.pullLoadView.setStaggeredGridLayout(3);
                // Each visit builds a fresh adapter with a new ThemeHistoryDao, replacing whatever
                // adapter the field held.
                activity.gifListAdapter = new MaterialGiphyAdapter(activity, 1, activity.pullLoadView, Boolean.FALSE, new ThemeHistoryDao(activity));
                activity.gifListAdapter.spanCount = 3;
                // Pages 2 and 3 differ only in the recycler view id and in this callback:
                // OnlineGifListener here, OnlineGifAddListener on page 3.
                activity.gifListAdapter.callback = new OnlineGifListener(activity);
                activity.pullLoadView.setAdapter(activity.gifListAdapter);
                activity.pullLoadView.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent);
                activity.pullLoadView.setOnPullLoadMoreListener(activity.new GifPullLoadMoreListener());
                // Set again just before searchGifs, so the field holds this page's index during
                // that call.
                activity.currentTab = 2;
                activity.searchGifs();
                activity.tabRadioGroup.check(R.id.toolbox_2);
                return;
            case 3:
                View insert2PagerView = activity.insert2PagerView;
                activity.pullLoadView = (PullLoadMoreRecyclerView) insert2PagerView.findViewById(R.id.ultimate_recycler_view2);
                activity.loadingBar = (ProgressBar) insert2PagerView.findViewById(R.id.requestProgress);
                activity.pullLoadView.setStaggeredGridLayout(3);
                activity.gifListAdapter = new MaterialGiphyAdapter(activity, 1, activity.pullLoadView, Boolean.FALSE, new ThemeHistoryDao(activity));
                activity.gifListAdapter.spanCount = 3;
                // Page 3's callback is OnlineGifAddListener; everything else mirrors page 2 apart
                // from the view id.
                activity.gifListAdapter.callback = new OnlineGifAddListener(activity);
                activity.pullLoadView.setAdapter(activity.gifListAdapter);
                activity.pullLoadView.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent);
                activity.pullLoadView.setOnPullLoadMoreListener(activity.new GifPullLoadMoreListener());
                activity.currentTab = 3;
                activity.searchGifs();
                activity.tabRadioGroup.check(R.id.toolbox_3);
        }
    }
}

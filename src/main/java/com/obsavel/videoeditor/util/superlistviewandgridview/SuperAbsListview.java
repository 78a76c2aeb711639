package com.obsavel.videoeditor.util.superlistviewandgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.refresh.RefreshListener;

/**
 * The store's list frame: a list or grid inside a pull-to-refresh layout, a spinner in the middle
 * until the first page is there, and a small spinner at the bottom while a further page loads.
 * Scrolled to within {@link #loadMoreThreshold} items of the end, it asks {@link #moreListener}
 * for the next page once, until {@link #hideMoreProgress()} says the page has come.
 */
public abstract class SuperAbsListview<T extends AbsListView> extends FrameLayout implements AbsListView.OnScrollListener {
    public RefreshListener moreListener;
    public int loadMoreThreshold = 1;
    /** 1 shows the bottom spinner while a page loads, 0 loads without it. */
    public int loadMoreStyle = 1;

    protected final T list;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final ProgressBar progress;
    private final ProgressBar moreProgress;
    private boolean loadingMore;

    public SuperAbsListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = createList(context, attrs);
        list.setOnScrollListener(this);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        moreProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        moreProgress.setVisibility(View.GONE);
        addView(moreProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    protected abstract T createList(Context context, AttributeSet attrs);

    public SwipeRefreshLayout getSwipeToRefresh() {
        return swipeRefreshLayout;
    }

    public void setAdapter(ListAdapter adapter) {
        list.setAdapter(adapter);
        progress.setVisibility(View.GONE);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshingColor(int color1, int color2, int color3, int color4) {
        swipeRefreshLayout.setColorSchemeColors(color1, color2, color3, color4);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    public void showMoreProgress() {
        moreProgress.setVisibility(View.VISIBLE);
    }

    /** The asked-for page came (or failed): the bottom spinner goes and the next end of list asks again. */
    public void hideMoreProgress() {
        loadingMore = false;
        moreProgress.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int itemsLeft = totalItemCount - (firstVisibleItem + visibleItemCount);
        if (moreListener == null || loadingMore || totalItemCount == 0 || visibleItemCount >= totalItemCount
                || itemsLeft > loadMoreThreshold) {
            return;
        }
        loadingMore = true;
        if (loadMoreStyle == 1) {
            showMoreProgress();
        }
        moreListener.onLoadMore(totalItemCount, itemsLeft, firstVisibleItem);
    }
}

package app.refresh;

/**
 * Told by a SuperListview / SuperHeaderGridview when the list is scrolled near its end, to load
 * the next page: the item count, the number of items left below the last visible one, and the
 * first visible position.
 */
public interface RefreshListener {
    void onLoadMore(int totalItemCount, int itemsLeft, int firstVisibleItem);
}

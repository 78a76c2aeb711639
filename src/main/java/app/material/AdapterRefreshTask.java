/*
 * Runnable that, when run, refreshes the owner fragment's adapter and then marks its
 * pull-to-load-more list as finished loading.
 */
package app.material;

public class AdapterRefreshTask implements Runnable{

    public final MaterialGiphyFragment owner;

    public AdapterRefreshTask(MaterialGiphyFragment owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        MaterialGiphyFragment fragment = owner;
        fragment.adapter.notifyDataSetChanged();
        fragment.recyclerView.setPullLoadMoreCompleted();
    }
}

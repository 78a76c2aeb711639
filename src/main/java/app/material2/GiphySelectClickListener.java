package app.material2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.audio.FileManager;

public class GiphySelectClickListener implements View.OnClickListener {
    public final MaterialGiphyAdapter adapter;
    public final MaterialGiphyAdapter.GiphyViewHolder holder;

    public GiphySelectClickListener(MaterialGiphyAdapter adapter, MaterialGiphyAdapter.GiphyViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        MaterialGiphyAdapter recyclerAdapter = this.adapter;
        // In mode 2, and in mode 1 on a screen that set no callback (the store's GIF page and its
        // search, opened from the editor for a result), the GIF path goes back as the "gif_path"
        // result and the activity closes, so the context must be an Activity; otherwise the
        // callback gets the path.
        if (recyclerAdapter.mode == 2 || recyclerAdapter.mode == 1 && recyclerAdapter.callback == null) {
            Intent intent = new Intent();
            intent.putExtra("gif_path", FileManager.getGiphyDir() + holder.media.getId() + ".gif");
            ((Activity) adapter.context).setResult(Activity.RESULT_OK, intent);
            ((Activity) adapter.context).finish();
        } else {
            recyclerAdapter.callback.onSelected(FileManager.getGiphyDir() + holder.media.getId() + ".gif");
        }
    }
}

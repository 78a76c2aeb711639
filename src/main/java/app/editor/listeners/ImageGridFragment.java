/*
 * Loads screenshot rows on a single background executor, keeps those whose file still exists, and
 * swaps them into images and the adapter on the main thread. The same executor decodes thumbnails,
 * so loads and decodes run one at a time in the order they were submitted. Selection lives in the
 * selected list. toggleSelection and clearSelection show or hide the bar, post LabelData "hidden"
 * or "show" on EventBus, and redraw the grid; bound items read the mode from the bar's visibility.
 * A receiver registered while the view exists reloads the list on each imageDbRefresh broadcast.
 */
package app.editor.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ImageLookActivity;
import com.obsavel.videoeditor.windowmanager.ImageDetails;
import com.obsavel.videoeditor.windowmanager.ImageDetailsDatabase;
import com.obsavel.videoeditor.windowmanager.LazyLoadFragment;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.model.LabelData;
import app.premium.MultiCallback;

/**
 * Recorder home tab 1: the screenshots stored in ImageDetailsDatabase, as a grid. A tap opens the
 * viewer; a long press starts selecting, with a bar to delete the selection or cancel. The list is
 * reloaded on the "imageDbRefresh" broadcast.
 */
public class ImageGridFragment extends LazyLoadFragment implements View.OnClickListener {
    public static final String TAG = "ImageGridFragment";

    public FragmentActivity activity;
    public final List<ImageDetails> images = new ArrayList<>();
    /**
     * Holds the items picked in selection mode. contains and remove compare with
     * ImageDetails.equals, and a reload does not clear this list.
     */
    public final List<ImageDetails> selected = new ArrayList<>();
    public ImageGridAdapter adapter;
    public RecyclerView recyclerView;
    public View emptyView;
    /** The selection bar; while it shows, the home hides its Record button. */
    public View overlayLayout;
    public TextView selectCountView;

    /**
     * One worker thread serves list loads and thumbnails alike, so a reload waits behind any
     * queued decodes.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadImages();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity; any other context throws ClassCastException here.
        activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_image_list, container, false);
        recyclerView = view.findViewById(R.id.rv_image_list);
        emptyView = view.findViewById(R.id.rl_image_empty);
        overlayLayout = view.findViewById(R.id.rl_image_edit_bar);
        selectCountView = view.findViewById(R.id.tv_image_select_num);
        view.findViewById(R.id.ll_image_del_select).setOnClickListener(new DeleteImagesClickListener(this));
        view.findViewById(R.id.ll_image_cancel_select).setOnClickListener(this);
        // Taps on the bar's background must not reach the grid below.
        overlayLayout.setOnClickListener(new NoOpClickListener(this));
        // Three columns; loadThumbnail sizes each thumbnail to a third of the screen width to
        // match.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new ImageGridAdapter();
        recyclerView.setAdapter(adapter);
        // Registered on the activity here and unregistered in onDestroyView, so the receiver lives
        // as long as the view.
        activity.registerReceiver(refreshReceiver, new IntentFilter("imageDbRefresh"));
        loadImages();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity.unregisterReceiver(refreshReceiver);
    }

    /** Reads the screenshot table off the main thread; rows whose file is gone are left out. */
    public void loadImages() {
        final Context appContext = activity.getApplicationContext();
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final List<ImageDetails> rows = new ArrayList<>();
                List<ImageDetails> all = new ImageDetailsDatabase(appContext).queryAllImages();
                if (all != null) {
                    for (ImageDetails details : all) {
                        // Rows with no path, or whose file is gone, are dropped here.
                        if (details.imagePath != null && new File(details.imagePath).exists()) {
                            rows.add(details);
                        }
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread. images is replaced first, then setData copies
                        // it into the adapter's own list, so the two lists hold the same rows.
                        images.clear();
                        images.addAll(rows);
                        adapter.setData(images);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_image_cancel_select) {
            clearSelection();
        }
    }

    public void clearSelection() {
        selected.clear();
        overlayLayout.setVisibility(View.GONE);
        // Tells the home to show its Record button again.
        EventBus.getDefault().post(new LabelData("show"));
        adapter.notifyDataSetChanged();
    }

    public void toggleSelection(ImageDetails details) {
        if (selected.contains(details)) {
            selected.remove(details);
        } else {
            selected.add(details);
        }
        // Only the first selection shows the bar and posts "hidden". Deselecting down to zero
        // leaves the bar up, showing 0 out of n.
        if (overlayLayout.getVisibility() != View.VISIBLE) {
            overlayLayout.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new LabelData("hidden"));
        }
        // The counter shows the number selected over all images; for example, 2 picked out of 10
        // shows 2/10.
        selectCountView.setText(selected.size() + "/" + images.size());
        adapter.notifyDataSetChanged();
    }

    public void openViewer(int position) {
        Intent intent = new Intent(activity, ImageLookActivity.class);
        Bundle bundle = new Bundle();
        // The viewer gets a copy of the current list plus the tapped position, so a later reload
        // does not alter what it was given.
        bundle.putSerializable("imageDetailsBeanList", new ArrayList<>(images));
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public class ImageGridAdapter extends RecyclerView.Adapter<ImageHolder> {
        public final List<ImageDetails> data = new ArrayList<>();

        public void setData(List<ImageDetails> list) {
            data.clear();
            data.addAll(list);
            // The empty view is shown when there are no rows and hidden otherwise.
            emptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            // After a delete the selection is empty and the bar goes away.
            if (selected.isEmpty() && overlayLayout.getVisibility() == View.VISIBLE) {
                overlayLayout.setVisibility(View.GONE);
                EventBus.getDefault().post(new LabelData("show"));
            }
            notifyDataSetChanged();
        }

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record_image, parent, false);
            return new ImageHolder(item);
        }

        @Override
        public void onBindViewHolder(final ImageHolder holder, int position) {
            final ImageDetails details = data.get(position);
            // The holder records its path before the asynchronous decode starts, and loadThumbnail
            // checks it so a recycled holder ignores an older image. Clearing the bitmap keeps the
            // previous item's picture from showing in the meantime.
            holder.path = details.imagePath;
            holder.imageView.setImageBitmap(null);
            // The check mark follows the selected list on every bind, which is why each selection
            // change calls notifyDataSetChanged.
            holder.checkView.setVisibility(selected.contains(details) ? View.VISIBLE : View.GONE);
            loadThumbnail(holder, details.imagePath);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A visible bar means selection mode, where a tap toggles the item instead of
                    // opening the viewer.
                    if (overlayLayout.getVisibility() == View.VISIBLE) {
                        toggleSelection(details);
                    } else {
                        // Uses the holder's current adapter position rather than the one it was
                        // bound with, which may be out of date after the list changes.
                        openViewer(holder.getAdapterPosition());
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    toggleSelection(details);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /** Decodes a small thumbnail off the main thread and hands it to the holder. */
    private void loadThumbnail(final ImageHolder holder, final String path) {
        // At least 1 pixel; for example, a 1080-pixel-wide screen gives 360 by 360 thumbnails.
        final int size = Math.max(1, getResources().getDisplayMetrics().widthPixels / 3);
        loader.execute(new Runnable() {
            @Override
            public void run() {
                // Decodes the full image, then crops and scales it to the square; a null from
                // decodeFile skips the thumbnail.
                Bitmap full = android.graphics.BitmapFactory.decodeFile(path);
                final Bitmap thumb = full == null ? null : ThumbnailUtils.extractThumbnail(full, size, size);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result if decoding failed or the holder was rebound to another
                        // path in the meantime.
                        if (thumb != null && path.equals(holder.path)) {
                            new MultiCallback(holder).accept(thumb);
                        }
                    }
                });
            }
        });
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final View checkView;
        /**
         * Set on each bind; loadThumbnail checks it before delivering a bitmap.
         */
        public String path;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_record_image);
            checkView = itemView.findViewById(R.id.iv_record_image_check);
        }
    }
}

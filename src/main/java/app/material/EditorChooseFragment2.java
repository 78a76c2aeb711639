/*
 * Shows a sectioned list of media items that the host passes in as fragment arguments. In onAttach
 * the fragment reads the arguments and keeps every item whose name does not end in ".gif" or
 * ".mp3". onCreateView then finds the RecyclerView, and onActivityCreated fills it, so the normal
 * attach, create-view, activity-created order must hold. DetailAdapter draws header rows as
 * "today", "yesterday" or a raw date. It draws item rows as a thumbnail plus either a duration or
 * a file size, chosen by its mode string.
 */
package app.material;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.capture.ui.Logger;
import app.editor.EditorCallback;
import app.export2.IntSuffixLogger;
import app.material2.SectionedListAdapter;
import app.util3.FileUtils;
import app.util3.TimeUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.milelia.screenrecorder.capture.R;
import com.tonicartos.superslim.LayoutManager;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.tool.ImageDetailInfo;
import com.obsavel.videoeditor.tool.MyImageView;
import com.obsavel.videoeditor.windowmanager.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.melvetor.danmaku.helper.SystemUtility;

public class EditorChooseFragment2 extends Fragment {
  /**
   * Defaults to 1 and is overwritten from the "filterType" argument; in this class it only labels
   * log lines.
   */
  public int filterType;
  /**
   * Set by casting the attach context, so the host must be an EditorChooseActivityTab;
   * onCreateView falls back to getActivity() if it is still null.
   */
  public EditorChooseActivityTab editorActivity;
  /**
   * Starts empty and is filled only by onAttach, which appends without clearing, so each attach
   * adds the argument items again.
   */
  public List<ImageDetailInfo> imageList;
  /**
   * Same attach context cast to EditorCallback, so a host that doesn't implement it fails with
   * ClassCastException in onAttach.
   */
  public EditorCallback callback;
  public String editorType;
  /**
   * Built in the constructor, so it posts to the looper of the thread that created the fragment.
   */
  public Handler handler;
  public RecyclerView recyclerView;
  public DetailAdapter adapter;

  /**
   * Loads the file at itemInfo.path into the thumbnail with Glide. The drawable passed to placeholder() is
   * picked by sup, the same way bindItem picks the placeholder it sets first.
   */
  public static void loadThumbnail(RecyclerView.ViewHolder viewHolder, DetailViewHolder holder,
      ImageDetailInfo itemInfo, boolean sup) {
    ((RequestBuilder) Glide.with(viewHolder.itemView.getContext()).load(itemInfo.path)
        .placeholder(sup ? R.drawable.def_preview : R.drawable.empty_photo))
        .into(holder.thumbnail);
  }

  public EditorChooseFragment2() {
    filterType = 1;
    editorType = "editor_all";
    imageList = new ArrayList<>();
    handler = new Handler();
  }

  /**
   * The bundle keys must match the ones onAttach reads back.
   */
  public static EditorChooseFragment2 newInstance(int filterType, String editorType,
      List imageDetailInfoList, boolean videoFilter) {
    EditorChooseFragment2 fragment = new EditorChooseFragment2();
    Bundle args = new Bundle();
    args.putInt("filterType", filterType);
    args.putString("editor_type", editorType);
    // The list must be Serializable at runtime, or this cast throws ClassCastException.
    args.putSerializable("imageDetailInfoList", (Serializable) imageDetailInfoList);
    args.putBoolean("videoFilter", videoFilter);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Relies on onCreateView having set recyclerView and on onAttach having filled imageList.
   * dismissLoading is posted rather than called, so it runs after this callback returns and the
   * adapter is in place.
   */
  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    recyclerView.setLayoutManager(new LayoutManager(getContext()));
    adapter = new DetailAdapter(editorType);
    adapter.clickListener = new ImageItemClickDispatcher(this, 0);
    adapter.longClickListener = new ImageItemClickDispatcher(this, 1);
    recyclerView.setAdapter(adapter);
    adapter.setItems(imageList);
    handler.post(new Runnable() {
      @Override public void run() {
        EditorChooseFragment2.this.editorActivity.dismissLoading();
      }
    });
  }

  @Override public void onAttach(Context context)  {
      super.onAttach(context);
      IntSuffixLogger.logIntWithSuffix(new StringBuilder(), filterType, "onAttach context", "EditorChooseVRecordFragment");
      callback = (EditorCallback) context;
      editorActivity = ((EditorChooseActivityTab) context);
      // Without arguments the defaults stay and the list stays empty, so the adapter gets no
      // items.
      if (getArguments() != null) {
          filterType = getArguments().getInt("filterType");
          editorType = getArguments().getString("editor_type");
          // If the key is absent this is null, and the loop below throws NullPointerException.
          List<ImageDetailInfo> imageDetailInfoList = (List<ImageDetailInfo>) getArguments().getSerializable("imageDetailInfoList");
          boolean videoFilter = getArguments().getBoolean("videoFilter");
          for (ImageDetailInfo imageDetailInfo : imageDetailInfoList) {
              // endsWith is case-sensitive: "clip.mp4" and "ANIM.GIF" are kept, while "anim.gif"
              // and "song.mp3" are dropped.
              if (!imageDetailInfo.name.endsWith(".gif") && !imageDetailInfo.name.endsWith(".mp3"))
                  imageList.add(imageDetailInfo);
          }
      }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    IntSuffixLogger.logIntWithSuffix(new StringBuilder(), filterType, "onCreateView", "EditorChooseVRecordFragment");
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View view = inflater.inflate(R.layout.fragment_editor_choose_vrecord, container, false);
    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    // Covers an instance whose view is created without onAttach having set the field.
    if (editorActivity == null) {
      editorActivity = (EditorChooseActivityTab) getActivity();
    }
    return view;
  }

  @Override public void onDestroy()  {
    super.onDestroy();
  }

  @Override public void onDestroyView()  {
    super.onDestroyView();
  }

  @Override public void onDetach()  {
    super.onDetach();
    IntSuffixLogger.logIntWithSuffix(new StringBuilder(), filterType, "onDetach", "EditorChooseVRecordFragment");
  }

  @Override public void onPause()  {
    super.onPause();
  }

  @Override public void onResume()  {
    super.onResume();
  }

  /**
   * Only logs the change before handing it to the base class.
   */
  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    Logger.logInfo("EditorChooseVRecordFragment", filterType
        + "===>setUserVisibleHint=" + isVisibleToUser);
    super.setUserVisibleHint(isVisibleToUser);
  }

  /**
   * Caches the views of one item row, inflated from editorchoose_activity_detail_item, so bindItem
   * does no repeated lookups.
   */
  public static class DetailViewHolder extends RecyclerView.ViewHolder {
    public MyImageView thumbnail;
    public TextView durationText;
    public LinearLayout itemLayout;
    public RelativeLayout fileSizeLayout;
    public TextView fileSizeText;
    public DetailViewHolder(View itemView)  {
      super(itemView);
      thumbnail = (MyImageView) itemView.findViewById(R.id.itemImage);
      durationText = (TextView) itemView.findViewById(R.id.clip_duration);
      itemLayout = (LinearLayout) itemView.findViewById(R.id.itemLn);
      fileSizeLayout = (RelativeLayout) itemView.findViewById(R.id.layout_item_file_size);
      fileSizeText = (TextView) itemView.findViewById(R.id.item_file_size);
    }
  }

  public static class HeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView headerText;
    public HeaderViewHolder(View view) {
      super(view);
      headerText = (TextView) view.findViewById(R.id.header);
    }
  }

  /**
   * Binds both row kinds of the sectioned list; mode "compress" swaps the duration overlay for a
   * file size.
   */
  public static class DetailAdapter extends SectionedListAdapter {
    public String mode;
    /**
     * Created lazily on the first item bind on Android Q or later, and shared by all of this
     * adapter's rows.
     */
    public ThreadPoolExecutor executor;

    public DetailAdapter(String mode) {
      super(4);
      this.mode = mode;
    }

    @Override public void bindItem(RecyclerView.ViewHolder viewHolder, ImageItem item, int position) {
      if (viewHolder instanceof HeaderViewHolder) {
        HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
        // Header text example: an imageDate of today gives a 0-day difference and shows
        // R.string.today, a 1-day difference shows R.string.yesterday, and any other gap shows
        // item.imageDate as it is.
        String currentTime = TimeUtil.formatCurrentTime("yyyy-MM-dd");
        String imageDate = item.imageDate;
        if (imageDate == null) {
          imageDate = "";
        }
        long days = TimeUtil.dateDiffDays(imageDate, currentTime, "yyyy-MM-dd");
        if (days == 0L)
          holder.headerText.setText(R.string.today);
        else if (days == 1L)
          holder.headerText.setText(R.string.yesterday);
        else
          holder.headerText.setText(item.imageDate);
      } else if (viewHolder instanceof DetailViewHolder) {
        ImageDetailInfo itemInfo = (ImageDetailInfo) item;
        DetailViewHolder holder = (DetailViewHolder) viewHolder;
        // INVISIBLE rather than GONE keeps the grid cell's space for items with mediatype -1.
        if (itemInfo.mediatype == -1) {
          holder.itemView.setVisibility(View.INVISIBLE);
        } else {
          holder.itemView.setVisibility(View.VISIBLE);
        }
        boolean sup = SystemUtility.isSupVideoFormatPont(itemInfo.name);
        // Set at once so a recycled holder does not show the previous item's picture while the new
        // load runs.
        holder.thumbnail.setImageResource(sup ? R.drawable.def_preview :
                R.drawable.empty_photo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          // Core 4, max 8, 5 s keep-alive. With an unbounded LinkedBlockingDeque the pool never
          // grows past 4 threads, because it only adds threads above core when the queue refuses a
          // task.
          if (executor == null) {
            executor =
                new ThreadPoolExecutor(4, 8, 5L, TimeUnit.SECONDS, new LinkedBlockingDeque<>());
            // Lets even the core threads end after 5 s idle, so an idle list holds no threads.
            executor.allowCoreThreadTimeOut(true);
          }
          // The executor only calls this Thread's run() on a pool thread; the Thread object itself
          // is never started.
          Thread thread = new Thread(new ThumbnailLoader(holder, itemInfo, sup, viewHolder));
          executor.execute(thread);
        } else {
          EditorChooseFragment2.loadThumbnail(viewHolder, holder, itemInfo, sup);
        }
        // A time of 0 or less hides the duration, its row and the size box.
        if (itemInfo.time > 0) {
          holder.itemLayout.setVisibility(View.VISIBLE);
          holder.durationText.setVisibility(View.VISIBLE);
          if (mode != null && mode.equals("compress")) {
            try {
              holder.itemLayout.setVisibility(View.GONE);
              holder.fileSizeLayout.setVisibility(View.VISIBLE);
              // In compress mode the size text replaces the duration row, so itemLayout is GONE
              // and fileSizeLayout is VISIBLE.
              String size = FileUtils.formatSize(FileUtils.getFileSize(itemInfo.path), 1073741824L);
              holder.fileSizeText.setText(size);
            } catch (NumberFormatException e) {
              holder.durationText.setText("0M");
              e.printStackTrace();
            }
          } else {
            try {
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.fileSizeLayout.setVisibility(View.GONE);
                holder.durationText.setVisibility(View.VISIBLE);
                // The value goes through a String and into Integer.valueOf, so a time outside int
                // range throws NumberFormatException and "00:00" is shown instead.
                holder.durationText.setText(SystemUtility.getTimeMinSecNoMilliFormt(Integer.valueOf("" + itemInfo.time)));
            } catch (NumberFormatException e) {
              holder.durationText.setText("00:00");
              e.printStackTrace();
            }
          }
        } else {
          holder.itemLayout.setVisibility(View.GONE);
          holder.durationText.setVisibility(View.GONE);
          holder.fileSizeLayout.setVisibility(View.GONE);
        }
      }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Type 2 gets a header row; every other type gets an item row.
      if (viewType == 2) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.editorchoose_activity_detail_header, parent, false);
        return new HeaderViewHolder(view);
      } else {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.editorchoose_activity_detail_item, parent, false);
        return new DetailViewHolder(view);
      }
    }
  }
}

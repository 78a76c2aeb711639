/*
 * Lays out the trim storyboard grid with the same square cells as the sort grid, filled from
 * MediaClipTrim entries that carry ready-made bitmaps. It has no selection and no "+" entry. Views
 * are cached per position until notifyDataSetChanged clears the cache. moveClip reorders clips and
 * reports the move to the storyboard's moveListener. Tapping a delete button asks the storyboard
 * to remove that clip.
 */
package app.material2;

import android.content.Context;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.view.StoryBoardViewTrim;

import java.util.List;
import java.util.Map;

import app.imageloader2.ImageLoader;
import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.MediaClipTrim;

/**
 * 裁剪预览图适配器
 */

public class TrimClipAdapter extends BaseAdapter {
    public Context context;
    public List<MediaClipTrim> clips;
    public RelativeLayout.LayoutParams durationParams, contentParams;
    public FrameLayout.LayoutParams frameParams;
    /**
     * This is always cast to StoryBoardViewTrim where it is used, so it must be one.
     */
    public TrimStoryBoardListener listener;
    public DisplayMetrics metrics;
    //移动的目标位置
    public int dropPosition;
    public boolean keepVisible = false;
    public boolean moved = false;
    public boolean deleteVisible = true;
    //选中标记的背景
    public int markerBackground = -1;
    /**
     * Position-keyed view cache that stands in for convertView recycling.
     */
    public Map<Integer, View> viewCache = new ArrayMap<>();

    public interface TrimStoryBoardListener {
    }

    public TrimClipAdapter(Context context) {
        this.context = context;
        metrics = context.getResources().getDisplayMetrics();
        new ImageLoader(context);
        //根据屏幕宽度确定每个item的大小
        int gap = context.getResources().getDimensionPixelOffset(R.dimen.sort_gridview_spacing);
        int clipMargin = context.getResources().getDimensionPixelOffset(R.dimen.clip_item_margin);
        // Same sizing as the sort grid: screen width minus five gaps, split over four columns.
        int size = (metrics.widthPixels - gap * 5) / 4;
        frameParams = new FrameLayout.LayoutParams(size, size);

        size = size - clipMargin * 2;
        contentParams = new RelativeLayout.LayoutParams(size, size);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        durationParams = new RelativeLayout.LayoutParams(size,
                context.getResources().getDimensionPixelOffset(R.dimen.clip_item_duration_height));
        durationParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        durationParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        durationParams.bottomMargin = clipMargin;

        if (viewCache == null) {
            viewCache = new ArrayMap<>();
        }
    }


    public void removeClip(int loc) {
        // Indices at or beyond the end are skipped, but the grid refreshes anyway.
        if (clips != null && loc < clips.size()) {
            clips.remove(loc);
        }
        notifyDataSetChanged();
    }

    //移动的时候
    public void moveClip(int from, int to) {

        this.dropPosition = to;
        MediaClipTrim clip = getItem(from);
        // Same insert-then-remove shifting as the sort grid, with no guard for any special cell.
        // Example: [A,B,C] from 2 to 0 adds C at 0, giving [C,A,B,C]. Removing index 3 gives
        // [C,A,B].
        if (to == -1 || from < to) {
            clips.add(to + 1, clip);
            if (from > -1 && from < clips.size())
                clips.remove(to == -1 ? from + 1 : from);
        } else {
            clips.add(to, clip);
            if (from > -1 && from < clips.size())
                clips.remove(from + 1);
        }
        moved = true;
        if (listener != null) {
            StoryBoardViewTrim sb = (StoryBoardViewTrim) listener;
            if (sb.moveListener != null) {
                sb.moveListener.onMove(from, to);
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    //返回指定位置的实例
    public MediaClipTrim getItem(int loc) {
        // Null, negative and past-the-end positions return null rather than throwing.
        if (clips == null || loc < 0) return null;

        if (clips != null && clips.size() > 0 && clips.size() > loc) {
            return clips.get(loc);
        }
        return null;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public int getCount() {
        return clips != null ? clips.size() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // convertView is never used. A cached view for the position is returned directly.
        if (!viewCache.containsKey(position)) {
            view = LayoutInflater.from(context).inflate(R.layout.sort_clip_item, null);
            //解析出相关控件
            RelativeLayout rl_subscribe = (RelativeLayout) view.findViewById(R.id.rl_subscribe);
            ImageView iv_src = (ImageView) view.findViewById(R.id.clip_src);
            ImageView iv_marker = (ImageView) view.findViewById(R.id.clip_select_marker);
            TextView tv_index = (TextView) view.findViewById(R.id.clip_index);
            ImageView iv_del = (ImageView) view.findViewById(R.id.clip_del);
            TextView tv_time = (TextView) view.findViewById(R.id.clip_durations);
            RelativeLayout ln_video = (RelativeLayout) view.findViewById(R.id.clip_ln_video);
            ImageView icon_capture = (ImageView) view.findViewById(R.id.clip_icon_capture);

            rl_subscribe.setLayoutParams(frameParams);
            iv_src.setLayoutParams(contentParams);
            iv_marker.setLayoutParams(contentParams);
            ln_video.setLayoutParams(durationParams);
            if (markerBackground != -1) {
                iv_marker.setBackgroundResource(markerBackground);
            }

            if (deleteVisible) {
                iv_del.setVisibility(View.VISIBLE);
            } else {
                iv_del.setVisibility(View.GONE);
            }

            // Cells here are always shown unselected.
            iv_marker.setSelected(false);

            //设置相关值
            MediaClipTrim clip = getItem(position);
            if (clip != null) {
                try {
                    // The media type icon is hidden for every trim cell.
                    icon_capture.setVisibility(View.GONE);

                    // A trimmed range is shown when the end is after the start; otherwise the full
                    // duration is shown, and a format failure shows a zero time.
                    if (clip.endTime > clip.startTime) {
                        tv_time.setText(SystemUtility.getTimeMinSecMsFormtRound(clip.endTime - clip.startTime));
                    } else {
                        tv_time.setText(SystemUtility.getTimeMinSecMsFormtRound(clip.duration));
                    }
                } catch (NumberFormatException e) {
                    tv_time.setText("00:00");
                    e.printStackTrace();
                }

                // Without a bitmap, the freshly inflated image view keeps its layout default.
                if (clip.bitmap != null) {
                    iv_src.setImageBitmap(clip.bitmap);
                }
                tv_index.setText("" + position);
                iv_del.setTag(position);
                iv_del.setOnClickListener(itemClickListener);
                // The dropped cell is hidden once after a move, unless keepVisible is set.
                if (moved && position == dropPosition && !(keepVisible)) {
                    view.setVisibility(View.INVISIBLE);
                    moved = false;
                }
                // Only cells with a clip are cached. A null clip returns the bare inflated view,
                // which is inflated again next time.
                viewCache.put(position, view);
            }
        } else {
            view = viewCache.get(position);
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        if (viewCache != null) {
            // Clearing rather than replacing the map keeps the same instance, and every cell is
            // rebuilt on the next pass.
            viewCache.clear();
        }
        super.notifyDataSetChanged();
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            if (position == 0) return; //不响应第一个按键
            // Position 0 is ignored, as in the sort grid. Other positions are removed through the
            // storyboard, which must be a StoryBoardViewTrim.
            if (listener != null) {
                ((StoryBoardViewTrim) listener).removeClip(position);
            }
        }
    };

}

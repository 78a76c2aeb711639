/*
 * Backs the clip-ordering grid with one square cell per MediaClip, showing a thumbnail, index,
 * duration and delete button. It also handles a special "+" entry (addMadiaClip == 1), which is
 * always pushed to the end. Cell sizes come from the screen width at construction, four per row.
 * Views are cached per position in viewCache instead of recycled through convertView.
 * notifyDataSetChanged discards that cache, moves the "+" entry last and pulls selectedIndex back
 * from the last slot. moveClip reorders clips and reports to the storyboard's moveListener, and
 * delete taps go to clickListener or to the storyboard.
 */
package app.material2;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.provider.MediaStore;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.view.StoryBoardView;

import java.util.List;
import java.util.Map;

import analytics3.DebugLog;
import app.imageloader2.ImageLoader;
import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.VideoEditData;

/**
 * 排序预览图适配器
 */

public class SortClipAdapter extends BaseAdapter {
    public Context context;
    public List<MediaClip> clips;
    public RelativeLayout.LayoutParams durationParams, contentParams;
    public FrameLayout.LayoutParams frameParams;
    /**
     * Wherever it is used, this is cast to StoryBoardView, so it must be one.
     */
    public SortStoryBoardListener storyBoard;
    public DisplayMetrics metrics;
    public ImageLoader thumbnailLoader;
    //移动的目标位置
    public int dropPosition;
    /**
     * When true, the cell at dropPosition stays visible after a move instead of being hidden once.
     */
    public boolean keepVisible = false;
    /**
     * Set by moveClip; getView hides the cell at dropPosition on its next build and then resets
     * this flag.
     */
    public boolean moved = false;
    public boolean deleteVisible = true;
    //是否有选择控件
    public boolean selectable;
    //当前选中项
    public int selectedIndex = -1;
    //预览图标的显示模式：0默认，1特殊显示
    public int displayMode = 0;
    //选中标记的背景
    public int markerBackground = -1;
    //最近一次的点击位置
    public int lastClickedIndex = -1;
    /**
     * Keyed by adapter position, so a cached view is returned as is until the cache is dropped.
     */
    public Map<Integer, View> viewCache = new ArrayMap<>();
    public interface SortStoryBoardListener {

    }

    //自定义删除按钮点击监听
    public View.OnClickListener clickListener;

    public SortClipAdapter(Context context) {
        this.context = context;
        metrics = context.getResources().getDisplayMetrics();
        thumbnailLoader = new ImageLoader(context);
        //根据屏幕宽度确定每个item的大小
        int gap = context.getResources().getDimensionPixelOffset(R.dimen.sort_gridview_spacing);
        int clipMargin = context.getResources().getDimensionPixelOffset(R.dimen.clip_item_margin);
        // Four columns take five gaps: one between each pair and one on each side. Example: 1080
        // px wide with a 10 px gap gives (1080 - 50) / 4 = 257 px per cell.
        int size = (metrics.widthPixels - gap * 5) / 4;
        frameParams = new FrameLayout.LayoutParams(size, size);

        // The thumbnail and marker shrink by the margin on both sides. With an 8 px margin, 257
        // becomes 241.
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


    public void removeClip(int index) {
        // Indices at or beyond the end are ignored, but the grid is refreshed either way.
        if (clips != null && index < clips.size()) {
            clips.remove(index);
        }
        notifyDataSetChanged();
    }

    //移动的时候
    public void moveClip(int fromPosition, int toPosition) {

        //不可移动到“+”按钮的位置
        if (getItem(toPosition) != null && getItem(toPosition).addMadiaClip == 1 ) {
            return ;
        }
        // Reached only when the target is not the "+" cell. dropPosition is stored so the next
        // getView can hide the landing cell.
        this.dropPosition = toPosition;
        MediaClip clip = getItem(fromPosition);
        // Forward moves insert after the target and then remove the original. Example: [A,B,C,D,E]
        // from 1 to 3 adds B at 4, giving [A,B,C,D,B,E]. Removing index 1 then gives [A,C,D,B,E].
        // A target of -1 inserts at 0, which shifts the original up, so from + 1 is removed.
        if ( toPosition == -1 || fromPosition < toPosition) {
            clips.add(toPosition + 1, clip);
            if ( fromPosition > -1 && fromPosition < clips.size()) {
                clips.remove(toPosition == -1 ? fromPosition + 1 : fromPosition);
            }
        } else {
            // Backward moves insert at the target, which shifts the original up by one. Example:
            // [A,B,C,D] from 3 to 1 gives [A,D,B,C,D], and removing index 4 gives [A,D,B,C].
            clips.add(toPosition, clip);
            if (fromPosition > -1 && fromPosition < clips.size()) {
                clips.remove(fromPosition + 1);
            }
        }
        moved = true;
        // needsRefresh records that a move happened and stays true until something resets it.
        needsRefresh = true;
        if (storyBoard != null) {
            StoryBoardView sb = (StoryBoardView) storyBoard;
            if (sb.moveListener != null) {
                sb.moveListener.onMove(fromPosition, toPosition);
            }
        }
        // This also rebuilds the view cache and keeps "+" last, so every cell is rebound at its
        // new position.
        this.notifyDataSetChanged();
    }

    //移动片段后置为true
    public boolean needsRefresh = false;


    @Override
    //返回指定位置的实例
    public MediaClip getItem(int position) {
        // Null, negative or past-the-end positions all give null, so moveClip can probe any
        // position without an exception.
        if (clips == null || position < 0) return null;

        if (clips != null && clips.size() > 0 && clips.size() > position) {
            return clips.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return clips != null ? clips.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // convertView is ignored. Each position gets its own inflated view, reused only through
        // viewCache.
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

            // The -1 default keeps the marker background defined in the layout.
            if (markerBackground != -1) {
                iv_marker.setBackgroundResource(markerBackground);
            }

            if (deleteVisible) {
                iv_del.setVisibility(View.VISIBLE);
            } else {
                iv_del.setVisibility(View.GONE);
            }

            // The selection marker shows only when selection is enabled and this is the selected
            // index.
            if (selectable && selectedIndex == position) {
                iv_marker.setSelected(true);
            } else {
                iv_marker.setSelected(false);
            }

            //设置相关值
            MediaClip mc = getItem(position);
            if (mc != null) {
                // The "+" cell shows only the add icon. It is never stored in viewCache, so it is
                // inflated again on every call.
                if (mc.addMadiaClip == 1) {//addMediaClip
                    iv_src.setImageResource(R.drawable.ic_clipedit_add); // 设置加号按钮
                    iv_del.setVisibility(View.GONE);
                    tv_time.setVisibility(View.GONE);
                    ln_video.setVisibility(View.GONE);
                } else {
                    String path = mc.path;
                    if (mc.mediaType == VideoEditData.IMAGE_TYPE) {
                        if (mc.video_rotate != 0 && iv_src != null) {
                            iv_src.setRotation(-mc.video_rotate); //若有旋转,则弹回原来拍摄时候旋转角度
                        }

                        //显示模式为1时隐藏时长栏
                        if (displayMode == 1) {
                            ln_video.setVisibility(View.GONE);
                        } else {
                            icon_capture.setImageResource(R.drawable.bg_sort_clip_photo);
                        }

                        // Images show their stored duration.
                        tv_time.setText(SystemUtility.getTimeMinSecMsFormtRound(mc.duration));
                    } else if (mc.mediaType == VideoEditData.VIDEO_TYPE) {
                        try {
                            //显示模式为1时显示时长栏并隐藏类型图标
                            if (displayMode == 1) {
                                ln_video.setVisibility(View.VISIBLE);
                                icon_capture.setVisibility(View.GONE);
                            } else {
                                icon_capture.setImageResource(R.drawable.bg_sort_clip_video);
                            }


                            // A trimmed range is shown when the end is after the start. Example:
                            // start 2000 and end 5000 display the formatted 3000; otherwise the
                            // full duration is shown.
                            if (mc.endTime > mc.startTime) {
                                tv_time.setText(SystemUtility.getTimeMinSecMsFormtRound(mc.endTime - mc.startTime));
                            } else {
                                tv_time.setText(SystemUtility.getTimeMinSecMsFormtRound(mc.duration));
                            }
                        } catch (NumberFormatException e) {
                            // If formatting throws NumberFormatException, the cell falls back to a
                            // zero time instead of failing.
                            tv_time.setText("00:00");
                            e.printStackTrace();
                        }
                    }

                    // On Android 10 and later, a clip with a positive MediaStore id gets its
                    // thumbnail from ContentResolver.loadThumbnail during this call. Other clips
                    // go through ImageLoader by path at the clip's start time.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mc.mediaStoreId > 0) {
                        try {
                            //android 10 使用统一方式设置图片
                            ContentResolver cr = iv_src.getContext().getContentResolver();
                            Uri uri;
                            // The content URI is built from the video or image collection,
                            // matching the clip's media type, with the id appended.
                            if (mc.mediaType == VideoEditData.VIDEO_TYPE) {
                                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(mc.mediaStoreId)).build();
                            } else {

                                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(mc.mediaStoreId)).build();
                            }
                            Size size = new Size(512, 292 + 56);
                            Bitmap tempbitmap = cr.loadThumbnail(uri, size, new CancellationSignal());
                            iv_src.setImageBitmap(tempbitmap);
                        } catch (Exception e) {
                            // A failed thumbnail load is only logged, and the image view keeps
                            // whatever the layout set.
                            DebugLog.log(e);
                        }
                    } else {
                        thumbnailLoader.displayImageAction(path, mc.startTime, iv_src, "sortclip", true);

                    }
                    // The index label shows the zero-based position, so the first cell reads 0.
                    tv_index.setText(String.valueOf(position));
                    // The position tag is what itemClickListener reads to find which clip's delete
                    // button was tapped.
                    iv_del.setTag(position);
                    iv_del.setOnClickListener(itemClickListener);
                    // The dropped cell is hidden once, then moved is cleared so later builds show
                    // it normally.
                    if (moved && position == dropPosition && !(keepVisible)) {
                        view.setVisibility(View.INVISIBLE);
                        moved = false;
                    }
                    viewCache.put(position, view);
                }
            }
        } else {
            view = viewCache.get(position);
        }

        return view;
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Position 0 is ignored, so the first clip cannot be deleted from its button.
            int position = (Integer) v.getTag();
            if (position == 0) return; //不响应第一个按键
            // clickListener takes priority over the storyboard. lastClickedIndex is set before it
            // runs so the listener can read which cell fired.
            if (clickListener != null) {
                lastClickedIndex = position;
                clickListener.onClick(v);
            } else if (storyBoard != null) {
                ((StoryBoardView) storyBoard).onDeleteClick(position);
            }
        }
    };


    /**
     * 获取当前选中的项
     */
    public MediaClip getSelectedItem() {
        // clips must be non-null here, since its size is read before getItem's null check.
        if (selectedIndex >= 0 && selectedIndex < clips.size()) {
            return getItem(selectedIndex);
        }
        return null;
    }

    //调节选中项的指针
    public void shiftSelection(int shift) {
        // Only the lower bound is clamped here. Example: with 5 clips, selectedIndex 3 and a shift
        // of +1 gives 4, and notifyDataSetChanged then sees 4 as the last index and steps it back
        // to 3.
        selectedIndex += shift;
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        notifyDataSetChanged();
    }

    //设置指定项为选中项
    public void setSelectedPosition(int selindex) {
        // Only the old and new selected cells are dropped from the cache.
        // super.notifyDataSetChanged skips this class's override, so other cached cells and the
        // "+" position stay untouched.
        if (viewCache != null) {
            viewCache.remove(selectedIndex);
            viewCache.remove(selindex);
        }
        selectedIndex = selindex;
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        if (viewCache != null) {
            // A fresh map replaces the cache, so every cell is inflated again on the next layout
            // pass.
            viewCache = new ArrayMap<>();
        }

        if ( clips != null && clips.size() > 0 ) {
            // The first "+" entry found is removed and a new MediaClip(null, null) flagged 1 is
            // appended. Setting i to the size ends the loop. Example: [+, A, B] becomes [A, B, +].
            for ( int i=0; i<clips.size(); i++ ) {
                //把“+”按钮移到末尾
                if ( clips.get(i) != null && clips.get(i).addMadiaClip == 1 ) {
                    clips.remove(i);
                    MediaClip addClip = new MediaClip(null, null);
                    addClip.addMadiaClip = 1;
                    clips.add(addClip);
                    i = clips.size();
                }
            }

            // Selection is never left on the last slot. With a single clip, selectedIndex 0
            // becomes -1, which selects nothing.
            if (selectedIndex == clips.size()-1 ) {
                selectedIndex--;
            }
        }
        super.notifyDataSetChanged();
    }
}

package com.obsavel.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.dradelor.videoeditor.database.MediaClip;

import java.util.List;

import app.material2.SortClipAdapter;
import app.widgets.StoryBoardAnimListener;
import app.widgets.StoryBoardClickListener;

/**
 * The clip storyboard of the editor screens: a header with a hint text and the drawer toggle, and
 * under it the sortable grid of the project's clips. The grid shows the caller's clip list itself,
 * so a tile deleted here is gone from that list too.
 */
public class StoryBoardView extends LinearLayout implements SortClipAdapter.SortStoryBoardListener {

    private static final long DRAWER_MS = 200L;

    /** Told when a clip is dragged from one place to another. */
    public interface MoveListener {
        void onMove(int from, int to);
    }

    /** Told when a drag that changed the order has ended. */
    public interface OnSortChangedListener {
        void onSortChanged();
    }

    /** Screens that follow the clips of the storyboard. */
    public interface ClipListener {
    }

    /** Screens that follow the clip chosen on the storyboard. */
    public interface ClipSelectListener {
    }

    /** Lets the chooser grey its next button while no clip is picked. */
    public interface StoryBoardListener {
        void updateNextButton(boolean isDisabled);
    }

    public final View drawerToggle;
    public final TextView textBefore;
    public final SortClipGridView gridView;
    public final SortClipAdapter adapter;
    /** Height the drawer moves over; half of it is hidden when the drawer is closed. */
    public int drawerSize;
    public MoveListener moveListener;
    public OnSortChangedListener sortChangedListener;
    private boolean allowLayout;

    public StoryBoardView(Context context) {
        this(context, null);
    }

    public StoryBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        textBefore = new TextView(context);
        header.addView(textBefore, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        ImageView toggle = new ImageView(context);
        toggle.setImageResource(android.R.drawable.arrow_down_float);
        toggle.setSelected(true);
        toggle.setOnClickListener(new StoryBoardClickListener(this, context));
        drawerToggle = toggle;
        header.addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        gridView = new SortClipGridView(context, null);
        // The screens that list clips here tell its clicks apart by this id.
        gridView.setId(com.milelia.screenrecorder.capture.R.id.clipgridview);
        gridView.setNumColumns(4);
        adapter = new SortClipAdapter(context);
        adapter.storyBoard = this;
        gridView.setAdapter(adapter);
        gridView.adapter = adapter;
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public SortClipAdapter getSortClipAdapter() {
        return adapter;
    }

    public SortClipGridView getSortClipGridView() {
        return gridView;
    }

    /** Shows the clips; the list itself is kept, not copied. */
    public void setData(List<MediaClip> clips) {
        adapter.clips = clips;
        adapter.notifyDataSetChanged();
    }

    /** Shows the clips and brings the tile at index into view. */
    public void setClipsAt(List<MediaClip> clips, int index) {
        setData(clips);
        if (index >= 0) {
            gridView.smoothScrollToPosition(index);
        }
    }

    /** The clip at index was taken out of the list: shows the list again around that place. */
    public void onClipRemoved(List<MediaClip> clips, int index) {
        setClipsAt(clips, Math.min(index, clips == null ? 0 : clips.size() - 1));
    }

    /** Shows or hides the hint above the clips (View.VISIBLE, View.GONE ...). */
    public void setTextBeforeVisible(int visibility) {
        textBefore.setVisibility(visibility);
    }

    /** Shows or hides the drawer toggle. */
    public void setBtnExpandVisible(int visibility) {
        drawerToggle.setVisibility(visibility);
    }

    public void setMoveListener(MoveListener listener) {
        this.moveListener = listener;
    }

    /** Layout waits until the screen has sized the board. */
    public void setAllowLayout(boolean allowLayout) {
        this.allowLayout = allowLayout;
        if (allowLayout) {
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!allowLayout) {
            return;
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawerSize = h;
    }

    /** The delete mark of a clip tile was tapped. */
    public void onDeleteClick(int position) {
        adapter.removeClip(position);
    }

    /**
     * Slides the board by distance: down when closing, back up when opening. The toggle shows the
     * new state once the slide ends.
     */
    public static void animateDrawer(StoryBoardView board, int distance, boolean visible) {
        TranslateAnimation animation;
        if (visible) {
            board.updateDrawer(true, distance);
            animation = new TranslateAnimation(0, 0, distance, 0);
        } else {
            animation = new TranslateAnimation(0, 0, 0, distance);
        }
        animation.setDuration(DRAWER_MS);
        animation.setAnimationListener(new StoryBoardAnimListener(board, visible, distance));
        board.startAnimation(animation);
    }

    /** Puts the board where the drawer state says: in place when open, distance lower when closed. */
    public void updateDrawer(boolean visible, int distance) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).bottomMargin = visible ? 0 : -distance;
            setLayoutParams(params);
        } else {
            setTranslationY(visible ? 0 : distance);
        }
    }
}

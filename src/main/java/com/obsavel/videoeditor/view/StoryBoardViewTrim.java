package com.obsavel.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.material2.TrimClipAdapter;
import app.widgets.StoryBoardTrimAnimListener;
import app.widgets.StoryBoardTrimClickListener;

/**
 * The clip storyboard of the multi-clip trim screen: a toggle on top that slides the board half
 * way down and back (the drawer), and under it the sortable grid of clips.
 */
public class StoryBoardViewTrim extends LinearLayout implements TrimClipAdapter.TrimStoryBoardListener {

    private static final long DRAWER_MS = 200L;

    /** What the trim screen hears from the board. */
    public interface OnDeleteClipListener {
    }

    /** Told when a clip is dragged from one place to another. */
    public interface MoveListener {
        void onMove(int from, int to);
    }

    public final View drawerToggle;
    public final SortClipGridViewTrim gridView;
    public final TrimClipAdapter adapter;
    /** Height the drawer moves over; half of it is hidden when the drawer is closed. */
    public int drawerSize;
    public MoveListener moveListener;
    public OnDeleteClipListener deleteClipListener;
    private boolean allowLayout;

    public StoryBoardViewTrim(Context context) {
        this(context, null);
    }

    public StoryBoardViewTrim(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        ImageView toggle = new ImageView(context);
        toggle.setImageResource(android.R.drawable.arrow_down_float);
        toggle.setSelected(true);
        toggle.setOnClickListener(new StoryBoardTrimClickListener(this));
        drawerToggle = toggle;
        addView(toggle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        gridView = new SortClipGridViewTrim(context, null);
        gridView.setNumColumns(4);
        adapter = new TrimClipAdapter(context);
        adapter.listener = this;
        gridView.setAdapter(adapter);
        gridView.adapter = adapter;
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Shows the clips the user picked, in order. */
    public void setData(java.util.List<org.dradelor.videoeditor.database.MediaClipTrim> clips) {
        adapter.clips = clips;
        adapter.notifyDataSetChanged();
    }

    public SortClipGridViewTrim getSortClipGridView() {
        return gridView;
    }

    /** Layout waits until the screen has sized the board. */
    public void setAllowLayout(boolean allowLayout) {
        this.allowLayout = allowLayout;
        if (allowLayout) {
            requestLayout();
        }
    }

    public void setOnDeleteClipListener(OnDeleteClipListener listener) {
        this.deleteClipListener = listener;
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

    public void removeClip(int position) {
        adapter.removeClip(position);
    }

    /**
     * Slides the board by distance: down when closing, back up when opening. The toggle shows the
     * new state once the slide ends.
     */
    public static void animateDrawer(StoryBoardViewTrim board, int distance, boolean visible) {
        TranslateAnimation animation;
        if (visible) {
            board.updateDrawer(true, distance);
            animation = new TranslateAnimation(0, 0, distance, 0);
        } else {
            animation = new TranslateAnimation(0, 0, 0, distance);
        }
        animation.setDuration(DRAWER_MS);
        animation.setAnimationListener(new StoryBoardTrimAnimListener(board, visible, distance));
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

/*
 * Builds a full-screen, focusable popup that holds a three-page guide with dots, a next button and
 * a skip button. The constructor inflates all three pages up front and serves them from a fixed
 * array. It gives this popup and its views to a page-change listener and a next-button listener,
 * and makes skip just dismiss. Page one runs an animation loop: updateFirstPage posts runnable
 * after 500 ms, runnable calls replayAnimation, and replayAnimation fades the ball in under
 * DockAnimatorListener. The loop is stopped through isAnimating, the removed callback and the
 * cancelled animator sets. The dismiss listener stops that loop, records the guide as shown and
 * runs onCloseAction.
 */
package com.obsavel.videoeditor.windowmanager;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.tool.AppPrefs;

/**
 * The first-start guide over the recorder home: three pages (the floating ball docking at the
 * screen edge, the ball's tools, the start page) with dots and next/skip buttons. Closing it marks
 * the guide as shown and runs onCloseAction.
 */
public class AppFirstStartPopupWindow extends PopupWindow {

    /** Receives the guide's result (implemented by the home's broadcast callback). */
    public interface PopupListener {
    }

    /** Told when the last page's button finished the guide. */
    public interface OnGuideFinishListener {
    }

    public final Activity activity;
    /**
     * Used here only to post and remove runnable.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Replays the page-one animation while that page shows. */
    public final Runnable runnable;
    public OnGuideFinishListener callback;
    /**
     * Set by the caller after construction; when null, nothing extra runs on close.
     */
    public Runnable onCloseAction;

    public int currentPage;
    /**
     * replayAnimation checks this flag; it is cleared on dismiss and in prepareSecondPage, so a
     * replay that was already posted does nothing.
     */
    public boolean isAnimating;
    public boolean isSecondPage;

    /** The dock the ball moves to, and the ball. */
    public View targetView;
    public View movingView;
    public View pageOneView;
    public View pageTwoView;
    public View pageThreeView;
    public View pageFourView;
    public View bottomView;
    public TextView nextButton;
    /**
     * Not assigned in this class; prepareSecondPage cancels each one only when it is non-null.
     */
    public AnimatorSet moveAnimatorSet;
    public AnimatorSet scaleAnimatorSet;

    public AppFirstStartPopupWindow(Activity activity, int screenHeight) {
        // The true focusable flag lets the popup receive input, and MATCH_PARENT in both
        // directions covers the window.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_first_start_guide, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.activity = activity;
        View root = getContentView();
        ViewPager pager = root.findViewById(R.id.vp_first_start_guide);
        ImageView dot1 = root.findViewById(R.id.iv_guide_dot_1);
        ImageView dot2 = root.findViewById(R.id.iv_guide_dot_2);
        ImageView dot3 = root.findViewById(R.id.iv_guide_dot_3);
        nextButton = root.findViewById(R.id.tv_guide_next);
        TextView skipButton = root.findViewById(R.id.tv_guide_skip);
        bottomView = root.findViewById(R.id.ll_guide_bottom);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // All three pages are inflated once and kept. The adapter adds and removes these same
        // views, so page one's fields stay valid across swipes.
        final View[] pages = new View[]{
                inflater.inflate(R.layout.guide_page_float_ball, null),
                inflater.inflate(R.layout.guide_page_float_tools, null),
                inflater.inflate(R.layout.guide_page_start, null)};
        View first = pages[0];
        movingView = first.findViewById(R.id.iv_guide_ball);
        targetView = first.findViewById(R.id.iv_guide_dock);
        pageOneView = first.findViewById(R.id.tv_guide_tip_1);
        pageTwoView = first.findViewById(R.id.tv_guide_tip_2);
        pageThreeView = first.findViewById(R.id.tv_guide_tip_3);
        pageFourView = first.findViewById(R.id.tv_guide_tip_4);
        ImageView frameView = pages[2].findViewById(R.id.iv_guide_frames);
        // Page three's frame animation is built here and handed to the page-change listener.
        FrameAnimator frames = new FrameAnimator(frameView, new int[]{
                R.drawable.track_drag_guide_popwindow_001, R.drawable.track_drag_guide_popwindow_005,
                R.drawable.track_drag_guide_popwindow_010, R.drawable.track_drag_guide_popwindow_015}, 200);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // This check works because instantiateItem returns the page view itself as its
                // key.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The removed view stays in pages, so instantiateItem can add it back later.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new GuidePageChangeListener(this, dot1, dot2, dot3, nextButton,
                activity, skipButton, frames));
        nextButton.setOnClickListener(new GuideNextClickListener(this, pager, activity, screenHeight));
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip goes through the same dismiss listener as any other close.
                dismiss();
            }
        });
        // Created before updateFirstPage, which posts it; runnable is final, so it must be set
        // within the constructor.
        runnable = new Runnable() {
            @Override
            public void run() {
                replayAnimation(AppFirstStartPopupWindow.this);
            }
        };
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                isAnimating = false;
                handler.removeCallbacks(runnable);
                // The guide is recorded as shown however the popup was closed.
                AppPrefs.setGuideShown(AppFirstStartPopupWindow.this.activity, true);
                if (onCloseAction != null) {
                    onCloseAction.run();
                }
            }
        });
        // Called last, because it needs runnable and every page-one view to be set.
        updateFirstPage();
    }

    /** Shows page one's tips and starts the ball's docking animation. */
    public void updateFirstPage() {
        isSecondPage = false;
        // All four tips are made visible again, whatever visibility they had before.
        pageOneView.setVisibility(View.VISIBLE);
        pageTwoView.setVisibility(View.VISIBLE);
        pageThreeView.setVisibility(View.VISIBLE);
        pageFourView.setVisibility(View.VISIBLE);
        setBottomVisibility(this, View.VISIBLE);
        isAnimating = true;
        // Removing first keeps repeated calls from queueing extra replays; the first replay starts
        // 500 ms later.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 500);
    }

    /** Runs the ball's move to the dock once more; it calls back here when done. */
    public static void replayAnimation(AppFirstStartPopupWindow panel) {
        // Ends the loop once page one is left or the popup is closed.
        if (!panel.isAnimating || !panel.isShowing()) {
            return;
        }
        // Drops any fade still running before the new one starts on the same view.
        panel.movingView.animate().cancel();
        // A 300 ms fade to full opacity; DockAnimatorListener receives the panel and the first two
        // tips.
        panel.movingView.animate().alpha(1f).setDuration(300)
                .setListener(new DockAnimatorListener(panel, new View[]{panel.pageOneView, panel.pageTwoView}))
                .start();
    }

    /** Leaving page one: the animation stops. */
    public static void prepareSecondPage(AppFirstStartPopupWindow panel) {
        // The flag is cleared first, so a replay that still runs returns at once.
        panel.isAnimating = false;
        panel.handler.removeCallbacks(panel.runnable);
        if (panel.moveAnimatorSet != null) {
            panel.moveAnimatorSet.cancel();
        }
        if (panel.scaleAnimatorSet != null) {
            panel.scaleAnimatorSet.cancel();
        }
    }

    public static void setBottomVisibility(AppFirstStartPopupWindow panel, int visibility) {
        // findViewById can return null, so the bottom bar is changed only if it was found.
        if (panel.bottomView != null) {
            panel.bottomView.setVisibility(visibility);
        }
    }

    /** The next button is shown and usable again. */
    public static void resetNextButton(AppFirstStartPopupWindow panel) {
        // Sets both visible and enabled, undoing an earlier hide or disable.
        panel.nextButton.setVisibility(View.VISIBLE);
        panel.nextButton.setEnabled(true);
        setBottomVisibility(panel, View.VISIBLE);
    }
}

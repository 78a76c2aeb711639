/*
 * Runs when a clip's removal animation in the trim grid ends, and then deletes that clip from the
 * grid's TrimClipAdapter. Each callback is also forwarded to an optional wrapped listener.
 */
package app.widgets;

import android.view.animation.Animation;

import app.material2.TrimClipAdapter;

import com.obsavel.videoeditor.view.SortClipGridViewTrim;

public class SortClipTrimAnimListener implements Animation.AnimationListener {

    public final SortClipGridViewTrim view;
    public final Animation.AnimationListener listener;
    /**
     * Adapter index of the clip to remove, fixed at construction.
     */
    public final int position;

    public SortClipTrimAnimListener(SortClipGridViewTrim view, Animation.AnimationListener listener, int position) {
        this.view = view;
        this.listener = listener;
        this.position = position;
    }

    public void onAnimationEnd(Animation animation) {
        // The clip is removed only when the ending animation's toString equals the view's
        // lastAnimation, ignoring case. For any other animation the end callback is dropped and
        // not forwarded.
        if (animation.toString().equalsIgnoreCase(view.lastAnimation)) {
            // The adapter is cast and cached on the view on first use, so later ends reuse it.
            if (view.adapter == null) {
                view.adapter = (TrimClipAdapter) view.getAdapter();
            }

            view.adapter.removeClip(position);

            if (listener != null) {
                listener.onAnimationEnd(animation);
            }
        }
    }

    public void onAnimationRepeat(Animation animation) {
        if (listener != null) {
            listener.onAnimationRepeat(animation);
        }
    }

    public void onAnimationStart(Animation animation) {
        // isDragging is set when the animation starts and is not cleared by this listener.
        view.isDragging = true;
        if (listener != null) {
            listener.onAnimationStart(animation);
        }
    }

}

/*
 * Runs when a clip's removal animation in the sort grid ends, and then deletes that clip from the
 * grid's adapter. Each callback is also passed on to an optional wrapped listener.
 */
package app.widgets;

import android.view.animation.Animation;

import app.material2.SortClipAdapter;

import com.obsavel.videoeditor.view.SortClipGridView;

public class SortClipGridAnimListener implements Animation.AnimationListener {

    public final SortClipGridView view;
    public final Animation.AnimationListener listener;
    /**
     * Adapter index of the clip to remove. It is fixed when the listener is built.
     */
    public final int position;

    public SortClipGridAnimListener(SortClipGridView view, Animation.AnimationListener listener, int position) {
        this.view = view;
        this.listener = listener;
        this.position = position;
    }

    public void onAnimationEnd(Animation animation) {
        // Only the animation whose toString equals the view's animationTag, ignoring case, removes
        // the clip. Any other animation that ends here is ignored and is not forwarded.
        if (animation.toString().equalsIgnoreCase(view.animationTag)) {
            // The adapter is cached on the view the first time it is needed, so the grid's adapter
            // must be a SortClipAdapter or the cast fails.
            if (view.adapter == null) {
                view.adapter = (SortClipAdapter) view.getAdapter();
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
        // Sets dragDisabled on the view before forwarding the start; nothing in this listener
        // clears it again.
        view.dragDisabled = true;
        if (listener != null) {
            listener.onAnimationStart(animation);
        }
    }

}

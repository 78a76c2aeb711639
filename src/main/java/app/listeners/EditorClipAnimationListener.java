/*
 * Listener for a clip-editor animation. At start it shows the zoom hint, at end it re-enables both
 * zoom buttons, and repeats do nothing.
 */
package app.listeners;

import android.view.View;
import android.view.animation.Animation;

import com.obsavel.videoeditor.activity.EditorClipActivity;

public class EditorClipAnimationListener implements Animation.AnimationListener {
    public final EditorClipActivity activity;

    public EditorClipAnimationListener(EditorClipActivity editorClipActivity) {
        this.activity = editorClipActivity;
    }

    /**
     * This listener never disables the zoom buttons; it only turns them back on once the animation
     * finishes.
     */
    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        this.activity.zoomButton.setEnabled(true);
        this.activity.zoomClipButton.setEnabled(true);
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
        // No callback here hides the hint again.
        this.activity.zoomHintText.setVisibility(View.VISIBLE);
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
    }
}

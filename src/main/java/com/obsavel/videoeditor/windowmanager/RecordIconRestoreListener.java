/*
 * Listens to the small window's fade animation and acts only when it ends. After a further 3 s, if
 * recording is active, it hides the toggle and shows the state icon, using the theme drawable for
 * the side captured at construction. Start, cancel and repeat do nothing.
 */
package com.obsavel.videoeditor.windowmanager;

import android.animation.Animator;
import android.util.TypedValue;
import android.view.View;

import app.theme.ThemeManager;
import com.facebook.FacebookSdk;
import com.milelia.screenrecorder.capture.R;
import app.state.RecordingState;

public class RecordIconRestoreListener implements Animator.AnimatorListener {
    public final boolean isRightSide;

    public final FloatWindowSmallView smallView;

    public RecordIconRestoreListener(FloatWindowSmallView emptyView, boolean right) {
        smallView = emptyView;
        this.isRightSide = right;

    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Nothing is scheduled once the small view is detached, because its handler is null by
        // then.
        if (smallView.handler != null) {
            smallView.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Recording state is checked when the delayed task runs, not when the fade
                    // ends. If not recording, the faded toggle stays as it is.
                    if (RecordingState.isRecording()) {
                        smallView.toggleText.setVisibility(View.GONE);
                        smallView.recordStateIcon.setVisibility(View.VISIBLE);
                        TypedValue out = new TypedValue();
                        // Uses the side captured when the fade began, so a later snap to the other
                        // edge does not change which icon is chosen.
                        if (isRightSide) {
                            ThemeManager.getInstance().ensureContext(FacebookSdk.getApplicationContext()).getTheme().resolveAttribute(R.attr.btn_record_small_right,
                                    out, true);
                            smallView.recordStateIcon.setImageResource(out.resourceId);
                        } else {
                            ThemeManager.getInstance().ensureContext(FacebookSdk.getApplicationContext()).getTheme().resolveAttribute(R.attr.btn_record_small_left,
                                    out, true);
                            smallView.recordStateIcon.setImageResource(out.resourceId);
                        }
                    }
                }
            }, 3000);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}

/*
 * Plays a frame animation on an ImageView by setting each drawable id in turn. startAnimation
 * shows the first frame at once, then scheduleNextFrame posts one delayed step at a time until the
 * frames run out or stopped is set. The callback fires when the last frame is set. Each post waits
 * 65% of frameDuration, so 100 ms gives 65 ms per frame.
 */
package com.obsavel.videoeditor.windowmanager;

import android.widget.ImageView;

public class FrameAnimator {
    public int[] frames = null;
    public ImageView imageView;
    public int frameIndex;
    public boolean stopped;
    public long frameDuration;
    public FrameAnimationCallback callback;

    /**
     * Constructor
     *
     * @param imageView     被执行动画的imageView
     * @param frames        Drawable资源int数组
     * @param frameDuration 帧切换的间隔，单位毫秒
     */
    public FrameAnimator(ImageView imageView, int[] frames, int frameDuration) {
        this.imageView = imageView;
        this.frames = frames;
        this.frameIndex = 0;
        this.stopped = false;
        this.frameDuration = frameDuration;
    }

    public void startAnimation() {
        // A null frame array makes start a no-op.
        if (frames == null) {
            return;
        }

        // Resets the index so each start plays from the first frame.
        frameIndex = 0;
        imageView.setImageResource(frames[frameIndex]);
        frameIndex++;

        scheduleNextFrame();
    }

    public final void scheduleNextFrame() {
        if (imageView == null)
            return;

        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both conditions are checked only when a posted step runs, so setting stopped
                // ends the chain at the next step.
                if (frameIndex < frames.length && !stopped) {
                    imageView.setImageResource(frames[frameIndex]);

                    //帧动画到最后一帧，回调callback
                    if (callback != null && frameIndex == frames.length - 1) {
                        callback.onAnimationCompleted();
                    }
                    frameIndex++;
                    // 安排下一帧动画
                    scheduleNextFrame();
                }
            }
        }, (long) (frameDuration * 0.65f)); // 缩短动画时间
    }

    public interface FrameAnimationCallback {
        /**
         * 帧动画结束回调
         */
        public void onAnimationCompleted();
    }
}

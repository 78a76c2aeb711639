/*
 * Ties a seek bar to the eraser on the sticker drawing screen. Progress becomes the eraser size in
 * the paint view. A preview view is resized to that many pixels and is visible only between touch
 * start and touch stop.
 */
package app.listeners;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.obsavel.videoeditor.activity.DrawStickerActivity;

public class EraserSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final DrawStickerActivity activity;

    public EraserSizeSeekListener(DrawStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int eraserSize, boolean fromUser) {
        this.activity.eraserSize = eraserSize;
        this.activity.paintView.setEraserSize(this.activity.eraserSize);
        // A fresh params object on each change drops any earlier rules, and the preview stays
        // square with both sides equal to the progress value.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.activity.eraserSize, this.activity.eraserSize);
        layoutParams.addRule(17);
        this.activity.sizeView.setLayoutParams(layoutParams);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.activity.sizeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.activity.sizeView.setVisibility(View.GONE);
    }
}

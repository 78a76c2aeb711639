package com.obsavel.cstwtmk;

import android.view.View;
import android.widget.SeekBar;

/**
 * Opacity of the image watermark being edited: the preview follows the bar, and the item keeps
 * the value when the drag ends.
 */
public class AlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EditImageWatermarkActivity activity;
    public float alpha;

    public AlphaSeekListener(EditImageWatermarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        alpha = progress / 100f;
        if (activity.imageWatermarkView == null) {
            activity.imageWatermarkView = activity.findImageWatermarkView();
        }
        View view = activity.imageWatermarkView;
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.watermarkData.alpha = alpha;
    }
}
